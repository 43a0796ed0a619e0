/*
 * Parses an inter-PLS request (communication type 4) from a stream, obtains the symmetric key,
 * decrypts the protocol payload and verifies its hash before releasing it. The constructor reads
 * every header and encrypted field through SecurityDataDecoder and rejects any other type. Callers
 * then call decrypt with either a cached InterPlsKey or a key pair. Only after decrypt succeeds do
 * getProtocolInputStream and getInterPlsKey return data. The decrypted random padding and payload
 * are kept in fields so that checkHash can rebuild the exact bytes that were hashed.
 */
package com.milador.infra.core.security.security_2_0;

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
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Decoder of InterPLS requests
 */

public class InterPlsRequestDecoderImpl implements InterPlsRequestDecoder 
{
    /**
     * crypto decrypts the payload and hash recomputes the integrity digest. keyMaker is created
     * only when a key transport has to be resolved.
     */
    private SymmetricCrypto crypto = null;
    private SymmetricCrypto hash = null;
    private SymmetricCrypto keyMaker = null;
    
    private SecurityDataDecoder  secDecoder = null;
    /**
     * Set to true only at the end of the public decrypt, after checkHash passes. A hash mismatch
     * throws first and leaves it false, so both getters keep throwing
     * ContentNotDecryptedException.
     */
    private boolean decrypted = false;
    
    /**
     * Returned to the caller so it can pass the same key back for later requests and skip the
     * public-key work.
     */
    private InterPlsKey usedKey = null;
    
    private byte[] randomPadding = null;
    
    private byte[] ppData = null;

