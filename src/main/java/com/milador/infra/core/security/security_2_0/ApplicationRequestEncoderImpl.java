/*
 * Builds a version 2.0 application request of communication type 2 on the client side. Callers set
 * ids and versions, write pen protocol data into getPenProtocolOutputStream(), optionally attach a
 * ticket, optionally call encrypt(pubKey), and finally call encode(). Encryption copies the
 * written data and draws a random number kept below the key modulus. It derives a symmetric key
 * from that number through key transport, hashes the headers with the random number, IV and
 * padding, and encrypts ticket plus data block by block. encode() then attaches the hash, or the
 * plain data when nothing was encrypted.
 */
package com.milador.infra.core.security.security_2_0;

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

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class ApplicationRequestEncoderImpl implements ApplicationRequestEncoder {
    
    /**
     * Length in bytes of the random number passed through key transport.
     */
    private static final int RANDOMSIZE = 128;

    private static final int HASHSIZE = 32;

    private static final int ENCRYPT_BLOCKSIZE = 16;

    private SecurityDataEncoder secEncoder = null; //Protocol stream encoder
    private SymmetricCrypto crypto = null; //Rijndael encoder/decrypter
    private SymmetricCrypto hash = null;
    /**
     * Every stream returned by getPenProtocolOutputStream writes into this one buffer.
     */
    private ByteArrayOutputStream protocolStream = new ByteArrayOutputStream(); //Pen protocol data
    
    private byte[] rnd = null;
    private byte[] iv = null;
    private byte[] randomPadding = null;
    private byte[] ppData = null;
    private byte[] encPpData = null;
    private byte[] tckt = null;
    private byte[] commonHash = null;
    
    /**
     * Zero means unset; initiate() then replaces it with 512.
     */
    private short ppBlockSize = 0;
    
    
    /**
     * Constructs an ApplicationRequestEncoder. To instantiate 
     * an object of this class use ApplicationClientProtocolDriverImpl.createApplicationRequestEncoder()
     * 
     */
    public ApplicationRequestEncoderImpl() {
        secEncoder = new SecurityDataEncoder();
        secEncoder.setCommunicationType((byte) 2);
    }
    
    @Override
    public void setPenId(long penId) {
        secEncoder.setPenId(penId);
    }
    
    @Override
    public void setRoundTripId(long roundTripId) {
        secEncoder.setSessionId(roundTripId);
    }
    
    @Override
    public void setPenProtocolVersion(short penProtocolVersion) {
        secEncoder.setPpVersion(penProtocolVersion);
    }
    
    @Override
    public void setPenProtocolBlockSize(short penProtocolBlockSize) {
        secEncoder.setPpBlockSize(penProtocolBlockSize);
        ppBlockSize = penProtocolBlockSize;
    }
    
    @Override
    public void setTicket(byte[] tckt) {
        // Marks the request with flag 4 and records the ticket length as a short, so a ticket over
        // 32767 bytes wraps to a negative size. The ticket bytes themselves are placed into the
        // request only by encrypt().
        this.tckt = tckt;
        secEncoder.setEncryptionFlag((byte) 4);
        secEncoder.setTicketSize((short)tckt.length);
        Utilities.traceByteArray(this,tckt," Ticket ");
    }
    
    @Override
    public OutputStream getPenProtocolOutputStream() throws IOException {
        // A new wrapper over the same buffer on each call. Data written after encrypt() is left
        // out, because initiate() copies the buffer at that point.
        return new DataOutputStream(protocolStream);
    }
    
    @Override
    public byte[] encrypt(PublicKey pubKey) throws IOException, MiladorException {
        initiate();
        RandomGenerator randGen = new RandomGenerator();
        rnd = randGen.getRandom(RANDOMSIZE); // Get random stuff
       
        //Keep the first byte of the random number below the first byte of the modulus
        byte[] modulus = pubKey.getModulus(); 
        // These lines turn the signed first bytes into unsigned values 0-255: the low seven bits,
        // plus 128 when the top bit is set. For example, modulus byte 0xC3 gives 67+128=195.
        byte neg =(byte)((modulus[0] & 0x80) >>> 7);
        short modulusDoubleByte = (short)((modulus[0] & 0x7F) + (short)neg * 128);
        neg =(byte)((rnd[0] & 0x80) >>> 7);
        short rndDoubleByte = (short)((rnd[0] & 0x7F) + (short)neg * 128);
        // While the random number's first byte is not below the modulus's first byte, halve it;
        // 240 becomes 120, which is under 195 and ends the loop. A first byte that reaches 0
        // triggers a fresh random number, which is tested again.
        while(rndDoubleByte>= modulusDoubleByte) {
            rnd[0]=(byte)((rnd[0] & 0xFF)>>>1); //Reduce first byte so the number becomes smaller
            if(rnd[0] ==0) rnd=randGen.getRandom(RANDOMSIZE); //If risk for infinite loop
            neg =(byte)((rnd[0] & 0x80) >>> 7);
            rndDoubleByte = (short)((rnd[0] & 0x7F) + (short)neg * 128);
        } 
        SymmetricKeyTransport keyTransport = new SymmetricKeyTransportImpl(crypto, pubKey);
        byte[] symKey = keyTransport.generateKey(rnd);
        // The key id and the encrypted random number are stored before encrypt(symKey) hashes the
        // encoder's headers.
        secEncoder.setAppKeyId(pubKey.getKeyId());
        secEncoder.setKeyTransport(keyTransport.getEncryptedRandomNumber());
        encrypt(symKey);
        return symKey;
    }
    
    @Override
    public byte[] encode() throws IOException, MiladorException {
        // Bit 2 is present only after encrypt(), which has already stored the ciphertext, so only
        // the header hash is added here. Without encryption the pen data is sent in plain form.
        if ((secEncoder.getEncryptionFlags() & 2) > 0)
        {
            secEncoder.setHashedOutput(commonHash);
        }
        else
        {
            secEncoder.setPenProtocolData(protocolStream.toByteArray());
        }
        return secEncoder.getBytes();
    }
    
    /**
     * The hash is computed before encrypting because it becomes the hash object's initial vector,
     * which BlockEncryptor uses along with the cipher.
     */
    private void encrypt(byte[] symKey) throws IOException, MiladorException {
        crypto.setInitialVector(iv);
        crypto.setKey(symKey);       //Set Rijndael key
        byte[] data = null;
        createHash();
        hash.setInitialVector(commonHash);
        // The ticket goes first and the pen data follows; the decoder relies on this order when it
        // splits the plaintext.
        if(tckt != null) {
            data = new byte [ppData.length+tckt.length];
            System.arraycopy(tckt,0,data,0,tckt.length);
            System.arraycopy(ppData,0,data,tckt.length,ppData.length);
        } else {
            data = new byte [ppData.length];
            System.arraycopy(ppData,0,data,0,data.length);
        }
        BlockEncryptor bdecoder = new BlockEncryptor(data,ppBlockSize, randomPadding, crypto, hash);
        encPpData = bdecoder.getEncryptedArray();
        if(tckt != null) {
            secEncoder.setEncryptedPenData(encPpData,ppData.length,(short)tckt.length);
        } else {
            secEncoder.setEncryptedPenData(encPpData,ppData.length);
        }
        byte[] encRandPad = bdecoder.getEncryptedRandomPadding();
        secEncoder.setEncryptedRandomPadding(encRandPad);
        secEncoder.setEncryptionFlag((byte) 2);
    }
    
    private void initiate() throws IOException, MiladorException {
        secEncoder.setEncryptionFlag((byte) 2);
        // Copy of the protocol buffer; its length is recorded before any encryption.
        ppData = protocolStream.toByteArray(); //Retrieve protocol data
        secEncoder.setPenProtocolDataSize(ppData.length);
        try {
            crypto = SymmetricCryptoFactory.create("com.milador.infra.core.security.common.Rijndael");
            hash = SymmetricCryptoFactory.create("com.milador.infra.core.security.common.Rijndael");
        } catch(Exception e) {
            Log.logFatal(" Failed to initiate symmetric crypto : "+e);
            throw new MiladorException(" Failed to initiate symmetric crypto : "+e);
        }
        crypto.setBlockSize(ENCRYPT_BLOCKSIZE);
        crypto.setInitialVector(null);
        hash.setBlockSize(HASHSIZE);      
        // The IV is whatever the cipher holds after being given null, and it is recorded in the
        // encoder through setIv.
        iv = crypto.getInitialVector();
        secEncoder.setIv(iv);
        try {
            randomPadding = new RandomGenerator().getRandom(ENCRYPT_BLOCKSIZE);
        } catch( IOException e) {
            Log.logInformation("Failed to generate new random padding.Using default." + e);            
            // If random padding cannot be drawn, the IV bytes are reused so the padding still has
            // 16 bytes.
            randomPadding = iv;
        }
        secEncoder.setRandomPaddingSize((byte)ENCRYPT_BLOCKSIZE);        
        if(ppBlockSize == 0) {
            ppBlockSize = 512;
            secEncoder.setPpBlockSize(ppBlockSize);
        }
    }
    
    /**
     * A HASHSIZE-byte placeholder is set first, so getHeaders() returns headers at their final
     * size; SecurityHashDecoder then re-parses them into communication and security headers. The
     * hash covers those headers, rnd, iv and randomPadding, in the same order the decoder uses in
     * checkHash.
     */
    private void createHash() throws IOException, MiladorException {
        byte[] hashBase;
        byte[] hashedOutput = new byte[HASHSIZE];
        secEncoder.setHashedOutput(hashedOutput);
        SecurityHashDecoder hDecoder = new SecurityHashDecoder(new ByteArrayInputStream(secEncoder.getHeaders()));
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        buffer.write(hDecoder.getCommunicationHeader());
        buffer.write(hDecoder.getSecurityHeader());
        buffer.write(rnd);
        buffer.write(iv);
        buffer.write(randomPadding);
        hashBase = buffer.toByteArray();
        Utilities.traceByteArray(this,hashBase,"Hash base");
        hash.setBlockSize(hashedOutput.length);
        hashedOutput = hash.hashCode(hashBase, 0, hashBase.length);
        Utilities.traceByteArray(this,hashedOutput,"Hash");
        commonHash = hashedOutput;
    }
}
