package com.milador.infra.core.security.security_2_0;

import com.milador.infra.core.security.Signature;
import com.milador.infra.core.security.SymmetricCrypto;
import com.milador.infra.core.security.SymmetricCryptoFactory;
import com.milador.infra.core.security.TicketEncoder;
import com.milador.infra.core.security.common.Utilities;
import com.milador.util.MiladorException;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Builds a ticket with a 22-byte header, signature, iv, encrypted content and hash, which
 * TicketDecoderImpl reads back. A signature must be supplied, by constructor or sign(), before
 * encoding, or encrypt throws NullPointerException.
 */
public class TicketEncoderImpl implements TicketEncoder
{
	private final static int ENCRYPT_BLOCKSIZE = 16;
	/* Length of hash in bytes */
	private final static int HASHSIZE = 32;
	/* Default validity time in seconds */
	private final static int VALID_DEFAULT = 600;
	private long penId = 0L;
	/**
	 * Validity is in seconds; the default of 600 s is ten minutes.
	 */
	private int valid = VALID_DEFAULT;
	private int ansKeyId = 0;
	private int ashKeyId = 0;

	// Unsigned signature value, used for validation
	// and, hashed, as the content key
	private byte[] unsignedValue = null;
	private byte[] digitalSignature = null;
	// Content to be encrypted
	private byte[] content = null;
	private byte[] encryptedContent = null;
	// Randompadding value
	private byte[] random = null;
	private byte[] iv = null;
	private byte[] randomPadding = null;
	private byte[] hashedOutput = null;
	private long timestamp = 0;
	private byte[] id = null;
	// Crypto
	private SymmetricCrypto crypto = null;

	public TicketEncoderImpl() throws MiladorException
	{
		crypto = SymmetricCryptoFactory
		   .create("com.milador.infra.core.security.common.Rijndael");
	}

	public TicketEncoderImpl(long penId, Signature signature)
	   throws MiladorException
	{
		this();
		this.penId = penId;
		this.ansKeyId = signature.signingKeyId();
		this.ashKeyId = signature.encryptionKeyId();
		this.digitalSignature = signature.getSignedValue();
		this.unsignedValue = signature.getValue();
	}

	public TicketEncoderImpl(long penId, Signature signature, int validity)
	   throws MiladorException
	{
		this(penId, signature);
		this.valid = validity;
	}

	public void setPenId(long penId)
	{
		this.penId = penId;
	}

	public void setValidityTime(int seconds)
	{
		this.valid = seconds;
	}

	public void sign(Signature signature)
	{
		this.ansKeyId = signature.signingKeyId();
		this.ashKeyId = signature.encryptionKeyId();
		this.digitalSignature = signature.getSignedValue();
		this.unsignedValue = signature.getValue();
	}

	/**
	 * Order matters here. Content must exist before encrypt, and encrypt sets iv and
	 * randomPadding, whose lengths the header writes. The hash is computed while the data is
	 * written, after all of these are set.
	 */
	public byte[] encode() throws IOException, MiladorException
	{
		byte[] returnValue;
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		DataOutputStream dos = new DataOutputStream(baos);
		generateTicketContent();
		encrypt();
		buildTicketHeader(dos);
		buildTicketData(dos);
		returnValue = baos.toByteArray();
		return returnValue;
	}

	/**
	 * Same as encode but uses the caller's timestamp, so the decoder's expiry check counts from
	 * that time.
	 */
	public byte[] encodeDummy(long timestamp) throws IOException,
	   MiladorException
	{
		byte[] returnValue;
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		DataOutputStream dos = new DataOutputStream(baos);
		generateDummyTicketContent(timestamp);
		encrypt();
		buildTicketHeader(dos);
		buildTicketData(dos);
		returnValue = baos.toByteArray();
		return returnValue;
	}

	public byte[] getTicketId()
	{
		return this.id;
	}

	public long getTimestamp()
	{
		return this.timestamp;
	}

	/**
	 * The block size is set before the key is hashed, in the same order as the decoder. The vector
	 * is read back from the crypto after setting null, and iv and randomPadding both take it. Its
	 * length becomes the padding size, which the decoder uses as block size and prefix length.
	 */
	private void encrypt() throws MiladorException
	{
		// Set blocksize, # of blocks
		crypto.setBlockSize(ENCRYPT_BLOCKSIZE);
		// Hash unsignedValue to get the key
		byte[] keyValue = crypto.hashCode(unsignedValue, 0,
		   unsignedValue.length);
		// Set hashed key
		crypto.setKey(keyValue);
		// Set null iv (init vector)
		crypto.setInitialVector(null);
		// Encrypt content with the crypto's iv
		encryptedContent = crypto.encrypt(content, 0, content.length, crypto
		   .getInitialVector());
		// Store iv
		iv = crypto.getInitialVector();
		// Store resulting random vector (as initial vector)
		randomPadding = crypto.getInitialVector();
	}

