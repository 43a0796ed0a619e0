/*
 * Parses an incoming InterPls request record (communication type 4) and recovers its plain
 * payload. The constructor reads the whole record and prepares two Rijndael instances. decrypt
 * then either reuses a cached InterPlsKey whose transport matches the record, or unwraps the key
 * transport with the client public key and server private key and hashes the result into a
 * symmetric key. The common hash is checked next. Only after that can getInterPlsKey and
 * getProtocolInputStream be called; both throw ContentNotDecryptedException until decrypted is
 * set.
 */
package com.milador.infra.core.security.security_3_0;

import com.milador.infra.core.security.ContentNotDecryptedException;
import com.milador.infra.core.security.InterPlsKey;
import com.milador.infra.core.security.InterPlsRequestDecoder;
import com.milador.infra.core.security.PrivateKey;
import com.milador.infra.core.security.PublicKey;
import com.milador.infra.core.security.SymmetricCrypto;
import com.milador.infra.core.security.SymmetricCryptoFactory;
import com.milador.infra.core.security.common.DecryptorImpl;
import com.milador.infra.core.security.common.Utilities;
import com.milador.util.MiladorException;
import com.milador.util.Log;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

public class InterPlsRequestDecoderImpl implements InterPlsRequestDecoder{

 
  /**
   * crypto decrypts the payload, and hash is handed to the record to check the common hash;
   * keyMaker is created afresh on each key resolution.
   */
  private SymmetricCrypto crypto=null;
  private SymmetricCrypto hash=null;
  private SymmetricCrypto keyMaker=null;
  /**
   * Set only at the end of the public decrypt, after the hash check; it gates both content
   * getters.
   */
  private boolean decrypted=false;
  private InterPlsKey usedKey=null;
  private SecurityProtocolRecord secDecoder=null;


  public InterPlsRequestDecoderImpl (InputStream is) throws IOException, MiladorException {

    this.secDecoder=new SecurityProtocolRecord(is);
    // Rejects any other communication type, such as 5 used for responses, before any crypto is
    // created.
    if (secDecoder.getCommunicationType()!=4) {
      throw new MiladorException("Invalid decoder for communication type " + secDecoder.getCommunicationType());
    }

    //Create Encoders and Decoders for crypto and hashing
    try {
      this.crypto=SymmetricCryptoFactory.create("com.milador.infra.core.security.common.Rijndael");
      this.hash=SymmetricCryptoFactory.create("com.milador.infra.core.security.common.Rijndael");
    } catch (Exception e) {
      Log.logFatal(" Failed to initiate symmetric crypto : " + e);
      throw new MiladorException(" Failed to initiate symmetric crypto : " + e);
    }

  }

  public byte[] getClientId() {
    return this.secDecoder.getPlsId();
  }

  public long getRoundTripId() {
    return this.secDecoder.getRoundTripId();
  }


  public int getClientPlsKeyId() {
    return this.secDecoder.getClientPlsKeyId();
  }


  public int getServerPlsKeyId() {
    return this.secDecoder.getServerPlsKeyId();
  }


  public InputStream getProtocolInputStream() throws IOException, MiladorException, ContentNotDecryptedException {
    if (!this.decrypted) {
      throw new ContentNotDecryptedException();
    }
    return new ByteArrayInputStream(this.secDecoder.getData());
  }

  public InterPlsKey getInterPlsKey() throws ContentNotDecryptedException {
    if (!this.decrypted) {
      throw new ContentNotDecryptedException();
    }
    return this.usedKey;
  }

  public InterPlsKey decrypt(InterPlsKey usedKey, PublicKey clientPlsKey, PrivateKey serverPlsPrivateKey) throws IOException, MiladorException{
    // A cached key skips the public-key work when it equals this record's key transport. Otherwise
    // the key ids in the record must match the keys passed in before unwrapping.
    if ((usedKey!=null) && usedKey.equals(secDecoder.getKeyTransport())) {
      this.decrypt(usedKey.getSymmetricKey());
      this.usedKey=usedKey;
    }else {
      if (clientPlsKey.getKeyId()!=this.getClientPlsKeyId()) {
        throw new MiladorException(" InterPLSDecoder: Request used client Pls key " + this.getClientPlsKeyId() +
        " method was called with client Pls key " + clientPlsKey.getKeyId());
      } else  if (serverPlsPrivateKey.getKeyId()!=this.getServerPlsKeyId()) {
        throw new MiladorException(" InterPLSDecoder: Request used server Pls key " + this.getServerPlsKeyId() +
        " method was called with client Pls key " + serverPlsPrivateKey.getKeyId()) ;
      }
      this.usedKey=resolveKeyTransport(this.secDecoder.getKeyTransport(),clientPlsKey,serverPlsPrivateKey);
      this.decrypt(this.usedKey.getSymmetricKey());
    }
    // Writes back the transport of the key actually used, before the common hash is checked.
    this.secDecoder.setKeyTransport(this.usedKey.getKeyTransport());
    this.checkCommonHash();
    // Reached only when checkCommonHash returns normally; if it throws, the content stays
    // inaccessible.
    this.decrypted=true;
    return this.usedKey;
  }

