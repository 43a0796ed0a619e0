/*
 * Parses an inter-PLS response (communication type 5) and gives access to its protocol payload,
 * decrypting it only when bit 2 of the encryption flags is set. Ciphers are created in the
 * constructor only for encrypted responses. decrypt takes the symmetric key supplied by the
 * caller, recovers the padding and payload, and verifies the hash; after that,
 * getProtocolInputStream serves the plaintext. Unencrypted responses are read straight from the
 * parsed data and need no decrypt call.
 */
package com.milador.infra.core.security.security_2_0;

import com.milador.infra.core.security.ContentNotDecryptedException;
import com.milador.infra.core.security.InterPlsResponseDecoder;
import com.milador.infra.core.security.SymmetricCrypto;
import com.milador.infra.core.security.SymmetricCryptoFactory;
import com.milador.infra.core.security.common.Utilities;
import com.milador.util.MiladorException;
import com.milador.util.Log;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Decoder of InterPLS responses (messages sent back from a PLS to another PLS as a response to an interPLS request)
 */

public class InterPlsResponseDecoderImpl implements InterPlsResponseDecoder 
{
    private SecurityDataDecoder secDecoder = null;
    /**
     * Stays null for unencrypted responses; decrypt throws before using it in that case.
     */
    private SymmetricCrypto crypto = null;
    private SymmetricCrypto hash = null;
    
    /**
     * Set only after checkHash passes, so a hash mismatch leaves encrypted content unreadable.
     */
    private boolean decrypted = false;
    
    private byte[] randomPadding = null;
    
    private byte[] ppData = null;
        
    public InterPlsResponseDecoderImpl(InputStream in) throws IOException, MiladorException 
    {        
        secDecoder = new SecurityDataDecoder(in);
        // Rejects requests (type 4) and any other type, so only responses reach the encryption
        // check.
        if (secDecoder.getCommunicationType() != 5)
        {
            throw new MiladorException("Invalid decoder for communication type "+secDecoder.getCommunicationType());
        }
        
        if (isEncrypted())
        {
            try
            {
                crypto = SymmetricCryptoFactory.create("com.milador.infra.core.security.common.Rijndael");
                hash = SymmetricCryptoFactory.create("com.milador.infra.core.security.common.Rijndael");         
            }
            catch (Exception e)
            {
                Log.logFatal(" Failed to initiate symmetric crypto : "+e);
                throw new MiladorException(" Failed to initiate symmetric crypto : "+e);
            }
        }    
    }  
    
    public byte[] getServerId()
    {
        return secDecoder.getPLSId();    
    }
    
    public long getRoundTripId()
    {
        return secDecoder.getSessionId();    
    }
  
    /**
     * Only bit 2 counts: flags 3 give 3 & 2 = 2, so the response is encrypted; flags 1 give 0, so
     * it is plain.
     */
    public boolean isEncrypted()
    {
          return ((secDecoder.getEncryptionFlags() & 2) > 0);        
    }    
           
    /**
     * Uses the same layout as the request decoder: encrypted padding and encrypted data are joined
     * and decrypted, then the first rndPaddingSize bytes become the padding and the next
     * ppDataSize bytes the payload. Calling it on a plain response throws instead of doing
     * nothing.
     */
    public void decrypt(byte[] symmetricKey) throws IOException, MiladorException 
    {
        if (isEncrypted())
        {
            byte rndPaddingSize = secDecoder.getRandomPaddingSize();
            int ppDataSize = secDecoder.getPenProtocolDataSize();
        
            // The block size comes from the padding-size field, as on the request side.
            crypto.setBlockSize(rndPaddingSize);                
            crypto.setKey(symmetricKey); 
        
            crypto.setInitialVector(secDecoder.getIv()); 

            byte[] input = new byte [secDecoder.getEncryptedPenData().length+secDecoder.getEncryptedRandomPadding().length];
           
            System.arraycopy(secDecoder.getEncryptedRandomPadding(),0,input,0,secDecoder.getEncryptedRandomPadding().length);
            System.arraycopy(secDecoder.getEncryptedPenData(),0,input,secDecoder.getEncryptedRandomPadding().length,secDecoder.getEncryptedPenData().length);

            byte[] output = crypto.decrypt(input,0,input.length);              

            byte[] tmp = new byte [output.length - rndPaddingSize];
            System.arraycopy(output,rndPaddingSize,tmp,0,tmp.length);
                
            randomPadding = new byte[rndPaddingSize];
            System.arraycopy(output,0,randomPadding,0,randomPadding.length);
                
            ppData = new byte [ppDataSize];
            System.arraycopy(tmp,0,ppData,0,ppData.length);  
            
            // A mismatch throws here, before decrypted is set.
            checkHash();
        }                
        else
        {
            throw new MiladorException("Content not encrypted");
        }
        decrypted = true;
    }
    
    /**
     * Plain responses bypass the decrypted flag and are returned without any hash check in this
     * class.
     */
    public InputStream getProtocolInputStream() throws IOException, MiladorException, ContentNotDecryptedException 
    {
        if (isEncrypted())
        {
            if (decrypted == false)
            {
                throw new ContentNotDecryptedException();
            }
        
            return new ByteArrayInputStream(ppData);
        }
        else
        {
            return new ByteArrayInputStream(secDecoder.getPenProtocolData());
        }
            
    }
    
    /**
     * Hashes the headers, IV, padding and payload in the same order the encoder used. The digest
     * length follows the received hash, and the lengths are compared before the byte loop.
     */
    private void checkHash() throws IOException, MiladorException
    {
        ByteArrayOutputStream bo = new ByteArrayOutputStream();

        bo.write(secDecoder.getCommunicationHeader());
        bo.write(secDecoder.getSecurityHeader());
        bo.write(secDecoder.getIv());
        bo.write(randomPadding);
        bo.write(ppData);

        byte[] buffer = bo.toByteArray();
        Utilities.traceByteArray(this,buffer,"Hash base");
        byte[] receivedHash = secDecoder.getHashedOutput();
        Utilities.traceByteArray(this,receivedHash,"receivedHash");

        hash.setBlockSize(receivedHash.length);
        byte[] calculatedHash = hash.hashCode(buffer,0,buffer.length);
        Utilities.traceByteArray(this,calculatedHash,"calculatedHash");

        if (calculatedHash.length != receivedHash.length)
        {
            throw new MiladorException("Hashcode length mismatch");
        }

        for (int i=0; i< calculatedHash.length;i++)
        {
            if (calculatedHash[i] != receivedHash[i])
            {
                throw new MiladorException("Hashcode mismatch");
            }
        }     
     } 
}
