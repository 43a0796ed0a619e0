/*
 * Builds a lookup response. The caller writes pen-protocol bytes into a buffered stream and sets
 * ids, block size, an optional application key and an optional ticket; encode() then serializes
 * everything through a SecurityDataEncoder. When built from a request decoder that reports
 * encryption, encode() first runs encrypt() with that request's symmetric key. initiate()
 * snapshots the buffered data, sets a fresh IV and random padding, and createHash() hashes the
 * headers, IV, optional key and padding into a 32-byte common hash. That hash seeds the hash
 * cipher, and BlockEncryptor then encrypts ticket plus data. Every setter and every stream write
 * must come before encode(), since encryption snapshots both the stream and the header.
 */
package com.milador.infra.core.security.security_1_0;

import com.milador.infra.core.security.LookupRequestDecoder;
import com.milador.infra.core.security.LookupResponseEncoder;
import com.milador.infra.core.security.PublicKey;
import com.milador.infra.core.security.SymmetricCrypto;
import com.milador.infra.core.security.SymmetricCryptoFactory;
import com.milador.infra.core.security.common.BlockEncryptor;
import com.milador.infra.core.security.common.RandomGenerator;
import com.milador.infra.core.security.common.Utilities;
import com.milador.util.MiladorException;
import com.milador.util.Log;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class LookupResponseEncoderImpl implements LookupResponseEncoder {
	/**
	 * Cipher block size in bytes; also the length of the random padding.
	 */
	private static final int ENCRYPT_BLOCKSIZE = 16; // 128 bit.
	/**
	 * Length in bytes of the common hash and of the blank placeholder hash used while hashing
	 * headers.
	 */
	private static final int HASHSIZE = 32; // 256 bit.

	/**
	 * Receives everything written through getPenProtocolOutputStream; it is read whole by
	 * initiate() or encode().
	 */
	private ByteArrayOutputStream protocolStream = new ByteArrayOutputStream();

	/**
	 * Two separate Rijndael instances: crypto encrypts data with the session key and a fresh IV,
	 * while hash uses a 32-byte block seeded with the common hash.
	 */
	private SymmetricCrypto crypto = null;
	private SymmetricCrypto hash = null;

	private SecurityDataEncoder secEncoder = null;

	private LookupRequestDecoder recDecoder = null;

	private byte[] commonHash = null;
	private byte[] randomPadding = null;
	private byte[] iv = null;
	private byte[] app_modulo = null;
	private byte[] app_exp = null;
	private byte[] ppData = null;
	private byte[] encPpData = null;
	private byte[] tckt = null;

	/**
	 * Zero means unset; initiate() replaces it with Meta.DEFAULT_PP_BLOCK_SIZE (512) before block
	 * encryption.
	 */
	private short ppBlockSize = 0;

	public LookupResponseEncoderImpl() {
		secEncoder = new SecurityDataEncoder();
		// Type 1 selects the layout in SecurityDataEncoder.getBytes that may carry the application
		// key after the IV.
		secEncoder.setCommunicationType((byte)1);

		try {
			crypto = SymmetricCryptoFactory.create("com.milador.infra.core.security.common.Rijndael");
			hash = SymmetricCryptoFactory.create("com.milador.infra.core.security.common.Rijndael");
		}
		catch (Exception ex) {
			Log.logFatal(" Failed to initiate symmetric crypto : " + ex);
		}
	}

	/**
	 * Copies pen id, round-trip id and block size from the request so the response matches it;
	 * encode() encrypts only if this decoder reports an encrypted request.
	 */
	public LookupResponseEncoderImpl(LookupRequestDecoder recDecoder) {
		secEncoder = new SecurityDataEncoder();
		this.recDecoder = recDecoder;
		secEncoder.setPenId(this.recDecoder.getPenId());
		secEncoder.setSessionId(this.recDecoder.getRoundTripId());
		secEncoder.setPpBlockSize(this.recDecoder.getPenProtocolBlockSize());
		ppBlockSize = this.recDecoder.getPenProtocolBlockSize();
		secEncoder.setCommunicationType((byte)1);

		try {
			crypto = SymmetricCryptoFactory.create("com.milador.infra.core.security.common.Rijndael");
			hash = SymmetricCryptoFactory.create("com.milador.infra.core.security.common.Rijndael");
		}
		catch (Exception ex) {
			Log.logFatal(" Failed to initiate symmetric crypto : " + ex);
		}
	}

	public void setPenId(long id) {
		secEncoder.setPenId(id);
	}

	public void setRoundTripId(long id) {
		secEncoder.setSessionId(id);
	}

	public void setPenProtocolBlockSize(short size) {
		secEncoder.setPpBlockSize(size);
		ppBlockSize = size;
	}

	public void setApplicationEncryptionKey(PublicKey key) {
		secEncoder.setAppKeyId(key.getKeyId());
		secEncoder.setAppExponent(key.getExponent());
		secEncoder.setAppModulo(key.getModulus());
		// Flag 8 makes createHash and SecurityDataEncoder.getBytes include the modulus and
		// exponent.
		secEncoder.setEncryptionFlag((byte)8);

		app_exp = key.getExponent();
		app_modulo = key.getModulus();
	}

	public OutputStream getPenProtocolOutputStream() throws IOException {
		// Each call wraps the same buffer, so bytes from several returned streams accumulate in
		// write order.
		return new DataOutputStream(protocolStream);
	}

	public void setTicket(byte[] ticket) {
		tckt = ticket;
		// Flag 4 marks a ticket; its length goes into the header as a short.
		secEncoder.setEncryptionFlag((byte)4);
		secEncoder.setTicketSize((short)tckt.length);
		Utilities.traceByteArray(this, ticket, " Ticket ");
	}

	public void setCommunicationType(byte type) throws MiladorException { }

	public void encrypt(byte[] key) throws MiladorException, IOException {
		initiate(key);
		createHash(); // Common hash.
		// Seeding the hash cipher with the common hash ties each block hash to this message's
		// headers, IV and padding.
		hash.setInitialVector(commonHash);

		byte[] penData;
		// The ticket goes first: a 40-byte ticket and 100 bytes of data give a 140-byte plaintext
		// with the ticket at offsets 0 to 39.
		if (tckt != null) {
			penData = new byte[ppData.length + tckt.length];
			System.arraycopy(tckt, 0, penData, 0, tckt.length);
			System.arraycopy(ppData, 0, penData, tckt.length, ppData.length);
		}
		else {
			penData = new byte[ppData.length];
			System.arraycopy(ppData, 0, penData, 0, penData.length);
		}

		BlockEncryptor encryptor = new BlockEncryptor(penData, ppBlockSize, randomPadding, crypto, hash);
		encPpData = encryptor.getEncryptedArray();
		if (tckt != null) {
			// The size passed excludes the ticket; SecurityDataDecoder adds the ticket size back
			// when computing the encrypted length.
			secEncoder.setEncryptedPenData(encPpData, ppData.length, (short)tckt.length);
		}
		else {
			secEncoder.setEncryptedPenData(encPpData, ppData.length);
		}
		byte[] encRandomPadding = encryptor.getEncryptedRandomPadding();
		secEncoder.setEncryptedRandomPadding(encRandomPadding);
	}

	public byte[] encode() throws IOException, MiladorException {
		// Without an encrypted request decoder, output is plain unless encrypt() was called
		// explicitly beforehand.
		if ((recDecoder != null) && recDecoder.isEncrypted()) {
			encrypt(recDecoder.getSymmetricKey());
		}

		// Encrypted output replaces the hash field with the common hash; plain output sends the
		// raw buffered bytes and sets their size.
		if ((secEncoder.getEncryptionFlags() & 2) > 0) {
			secEncoder.setHashedOutput(commonHash);
		}
		else {
			secEncoder.setPenProtocolData(protocolStream.toByteArray());
		}
		byte[] bytes = secEncoder.getBytes();
		return bytes;
	}

	private void initiate(byte[] key) throws IOException, MiladorException {
		// Flag 2 is set before createHash serializes the header, so the hash covers the
		// encrypted-form header.
		secEncoder.setEncryptionFlag((byte)2);

		// Data written to the stream after this point is not encrypted.
		ppData = protocolStream.toByteArray();
		secEncoder.setPenProtocolDataSize(ppData.length);
		crypto.setBlockSize(ENCRYPT_BLOCKSIZE);
		crypto.setKey(key);
		crypto.setInitialVector(null); // New iv.
		hash.setBlockSize(HASHSIZE);

		// The generated IV is both transmitted and included in the hash base.
		iv = crypto.getInitialVector();
		secEncoder.setIv(iv);

		try {
			randomPadding = new RandomGenerator().getRandom(ENCRYPT_BLOCKSIZE);
		}
		catch (IOException ex) {
			Log.logInformation("Failed to generate new random padding." + "Using default." + ex);
			// On failure the padding equals the transmitted IV.
			randomPadding = iv;
		}
		secEncoder.setRandomPaddingSize((byte)ENCRYPT_BLOCKSIZE);
		// A zero block size would leave no block division, so the default is applied and also
		// written to the header.
		if (ppBlockSize == 0) {
			ppBlockSize = Meta.DEFAULT_PP_BLOCK_SIZE;
			secEncoder.setPpBlockSize(ppBlockSize);
		}
	}

	private void createHash() throws IOException, MiladorException {
		byte[] initHash = new byte[HASHSIZE];
		// The zero-filled 32-byte placeholder gives the header its final hash-size field before
		// the headers are serialized for hashing.
		secEncoder.setHashedOutput(initHash); // Blanks out the hash.

		// Reparses the serialized header to obtain the communication and security header bytes
		// separately.
		SecurityHashDecoder secDecoder = new SecurityHashDecoder(new ByteArrayInputStream(secEncoder.getHeaders()));

		ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
		byteStream.write(secDecoder.getCommunicationHeader());
		byteStream.write(secDecoder.getSecurityHeader());
		byteStream.write(iv);

		// Uses the flags as reparsed from the header, so the key is hashed only if flag 8 was
		// actually encoded.
		if ((secDecoder.getEncryptionFlags() & 8) == 8) {
			byteStream.write(app_modulo);
			byteStream.write(app_exp);
		}
		byteStream.write(randomPadding);

		byte[] sBytes = byteStream.toByteArray();

		Utilities.traceByteArray(this, sBytes, "Hash base");

		hash.setBlockSize(initHash.length);
		// The block size is reset to the placeholder length so the result stays 32 bytes.
		byte[] newHash = hash.hashCode(sBytes, 0, sBytes.length); // 256 bit hash.
		Utilities.traceByteArray(this, newHash, "Hash");
		commonHash = newHash;
	}
}
