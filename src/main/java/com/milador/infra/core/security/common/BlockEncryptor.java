/*
 * Encrypts a byte array and sets a hash value after each chunk of data, giving the layout that
 * BlockDecryptor splits apart. The constructor checks that the random padding is exactly one
 * cipher block long. It also checks that the data block size is nonzero and a multiple of both the
 * cipher and hash block sizes. getEncryptedArray passes the padding to encrypt along with the
 * source and takes the first cipher block of the output as the encrypted padding. It then hashes
 * the plaintext in blockSize chunks and writes each encrypted chunk followed by its hash. The
 * encrypted padding is returned separately and must precede the array, as main arranges when it
 * round-trips sizes 0 to 257 through BlockDecryptor.
 */
package com.milador.infra.core.security.common;

import com.milador.infra.core.security.SymmetricCrypto;
import com.milador.infra.core.security.SymmetricCryptoFactory;
import com.milador.util.MiladorException;
import com.milador.util.Log;
import com.milador.util.StdErrLogObserver;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * The BlockEncryptor is used to encrypt and provide integrity to blocks 
 */
public final class BlockEncryptor
{
    private byte[] source     = null;
    private byte[] rndPad     = null;
    /**
     * Null until getEncryptedArray has run.
     */
    private byte[] encRndPad  = null;
 
    private int hashLength = 0;
    private int blockSize = 0; // block of data... each is followed by its hash value
    
    private SymmetricCrypto crypto    = null; // Encryption 
    private SymmetricCrypto hash      = null; // Hash
    
