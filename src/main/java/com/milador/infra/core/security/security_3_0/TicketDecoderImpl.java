/*
 * Reads a binary ticket from a stream, checks its keys and hash, decrypts its payload and exposes
 * the pen ID, ticket ID and timestamp it carries. The constructor parses the fixed header, then
 * the variable-length fields the header sizes, and keeps everything as encrypted state. validate
 * must run before the getters: it decrypts the signature twice to get the shared secret, decrypts
 * the content with a key hashed from that secret, recomputes the hash and only then sets
 * authenticated. After that it checks the pen ID and the expiry.
 */
package com.milador.infra.core.security.security_3_0;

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

public class TicketDecoderImpl implements TicketDecoder  {

	/**
	 * Fixed size of the ticket ID inside the decrypted payload, read between the 8-byte timestamp
	 * and the 8-byte pen ID.
	 */
	private static final int TICKET_ID_LENGTH = 16;
	/**
	 * Validity period in seconds from the header; the three-argument validate uses it as the
	 * maximum age.
	 */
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
	private byte[] unsignedValue = null;
	private byte[] content = null;
	private byte[] encryptedContent = null;
	private byte[] iv = null;
	private byte[] randomPadding = null;
	private byte[] hashedOutput = null;
	private long penId = 0;
	private long timestamp = 0;
	private byte[] id = null;
	/**
	 * Created in the constructor; stays null if the factory call fails there, in which case
	 * decrypt tries again.
	 */
	private SymmetricCrypto crypto = null;
	private boolean authenticated = false;
    /**
     * Header bytes beyond the known 22; kept so checkHash can put them back into the hash base in
     * the same place.
     */
    private byte[] excessiveBytes = null; 
    
	private static final int HASHSIZE = 32;

	/**
	 * The stream is read in the same order the encoder writes it, header first and then the data;
	 * a stream that ends early fails here with an IOException from the readFully calls.
	 */
	public TicketDecoderImpl(InputStream in) throws IOException, MiladorException {
		DataInputStream dataIn = new DataInputStream(in);
		parseTicketHeader(dataIn);
		parseTicketData(dataIn);
		try {
			// A failure here is only logged, so the ticket can still be built; decrypt creates the
			// crypto object again before using it.
			crypto = SymmetricCryptoFactory.create("com.milador.infra.core.security.common.Rijndael");
		} catch (Exception ex) {
			Log.logError(" Failed to initiate symmetric crypto ");
		}
	}

	public int getValidityTime() {
		return valid;

	}

	public int getServerKeyId() {
		return ansKeyId;
	}

	public int getApplicationKeyId() {
		return ashKeyId;
	}

	/**
	 * Key IDs are compared first, so a ticket meant for other keys fails before any decryption is
	 * tried.
	 */
	public void validate(PublicKey lookupPublicKey,	PrivateKey lookupPrivateKey, long penId, int maximumValiditySeconds) throws InvalidTicketException {
		if (getServerKeyId() != lookupPublicKey.getKeyId())
			throw new InvalidTicketException(" ServerKey mismatch. Got key "+ lookupPublicKey.getKeyId() + " expected key " +getServerKeyId());
		if (getApplicationKeyId() != lookupPrivateKey.getKeyId())
			throw new InvalidTicketException(" ApplicationKey mismatch. Got key "+ lookupPrivateKey.getKeyId() + " expected key " + getApplicationKeyId());
		// Both checked failure types from authenticate are wrapped, so the caller only sees
		// InvalidTicketException.
		try {
			authenticate(lookupPublicKey, lookupPrivateKey);
		} catch (IOException e) {
			throw new InvalidTicketException(" Ticket validation failed "+ e);
		} catch (MiladorException e) {
			throw new InvalidTicketException(" Ticket validation failed "+ e);
		}
		try {
			if (getPenId() != penId)
				throw new InvalidTicketException(" Wrong penID in ticket ");
			
			// Timestamp is in milliseconds and the limit is in seconds. For example, with
			// timestamp 1,000,000 and a limit of 600, the ticket is accepted until the current
			// time passes 1,600,000.
			if (getTimestamp()+(1000L*maximumValiditySeconds) < System.currentTimeMillis()) {
				throw new InvalidTicketException(" Ticket expired ");
			}
		} catch (ContentNotDecryptedException e) {
			throw new InvalidTicketException(" Ticket not decrypted, due to previous errors " + e);
		}

	}

