package com.milador.infra.core.security.security_1_0;

import com.milador.infra.core.security.ContentNotDecryptedException;
import com.milador.infra.core.security.InvalidTicketException;
import com.milador.infra.core.security.PrivateKey;
import com.milador.infra.core.security.PublicKey;
import com.milador.infra.core.security.SymmetricCrypto;
import com.milador.infra.core.security.SymmetricCryptoFactory;
import com.milador.infra.core.security.TicketDecoder;
import com.milador.infra.core.security.common.DecryptorImpl;
import com.milador.infra.core.security.common.Utilities;
import com.milador.util.MiladorException;
import com.milador.util.Log;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Decodes tickets.
 *
 * For public use, use getServerKeyId and getApplicationKeyId to obtain the
 * correct public keys to use in the authentication. The validate methods
 * throw an exception for errors in the authentication.
 *
 * <p>
 * short headerLength <br>
 * <br> int validityTimeInSeconds <br>
 * <br> int ansKeyId <br>
 * <br> int ashKeyId <br>
 * <br> short signatureSize <br>
 * <br> byte ivSize <br>
 * <br> byte randomPaddingSize <br>
 * <br> short contentSize <br>
 * <br> short hashSize <br>
 * <br> byte[] signature <br>
 * <br> byte[] iv <br>
 * <br> byte[] eContent <br>
 * <br> byte[] hash of nonencrypted resolved signature and content <br>
 */
public class TicketDecoderImpl implements TicketDecoder {

    /**
     * Hash size written into the rebuilt hash base, regardless of the hashSize read from the
     * ticket.
     */
    private static final int HASHSIZE = 32;
    /**
     * The decrypted content is read as 8-byte timestamp + 16-byte id + 8-byte penId, which is 32
     * bytes.
     */
    private static final int TICKET_ID_LENGTH = 16;

    private int valid = 0;
    private int ansKeyId = 0;
    private int ashKeyId = 0;
    private short ticketHeaderSize = 0;
    private short signatureSize = 0;
    private int contentSize = 0;
    private byte ivSize = 0;
    private byte randomPaddingSize = 0;
    private short hashSize = 0;
    
    private byte[] digitalSignature = null;
    private byte[] unsignedValue = null; // only available after authentication

    private byte[] content = null; // after content decrypting.
    private byte[] encryptedContent = null; // before content decrypting
    private byte[] iv = null; // initial value, used to decryption of data.
    private byte[] randomPadding = null; // random data used in encryption to get correct blocksize.
    private byte[] hashedOutput = null;

    private long penId = 0; // known after decryption of content.
    private long timestamp = 0; // known after decryption of content.
    private byte[] id = null; // known after decryption of content.

    private SymmetricCrypto crypto = null;

    private boolean authenticated = false;
    
    /** A byte array in which excessive bytes are put, if any.*/
    private byte[] excessiveBytes = null;

    /**
     * Reads the whole ticket up front. Nothing is decrypted or verified until validate is called.
     */
    public TicketDecoderImpl(InputStream inputStream) throws IOException, MiladorException {
        DataInputStream dataInputStream = new DataInputStream(inputStream);

        parseTicketHeader(dataInputStream);

        parseTicketData(dataInputStream);
        
        try {
            // A failure here is only logged. decrypt creates the crypto again and lets that
            // failure propagate.
            crypto = SymmetricCryptoFactory.create( "com.milador.infra.core.security.common.Rijndael" );
        } catch (Exception e) {
            Log.logError(" Failed to initiate symmetric crypto ");
        }
    }

    //********************************
    // PUBLIC METHODS
    
    /**
     * @see com.milador.infra.core.security.TicketDecoder#getValidityTime()
     */
    public int getValidityTime() {
        return valid;
    }

    /**
     * @see com.milador.infra.core.security.TicketDecoder#getServerKeyId()
     */
    public int getServerKeyId() {
        return ansKeyId;
    }

    /**
     * @see com.milador.infra.core.security.TicketDecoder#getApplicationKeyId()
     */
    public int getApplicationKeyId() {
        return ashKeyId;
    }

