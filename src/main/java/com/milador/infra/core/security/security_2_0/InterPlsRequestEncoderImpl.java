/*
 * Builds an inter-PLS request (communication type 4). The caller writes the protocol payload into
 * getProtocolOutputStream, calls one of the encrypt methods, and then calls encode to get the wire
 * bytes. initiate takes a snapshot of the written payload and sets up the ciphers, IV and random
 * padding. encrypt stores the encrypted padding, encrypted data, key ids and key transport in the
 * SecurityDataEncoder. createHash then hashes the headers and the plaintext so the receiver can
 * check integrity after decrypting.
 */
package com.milador.infra.core.security.security_2_0;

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
import com.milador.infra.core.security.common.Utilities;
import com.milador.util.MiladorException;
import com.milador.util.Log;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Encoder of InterPLS requests (messages from a PLS to a PLS)
 */

public class InterPlsRequestEncoderImpl implements InterPlsRequestEncoder {

    private SymmetricCrypto crypto = null;
    private SymmetricCrypto hash = null;
    private SymmetricCrypto keyMaker = null;
    
    /**
     * Buffers the payload until initiate copies it; bytes written after that copy are not
     * encrypted.
     */
    private ByteArrayOutputStream protocolStream = new ByteArrayOutputStream();
    private SecurityDataEncoder secEncoder = null; 

    
    private byte[] ppData = null;
    private byte[] randomPadding = null;
    private byte[] iv = null;
    
    /**
     * Stops encrypt(InterPlsKey) from initiating again when the key-pair encrypt, which has just
     * initiated, calls it.
     */
    private boolean initiated = false;



    public InterPlsRequestEncoderImpl()
    {
        secEncoder = new SecurityDataEncoder();
        secEncoder.setCommunicationType((byte) 4);
    }

    public void setRoundTripId(long roundTripId)
    {
        secEncoder.setSessionId(roundTripId);
    }

    public OutputStream getProtocolOutputStream() throws IOException
    {
        return new DataOutputStream(protocolStream);
    }

    public void setClientId(byte[] clientId)
    {
        secEncoder.setPlsId(clientId);
    }

    /**
     * createHash reads iv, randomPadding and ppData, which only initiate sets, so an encrypt call
     * must come before encode.
     */
    public byte[] encode() throws IOException, MiladorException
    {
        createHash();
        return secEncoder.getBytes();
    }

    /**
     * Reuses a key from an earlier exchange and initiates only if that has not happened yet.
     * Padding and payload are encrypted in one pass and the result is split at the padding length,
     * so the decoder can rejoin the two parts in the same order.
     */
    public void encrypt(InterPlsKey key) throws IOException, MiladorException
    {
        if (!initiated)
        {
            initiate();            
        }

        crypto.setKey(key.getSymmetricKey());

        // The output begins with the encrypted padding, randomPadding.length bytes long (16 when
        // initiate generated it); the rest is the encrypted payload.
        byte[] output = crypto.encrypt(ppData, 0, ppData.length, randomPadding);
        
        byte[] tmp = new byte[randomPadding.length];
        System.arraycopy(output, 0, tmp, 0, tmp.length);
        byte[] encryptedRandomPadding = tmp;
        tmp = new byte[output.length - encryptedRandomPadding.length];
        System.arraycopy(output, encryptedRandomPadding.length, tmp, 0, tmp.length);
        byte[] encryptedPenData = tmp;

        secEncoder.setEncryptedRandomPadding(encryptedRandomPadding);
        // The plaintext length is passed along because the decoder trims its decrypted output to
        // this size.
        secEncoder.setEncryptedPenData(encryptedPenData,ppData.length);

        secEncoder.setClientPlsKeyId(key.getClientKeyId());
        secEncoder.setServerPlsKeyId(key.getServerKeyId());
        secEncoder.setKeyTransport(key.getKeyTransport());        
    }
    