    public static void main (String[] args)
    { 
        StdErrLogObserver observer = new StdErrLogObserver("BlockEncryptor", 0);
        Log.startTrace(observer); 
        
        try
        {
            // With a 128-byte block these sizes cover empty input, exact multiples (128 and 256)
            // and a short last chunk.
            for (int size = 0; size < 258; size++)
            {
                byte[] data = new byte[size];
                int blocksize = 128;
                Log.logInformation(" Encrypting "+data.length+" bytes, blocksize "+blocksize+" bytes.");
                
                byte[] key = new byte[]{1,2,3,4,5,6,7,8,9,1,2,3,4,5,6,7};
                
                new ByteArrayOutputStream();
    
                SymmetricCrypto crypto = SymmetricCryptoFactory.create("com.milador.infra.core.security.common.Rijndael");
                // Cipher block 16 and hash block 32 both divide the data block size of 128, as the
                // constructor requires.
                crypto.setBlockSize(16);
                crypto.setKey(key);
                crypto.setInitialVector(null);
                
                SymmetricCrypto hash = SymmetricCryptoFactory.create("com.milador.infra.core.security.common.Rijndael");
                hash.setBlockSize(32);
                hash.setInitialVector(null);
     
                byte[] rp;
                try
                {
                    RandomGenerator gen = new RandomGenerator();
                    rp = gen.getRandom(crypto.getBlockSize());
                }
                catch (IOException ex)
                {
                    Log.logWarning("Failed to generate random padding."+"Using default."+ex);
                    // The cipher's initial vector serves as padding when random bytes cannot be
                    // had.
                    rp = crypto.getInitialVector();
                }
 
                BlockEncryptor cd = new BlockEncryptor(data, blocksize, rp, crypto, hash);
                byte[] tmpEnc = cd.getEncryptedArray();
                byte[] tmpRndPad = cd.getEncryptedRandomPadding();
    
                // Decryption
                crypto = SymmetricCryptoFactory.create("com.milador.infra.core.security.common.Rijndael");
                // Fresh cipher and hash instances with the same key and settings, so decryption
                // starts from the same state that encryption did.
                crypto.setBlockSize(16);
                crypto.setKey(key);
                crypto.setInitialVector(null);
        
                hash = SymmetricCryptoFactory.create("com.milador.infra.core.security.common.Rijndael");
                hash.setBlockSize(32);
                hash.setInitialVector(null);
                
                // BlockDecryptor expects the encrypted padding first, then the chunks of encrypted
                // data, each followed by its hash.
                byte[] tmpData = new byte[tmpEnc.length+tmpRndPad.length];
                System.arraycopy(tmpRndPad, 0, tmpData, 0, tmpRndPad.length);
                System.arraycopy(tmpEnc, 0, tmpData, tmpRndPad.length, tmpEnc.length);
        
                BlockDecryptor dd = new BlockDecryptor(tmpData, blocksize, data.length, crypto, hash);
                byte[] decData0 = dd.getData();
                // The initial vector passed must be exactly one hash block long, or verifyHashes
                // throws.
                dd.verifyHashes(hash.getInitialVector());
        
                // Contents are compared only when the lengths agree; otherwise a length error is
                // printed.
                if (data.length == decData0.length)
                {
                    for (int i=0; i<data.length; i++)
                    {
                        if (data[i] != decData0[i])
                        {
                            System.out.println("ERROR: Data mismatch at "+i);
                            break;
                        }
                    }
                }
                else
                   System.out.println("ERROR: Length");
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        finally
        {
            Log.stopTrace(observer);
        }
       
        System.out.println("DONE!");
    }
    
    public BlockEncryptor(byte[] source, int blockSize, byte[] rndPad, SymmetricCrypto crypto, SymmetricCrypto hash) throws MiladorException
    {
        this.source     = source;
        this.blockSize  = blockSize;
        this.crypto     = crypto;
        this.hash       = hash;
        this.rndPad     = rndPad;
        
        // getEncryptedArray removes exactly one cipher block from the front of the output as the
        // encrypted padding, so the padding must be that long.
        if (this.rndPad.length != crypto.getBlockSize())
            throw new MiladorException(" Random padding length "+this.rndPad.length+" not equal to encryption blocksize "+crypto.getBlockSize());
       
        // Zero passes both modulus checks below, but it would keep startIndex fixed in the hash
        // loop of getEncryptedArray and the loop would never end.
        if (blockSize == 0)
            throw new MiladorException(" Blocksize "+blockSize+" is not allowed");
            
        if (blockSize%crypto.getBlockSize() != 0)
            throw new MiladorException(" Blocksize "+blockSize+" no multiple of encryption blocksize "+crypto.getBlockSize());
            
        if (blockSize%hash.getBlockSize() != 0)
            throw new MiladorException(" Blocksize "+blockSize+" no multiple of hash blocksize "+hash.getBlockSize());
        
        // The hash block size is also the length of each hash value set after a chunk.
        this.hashLength = this.hash.getBlockSize();
    }
        
    public byte[] getRandomPadding()
    {
        return this.rndPad;
    }
    
    public byte[] getEncryptedRandomPadding()
    {
        return this.encRndPad;
    }
    
    /*
     * Return encrypted array
     * |data_xx|hashValue|data_xx|hashValue
     * Where data_xx                     = enc(data)
     *       hashValue                   = for every (blocksize_data), a hashValue (hashlength) is appended
     * The encrypted random padding is available through getEncryptedRandomPadding
     */
    public byte[] getEncryptedArray() throws IOException, MiladorException
    {
        {
            // The first cipher block of the output is the encrypted padding and the rest is the
            // encrypted data.
            byte[] encAll = crypto.encrypt(source, 0, source.length, this.rndPad);
            this.encRndPad = new byte[this.rndPad.length];
            System.arraycopy(encAll, 0, this.encRndPad, 0, this.encRndPad.length);
            byte[] encData = new byte[encAll.length-this.encRndPad.length];
            System.arraycopy(encAll, this.encRndPad.length, 
                             encData, 0, 
                             encData.length);
            
            // Create hash values of the data
            int startIndex = 0;
            ByteArrayOutputStream os = new ByteArrayOutputStream();
            int readLength = source.length;
            // Each pass hashes the remaining bytes, capped at blockSize. For 300 bytes and
            // blockSize 128 it hashes 128, 128 and then 44 bytes; an empty source gives no hash
            // values.
            while (readLength > 0)
            {
                if (readLength >= blockSize)
                    readLength = blockSize;
                os.write(hash.chainedHashCode(source, startIndex, readLength));
                startIndex += blockSize;
                readLength = source.length - startIndex;
            }
            byte[] allHashValues = os.toByteArray();
            // The layout below takes one hash block per chunk, so hash output that is not a whole
            // number of hash blocks is rejected.
            if (allHashValues.length%hash.getBlockSize() != 0)
                throw new MiladorException("BlockEncryptor: Hash Error.");
        
            byte[] finalEncData = new byte[encData.length + allHashValues.length];
    
            // Expand the value of encData to 
            double totalLength = source.length;
            // ceil(length / blockSize): 300 bytes with blockSize 128 gives 3 chunks, and an empty
            // source gives none.
            int nrOfBlocks = (int)Math.ceil(totalLength/blockSize);
     
            int chunkLen = 0;
            int encryptDataIndex = 0;
            int hashValueIndex = 0;
            for(int hashNr=0; hashNr < nrOfBlocks; hashNr++)
            {
                // chunkLen still holds the previous chunk's length, which is blockSize for every
                // chunk but the last, so this is hashNr*blockSize; on the first pass it is 0.
                encryptDataIndex = chunkLen * hashNr;
                hashValueIndex = hashNr * hash.getBlockSize();
                // The output position adds one hash length per earlier chunk: with blockSize 128
                // and hash length 32, chunk 2 starts at 256 + 64 = 320.
                int finalIndex = encryptDataIndex + hashValueIndex;
                        
                // Each chunk is capped at blockSize; the last one takes whatever is left of
                // encData.
                chunkLen = encData.length - encryptDataIndex;
                if (chunkLen >= blockSize)
                  chunkLen = blockSize;
        
                System.arraycopy(encData, encryptDataIndex, 
                                 finalEncData, finalIndex, 
                                 chunkLen);
            
                // The matching hash from allHashValues goes straight after its chunk.
                System.arraycopy(allHashValues, hashValueIndex, 
                                 finalEncData, finalIndex+chunkLen, 
                                 hash.getBlockSize());
    
            }
            
            Utilities.traceByteArray(this, this.encRndPad, " Encrypted random padding ");
            Utilities.traceByteArray(this, encData, " Encrypted data ");
            Utilities.traceByteArray(this, allHashValues, nrOfBlocks+" hash values ");
            
            return finalEncData;
        }
    }
}