    /**
     * @see com.milador.infra.core.security.TicketDecoder#validate(com.milador.infra.core.security.PublicKey, com.milador.infra.core.security.PrivateKey, long, int)
     */
    public void validate(PublicKey serverKey, PrivateKey applicationKey, long penId, int validity) throws InvalidTicketException {

        // Key ids are compared before any decryption, so a wrong key fails at once with both ids
        // in the message.
        if (getServerKeyId() != serverKey.getKeyId()) {
            throw new InvalidTicketException(" ServerKey mismatch. Got key " + serverKey.getKeyId() + " expected key " + getServerKeyId());
        }
        if (getApplicationKeyId() != applicationKey.getKeyId()) {
            throw new InvalidTicketException(" ApplicationKey mismatch. Got key " + applicationKey.getKeyId() + " expected key " + getApplicationKeyId());
        }

        // IOException and MiladorException from decryption or the hash check are both reported as
        // InvalidTicketException.
        try {
            authenticate(serverKey, applicationKey);
        } catch (IOException ioe) {
            throw new InvalidTicketException(" Ticket validation failed " + ioe);
        } catch (MiladorException ae) {
            throw new InvalidTicketException(" Ticket validation failed " + ae);
        }

        try {
            if (getPenId() != penId) {
                throw new InvalidTicketException(" Wrong penID in ticket ");
            }

            // The timestamp is in milliseconds and validity is in seconds. The 1000L multiply runs
            // in long, so it cannot overflow int; for example, 3600 s adds 3,600,000 ms. A ticket
            // that expires exactly now still passes.
            if (getTimestamp() + (validity * 1000L) < System.currentTimeMillis()) {
                throw new InvalidTicketException(" Ticket expired ");
            }
        } catch (ContentNotDecryptedException cnde) {
            throw new InvalidTicketException(" Ticket not decrypted, due to previous errors " + cnde);
        }
    }

    /**
     * @see com.milador.infra.core.security.TicketDecoder#validate(com.milador.infra.core.security.PublicKey, com.milador.infra.core.security.PrivateKey, long)
     */
    public void validate(PublicKey serverKey, PrivateKey applicationKey, long penId) throws InvalidTicketException {
        // Uses the validity time the ticket itself carries.
        validate(serverKey, applicationKey, penId, getValidityTime());
    }

    /**
     * After authentication, content is accessible.
     * @param server
     * @param application
     * @throws IOException
     * @throws MiladorException
     */
    private void authenticate(PublicKey server, PrivateKey application) throws IOException, MiladorException {
        PublicKey serverKey = server;
        PrivateKey applicationKey = application;

        
        // Uppackning pa mottagarsidan 4 nivaer:
        // signature -> resolved signature -> resolved random value -> unsignedData
        // 1. Dekryptering av signature
        DecryptorImpl decryptor = new DecryptorImpl(serverKey);
        // There are two layers. The server public key removes the outer layer, then the
        // application private key yields unsignedValue.
        byte[] resolvedSignature = decryptor.decrypt(digitalSignature);

        // 2. Dekryptering av resolved signature
        decryptor = new DecryptorImpl(applicationKey);
        unsignedValue = decryptor.decrypt(resolvedSignature);

        Log.trace(this, " Using lookup server key: " + serverKey.getKeyId() +
                        " and application key : " + applicationKey.getKeyId());
        Utilities.traceByteArray(this, digitalSignature, " Signature ");
        Utilities.traceByteArray(this, resolvedSignature, " Middle decrypted value ");
        Log.trace(this, " Final decrypted value length: " + unsignedValue.length);

        // Values of 2 bytes or fewer are rejected before they are hashed into the content key.
        if (unsignedValue.length <= 2) {
            throw new MiladorException(" Ticket: Resolved random value too short ");
        }
        // Order matters: the hash base needs the padding and content fields that decrypt fills in.
        // authenticated is set only after the hash matches, so the locked getters stay closed on
        // any failure.
        decrypt();
        checkHash();
        authenticated = true;
    }