    /**
     * Always initiates, so the payload snapshot, IV and padding are fresh. The signer produces a
     * signed value, which is sent as the key transport, and a raw value, which keyMaker hashes
     * into the symmetric key. The decoder unwraps the transport with the key pair and hashes the
     * result in the same way.
     */
    public InterPlsKey encrypt(PrivateKey signingKey, PublicKey encryptionKey) throws IOException, MiladorException
    {
        initiate();

        Signer s = new SignerImpl(signingKey,encryptionKey);        
        Signature signature = s.getSignature();

        secEncoder.setClientPlsKeyId(s.getSigningKey().getKeyId());
        secEncoder.setServerPlsKeyId(s.getEncryptionKey().getKeyId());

        byte[] signedValue = signature.getSignedValue();
        secEncoder.setKeyTransport(signedValue);

        byte[] value = signature.getValue();        
        byte[] symmetricKey = keyMaker.hashCode(value,0,value.length);
        
        InterPlsKey ipKey = new InterPlsKey(signedValue,symmetricKey,encryptionKey.getKeyId(),signingKey.getKeyId());        
        encrypt(ipKey);        

        // Returned so the caller can cache it and pass it to encrypt(InterPlsKey) for later
        // requests.
        return ipKey;       
    }

    private void initiate() throws IOException, MiladorException
    {
        // Sets the same bit that InterPlsResponseDecoderImpl.isEncrypted tests with & 2.
        secEncoder.setEncryptionFlag((byte) 2);

        ppData = protocolStream.toByteArray();
        secEncoder.setPenProtocolDataSize(ppData.length);

        try
        {
            crypto = SymmetricCryptoFactory.create("com.milador.infra.core.security.common.Rijndael");
            hash = SymmetricCryptoFactory.create("com.milador.infra.core.security.common.Rijndael");
            keyMaker = SymmetricCryptoFactory.create("com.milador.infra.core.security.common.Rijndael");
        }
        catch (Exception e)
        {
            Log.logFatal(" Failed to initiate symmetric crypto : "+e);
            throw new MiladorException(" Failed to initiate symmetric crypto : "+e);
        }

        // Must equal the padding size written below, because the decoder uses the padding-size
        // field as the cipher block size.
        crypto.setBlockSize(16);

        crypto.setInitialVector(null);

        hash.setBlockSize(32);
        
        keyMaker.setBlockSize(16);
        keyMaker.setInitialVector(null);
        
        // The IV the cipher holds after the null reset is read back and written to the header, so
        // the decoder can set the same one.
        iv = crypto.getInitialVector();

        secEncoder.setIv(iv);

        try
        {
            randomPadding = new RandomGenerator().getRandom(16);
        }
        catch (IOException e)
        {
            Log.logInformation("Failed to generate new random padding."+"Using default."+e);
            // If the random generator fails, the IV bytes are used as the padding, and the message
            // is still built.
            randomPadding = iv;
        }

        secEncoder.setRandomPaddingSize((byte) 16);
        
        initiated = true; 
    }

    /**
     * A 32-byte placeholder hash is set first so the headers can be serialized. They are then
     * parsed back by SecurityHashDecoder into the same header pieces the decoder reads. The digest
     * covers the same sequence as the decoder's checkHash, and it replaces the placeholder.
     */
    private void createHash() throws IOException, MiladorException
    {
        byte[] hashcode = new byte[32];
        secEncoder.setHashedOutput(hashcode);

        SecurityHashDecoder decoder = new SecurityHashDecoder(new ByteArrayInputStream(secEncoder.getHeaders()));

        ByteArrayOutputStream bo = new ByteArrayOutputStream();

        bo.write(decoder.getCommunicationHeader());
        bo.write(decoder.getSecurityHeader());
        bo.write(iv);
        bo.write(randomPadding);
        bo.write(ppData);

        byte[] baseHashValue = bo.toByteArray();
        Utilities.traceByteArray(this,baseHashValue,"Hash base");

        hash.setBlockSize(hashcode.length);

        byte[] calculatedHashcode = hash.hashCode(baseHashValue, 0, baseHashValue.length);
        Utilities.traceByteArray(this,calculatedHashcode,"Hash");
        secEncoder.setHashedOutput(calculatedHashcode);
    }
}