    public InterPlsRequestDecoderImpl(InputStream in) throws IOException, MiladorException
    {
        // The whole message is parsed here. A message of another communication type fails at once,
        // so a response (type 5) cannot be decoded with this class.
        secDecoder = new SecurityDataDecoder(in);
        if (secDecoder.getCommunicationType() != 4)
        {
            throw new MiladorException("Invalid decoder for communication type "+secDecoder.getCommunicationType());
        }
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
    
    public byte[] getClientId()
    {
        return secDecoder.getPLSId();
    }
    
    public long getRoundTripId()
    {
        return secDecoder.getSessionId();
    }
    
    /**
     * These header ids are what decrypt checks the supplied public and private keys against.
     */
    public int getClientPlsKeyId()
    {
        return secDecoder.getClientPlsKeyId();
    }
    
    public int getServerPlsKeyId()
    {
        return secDecoder.getServerPlsKeyId();    
    }
        
    
    public InputStream getProtocolInputStream() throws IOException, MiladorException, ContentNotDecryptedException
    {
        if (decrypted == false)
        {
            throw new ContentNotDecryptedException();
        }
        
        
        return new ByteArrayInputStream(ppData);
    }
    
    public InterPlsKey getInterPlsKey() throws ContentNotDecryptedException
    {
        if (decrypted == false)
        {
            throw new ContentNotDecryptedException();
        }   
        
        return usedKey;
    }
   
    /**
     * Takes the cached path when interPlsKey is non-null and compares equal to the message's key
     * transport. Otherwise the public and private keys must carry exactly the ids named in the
     * header, and the transport is opened with them. On both paths the hash must match before any
     * content is released.
     */
    public InterPlsKey decrypt(InterPlsKey interPlsKey,PublicKey publicKey,PrivateKey privateKey) throws IOException, MiladorException 
    {
        if (interPlsKey != null && interPlsKey.equals(secDecoder.getKeyTransport()))
        {
            decrypt(interPlsKey.getSymmetricKey());
            usedKey = interPlsKey;            
        }
        else
        {
            // Comparing ids before any decryption yields an error that names both ids, instead of
            // a failure deeper in the key unwrapping.
            if (publicKey.getKeyId() != getClientPlsKeyId())
            {
                throw new MiladorException(" InterPLSDecoder: Request used client Pls key "+getClientPlsKeyId()+" method was called with client Pls key "+publicKey.getKeyId());
            }
            if (privateKey.getKeyId() != getServerPlsKeyId())
            {
                throw new MiladorException(" InterPLSDecoder: Request used server Pls key "+getServerPlsKeyId()+" method was called with client Pls key "+privateKey.getKeyId());
            }
                    
            usedKey = resolveKeyTransport(secDecoder.getKeyTransport(),publicKey,privateKey);
            decrypt(usedKey.getSymmetricKey());
        }        
        checkHash();
        decrypted = true;
        return usedKey;
    }
    
    /**
     * The transport is unwrapped in two layers, first with the public key and then with the
     * private key. The result is hashed by a Rijndael instance set to block size 16 with a null
     * IV, and that digest becomes the symmetric key. The encoder derives its key from the
     * signature value with the same settings.
     */
    private InterPlsKey resolveKeyTransport(byte[] keyTransport, PublicKey publicKey,PrivateKey privateKey) throws IOException, MiladorException
    {                           
        DecryptorImpl decryptor = new DecryptorImpl(publicKey);    

        byte[] middleValue = decryptor.decrypt(keyTransport);

        decryptor = new DecryptorImpl(privateKey);
        byte[] finalValue = decryptor.decrypt(middleValue);

        Log.trace(this," Using private key: "+privateKey.getKeyId()+" and public key : "+publicKey.getKeyId());
        Utilities.traceByteArray(this,keyTransport," Key Transport ");
        Utilities.traceByteArray(this,middleValue," Middle decrypted value ");
        Utilities.traceByteArray(this,finalValue," Final decrypted value ");
        // Results of 0, 1 or 2 bytes are rejected before they are used as key material.
        if (finalValue.length <= 2)
        {
            throw new MiladorException(" InterPLSDecoder: Resolved random value in key transport too short ");
        }
        
        try
        {
            keyMaker = SymmetricCryptoFactory.create("com.milador.infra.core.security.common.Rijndael");
            
        }
        catch (Exception e)
        {
            Log.logFatal(" Failed to initiate symmetric crypto for key creation : "+e);
            throw new MiladorException(" Failed to initiate symmetric crypto for key creation : "+e);
        }                                        
             
        keyMaker.setBlockSize(16);
        keyMaker.setInitialVector(null);
        byte[] symmetricKey = keyMaker.hashCode(finalValue,0,finalValue.length);            
        
        // The key keeps the transport bytes, so a later request carrying the same transport can
        // take the cached path in decrypt.
        return new InterPlsKey(keyTransport,symmetricKey,privateKey.getKeyId(),publicKey.getKeyId()); 
    }

    /**
     * Rebuilds the cipher input as encrypted padding followed by encrypted data, the order in
     * which the encoder split them, and decrypts both in one pass. The first rndPaddingSize bytes
     * of the plaintext are the padding and the next ppDataSize bytes are the payload; any trailing
     * bytes are dropped. For example, a 48-byte output with padding size 16 and data size 20 gives
     * 16 padding bytes, and output bytes 16 to 35 become the payload.
     */
    private void decrypt(byte[] symmetricKey) throws IOException, MiladorException 
    { 
        byte rndPaddingSize = secDecoder.getRandomPaddingSize();
        int ppDataSize = secDecoder.getPenProtocolDataSize();
        
        // The cipher block size comes from the padding-size field; the encoder writes 16 for both
        // values.
        crypto.setBlockSize(rndPaddingSize);                
             
        crypto.setKey(symmetricKey); 
        
        // Uses the IV the encoder stored in the header, so decryption starts from the same vector.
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
        decrypted = false;
    }
    
    /**
     * The hash input is the communication header, security header, IV, decrypted padding and
     * decrypted payload, in that order. It must match the order in the encoder's createHash, or
     * every message fails. The digest length follows the length of the received hash.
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

        // The length is compared first so that the byte loop cannot index past the end of the
        // received array.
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
