/*
 * Builds a binary ticket that carries a pen ID and a creation timestamp, encrypted with a key
 * derived from a signature secret, in the layout that TicketDecoderImpl parses. A signature must
 * be supplied through a constructor or sign before encode. encode and encodeDummy fill the
 * plaintext, encrypt it, write the 22-byte header and then write the signature, IV, ciphertext and
 * a hash over the header, secret, IV, padding and plaintext.
 */
package com.milador.infra.core.security.security_3_0;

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
	 * Block size for content encryption and for deriving the key; the decoder uses the padding
	 * length from the header as its block size.
	 */
	private static final int ENCRYPT_BLOCKSIZE = 16;

	/**
	 * Default validity in seconds; the decoder uses it as the maximum ticket age.
	 */
	private static final int VALID_DEFAULT = 600;

	/**
	 * Block size used to produce the trailing hash; it is also written into the header.
	 */
	private static final int HASHSIZE = 32;

	private long penId = 0;

	private int valid = VALID_DEFAULT;

	private int ansKeyId = 0;

	private int ashKeyId = 0;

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
	 * Leaves the signature fields null, so sign must be called before encode, or encrypt fails on
	 * unsignedValue.
	 */
	public TicketEncoderImpl() throws MiladorException {
		crypto = SymmetricCryptoFactory.create("com.milador.infra.core.security.common.Rijndael");
	}

	
	public TicketEncoderImpl(long penID, Signature sig) throws MiladorException {
		this();
		this.penId = penID;
		this.ansKeyId = sig.signingKeyId();
		this.ashKeyId = sig.encryptionKeyId();
		this.digitalSignature = sig.getSignedValue();
		this.unsignedValue = sig.getValue();
	}

	public TicketEncoderImpl(long penID, Signature sig, int valid) throws MiladorException {
		this(penID, sig);
		this.valid = valid;
	}
	

	public void setPenId(long penID) {
		this.penId = penID;
	}

	public void setValidityTime(int valid) {
		this.valid = valid;
	}

	/**
	 * Takes the key IDs the decoder checks, the signed value it decrypts, and the plain secret
	 * used for the content key and the hash.
	 */
	public void sign(Signature sig) {
		this.ansKeyId = sig.signingKeyId();
		this.ashKeyId = sig.encryptionKeyId();
		this.digitalSignature = sig.getSignedValue();
		this.unsignedValue = sig.getValue();

	}

	/**
	 * Order is required: the header needs the IV and content lengths that encrypt and
	 * generateTicketContent produce, and the hash needs all of them.
	 */
	public byte[] encode() throws IOException, MiladorException {
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(buf);
		generateTicketContent();
		encrypt();		
		buildTicketHeader(out);
		buildTicketData(out);
		return buf.toByteArray();
	}

	/**
	 * Same as encode, but with a timestamp chosen by the caller instead of the current time.
	 */
	public byte[] encodeDummy(long timestamp) throws IOException, MiladorException {
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(buf);
		generateDummyTicketContent(timestamp);
		encrypt();	
		buildTicketHeader(out);
		buildTicketData(out);
		return buf.toByteArray();
	}

	public byte[] getTicketId() {
		return id;
	}

	public long getTimestamp() {
		return timestamp;
	}

	private void encrypt() throws MiladorException {

		crypto.setBlockSize(ENCRYPT_BLOCKSIZE);
		// Key is the hash of the plain secret, just as the decoder derives it from the secret
		// recovered from the signature.
		byte[] key = crypto.hashCode(unsignedValue, 0, unsignedValue.length);
		crypto.setKey(key);
		// Clearing the vector before encrypting makes encrypt use whatever getInitialVector
		// returns at that point. The same vector is then stored as both iv and randomPadding.
		crypto.setInitialVector(null);	
		this.encryptedContent = crypto.encrypt(content, 0, content.length,crypto.getInitialVector());
		this.iv = crypto.getInitialVector();
		// The decoder hashes the first block of its plaintext as padding, so its hash matches only
		// when that block equals this vector.
		this.randomPadding = crypto.getInitialVector();
	}

	private void buildTicketHeader(DataOutputStream out) throws IOException {
		// Fixed header size of 22, so the decoder finds no extra header bytes.
		out.writeShort(2+4+4+4+2+1+1+2+2); //2byte+4byte+4byte+4byte+2byte+1byte+1byte+2byte+2byte
		out.writeInt(valid);
		out.writeInt(ansKeyId);
		out.writeInt(ashKeyId);
		out.writeShort(digitalSignature.length);
		out.writeByte(iv.length);
		out.writeByte(randomPadding.length);
		out.writeShort(content.length);
		out.writeShort(HASHSIZE);
	}

	private void buildTicketData(DataOutputStream out) throws IOException, MiladorException {
		out.write(digitalSignature);
		out.write(iv);
		out.write(encryptedContent);
		// The hash is computed only after the IV, padding and content exist, which encrypt and
		// generateTicketContent ensure.
		createHash();
		out.write(hashedOutput);
	}

	/**
	 * Produces 32 bytes: the timestamp, a 16-byte ID made of the pen ID and the timestamp, and the
	 * pen ID, matching the decoder's parse.
	 */
	private void generateTicketContent() throws IOException {
		timestamp = System.currentTimeMillis();
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(buf);
		out.writeLong(timestamp);
		ByteArrayOutputStream buf2 = new ByteArrayOutputStream();
		DataOutputStream out2 = new DataOutputStream(buf2);
		out2.writeLong(penId);
		out2.writeLong(timestamp);
		id = buf2.toByteArray();
		out.write(id, 0, id.length);
		out.writeLong(penId);
		this.content = buf.toByteArray();
	}
	
	/**
	 * Same layout as generateTicketContent, with the given timestamp in both the first field and
	 * the ID.
	 */
	private void generateDummyTicketContent(long newTimeStamp) throws IOException {
		timestamp = newTimeStamp;
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(buf);
		out.writeLong(timestamp);
		ByteArrayOutputStream buf2 = new ByteArrayOutputStream();
		DataOutputStream out2 = new DataOutputStream(buf2);
		out2.writeLong(penId);
		out2.writeLong(timestamp);
		id = buf2.toByteArray();
		out.write(id, 0, id.length);
		out.writeLong(penId);
		this.content = buf.toByteArray();
	}


	/**
	 * The header is written again into a separate buffer, so the hash base starts with the same 22
	 * bytes that were sent.
	 */
	private void createHash() throws IOException, MiladorException {
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(buf);
		buildTicketHeader(out);
		out.write(unsignedValue);
		out.write(iv);
		out.write(randomPadding);
		out.write(content);
		byte[] hashBase = buf.toByteArray();
		Utilities.traceByteArray(this, hashBase, "Hash base");
		crypto.setBlockSize(HASHSIZE);
		hashedOutput = crypto.hashCode(hashBase,0,hashBase.length);
		Utilities.traceByteArray(this, hashedOutput, "Hash");
	}

}
