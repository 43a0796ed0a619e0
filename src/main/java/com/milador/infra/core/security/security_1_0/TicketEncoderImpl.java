/*
 * Builds a signed, encrypted ticket for a pen id. A Signature, given through a constructor or
 * sign(), supplies the two key ids, the signed bytes and the unsigned value. encode() or
 * encodeDummy() then builds 32 bytes of plaintext content and encrypts it with a Rijndael key
 * hashed from the unsigned value. It writes a 22-byte header, then the signature, IV, ciphertext
 * and a 32-byte hash. Each encode overwrites the shared fields that getTicketId() and
 * getTimestamp() report afterwards.
 */
package com.milador.infra.core.security.security_1_0;

import com.milador.infra.core.security.Signature;
import com.milador.infra.core.security.SymmetricCrypto;
import com.milador.infra.core.security.SymmetricCryptoFactory;
import com.milador.infra.core.security.TicketEncoder;
import com.milador.infra.core.security.common.Utilities;
import com.milador.util.MiladorException;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class TicketEncoderImpl implements TicketEncoder {
    
    /**
     * Length in bytes of the trailing hash; it is written into the header and used as the hash
     * block size in createHash.
     */
    private static final int HASHSIZE = 32;

    /**
     * Block size used for the content cipher and for hashing the unsigned value into the cipher
     * key.
     */
    private static final int ENCRYPT_BLOCKSIZE = 16;

    /**
     * Validity written into the header when no other value is given.
     */
    private static final int VALID_DEFAULT = 600;
    
    private long penId = 0;
    private int valid = VALID_DEFAULT;
    
    private int ansKeyId = 0;
    private int ashKeyId = 0;
    
    /**
     * Set together by sign() or the Signature constructor; encode() reads unsignedValue.length, so
     * it throws NullPointerException if no Signature was supplied.
     */
    private byte[] unsignedValue = null;
    private byte[] digitalSignature = null;
    private byte[] content = null;
    private byte[] encryptedContent = null;
    private byte[] random = null;
    private byte[] iv = null;
    private byte[] randomPadding = null;
    private byte[] hashedOutput = null;
    private long timestamp = 0;
    private byte[] id = null;
    private SymmetricCrypto crypto = null;
    
    /**
     * Each instance owns one Rijndael object, which encrypt() and createHash() reconfigure in
     * turn.
     */
    public TicketEncoderImpl() throws MiladorException {
        crypto = SymmetricCryptoFactory.create("com.milador.infra.core.security.common.Rijndael");
    }
    
    public TicketEncoderImpl(long penId, Signature s) throws MiladorException {
        this();
        this.penId = penId;
        this.ansKeyId = s.signingKeyId();
        this.ashKeyId = s.encryptionKeyId();
        this.digitalSignature = s.getSignedValue();
        this.unsignedValue = s.getValue();
    }
    
    public TicketEncoderImpl(long penId, Signature s, int valid) throws MiladorException {
        this(penId, s);
        this.valid = valid;
        
    }
    
    @Override
    public void setPenId(long penId) {
        this.penId = penId;
    }

    @Override
    public void setValidityTime(int valid) {
        this.valid = valid;
    }

    @Override
    public void sign(Signature s) {
        this.ansKeyId = s.signingKeyId();
        this.ashKeyId = s.encryptionKeyId();
        this.digitalSignature = s.getSignedValue();
        this.unsignedValue = s.getValue();
    }
    
    @Override
    public byte[] encode() throws IOException, MiladorException {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(buffer);
        
        generateTicketContent();
        encrypt();
        
        buildTicketHeader(out);
        buildTicketData(out);
        
        return buffer.toByteArray();
    }
    
    @Override
    public byte[] encodeDummy(long timestamp) throws IOException, MiladorException {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(buffer);
        
        generateDummyTicketContent(timestamp);
        encrypt();
        
        buildTicketHeader(out);
        buildTicketData(out);
        
        return buffer.toByteArray();
    }

    @Override
    public byte[] getTicketId() {
        // Returns the internal array from the last encode, or null before any encode: 8 bytes of
        // penId followed by 8 bytes of timestamp.
        return id;
    }
    
    @Override
    public long getTimestamp() {
        return timestamp;
    }
    
    /**
     * The block size is reset to 16 here because createHash leaves it at 32 after any earlier
     * encode. The key is the hash of the unsigned value. Both iv and randomPadding take the vector
     * the crypto object reports after encrypting.
     */
    private void encrypt() throws MiladorException {
        crypto.setBlockSize(ENCRYPT_BLOCKSIZE);
        byte[] key = crypto.hashCode(unsignedValue, 0, unsignedValue.length);
        crypto.setKey(key);
        crypto.setInitialVector(null);
        
        encryptedContent = crypto.encrypt(content, 0, content.length, crypto
                .getInitialVector());
        iv = crypto.getInitialVector();
        randomPadding = crypto.getInitialVector();
    }
    
    private void buildTicketHeader(DataOutputStream out) throws IOException {
        // 22 is the full header in bytes: this 2-byte length, 4+4+4 for the three ints, 2 for the
        // signature length, 1+1 for the vector lengths and 2+2 for the content and hash sizes.
        out.writeShort(22); //Length
        out.writeInt(valid);
        out.writeInt(ansKeyId);
        out.writeInt(ashKeyId);
        out.writeShort(digitalSignature.length);
        out.writeByte(iv.length);
        out.writeByte(randomPadding.length);
        // Plaintext content length, 32 for tickets built here, not the ciphertext length.
        out.writeShort(content.length);
        out.writeShort(HASHSIZE);//Size of hash
    }
    
    private void buildTicketData(DataOutputStream out) throws IOException, MiladorException {
        out.write(digitalSignature);
        out.write(iv);
        out.write(encryptedContent);
        // The hash is computed only now, after encryption, because its input includes iv and
        // randomPadding.
        createHash();
        out.write(hashedOutput);
    }
    
    /**
     * Layout is an 8-byte millisecond timestamp, a 16-byte id (penId then timestamp), then an
     * 8-byte penId, so content is 32 bytes.
     */
    private void generateTicketContent() throws IOException {
        timestamp = System.currentTimeMillis();
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(buffer);
        out.writeLong(timestamp);
        ByteArrayOutputStream idBuffer = new ByteArrayOutputStream();
        DataOutputStream idOut = new DataOutputStream(idBuffer);
        idOut.writeLong(penId);
        idOut.writeLong(timestamp);
        id = idBuffer.toByteArray();
        out.write(id, 0, id.length);
        out.writeLong(penId);
        content = buffer.toByteArray();
        }

    private void generateDummyTicketContent(long timestamp) throws IOException {
        this.timestamp = timestamp;
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(buffer);
        out.writeLong(this.timestamp);
        ByteArrayOutputStream idBuffer = new ByteArrayOutputStream();
        DataOutputStream idOut = new DataOutputStream(idBuffer);
        idOut.writeLong(penId);
        idOut.writeLong(this.timestamp);
        id = idBuffer.toByteArray();
        out.write(id, 0, id.length);
        out.writeLong(penId);
        content = buffer.toByteArray();
        }
    
    /**
     * Hashes a second copy of the header followed by the unsigned value, iv, randomPadding and the
     * plaintext content. The hash therefore covers the header fields and the content, while the
     * unsigned value itself is never written into the ticket.
     */
    private void createHash() throws IOException, MiladorException {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(buffer);
        buildTicketHeader(out);
        out.write(unsignedValue);
        out.write(iv);
        out.write(randomPadding);
        out.write(content);
        byte[] hashBase = buffer.toByteArray();
        Utilities.traceByteArray(this,hashBase,"Hash base");
        crypto.setBlockSize(HASHSIZE);
        hashedOutput = crypto.hashCode(hashBase, 0, hashBase.length);
        Utilities.traceByteArray(this,hashedOutput,"Hash");
    }
}
