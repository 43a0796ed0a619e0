package com.milador.infra.core.security.security_3_0;

import com.milador.infra.core.security.ApplicationRequestEncoder;
import com.milador.infra.core.security.PublicKey;
import com.milador.infra.core.security.SymmetricCrypto;
import com.milador.infra.core.security.SymmetricCryptoFactory;
import com.milador.infra.core.security.SymmetricKeyTransport;
import com.milador.infra.core.security.common.BlockEncryptor;
import com.milador.infra.core.security.common.RandomGenerator;
import com.milador.infra.core.security.common.SymmetricKeyTransportImpl;
import com.milador.infra.core.security.common.Utilities;
import com.milador.util.MiladorException;
import com.milador.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
  * Implementation of the interface ApplicationRequestEncoder
  *
  *
  */

public class ApplicationRequestEncoderImpl implements ApplicationRequestEncoder {
/**
 * Backs getPenProtocolOutputStream. It is read once, by encrypt() or encode(), so anything written
 * after encrypt() is not part of an encrypted record.
 */
private ByteArrayOutputStream protocolStream = new ByteArrayOutputStream();
private SecurityProtocolRecord secEncoder;
private byte[] ticket = null;
private byte[] keyTransport = null;
private SymmetricCrypto crypto = null;
private SymmetricCrypto hash = null;

  /**
    * Creates a new instance of the protocol encoder
    */
    public ApplicationRequestEncoderImpl() {
      secEncoder = new SecurityProtocolRecord();
      // Type 2 marks a request. The request decoder rejects any other type.
      secEncoder.setCommunicationType((byte) 2);
    }

  /**
    * Sets the pen id
    * @param penId the pen id
    */
    public void setPenId(long penId) {
      secEncoder.setPenId(penId);
    }

  /**
    * Sets the unique round trip ID
    * @param roundTripId the unique round trip ID
    */
    public void setRoundTripId(long roundTripId) {
      secEncoder.setRoundTripId(roundTripId);
    }


  /**
    * Sets the version of the Smartpen communication protocol
    * @param pv the version of the Smartpen protocol
    */
    public void setPenProtocolVersion(short pv) {
      secEncoder.setPenProtocolVersion(pv);
    }

  /**
    *
    * Sets the size of the blocks the encrypted data is divided into
    * @param blocksize 	the data block size
    */
    public void setPenProtocolBlockSize(short blocksize) {
        secEncoder.setDataBlockSize(blocksize);
    }

  /**
    * Addes the application ticket
    * @param newTicket the ticket to encrypt and send over to the Server
    */
    public void setTicket(byte[] newTicket) {
      ticket = newTicket;
      // Sets flag 4 and the ticket size. The ticket bytes are sent only if encrypt() runs, which
      // puts them in front of the payload. A null ticket fails on its length.
      secEncoder.setEncryptionFlag((byte) 4);
      secEncoder.setTicketSize((short)(newTicket.length));
      Utilities.traceByteArray(this,newTicket, " Ticket ");
    }


  /**
    * Returns an OutputStream that represents the Smartpen communication protocol encoder that will be used
    * to encapsulate the Smartpen protocol data.
    * @return the output stream representing the Smartpen communication protocol.
    * @exception IOException
    */
  public OutputStream getPenProtocolOutputStream() throws IOException {
    return new DataOutputStream(protocolStream);
  }


  /**
    * Encrypts the protocol data, using the supplied PublicKey
    * @param key the public key
    * @return the symmetric key
    * @exception IOException
    * @exception MiladorException
    */
    public byte[] encrypt(PublicKey key) throws IOException, MiladorException {
      // initiate() must run first: it creates crypto and hash, which the key transport and the
      // block encryption below use.
      initiate();
      // creates a key pair for the session to be transported to the receiver.
      RandomGenerator rnd = new RandomGenerator();
      byte[] keyPair = rnd.getRandom(128);
      // the random number must be smaller than the modulus of the key
      byte[] moduli = key.getModulus();
      // Leading bytes are compared as unsigned values 0 to 255. For example, modulus byte 0xC3
      // gives 195, and key byte 0xF0 gives 240, which is not smaller.
      byte ts = (byte)((moduli[0] & 0x80) >>> 7);
      short tms = (short)( (short)(moduli[0] & 0x7F)+(short)ts*128);
      ts = (byte)((keyPair[0] & 0x80) >>> 7);
      short ks = (short) ( (short)(keyPair[0] & 0x7F)+(short)128*ts);
      // A smaller leading byte makes the whole number smaller when the modulus is also 128 bytes.
      // Each pass halves the leading byte: 240 becomes 120, which is below 195, and the loop ends.
      while (ks >= tms) {
          keyPair[0] = (byte)((keyPair[0] & 0xFF) >>> 1);
          // A leading byte shifted down to zero is not used. A fresh 128 bytes are drawn and
          // tested again.
          if (keyPair[0] == 0) {
            keyPair = rnd.getRandom(128);
          }
          ts = (byte)((keyPair[0] & 0x80) >>> 7);
          ks = (short)((short)(keyPair[0] & 0x7F)+(short)128*ts);
      }
      SymmetricKeyTransport keyT = new SymmetricKeyTransportImpl(crypto,key);
      byte[] symKeys = keyT.generateKey(keyPair);
      secEncoder.setAppKeyId(key.getKeyId());
      // The plain random number is stored first so that createCommonHash in encrypt() covers it.
      // Only after that is it replaced by the encrypted form kept in keyTransport.
      secEncoder.setKeyTransport(keyPair);
      keyTransport = keyT.getEncryptedRandomNumber();
      encrypt(symKeys);
      return symKeys;
    }

