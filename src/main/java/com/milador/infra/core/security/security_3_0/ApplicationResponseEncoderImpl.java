package com.milador.infra.core.security.security_3_0;

import com.milador.infra.core.security.ApplicationRequestDecoder;
import com.milador.infra.core.security.ApplicationResponseEncoder;
import com.milador.infra.core.security.SymmetricCrypto;
import com.milador.infra.core.security.SymmetricCryptoFactory;
import com.milador.infra.core.security.common.BlockEncryptor;
import com.milador.infra.core.security.common.RandomGenerator;
import com.milador.infra.core.security.common.Utilities;
import com.milador.util.MiladorException;
import com.milador.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Builds a type 3 response record. When built from a request decoder, it copies the pen id, round
 * trip id and block size. If that request was encrypted, it also takes the request's symmetric key
 * for automatic encryption in encode().
 */
public class ApplicationResponseEncoderImpl implements ApplicationResponseEncoder {
private SecurityProtocolRecord secEncoder;
private ByteArrayOutputStream protocolStream;
private SymmetricCrypto crypto = null;
private SymmetricCrypto hash = null;
private byte[] autoEncryptKey = null;
private boolean autoEncryptKeyMissing = false;


    public ApplicationResponseEncoderImpl() {
      protocolStream = new ByteArrayOutputStream();
      secEncoder = new SecurityProtocolRecord();
      secEncoder.setCommunicationType((byte) 3);
    }

    public ApplicationResponseEncoderImpl(ApplicationRequestDecoder dec) {
      this();
      secEncoder.setPenId(dec.getPenId());
      secEncoder.setRoundTripId(dec.getRoundTripId());
      secEncoder.setDataBlockSize(dec.getPenProtocolBlockSize());
      if (dec.isEncrypted()) {
        try {
          // This throws unless the request was already decrypted. The failure is remembered and
          // reported by encode() instead of here.
          autoEncryptKey = dec.getSymmetricKey();
        }
        catch (Exception e) {
          Log.logFatal(" Failed extract symmetric key : "+e);
          autoEncryptKeyMissing = true;
        }
      }
    }

  /**
    * Sets the pen ID
    * @param penId the pen unique ID
    */
    public void setPenId(long penId) {
      secEncoder.setPenId(penId);
    }

  /**
    * Sets the unique round trip
    * @param roundTripId the unique round trip
    */
    public void setRoundTripId(long roundTripId) {
      secEncoder.setRoundTripId(roundTripId);
    }

    /**
      *
      * Sets the size of the blocks the Encrypted data is divided into
      * @param block the data block size
      *
      */
      public void setPenProtocolBlockSize(short block) {
          secEncoder.setDataBlockSize(block);
    }

  /**
    * Returns an OutputStream that represents the Smartpen communication protocol encoder that will be used
    * to encapsulate the Smartpen protocol data.
    * @return the output stream representing the smartpen communication protocol
    * @exception IOException
    */
  public OutputStream getPenProtocolOutputStream() throws IOException {
    return new DataOutputStream(protocolStream);
  }


  /**
    * Encrypts the protocol data, using the symmetric key.
    * @param key the symmetric key for encryption
    * @exception MiladorException
    * @exception IOException
    */
    public void encrypt(byte[] key)  throws MiladorException, IOException {
      // Clearing the automatic key keeps encode() from encrypting a second time. That holds both
      // after an explicit call and when encode() itself calls this method.
      autoEncryptKey = null;
      initiate(key);
      byte[] b = protocolStream.toByteArray();
      // The plain length is recorded before the common hash is built.
      secEncoder.setDataSize(b.length);
      createCommonHash();
      // The common hash becomes the hash cipher's IV, so this must follow createCommonHash.
      hash.setInitialVector(secEncoder.getCommonHash());
      Utilities.traceByteArray(this,b,"Data to encrypt");
      BlockEncryptor be = new BlockEncryptor(b,secEncoder.getDataBlockSize(),secEncoder.getRandomPadding(),crypto,hash);
      secEncoder.setEncryptedData(be.getEncryptedArray());
      secEncoder.setEncryptedRandomPadding(be.getEncryptedRandomPadding());
    }

  /**
    * Returns the encoded Smartpen communication protocol security protocol binary data
    * @return the encoded Smartpen communication protocol security protocol binary data
    * @exception IOException
    * @exception MiladorException
    */
    public byte[] encode() throws IOException, MiladorException {
      // A missing request key is fatal only when encrypt() was not called explicitly. A reply to
      // an encrypted request is therefore never encoded in plain text.
      if (autoEncryptKeyMissing && (secEncoder.getEncryptionFlags() & 2) == 0) {
        throw new MiladorException(" Failed extract symmetric key for encrypted request");
      }
      if (autoEncryptKey != null) {
        // Encrypts with the request's key when the caller has not called encrypt() with a key of
        // their own.
        encrypt(autoEncryptKey);
      }
      if ((secEncoder.getEncryptionFlags() & 2) == 0) {
        // Plain path: the buffer is copied as is, together with its size.
        byte[] tmp = protocolStream.toByteArray();
        secEncoder.setDataSize(tmp.length);
        secEncoder.setData(tmp);
    	}
    	secEncoder.validate();
  	  return secEncoder.getBytes();
  	}


   /**
     * Initiate for encryption
     */
   private void initiate(byte[] key) throws IOException, MiladorException {
      secEncoder.setEncryptionFlag((byte) 2);
      try {
      crypto = SymmetricCryptoFactory.create("com.milador.infra.core.security.common.Rijndael");
      hash = SymmetricCryptoFactory.create("com.milador.infra.core.security.common.Rijndael");
      }
      catch (Exception e) {
        Log.logFatal(" Failed to initiate symmetric crypto : "+e);
        throw new MiladorException(" Failed to initiate symmetric crypto : "+e);
      }
      // The data cipher uses 16-byte blocks, and the hash uses 32 bytes, matching the block hash
      // size set below.
      crypto.setBlockSize(16);
      crypto.setKey(key);
      crypto.setInitialVector(null);
      hash.setBlockSize(32);
      secEncoder.setIv(crypto.getInitialVector());
      try {
        RandomGenerator rnd = new RandomGenerator();
        secEncoder.setRandomPadding(rnd.getRandom(16));
      }
      catch(IOException e) {
        Log.logInformation("Failed to generate new random padding.Using default."+e);
        secEncoder.setRandomPadding(secEncoder.getIv());
      }
      if (secEncoder.getDataBlockSize() == 0) {
        // Zero means no size was set. Responses default to 16-byte blocks, unlike the 512 used for
        // requests.
        secEncoder.setDataBlockSize((short) 16);
      }
      secEncoder.setDataBlockHashSize((short) 32);
    }


    /**
      * Creates the common hash of the record
      */
    private void createCommonHash()  throws IOException, MiladorException {
      secEncoder.createCommonHash(hash);
    }

}
