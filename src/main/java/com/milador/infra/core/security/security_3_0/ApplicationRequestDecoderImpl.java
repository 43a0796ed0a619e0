package com.milador.infra.core.security.security_3_0;

import com.milador.infra.core.security.ApplicationRequestDecoder;
import com.milador.infra.core.security.ContentNotDecryptedException;
import com.milador.infra.core.security.PrivateKey;
import com.milador.infra.core.security.SymmetricCrypto;
import com.milador.infra.core.security.SymmetricCryptoFactory;
import com.milador.infra.core.security.SymmetricKeyTransport;
import com.milador.infra.core.security.common.BlockDecryptor;
import com.milador.infra.core.security.common.SymmetricKeyTransportImpl;
import com.milador.infra.core.security.common.Utilities;
import com.milador.util.MiladorException;
import com.milador.util.Log;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;

/**
  * Implementation of ApplicationRequestDecoder.
  *
  *
  */
public class ApplicationRequestDecoderImpl implements ApplicationRequestDecoder, Serializable {

private SecurityProtocolRecord secDecoder;
/**
 * Set only at the very end of decrypt(), after both hash checks pass. Ticket, symmetric key and
 * the encrypted payload are withheld until then.
 */
private boolean authenticated = false;
private SymmetricCrypto crypto;
private SymmetricCrypto hash;
private byte[] ticket = null;
private byte[] symKey = null;


  /**
   * Parses the full record at once and accepts only communication type 2. The cipher objects are
   * created only for encrypted records. Otherwise crypto and hash stay null, and every decrypt
   * path checks isEncrypted first.
   */
  public ApplicationRequestDecoderImpl(InputStream is)  throws IOException, MiladorException {
    secDecoder = new SecurityProtocolRecord(is);
    // test if this the correct decoder to handle the message
    if (secDecoder.getCommunicationType() != 2) {
      throw new MiladorException("Invalid decoder for communication type "+secDecoder.getCommunicationType());
    }
    if (isEncrypted()) {
      try {
      crypto = SymmetricCryptoFactory.create("com.milador.infra.core.security.common.Rijndael");
      hash = SymmetricCryptoFactory.create("com.milador.infra.core.security.common.Rijndael");
      }
      catch (Exception e) {
        Log.logFatal(" Failed to initiate symmetric crypto : "+e);
        throw new MiladorException(" Failed to initiate symmetric crypto : "+e);
      }
    }
  }

  /**
    * Returns the pen ID
    * @return the pen ID
    */
  public long getPenId() {
    return secDecoder.getPenId();
  }

  /**
    * Returns the unique round trip ID
    *  @return the unique round trip ID
    */
  public long getRoundTripId() {
    return secDecoder.getRoundTripId();
  }

  /**
    * Returns the version of the Smartpen
    * communication protocol
    * @return the version of the Smartpen
    * communication protocol
    */
  public short getPenProtocolVersion() {
    return secDecoder.getPenProtocolVersion();
  }

  /**
    * Returns the size of the blocks the Encrypted data is divided into
    * @return the data block size
    */
  public short getPenProtocolBlockSize() {
    return secDecoder.getDataBlockSize();
  }

  /**
    * Returns true if data is encrypted.
    * @return true if data is encrypted
    */
  public boolean isEncrypted() {
    // Only flag value 2 decides encryption; other flag bits are ignored here.
    return (secDecoder.getEncryptionFlags() & 2) > 0;
  }

  /**
    * Returns the unique id of the public key used to send the application request
    * @return the unique id of the public key used to send the application request
    */
  public int getApplicationKeyId() throws MiladorException {
    if (!isEncrypted()) {
      throw new MiladorException("Content not encrypted");
    }
    return secDecoder.getAppKeyId();
  }

  /**
    * Returns the ticket or null if no ticket available
    * @return the ticket
    * @exception ContentNotDecryptedException  decrypt method must be invoked first
    */
  public byte[] getTicket() throws ContentNotDecryptedException {
    if (!authenticated) { throw new ContentNotDecryptedException("Ticket: "); }
    return ticket;
  }

  /**
    * Returns the symmetric key pair
    * @return the symmetric key pair
    * @exception ContentNotDecryptedException decrypt method must be invoked first
    */
  public byte[] getSymmetricKey() throws ContentNotDecryptedException {
    if (!authenticated) { throw new ContentNotDecryptedException("Symmetric key not available: "); }
    return symKey;
  }

  /**
    * Decrypts the Encrypted protocol data.
    * @param key the key to use to decrypt
    * @return the symmetric key
    * @exception IOException
    * @exception MiladorException content not encrypted
    */
  public byte[] decrypt(PrivateKey key)  throws IOException, MiladorException {
    if (!isEncrypted()) {
      throw new MiladorException("Content not encrypted");
    }
    int rndsize = secDecoder.getEncryptedRandomPadding().length;
    SymmetricKeyTransport keyT = new SymmetricKeyTransportImpl(crypto, key);
    // The block size follows the length of the encrypted random padding, which is 16 bytes for
    // records built by the encoders in this package.
    crypto.setBlockSize(rndsize);
    symKey = keyT.resolveKey(secDecoder.getKeyTransport());
    // The key resolution above reads the transported form first. This line then puts the recovered
    // plain random number back into the record, as it was when the encoder built the common hash
    // that checkHash compares against.
    secDecoder.setKeyTransport(keyT.getRandomNumber());
    // Runs only after symKey is resolved, because decrypt() keys the cipher with it.
    decrypt();
    return symKey;
  }