    /**
     * Decrypts content, given the resolved signature is not altered.
     * @throws IOException
     * @throws MiladorException
     */
    private void decrypt() throws IOException, MiladorException {
        // The random padding length doubles as the cipher block size. parseTicketData has already
        // rejected values of zero or less.
        int blockSize = randomPaddingSize;
        int encryptedDataSize = contentSize;

        if (crypto==null) {
            crypto = SymmetricCryptoFactory.create( "com.milador.infra.core.security.common.Rijndael" );
        }

        crypto.setBlockSize(blockSize);

        // resolver StreamId med hjalp av hash-funktion
        byte[] streamId = crypto.hashCode(unsignedValue, 0, unsignedValue.length);
        crypto.setKey(streamId);
        crypto.setInitialVector(iv);

        byte[] decryptedData = crypto.decrypt(encryptedContent, 0, encryptedContent.length);

        // Decrypted layout: blockSize random bytes, then contentSize content bytes; any round-up
        // bytes after them are dropped. For example, with block 16 and content 40, bytes 0-15 are
        // padding, 16-55 are content and 56-63 are ignored.
        randomPadding = new byte[blockSize];
        System.arraycopy(decryptedData, 0, randomPadding, 0, blockSize);
        content = new byte[encryptedDataSize];
        System.arraycopy(decryptedData, blockSize, content, 0, encryptedDataSize);
        parseDecryptedContent();
    }

    //********************************
    // ACCESS LOCKED UNTIL DECRYPTION IS DONE.

    /**
     * @see com.milador.infra.core.security.TicketDecoder#getPenId()
     */
    public long getPenId() throws ContentNotDecryptedException {
        // penId, id and timestamp are filled by decrypt before the hash check, so they stay hidden
        // until authenticate completes.
        if (! authenticated) {
            throw new ContentNotDecryptedException( " Ticket is not decrypted ");
        }
        
        return penId;
    }

    /**
     * @see com.milador.infra.core.security.TicketDecoder#getTicketId()
     */
    public byte[] getTicketId() throws ContentNotDecryptedException {
        if (! authenticated) {
            throw new ContentNotDecryptedException( " Ticket is not decrypted ");
        }
        
        return id;
    }

    /**
     * @see com.milador.infra.core.security.TicketDecoder#getTimestamp()
     */
    public long getTimestamp() throws ContentNotDecryptedException {
        if (! authenticated) {
            throw new ContentNotDecryptedException( " Ticket is not decrypted ");
        }
        return timestamp;
    }

    //********************************
    // PRIVATE METHODS
    
    /**
     * Parses ticket header fields
     * @param dataInputStream
     * @throws IOException
     */
    private void parseTicketHeader(DataInputStream dataInputStream) throws IOException {
        // The standard header is 22 bytes including this size field: 2 + 4 + 4 + 4 + 2 + 1 + 1 + 2
        // + 2.
        ticketHeaderSize = dataInputStream.readShort();
        valid = dataInputStream.readInt();
        ansKeyId = dataInputStream.readInt();
        ashKeyId = dataInputStream.readInt();
        signatureSize = dataInputStream.readShort();
        ivSize = dataInputStream.readByte();
        randomPaddingSize = dataInputStream.readByte();
        contentSize = dataInputStream.readShort();
        hashSize = dataInputStream.readShort();
        
        // 22 is the standard size of the ticket header. 
        int excessiveBytesSize = ticketHeaderSize - 22;
        if (excessiveBytesSize > 0) {
            // Read the extra bytes into a buffer
            Log.logWarning(" TicketHeader " + excessiveBytesSize + " bytes longer than expected. ");
            excessiveBytes = new byte[excessiveBytesSize];
            // Kept because checkHash puts them into the hash base.
            dataInputStream.readFully(excessiveBytes, 0, excessiveBytes.length);
        }
        
    }