	/**
	 * Uses the validity period written into the ticket itself as the maximum age.
	 */
	public void validate(PublicKey lookupPublicKey,	PrivateKey lookupPrivateKey, long penId) throws InvalidTicketException {
		validate(lookupPublicKey, lookupPrivateKey,  penId, getValidityTime());
	}
	
	private void authenticate(PublicKey lookupPublicKey, PrivateKey lookupPrivateKey)
			throws IOException, MiladorException {
		// The signature is decrypted first with the server public key and then with the
		// application private key; the second result is the secret that the content key and hash
		// depend on.
		DecryptorImpl decrypt = new DecryptorImpl(lookupPublicKey);
		byte[] tmpRandom = decrypt.decrypt(digitalSignature);
		decrypt = new DecryptorImpl(lookupPrivateKey);
		unsignedValue = decrypt.decrypt(tmpRandom);
		Log.trace(this, " Using lookup server key: " +lookupPublicKey.getKeyId()+" and application key : "+lookupPrivateKey.getKeyId());
		Utilities.traceByteArray(this, digitalSignature, " Signature ");
		Utilities.traceByteArray(this, tmpRandom, " Middle decrypted value ");
		Log.trace(this, " Final decrypted value length: " + unsignedValue.length);
		// A result of two bytes or less is rejected before it is used to derive the key.
		if (unsignedValue.length <= 2)
			throw new MiladorException (" Ticket: Resolved random value too short ");
		// Order matters: checkHash needs the padding, content and parsed fields that decrypt
		// fills, and authenticated is set only when both succeed.
		decrypt();
		checkHash();
		authenticated = true;
	}

	/**
	 * Plaintext layout: randomPaddingSize bytes of padding, then contentSize bytes of content; any
	 * bytes after that are block fill and are dropped.
	 */
	private void decrypt() throws IOException, MiladorException {
		byte blockSize = randomPaddingSize;
		int length = contentSize;
		if (crypto == null) {
			crypto = SymmetricCryptoFactory.create("com.milador.infra.core.security.common.Rijndael");
		}
		crypto.setBlockSize(blockSize);
		// The symmetric key is the hash of the decrypted signature secret, produced with the block
		// size just set.
		byte[] key = crypto.hashCode(unsignedValue, 0, unsignedValue.length);
		crypto.setKey(key);
		crypto.setInitialVector(iv);
		byte[] result = crypto.decrypt(encryptedContent, 0,
				encryptedContent.length);
		randomPadding = new byte[blockSize];
		System.arraycopy(result, 0, randomPadding, 0, blockSize);
		content = new byte[length];
		System.arraycopy(result, blockSize, content, 0, length);
		parseDecryptedContent();
	}

	public long getPenId() throws ContentNotDecryptedException {
		if (!authenticated)
			throw new ContentNotDecryptedException(" Ticket is not decrypted ");
		return penId;
		
	}

	public byte[] getTicketId() throws ContentNotDecryptedException {
		if (!authenticated)
			throw new ContentNotDecryptedException(" Ticket is not decrypted ");
		return id;
	}

	public long getTimestamp()   throws ContentNotDecryptedException{
		if (!authenticated)
			throw new ContentNotDecryptedException(" Ticket is not decrypted ");
		return timestamp;
	}

	/**
	 * Each field is big-endian, as DataInputStream reads it; the known fields add up to 22 bytes.
	 */
	private void parseTicketHeader(DataInputStream dataIn) throws IOException {
		ticketHeaderSize = dataIn.readShort();
		valid = dataIn.readInt();
		ansKeyId = dataIn.readInt();
		ashKeyId = dataIn.readInt();
		signatureSize = dataIn.readShort();
		ivSize = dataIn.readByte();
		randomPaddingSize = dataIn.readByte();
		contentSize = dataIn.readShort();
		hashSize = dataIn.readShort();
		//Lets check for other header data size if the application try to support a new ticket version
		int excessBytes = ticketHeaderSize - (2+4+4+4+2+1+1+2+2); //2byte+4byte+4byte+4byte+2byte+1byte+1byte+2byte+2byte is to be retrived from stream
		// A header size of 22 or less reads nothing extra; a larger one keeps the surplus, so
		// newer headers can still be parsed.
		if (excessBytes > 0) {
			Log.logWarning(" TicketHeader "+excessBytes+" bytes longer than expected. ");
			excessiveBytes = new byte[excessBytes];
			dataIn.readFully(excessiveBytes, 0, excessiveBytes.length);
		}
	}

