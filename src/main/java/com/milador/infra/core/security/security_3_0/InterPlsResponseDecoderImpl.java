package com.milador.infra.core.security.security_3_0;

import com.milador.infra.core.security.ContentNotDecryptedException;
import com.milador.infra.core.security.InterPlsResponseDecoder;
import com.milador.infra.core.security.SymmetricCrypto;
import com.milador.infra.core.security.SymmetricCryptoFactory;
import com.milador.util.MiladorException;
import com.milador.util.Log;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Client side decoder for InterPLS responses (type 5). A response may be unencrypted, but its
 * content is readable only after decrypt, and decrypt requires the encrypted flag.
 */
public class InterPlsResponseDecoderImpl implements InterPlsResponseDecoder{

  private SecurityProtocolRecord secDecoder=null;
  private SymmetricCrypto crypto=null;
  private SymmetricCrypto hash=null;

  private boolean decrypted=false;

  /**
   * The crypto objects are created only when the encrypted flag is set. decrypt checks the flag
   * first, so it never uses them while they are null.
   */
  public InterPlsResponseDecoderImpl(InputStream is) throws IOException, MiladorException {
    this.secDecoder=new SecurityProtocolRecord(is);
    if (this.secDecoder.getCommunicationType()!=5) {
      throw new MiladorException("Invalid decoder for communication type " + this.secDecoder.getCommunicationType());
    }
    //Construct encoders and decoders only if encrypted
    if (this.isEncrypted()) {
      //Create Encoders and Decoders for crypto and hashing
      try {
        this.crypto=SymmetricCryptoFactory.create("com.milador.infra.core.security.common.Rijndael");
        this.hash=SymmetricCryptoFactory.create("com.milador.infra.core.security.common.Rijndael");
      } catch (Exception e) {
        Log.logFatal(" Failed to initiate symmetric crypto : " + e);
        throw new MiladorException(" Failed to initiate symmetric crypto : " + e);
      }

    }
  }

  public byte[] getServerId() {
    return this.secDecoder.getPlsId();
  }

  public long getRoundTripId() {
    return this.secDecoder.getRoundTripId();
  }

  public boolean isEncrypted() {
    // Bit 2 marks encryption. The encoders set the flag value 2.
    return (this.secDecoder.getEncryptionFlags() & 2) != 0;
  }

  /**
   * symmKey must be the symmetric key of the matching request. The block size comes from the
   * length of the encrypted padding.
   */
  public void decrypt(byte[] symmKey) throws IOException, MiladorException{
    if (!this.isEncrypted()) throw new MiladorException("Content not encrypted");
    int blockSize=this.secDecoder.getEncryptedRandomPadding().length;

    this.crypto.setBlockSize(blockSize);
    this.crypto.setKey(symmKey);
    this.crypto.setInitialVector(this.secDecoder.getIv());

    //Combine encrypted random padding and encrypted data to one byte arrays
    byte[] combined=new byte[this.secDecoder.getEncryptedData().length +
                             this.secDecoder.getEncryptedRandomPadding().length];
    //Copy encrypted random padding and encrypted data to combine array
    System.arraycopy(this.secDecoder.getEncryptedRandomPadding(), 0, combined, 0, this.secDecoder.getEncryptedRandomPadding().length);
    System.arraycopy(this.secDecoder.getEncryptedData(), 0, combined,this.secDecoder.getEncryptedRandomPadding().length ,this.secDecoder.getEncryptedData().length);
    //decrypt all data
    byte[] temp=this.crypto.decrypt(combined,0,combined.length);
    //Create byte array with the correct length for data
    byte[] data =new byte[this.secDecoder.getDataSize()];
    //Copy correct data to new data array
    System.arraycopy(temp,blockSize,data,0,data.length);
    //set data so that further processing will have something to parse
    this.secDecoder.setData(data);

    // The first decrypted block is the plain random padding.
    byte[] rp= new byte[blockSize];
    //copy decrypted left over from random padding
    System.arraycopy(temp,0,rp,0,rp.length);
    //set random padding
    this.secDecoder.setRandomPadding(rp);
    // The hash is checked after data and padding are restored. decrypted is set only if the check
    // passes.
    this.checkCommonHash();
    this.decrypted=true;
  }


  /**
   * Unencrypted responses throw as well, because content is exposed only through decrypt.
   */
  public InputStream getProtocolInputStream() throws IOException, MiladorException,  ContentNotDecryptedException{
    if (!this.isEncrypted()) {
      throw new ContentNotDecryptedException();
    } else if (!this.decrypted) {
      throw new ContentNotDecryptedException();
    }

    return new ByteArrayInputStream(this.secDecoder.getData());
  }


  private void checkCommonHash() throws IOException, MiladorException {
    this.secDecoder.checkCommonHash(this.hash);
  }
}