    /**
     * Parse ticket data fields
     * @param dataInputStream
     * @throws IOException
     */
    private void parseTicketData(DataInputStream dataInputStream) throws IOException {
        // Negative sizes are rejected before any array is allocated. A zero padding size is
        // rejected too, because it is the divisor below and the cipher block size.
        if (signatureSize < 0 || ivSize < 0 || randomPaddingSize <= 0 || contentSize < 0 || hashSize < 0) {
            throw new IOException(" Invalid size field in ticket header ");
        }

        digitalSignature = new byte[signatureSize];
        dataInputStream.readFully(digitalSignature, 0, digitalSignature.length);

        iv = new byte[ivSize];
        dataInputStream.readFully(iv, 0, iv.length);
        
        // The encrypted area is one padding block plus the content rounded up to a whole block.
        // For example, with padding 16 and content 40, resize is 8 and the total is 16 + 40 + 8 =
        // 64 bytes.
        int resize = (contentSize % randomPaddingSize != 0) ? randomPaddingSize - (contentSize % randomPaddingSize) : 0;
        encryptedContent = new byte[randomPaddingSize + contentSize + resize];
        dataInputStream.readFully(encryptedContent, 0, encryptedContent.length);
        
        hashedOutput = new byte[hashSize];
        dataInputStream.readFully(hashedOutput, 0, hashedOutput.length);
    }

    /**
     * Parse the decrypted content fields
     * @throws IOException
     */
    private void parseDecryptedContent() throws IOException {
        ByteArrayInputStream bais = new ByteArrayInputStream(content);
        DataInputStream dis = new DataInputStream(bais);

        // Content shorter than 32 bytes ends the stream early and throws EOFException.
        timestamp = dis.readLong();

        id = new byte[TICKET_ID_LENGTH];
        dis.readFully(id, 0, id.length);

        penId = dis.readLong();
    }

    /**
     * Recreates a hash base and checks the hashcode.
     * @throws IOException
     * @throws MiladorException
     */
    private void checkHash() throws IOException, MiladorException {
        // Rebuild the hash base and compare the calculated hash with the received one.
        
        ByteArrayOutputStream base = new ByteArrayOutputStream();
        
        DataOutputStream dataOutputStream = new DataOutputStream(base);
        
        // Sizes come from the parsed arrays rather than the header fields, except the hash size,
        // which is always HASHSIZE.
        dataOutputStream.writeShort(ticketHeaderSize);
        dataOutputStream.writeInt(valid);
        dataOutputStream.writeInt(ansKeyId);
        dataOutputStream.writeInt(ashKeyId);
        dataOutputStream.writeShort(digitalSignature.length);
        dataOutputStream.writeByte(iv.length);
        dataOutputStream.writeByte(randomPadding.length);
        dataOutputStream.writeShort(content.length);
        dataOutputStream.writeShort(HASHSIZE);
        // Extra header bytes are covered by the hash, in their original place after the fixed
        // fields.
        if (excessiveBytes != null) {
            dataOutputStream.write(excessiveBytes);
        }
        
        // The base uses the resolved unsignedValue, not the signature, followed by iv, the padding
        // and the decrypted content fields.
        dataOutputStream.write(unsignedValue);
        dataOutputStream.write(iv);
        dataOutputStream.write(randomPadding);
        dataOutputStream.writeLong(timestamp);
        dataOutputStream.write(id);
        dataOutputStream.writeLong(penId);

        byte[] recreatedBytes = base.toByteArray();
        Log.trace(this, "Hash base length: " + recreatedBytes.length);

        byte[] receivedHash = hashedOutput;
        Utilities.traceByteArray(this, receivedHash, " Received hash ");

        crypto.setBlockSize(receivedHash.length);

        byte[] hash = crypto.hashCode(recreatedBytes, 0, recreatedBytes.length);
        Utilities.traceByteArray(this, hash, " Calculated hash ");

        // Checked first so the loop below never indexes past either array.
        if (hash.length != receivedHash.length) {
            throw new MiladorException("Hashcode length mismatch");
        }
        for (int i = 0; i < hash.length; i++) {
            if (hash[i] != receivedHash[i]) {
                throw new MiladorException("Hashcode mismatch");
            }
        }
    }
}