  /**
    * Returns and input stream corresponding to the encoded Encrypted protocol data
    * @return a input stream corresponding to the encoded Encrypted protocol data
    * @exception IOException
    * @exception MiladorException
    * @exception ContentNotDecryptedException
    */
  public InputStream getPenProtocolInputStream() throws IOException, MiladorException, ContentNotDecryptedException {
    if (isEncrypted()) {
      if (!authenticated) { throw new ContentNotDecryptedException(); }
        return new ByteArrayInputStream(secDecoder.getData());
    }
    else {
      // An unencrypted record is returned as read, with no authentication step.
      return new ByteArrayInputStream(secDecoder.getData());
    }
  }

  private void decrypt() throws IOException, MiladorException {
    if (!isEncrypted()) {
      throw new MiladorException("Content not encrypted");
    }
    int rndsize = secDecoder.getEncryptedRandomPadding().length;
    short tsize = secDecoder.getTicketSize();
    // set up crypto.
    crypto.setBlockSize(rndsize);
    crypto.setKey(symKey);
    crypto.setInitialVector(secDecoder.getIv());
    hash.setBlockSize(secDecoder.getDataBlockHashSize());
    // create a single block including random block and data block
    byte[] desdata = new byte[secDecoder.getEncryptedData().length+secDecoder.getEncryptedRandomPadding().length];
    System.arraycopy(secDecoder.getEncryptedRandomPadding(),0,desdata,0,secDecoder.getEncryptedRandomPadding().length);
    System.arraycopy(secDecoder.getEncryptedData(),0,desdata,secDecoder.getEncryptedRandomPadding().length,secDecoder.getEncryptedData().length);
    if (secDecoder.getDataBlockSize() <= 0 || secDecoder.getDataBlockHashSize() < 0) {
      throw new MiladorException("Invalid data block size");
    }
    // Each block on the wire is data plus its hash. For example, a 512-byte block with a 32-byte
    // hash and 1088 encrypted bytes gives ceil(1088 / 544) = 2 blocks.
    int num = (int)Math.ceil(secDecoder.getEncryptedData().length/(double)(secDecoder.getDataBlockSize()+secDecoder.getDataBlockHashSize()));
    // One hash per block is removed: 1088 - 2 * 32 = 1024 plaintext bytes. A short last block
    // still counts as a block, so 600 bytes gives 2 blocks and 536 bytes.
    int dsize = secDecoder.getEncryptedData().length - num*secDecoder.getDataBlockHashSize();
    if (dsize < 0) {
      throw new MiladorException("Invalid encrypted data size");
    }
    BlockDecryptor bl = new BlockDecryptor(desdata,secDecoder.getDataBlockSize(),dsize,crypto,hash);
    byte[] tp = bl.getData();
    // The plaintext must cover dsize bytes before the ticket and payload are cut from it.
    if (tp == null || tp.length < dsize) {
      throw new MiladorException("Invalid decrypted data size");
    }
    // tsize comes from the record and may be negative or larger than the plaintext. Checking it
    // here keeps both copies below within the array.
    if (tsize < 0 || tsize > dsize) {
      throw new MiladorException("Invalid ticket size "+tsize);
    }
    // The recovered padding goes back into the record before checkHash reads the hash base from
    // it.
    secDecoder.setRandomPadding(bl.getRandomPadding());
    // the common hash is checked before the block hashes are verified
    checkHash();
    bl.verifyHashes(secDecoder.getCommonHash());
    // if ticket the ticket should be extracted from the Plain text Data.
    // Plain text Data = Ticket + App protocol data.
    if (tsize != 0) {
      ticket = new byte[tsize];
      System.arraycopy(tp,0,ticket,0,tsize);
      int psize = dsize-tsize;
      byte[] pdata = new byte[psize];
      System.arraycopy(tp,tsize,pdata,0,psize);
      secDecoder.setData(pdata);
    }
    else {
      byte[] pdata = new byte[dsize];
      System.arraycopy(tp,0,pdata,0,dsize);
      secDecoder.setData(pdata);
    }
    // Set last, so any exception above leaves the decoder unauthenticated and the getters keep
    // refusing.
    authenticated = true;
  }


  /**
   * Recomputes the common hash over the record's hash base, with the hash cipher sized to the
   * received hash, and compares every byte. A length mismatch fails before the byte loop.
   */
  private void checkHash() throws IOException, MiladorException {
    byte[] bs = secDecoder.getHashBase();
    Utilities.traceByteArray(this,bs,"Hash base");
    byte[] hc = secDecoder.getCommonHash();
    Utilities.traceByteArray(this,hc,"receivedHash");
    hash.setBlockSize(hc.length);
    byte[] tmp = hash.hashCode(bs,0,bs.length);
    Utilities.traceByteArray(this,tmp,"calculatedHash");
    if (tmp.length != hc.length) { throw new MiladorException("Hashcode length mismatch"); }
    for (int i = 0; i < tmp.length; i++) {
      if (tmp[i] != hc[i]) { throw new MiladorException("Hashcode mismatch"); }
    }
  }


}
