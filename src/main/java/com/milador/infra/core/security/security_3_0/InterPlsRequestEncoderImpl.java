/*
 * Builds an outgoing InterPls request record (communication type 4). Callers write the payload to
 * getProtocolOutputStream, call one of the encrypt methods, then call encode to get the record
 * bytes. The first encrypt sets up three Rijndael instances, the IV and a 16-byte random padding.
 * The key-pair encrypt signs a fresh value, sends the signed value as key transport and hashes the
 * plain value into the symmetric key. It then delegates to the key-based encrypt, which can also
 * reuse a key from an earlier exchange.
 */
package com.milador.infra.core.security.security_3_0;

import com.milador.infra.core.security.InterPlsKey;
import com.milador.infra.core.security.InterPlsRequestEncoder;
import com.milador.infra.core.security.PrivateKey;
import com.milador.infra.core.security.PublicKey;
import com.milador.infra.core.security.Signature;
import com.milador.infra.core.security.Signer;
import com.milador.infra.core.security.SymmetricCrypto;
import com.milador.infra.core.security.SymmetricCryptoFactory;
import com.milador.infra.core.security.common.RandomGenerator;
import com.milador.infra.core.security.common.SignerImpl;
import com.milador.util.MiladorException;
import com.milador.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class InterPlsRequestEncoderImpl implements InterPlsRequestEncoder {


  private SymmetricCrypto crypto=null;
  private SymmetricCrypto hash=null;
  private SymmetricCrypto keyMaker=null;
  /**
   * Collects the payload bytes, which are read in full at encrypt time, so anything written
   * afterwards is not encrypted.
   */
  private ByteArrayOutputStream protocolStream=new ByteArrayOutputStream();
  private boolean initiated=false;
  private SecurityProtocolRecord secEncoder=new SecurityProtocolRecord();

  public InterPlsRequestEncoderImpl () {

    this.secEncoder.setCommunicationType((byte) 4);
  }

  public void setRoundTripId(long roundTripId) {
    this.secEncoder.setRoundTripId(roundTripId);
  }

  public OutputStream getProtocolOutputStream() throws IOException {
    return new DataOutputStream(this.protocolStream);
  }

  public void setClientId(byte[] clientId) {
    this.secEncoder.setPlsId(clientId);
  }


  public byte[] encode() throws IOException, MiladorException{
    this.secEncoder.validate();
    return this.secEncoder.getBytes();
  }

  
  public void encrypt(InterPlsKey usedKey) throws IOException ,MiladorException { 
	    if (!this.initiated) this.initiate();
	    // Flag 2 marks the record as encrypted; the response decoder tests this bit, and initiate
	    // also sets it.
	    this.secEncoder.setEncryptionFlag((byte) 2);
	    this.secEncoder.setClientPlsKeyId(usedKey.getClientKeyId());
	    this.secEncoder.setServerPlsKeyId(usedKey.getServerKeyId());
	    this.secEncoder.setKeyTransport(usedKey.getKeyTransport());

	    byte[] data=this.protocolStream.toByteArray();
	    this.secEncoder.setDataSize(data.length);

	    // The common hash is created after the key ids, key transport and data size are set and
	    // before encryption, then loaded as the hash instance's IV.
	    this.checkCommonHash();
	    this.hash.setInitialVector(this.secEncoder.getCommonHash());
	    this.crypto.setKey(usedKey.getSymmetricKey());
	    
	        
	    // The output begins with the encrypted random padding, followed by the encrypted payload.
	    // The split below stores them as separate fields, which the decoder joins again in the
	    // same order.
	    data=this.crypto.encrypt(data,0,data.length,this.secEncoder.getRandomPadding());
	    //Divide up data into correct parts
	    byte[] rp=new byte[this.secEncoder.getRandomPadding().length];
	    System.arraycopy(data,0,rp,0,rp.length);
	    byte[] encData=new byte[data.length - rp.length];
	    System.arraycopy(data, rp.length, encData, 0, encData.length);
	    this.secEncoder.setEncryptedRandomPadding(rp);
	    this.secEncoder.setEncryptedData(encData);
  }
  

  /**
   * getValue gives the plain value that both sides hash into the symmetric key, and getSignedValue
   * gives the wrapped form sent as key transport.
   */
  public InterPlsKey encrypt(PrivateKey clientPlsPrivateKey, PublicKey serverPlsPublicKey) throws IOException, MiladorException {

    if (!this.initiated) this.initiate();

    Signer signer=new SignerImpl(clientPlsPrivateKey, serverPlsPublicKey);
    Signature signature=signer.getSignature();
    //Add identification of which keys where used during key transport
    this.secEncoder.setClientPlsKeyId(signer.getSigningKey().getKeyId());
    this.secEncoder.setServerPlsKeyId(signer.getEncryptionKey().getKeyId());

    //Set key transport and get the unencrypted key for encrypting content
    byte[] keyTransport=signature.getSignedValue();
    this.secEncoder.setKeyTransport(keyTransport);
    byte[] value=signature.getValue();
    // keyMaker has block size 16 and a null IV from initiate, matching the decoder's derivation.
    byte[] symmKey=this.keyMaker.hashCode(value,0,value.length);

    //Create InterPlsKey
    InterPlsKey usedKey=new InterPlsKey(keyTransport,
                                        symmKey,
                                        serverPlsPublicKey.getKeyId(),
                                        clientPlsPrivateKey.getKeyId());
    //Encrypt the content
    this.encrypt(usedKey);
    // Returned so the caller can pass it to encrypt(InterPlsKey) later and skip the public-key
    // step.
    return usedKey;
  }


  private void initiate() throws IOException, MiladorException{
   this.secEncoder.setEncryptionFlag((byte) 2);
    //Create Encoders and Decoders for crypto and hashing
    try {
      this.crypto=SymmetricCryptoFactory.create("com.milador.infra.core.security.common.Rijndael");
      this.hash=SymmetricCryptoFactory.create("com.milador.infra.core.security.common.Rijndael");
      this.keyMaker=SymmetricCryptoFactory.create("com.milador.infra.core.security.common.Rijndael");
    } catch (Exception e) {
      Log.logFatal(" Failed to initiate symmetric crypto : " + e);
      throw new MiladorException(" Failed to initiate symmetric crypto : " + e);
    }
    this.crypto.setBlockSize(16);
    // After a null IV is set, whatever IV crypto then reports is copied into the record so the
    // receiver decrypts with the same one.
    this.crypto.setInitialVector(null);
    this.hash.setBlockSize(32);
    this.keyMaker.setBlockSize(16);
    this.keyMaker.setInitialVector(null);
    this.secEncoder.setIv(this.crypto.getInitialVector());
    try {
      RandomGenerator r=new RandomGenerator();
      this.secEncoder.setRandomPadding(r.getRandom(16));
    } catch(IOException e){
      Log.logInformation("Failed to generate new random padding." + "Using default." + e);
      // If random generation fails, the IV serves as padding, so the padding length becomes the IV
      // length.
      this.secEncoder.setRandomPadding(this.secEncoder.getIv());
    }
    this.initiated=true;
  }

  private void checkCommonHash() throws IOException, MiladorException {
    this.secEncoder.createCommonHash(this.hash);
  }
}