  /**
    * Returns the encoded Smartpen communication protocol security protocol binary data
    * @return the encoded Smartpen communication protocol security protocol binary data
    * @exception IOException
    * @exception MiladorException
    */
    public byte[] encode() throws IOException, MiladorException {
    	// encode data if not encrypted.
    	if ((secEncoder.getEncryptionFlags() & 2) == 0) {
    		// When encrypt() has run, the record already holds the encrypted data and the stream
    		// is not read again.
    		secEncoder.setData(protocolStream.toByteArray());
    	}
      // Validates the integrity of the data protocol.
    	secEncoder.validate();
      return secEncoder.getBytes();
  	}




  private void encrypt(byte[] symkeypair) throws IOException, MiladorException {
  	secEncoder.setEncryptionFlag((byte) 2);
  	crypto.setInitialVector(secEncoder.getIv());
  	crypto.setKey(symkeypair);
  	createCommonHash();
  	// Swapped in only after createCommonHash, so the hash covers the plain number while the record
  	// sends the encrypted one.
  	if (keyTransport != null) {
  		secEncoder.setKeyTransport(keyTransport);
  	}
  	// The common hash becomes the hash cipher's IV, so this must follow createCommonHash.
  	hash.setInitialVector(secEncoder.getCommonHash());
  	byte[] edata = protocolStream.toByteArray();
  	byte[] tdata = null;
    // if a ticket, then add the ticket to the protocol data before
    // proceeding
    if (ticket != null) {
      tdata = new byte[edata.length+ticket.length];
      System.arraycopy(ticket,0,tdata,0,ticket.length);
      System.arraycopy(edata,0,tdata,ticket.length,edata.length);
    }
    else {
      tdata = new byte[edata.length];
      System.arraycopy(edata,0,tdata,0,tdata.length);
    }
  	BlockEncryptor be = new BlockEncryptor(tdata,secEncoder.getDataBlockSize(),secEncoder.getRandomPadding(),crypto,hash);
  	secEncoder.setEncryptedData(be.getEncryptedArray());
  	secEncoder.setEncryptedRandomPadding(be.getEncryptedRandomPadding());
  }

  private void initiate() throws IOException, MiladorException {
    secEncoder.setEncryptionFlag((byte) 2);
    try {
      crypto = SymmetricCryptoFactory.create("com.milador.infra.core.security.common.Rijndael");
      hash = SymmetricCryptoFactory.create("com.milador.infra.core.security.common.Rijndael");
    }
    catch (Exception e) {
      Log.logFatal(" Failed to initiate symmetric crypto : "+e);
      throw new MiladorException(" Failed to initiate symmetric crypto : "+e);
    }
    // creates an initial vector
    crypto.setBlockSize(16);
    // The IV is left to crypto. The record stores what crypto holds afterwards so the decoder can
    // set the same IV.
    crypto.setInitialVector(null);
    hash.setBlockSize(32);
    secEncoder.setIv(crypto.getInitialVector());
  	try {
      RandomGenerator rnd = new RandomGenerator();
      secEncoder.setRandomPadding(rnd.getRandom(16));
  	}
  	catch(IOException e) {
  		Log.logInformation("Failed to generate new random padding.Using default."+e);
  		// The fallback reuses the IV as padding, so the record still carries 16 bytes of padding.
  		secEncoder.setRandomPadding(secEncoder.getIv());
  	}
  	if (secEncoder.getDataBlockSize() == 0) {
  		// Zero means no size was set; requests default to 512-byte blocks. The block hash size is
  		// always 32, matching the hash cipher's block size.
  		secEncoder.setDataBlockSize((short) 512);
  	}
  	secEncoder.setDataBlockHashSize((short) 32);
  }

  private void createCommonHash() throws IOException, MiladorException{
    secEncoder.createCommonHash(hash);
  }
}