	/**
	 * Field sizes come from the header just parsed, so parseTicketHeader must run first.
	 */
	private void parseTicketData(DataInputStream dataIn) throws IOException {
		digitalSignature = new byte[signatureSize];
		dataIn.readFully(digitalSignature, 0, digitalSignature.length);
		iv = new byte[ivSize];
		dataIn.readFully(iv, 0, iv.length);
		int excess = 0;
		// The content length is rounded up to a whole block. For example, with block size 16 and
		// content size 30, excess is 2 and 16+30+2 = 48 bytes are read; with content size 32,
		// excess is 0 and 48 bytes are read. A block size of 0 makes this modulo throw
		// ArithmeticException.
		if (contentSize % randomPaddingSize != 0)
			excess = randomPaddingSize - (contentSize % randomPaddingSize);
		encryptedContent = new byte[randomPaddingSize + contentSize + excess];
		dataIn.readFully(encryptedContent, 0, encryptedContent.length);
		hashedOutput = new byte[hashSize];
		dataIn.readFully(hashedOutput, 0, hashedOutput.length);
	}

	/**
	 * Expects at least 32 bytes: an 8-byte timestamp, a 16-byte ticket ID and an 8-byte pen ID, in
	 * the order the encoder writes them.
	 */
	private void parseDecryptedContent() throws IOException {
		ByteArrayInputStream byteIn = new ByteArrayInputStream(content);
		DataInputStream dataIn = new DataInputStream(byteIn);
		timestamp = dataIn.readLong();
		id = new byte[TICKET_ID_LENGTH];
		dataIn.readFully(id, 0, id.length);
		penId = dataIn.readLong();
	}

	/**
	 * Builds the same byte sequence the encoder hashed: the header fields, any extra header bytes,
	 * the secret, the IV, the padding and the plaintext fields. It then compares the hash of that
	 * sequence byte by byte with the received hash.
	 */
	private void checkHash() throws IOException, MiladorException {
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(buf);
		out.writeShort(ticketHeaderSize);
		out.writeInt(valid);
		out.writeInt(ansKeyId);
		out.writeInt(ashKeyId);
		// Lengths are taken from the parsed arrays, which equal the header sizes because the
		// arrays were allocated from them.
		out.writeShort(digitalSignature.length);
		out.writeByte(iv.length);
		out.writeByte(randomPadding.length);
		out.writeShort(content.length);
		// The hash-size field is written from the constant the encoder uses, not from the value
		// that was read.
		out.writeShort(HASHSIZE);
        if (excessiveBytes!=null)
			out.write(excessiveBytes);
		out.write(unsignedValue);
		out.write(iv);
		out.write(randomPadding);
		out.writeLong(timestamp);
		out.write(id);
		out.writeLong(penId);
		byte[] hashBase = buf.toByteArray();
		Log.trace(this, "Hash base length: " + hashBase.length);
		byte[] hash = hashedOutput;
		Utilities.traceByteArray(this, hash, " Received hash ");
		// The hash length is taken from the received hash, so a received hash of a different size
		// changes the hash that is computed.
		crypto.setBlockSize(hash.length);
		byte[] tmp = crypto.hashCode(hashBase, 0, hashBase.length);
		Utilities.traceByteArray(this, tmp," Calculated hash ");
		// A length mismatch is reported separately, before the byte-by-byte loop, which would
		// otherwise index past the shorter array.
		if (tmp.length != hash.length)
			throw new MiladorException("Hashcode length mismatch");
		for (int i = 0; i < tmp.length; i++){
			if (tmp[i] != hash[i])
				throw new MiladorException("Hashcode mismatch");
		}

	}


}