  private InterPlsKey resolveKeyTransport(byte[] keyTransport,PublicKey publicKey, PrivateKey serverPlsPrivateKey) throws IOException, MiladorException{
    // Unwraps in two layers: first with the client's public key, then with the server's private
    // key.
    byte[] middle=new DecryptorImpl(publicKey).decrypt(keyTransport);
    byte[] value= new DecryptorImpl(serverPlsPrivateKey).decrypt(middle);
    Log.trace(this," Using private key: " + serverPlsPrivateKey.getKeyId() + " and public key : " +publicKey.getKeyId());
    Utilities.traceByteArray(this,keyTransport," Key Transport ");
    Utilities.traceByteArray(this,middle, " Middle decrypted value ");
    // Values of two bytes or fewer are rejected before key derivation.
    if (value.length<=2) {
      throw new MiladorException(" InterPLSDecoder: Resolved random value in key transport too short " );
    }
    try {
      this.keyMaker=SymmetricCryptoFactory.create("com.milador.infra.core.security.common.Rijndael");
    } catch (Exception e) {
      Log.logFatal(" Failed to initiate symmetric crypto for key creation : " + e);
      throw new MiladorException(" Failed to initiate symmetric crypto for key creation : " + e);
    }

    // Block size 16 and a null IV match the keyMaker settings in the request encoder, so both
    // sides hash the same value into the same symmetric key.
    this.keyMaker.setBlockSize(16);
    this.keyMaker.setInitialVector(null);
    byte[] symmetricKey=this.keyMaker.hashCode(value,0,value.length);
    return new InterPlsKey(keyTransport, symmetricKey, serverPlsPrivateKey.getKeyId(), publicKey.getKeyId());
  }

  private void decrypt(byte[] symmetricKey) throws IOException, MiladorException{

    // Block size is taken from the encrypted random padding length, which the encoders write as 16
    // bytes, or the IV length on fallback.
    int blockSize=this.secDecoder.getEncryptedRandomPadding().length;

    this.crypto.setBlockSize(blockSize);
    this.crypto.setKey(symmetricKey);
    this.crypto.setInitialVector(this.secDecoder.getIv());

    //Combine encrypted random padding and encrypted data to one byte arrays
    int encSize = this.secDecoder.getEncryptedData().length
                     + this.secDecoder.getEncryptedRandomPadding().length;
    //Create buffer with the correct block size
    byte[] combined = new byte[encSize+(blockSize-(encSize%blockSize))];
    //Copy encrypted random padding and encrypted data to combine array
    System.arraycopy(this.secDecoder.getEncryptedRandomPadding(), 0,
                     combined, 0, this.secDecoder.getEncryptedRandomPadding().length);
    // The combined buffer is rounded up past encSize to a multiple of blockSize. It gains a whole
    // extra block when encSize is already a multiple: 16+40=56 gives 56+8=64, and 16+48=64 gives
    // 64+16=80. Trailing bytes stay zero, and the data sits right after the padding.
    System.arraycopy(this.secDecoder.getEncryptedData(), 0, combined,
                     this.secDecoder.getEncryptedRandomPadding().length,
                     this.secDecoder.getEncryptedData().length);
    //decrypt all data
    byte[] temp = this.crypto.decrypt(combined,0,combined.length);
    //Create byte array with the correct length for data
    byte[] data = new byte[this.secDecoder.getDataSize()];
    //Copy correct data to new data array
    System.arraycopy(temp, this.secDecoder.getEncryptedRandomPadding().length, data, 0, data.length);
    // Keeps only getDataSize bytes after the padding, dropping block fill; the record now holds
    // the plaintext that getProtocolInputStream returns.
    this.secDecoder.setData(data);

    // The decrypted padding is stored in the record before the common hash check runs.
    byte[] rp = new byte[blockSize];
    //copy decrypted left over from random padding
    System.arraycopy(temp,0,rp,0,rp.length);
    //set random padding
    this.secDecoder.setRandomPadding(rp);
    // Left false here; the public decrypt sets it only after the hash check.
    this.decrypted=false;
  }




  private void checkCommonHash() throws IOException, MiladorException {
    this.secDecoder.checkCommonHash(this.hash);
  }

}
