package com.milador.infra.core.security.common;

import com.milador.infra.core.security.SymmetricCrypto;
import com.milador.util.MiladorException;

import java.io.IOException;

/**
  * The BlockDecryptor is used to decrypt and check the integrity of blocks 
  */
public final class BlockDecryptor
{
    private byte[] source           = null;
    private byte[] iv               = null;
    private byte[] randomPadding    = null;
    private byte[] encryptedData    = null;
    private byte[] decryptedData    = null;
    private byte[] hashValues       = null;
    
    private int blockSize   = 0;
    private int dataLength  = 0;
    private int hashLength  = 0;
    
    private SymmetricCrypto crypto  = null;
    private SymmetricCrypto hash    = null;
    
    /**
     * blockSize must be a multiple of both the cipher and hash block sizes. dataLength is the
     * plaintext length, without padding or hashes.
     */
    public BlockDecryptor(byte[] source, int blockSize, int dataLength, SymmetricCrypto crypto, SymmetricCrypto hash) throws MiladorException
    {
        this.source    = source;
        this.blockSize = blockSize;
        this.dataLength = dataLength;
        this.crypto = crypto;
        this.hash = hash;
        // The iv length later decides how many leading decrypted bytes count as random padding.
        this.iv = crypto.getInitialVector();
       
        if (blockSize%crypto.getBlockSize() != 0)
            throw new MiladorException(" Blocksize "+blockSize+" no multiple of encryption blocksize "+crypto.getBlockSize());
            
        if (blockSize%hash.getBlockSize() != 0)
            throw new MiladorException(" Blocksize "+blockSize+" no multiple of hash blocksize "+hash.getBlockSize());
        
        // Each stored hash value is exactly one hash block long.
        this.hashLength = this.hash.getBlockSize();
    }
        
    /*
     * @pre getData must be called before a call to this method
     */
    public byte[] getRandomPadding()
    {
        return this.randomPadding;
    }
    
    /**
     * The whole ciphertext stream is decrypted at once, and dataLength bytes after the padding are
     * returned. For example, with a 16-byte iv and dataLength 200, decrypted bytes 16 to 215 are
     * returned. The padding is captured only on the first call.
     */
    public byte[] getData() throws IOException, MiladorException
    {
        splitData();
        this.decryptedData = crypto.decrypt(encryptedData, 0, encryptedData.length);

        // First time: create rndpad from first crypto block length of decrypted data
        if (this.randomPadding == null)
        {
            this.randomPadding = new byte[this.iv.length];
            System.arraycopy( this.decryptedData, 0, 
                              this.randomPadding, 0,
                              this.randomPadding.length);
        }
    
        byte[] finalData = new byte[dataLength];
        System.arraycopy(this.decryptedData, this.randomPadding.length, 
                         finalData,          0, 
                         finalData.length); 
        return finalData;
    }
    
    /**
     * getData must run first, because it fills decryptedData and hashValues. initVector must be
     * exactly one hash block long.
     */
    public void verifyHashes(byte[] initVector) throws IOException, MiladorException
    {
        if (initVector.length != hashLength)
            throw new MiladorException(" Wrong init vector length ");
        
        // A dataLength of 0 gives no blocks and no hash values, so nothing is checked.
        if (hashValues.length != 0)
        {
            this.hash.setInitialVector(initVector);
            Utilities.traceByteArray(this, initVector, " first hash initial vector ");
    
            // The hash chain is recomputed over the plaintext only, skipping the leading padding.
            byte[] allHashValues  = hash.chainedHashCode(this.decryptedData, randomPadding.length, dataLength);
            byte[] decryptedHash  = new byte[allHashValues.length];
            
            // The stored hashes are compared using their trailing bytes, taking as many as the
            // recomputed chain has.
            System.arraycopy(this.hashValues, this.hashValues.length-decryptedHash.length, decryptedHash, 0, decryptedHash.length);
            
            // A single differing byte rejects the whole message.
            for(int i=0; i<allHashValues.length; i++)
            {
                if (allHashValues[i] != decryptedHash[i])
                    throw new MiladorException("Hashcode mismatch ");
            }
        }
    }
     
    /* 
     * Splits source datastream into segments
     * |randomPadding|data_xx|hashValue|data_xx|hashValue|...
     * i.e. a maximum blocksize of data,
     * followed by a hash value of the data. All chunks are encrypted
     * The total length of the decrypted message must be given
     */   
    private void splitData() 
    {
        double totalLength = dataLength;
        // For example, dataLength 300 with blockSize 128 gives 3 blocks, so 3 hash values are
        // expected.
        int nrOfBlocks = (int)Math.ceil(totalLength/blockSize);
         
        hashValues = new byte[nrOfBlocks*hashLength];
        // Every byte of source that is not a hash value is ciphertext, and that includes the
        // leading padding block.
        encryptedData = new byte[source.length-hashValues.length];
        
        int crLen = crypto.getBlockSize();
        
        //First chunk is the init vector: random or first encrypted crypto block
        System.arraycopy(source, 0, encryptedData, 0, crLen);

        int chunkLen = 0;
        int encryptDataIndex = 0;
        
        // Then goes through the (encrypted data+hash value) and expand the iv (+data) to encrypted array
        for(int hashNr=0; hashNr < nrOfBlocks; hashNr++)
        {
            // chunkLen still holds the previous chunk length. That length is blockSize for every
            // chunk except the last, so this gives the running offset.
            encryptDataIndex = crLen + (chunkLen * hashNr);
            int hashIndex = hashNr * hashLength;
            // In source, one hash follows each chunk, so the source offset also includes all
            // preceding hash lengths.
            int sourceIndex = encryptDataIndex + hashIndex;
    
            // Last chunk containing data is shorter than given blocksize
            chunkLen = encryptedData.length - encryptDataIndex;
            if (chunkLen >= blockSize)
            chunkLen = blockSize;

            System.arraycopy(source, sourceIndex, 
                             encryptedData, encryptDataIndex,
                             chunkLen);

            System.arraycopy(source, sourceIndex+chunkLen, 
                             hashValues, hashIndex, 
                             hashLength);
        } 
        
        Utilities.traceByteArray(this, encryptedData, " Encrypted data including randompadding");
        Utilities.traceByteArray(this, hashValues, nrOfBlocks+" hash values ");
    }
}