	/**
	 * 22 = 2+4+4+4+2+1+1+2+2. This must equal the bytes written here, because the decoder treats
	 * anything beyond 22 as extra header bytes.
	 */
	private void buildTicketHeader(DataOutputStream dos) throws IOException
	{
		// TicketHeaderSize
		// usize = 22
		dos.writeShort(22);
		// Valid in seconds
		dos.writeInt(valid);
		// AnsKeyId
		dos.writeInt(ansKeyId);
		// AshKeyId
		dos.writeInt(ashKeyId);
		// DigitalSignatureSize
		dos.writeShort(digitalSignature.length);
		// IvSize
		dos.writeByte(iv.length);
		// RandomPaddingSize
		dos.writeByte(randomPadding.length);
		// ContentSize
		dos.writeShort(content.length);
		// HashSize
		dos.writeShort(HASHSIZE);
	}

	// dos = DigitalSignature + IV + EncryptedContent + Hash

	private void buildTicketData(DataOutputStream dos) throws IOException,
	   MiladorException
	{
		// DigitalSignature
		dos.write(digitalSignature);
		// iv
		dos.write(iv);
		// EncryptedContent (Timestamp + TicketId + PenId)
		dos.write(encryptedContent);
		// Add hash
		createHash();
		// HashValue
		dos.write(hashedOutput);
	}

	/**
	 * Content is timestamp (8) + id (16) + penId (8) = 32 bytes, the layout the decoder parses.
	 * The id is penId followed by timestamp.
	 */
	private void generateTicketContent() throws IOException
	{
		timestamp = System.currentTimeMillis();
		// Building content, used to generate checksum
		ByteArrayOutputStream baos1 = new ByteArrayOutputStream();
		DataOutputStream dos1 = new DataOutputStream(baos1);
		// Write timestamp
		dos1.writeLong(timestamp);
		// Write ticketID = PenID + timestamp
		ByteArrayOutputStream idbaos = new ByteArrayOutputStream();
		DataOutputStream idos = new DataOutputStream(idbaos);
		idos.writeLong(penId);
		idos.writeLong(timestamp);
		id = idbaos.toByteArray();
		dos1.write(id, 0, id.length);
		// Write PenId
		dos1.writeLong(penId);
		// Store content to generate checksum
		content = baos1.toByteArray();
	}

	/**
	 * Same layout as generateTicketContent, with the given timestamp.
	 */
	private void generateDummyTicketContent(long timestamp) throws IOException
	{
		this.timestamp = timestamp;
		// Building content, used to generate checksum
		ByteArrayOutputStream baos1 = new ByteArrayOutputStream();
		DataOutputStream dos1 = new DataOutputStream(baos1);
		// Write timestamp
		dos1.writeLong(this.timestamp);
		// Write ticketID = PenID + timestamp
		ByteArrayOutputStream idbaos = new ByteArrayOutputStream();
		DataOutputStream idos = new DataOutputStream(idbaos);
		idos.writeLong(penId);
		idos.writeLong(this.timestamp);
		id = idbaos.toByteArray();
		dos1.write(id, 0, id.length);
		// Write PenId
		dos1.writeLong(penId);
		// Store content to generate checksum
		content = baos1.toByteArray();
	}

	/**
	 * Needs iv and randomPadding, so it must run after encrypt. It hashes header, unsigned value,
	 * iv, padding and plaintext content, the order the decoder's checkHash rebuilds. Block size 32
	 * is set first, matching the HASHSIZE the header declares.
	 */
	private void createHash() throws IOException, MiladorException
	{
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		DataOutputStream dos = new DataOutputStream(baos);
		// To generate the hash, following is included in buffer
		// dos = Header + unsignedValue + iv + randomPadding + content

		// Add ticket header
		buildTicketHeader(dos);
		// Add unsigned value
		dos.write(unsignedValue);
		// Write iv
		dos.write(iv);
		// Write randompadding
		dos.write(randomPadding);
		// Write content
		dos.write(content);
		byte[] hashBase = baos.toByteArray();
		Utilities.traceByteArray(this, hashBase, "Hash base");
		// Calculate hash value
		crypto.setBlockSize(HASHSIZE);
		hashedOutput = crypto.hashCode(hashBase, 0, hashBase.length);
		Utilities.traceByteArray(this, hashedOutput, "Hash");
	}

}
