/*
 * Builds the InterPls response record (communication type 5) for a request. When the encoder is
 * built from a decoder whose key is available, encode encrypts the payload with that request's
 * symmetric key. Without a key the record is sent unencrypted unless encrypt is called directly.
 * The first encrypt sets up crypto, the IV and a 16-byte random padding.
 */
package com.milador.infra.core.security.security_3_0;

import com.milador.infra.core.security.InterPlsRequestDecoder;
import com.milador.infra.core.security.InterPlsResponseEncoder;
import com.milador.infra.core.security.SymmetricCrypto;
import com.milador.infra.core.security.SymmetricCryptoFactory;
import com.milador.infra.core.security.common.RandomGenerator;
import com.milador.util.MiladorException;
import com.milador.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class InterPlsResponseEncoderImpl implements InterPlsResponseEncoder {

  private SymmetricCrypto crypto=null;
  private SymmetricCrypto hash=null;
  /**
   * Non-null only when taken from a decoded request; it decides whether encode encrypts.
   */
  private byte[] symmKey=null;
  private ByteArrayOutputStream protocolStream=new ByteArrayOutputStream();
  private boolean initiated=false;
  private SecurityProtocolRecord secEncoder=new SecurityProtocolRecord();


  public InterPlsResponseEncoderImpl() {
    this.secEncoder.setCommunicationType((byte) 5);
  }

  public InterPlsResponseEncoderImpl(InterPlsRequestDecoder decoder) {
    this.secEncoder.setRoundTripId(decoder.getRoundTripId());
    try {
      // When getInterPlsKey throws, as this package's request decoder does before decryption, the
      // exception is dropped and symmKey stays null, so encode sends plaintext.
      this.symmKey=decoder.getInterPlsKey().getSymmetricKey();
    } catch (Exception e) {
    }
    this.secEncoder.setCommunicationType((byte) 5);
  }

  public void setServerId(byte[] serverId) {
    this.secEncoder.setPlsId(serverId);
  }


  public void setRoundTripId(long roundTripId) {
    this.secEncoder.setRoundTripId(roundTripId);
  }

  public OutputStream getProtocolOutputStream() throws IOException {
    return  new DataOutputStream(this.protocolStream);
  }

  public byte[] encode() throws IOException, MiladorException{
    // Encryption happens inside encode, so all payload must be written first; any failure is
    // rethrown as MiladorException.
    if (this.symmKey!=null) {
      try {
        this.encrypt(this.symmKey);
      }catch (Exception e) {
        throw new MiladorException( " Error when calling encrypt " + e);
      }
    }
    this.secEncoder.validate();
    return this.secEncoder.getBytes();
  }

  public void encrypt(byte[] symmKey) throws MiladorException, IOException{
    if (!this.initiated) this.initiate();
    byte[] data=this.protocolStream.toByteArray();
    this.secEncoder.setDataSize(data.length);
    // The common hash is created after the data size is set and before the payload is encrypted.
    this.createCommonHash();

    this.crypto.setKey(symmKey);
    // The output holds the encrypted padding first, then the encrypted payload; they are split
    // into separate record fields below.
    data=this.crypto.encrypt(data,0,data.length,this.secEncoder.getRandomPadding());
    //Divide up data into correct parts
    byte[] rp=new byte[this.secEncoder.getRandomPadding().length];
    System.arraycopy(data,0,rp,0,rp.length);
    this.secEncoder.setEncryptedRandomPadding(rp);
    byte[] encData=new byte[data.length - rp.length];
    System.arraycopy(data, rp.length, encData, 0, encData.length);
    this.secEncoder.setEncryptedData(encData);
  }




  private void initiate() throws IOException, MiladorException{
    // Flag 2 is the bit the response decoder tests to decide whether to decrypt.
    this.secEncoder.setEncryptionFlag((byte) 2);
    //Create Encoders and Decoders for crypto and hashing
    try {
      this.crypto=SymmetricCryptoFactory.create("com.milador.infra.core.security.common.Rijndael");
      this.hash=SymmetricCryptoFactory.create("com.milador.infra.core.security.common.Rijndael");
    } catch (Exception e) {
      Log.logFatal(" Failed to initiate symmetric crypto : " + e);
      throw new MiladorException(" Failed to initiate symmetric crypto : " + e);
    }
    this.crypto.setBlockSize(16);
    this.crypto.setInitialVector(null);
    this.hash.setBlockSize(32);
    this.secEncoder.setIv(this.crypto.getInitialVector());
    try {
      RandomGenerator r=new RandomGenerator();
      this.secEncoder.setRandomPadding(r.getRandom(16));
    } catch(IOException e){
      Log.logInformation("Failed to generate new random padding." + "Using default." + e);
      // If random generation fails, the IV is reused as padding.
      this.secEncoder.setRandomPadding(this.secEncoder.getIv());
    }
    this.initiated=true;
  }

  private void createCommonHash() throws IOException, MiladorException{
    this.secEncoder.createCommonHash(this.hash);
  }

}
