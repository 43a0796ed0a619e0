package com.milador.infra.core.security.security_3_0;

import com.milador.infra.core.security.ApplicationResponseDecoder;
import com.milador.infra.core.security.ContentNotDecryptedException;
import com.milador.infra.core.security.SymmetricCrypto;
import com.milador.infra.core.security.SymmetricCryptoFactory;
import com.milador.infra.core.security.common.BlockDecryptor;
import com.milador.util.MiladorException;
import com.milador.util.Log;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
  * Application response decoder implementation
  *
  *
  */
public class ApplicationResponseDecoderImpl implements ApplicationResponseDecoder {

private SecurityProtocolRecord secDecoder;
private SymmetricCrypto crypto = null;
private SymmetricCrypto hash = null;
private boolean decrypted = false;

  /**
   * Only type 3 records are accepted. The cipher objects exist only for encrypted records.
   */
  public ApplicationResponseDecoderImpl(InputStream is)  throws IOException, MiladorException {
    secDecoder = new SecurityProtocolRecord(is);
    if (secDecoder.getCommunicationType() != 3) {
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
    * @return the unique round trip ID
    */
  public long getRoundTripId() {
    return secDecoder.getRoundTripId();
  }

  /**
    *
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
    return (secDecoder.getEncryptionFlags() & 2) != 0;
  }



  /**
    * Decrypts the Encrypted protocol data.
    * @param key the symmetric key
    * @exception IOException
    * @exception MiladorException
    */
  public void decrypt(byte[] key)  throws IOException, MiladorException {
    if (!isEncrypted()) {
      throw new MiladorException("Content not encrypted");
    }
    int rndsize = secDecoder.getEncryptedRandomPadding().length;
    // set up crypto.
    crypto.setBlockSize(rndsize);
    crypto.setKey(key);
    crypto.setInitialVector(secDecoder.getIv());
    hash.setBlockSize(secDecoder.getDataBlockHashSize());
    // create a single block including random block and data block
    byte[] desdata = new byte[secDecoder.getEncryptedData().length+secDecoder.getEncryptedRandomPadding().length];
    System.arraycopy(secDecoder.getEncryptedRandomPadding(),0,desdata,0,secDecoder.getEncryptedRandomPadding().length);
    System.arraycopy(secDecoder.getEncryptedData(),0,desdata,secDecoder.getEncryptedRandomPadding().length,secDecoder.getEncryptedData().length);
    if (secDecoder.getDataBlockSize() <= 0 || secDecoder.getDataBlockHashSize() < 0) {
      throw new MiladorException("Invalid data block size");
    }
    // For example, 16-byte blocks with 32-byte hashes and 96 encrypted bytes give ceil(96 / 48) =
    // 2 blocks and 96 - 64 = 32 plaintext bytes.
    int num = (int)Math.ceil(secDecoder.getEncryptedData().length/(double)(secDecoder.getDataBlockSize()+secDecoder.getDataBlockHashSize()));
    int dsize = secDecoder.getEncryptedData().length - num*secDecoder.getDataBlockHashSize();
    if (dsize < 0) {
      throw new MiladorException("Invalid encrypted data size");
    }
    BlockDecryptor bl = new BlockDecryptor(desdata,secDecoder.getDataBlockSize(),dsize,crypto,hash);
    // The data is stored before the hash checks, but getPenProtocolInputStream withholds it until
    // decrypted is set below.
    secDecoder.setData(bl.getData());
    secDecoder.setRandomPadding(bl.getRandomPadding());
    // the common hash is checked before the block hashes are verified
    checkCommonHash();
    bl.verifyHashes(secDecoder.getCommonHash());
    // Set only after both the common hash and the block hashes have passed.
    decrypted = true;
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
      if (!decrypted) { throw new ContentNotDecryptedException(); }
        return new ByteArrayInputStream(secDecoder.getData());
    }
    else {
      return new ByteArrayInputStream(secDecoder.getData());
    }
  }



  /**
   * The record does the comparison, using hash already sized to the record's block hash size.
   */
  private void checkCommonHash() throws IOException, MiladorException {
    secDecoder.checkCommonHash(hash);
  }
}
