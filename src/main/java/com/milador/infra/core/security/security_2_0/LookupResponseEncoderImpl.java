/*
 * Builds a lookup response packet of communication type 1 through SecurityDataEncoder. The caller
 * writes protocol data into an in-memory buffer from getPenProtocolOutputStream and can add a
 * ticket (flag 4) and an application key (flag 8). encrypt first runs initiate, which sets flag 2,
 * the key, the IV, the random padding and the block size, and takes a snapshot of the buffer. It
 * then hashes the headers in createHash and block-encrypts ticket plus data, with the hash IV
 * seeded by that header hash. encode encrypts on its own only when built from an encrypted
 * request; it then writes either the hash or the plain buffer and returns the packet bytes.
 * Protocol data must be fully written before encrypt or encode runs.
 */
package com.milador.infra.core.security.security_2_0;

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

/**
 * Protocol implementation for lookup responses
 */
public class LookupResponseEncoderImpl implements LookupResponseEncoder {
	// Constants
	private static final int ENCRYPT_BLOCKSIZE = 16;
	/**
	 * Length of the header hash and of its zero placeholder in createHash.
	 */
	private static final int HASHSIZE = 32;

	// Members
	private ByteArrayOutputStream protocolStream = new ByteArrayOutputStream();
	private SymmetricCrypto crypto = null;
	private SymmetricCrypto hash = null;
	private SecurityDataEncoder secEncoder = null;
	/**
	 * Null with the no-argument constructor, so encode then does not encrypt on its own.
	 */
	private LookupRequestDecoder recDecoder = null; // The received request

	/**
	 * Written by createHash; seeds the hash IV for block encryption and is put into the packet by
	 * encode.
	 */
	private byte[] commonHash = null;
	/**
	 * 16 random bytes, or the IV if random generation fails.
	 */
	private byte[] randomPadding = null;
	private byte[] iv = null;

	// Application key data 
	private byte[] app_modulo = null;
	private byte[] app_exp = null;
	
	// Protocol data
	private byte[] ppData = null;
	private byte[] encPpData = null;
	private byte[] tckt = null;
	/**
	 * 0 means unset; initiate replaces it with 512.
	 */
	private short ppBlockSize = 0;
	
	/**
	 * A failure to create the crypto objects is only logged here, so crypto and hash stay null.
	 */
	public LookupResponseEncoderImpl(){
		secEncoder = new SecurityDataEncoder();
		secEncoder.setCommunicationType((byte) 1);

		// Encryption initiation - defaults to Rijndael
		try {
			crypto = SymmetricCryptoFactory
					.create("com.milador.infra.core.security.common.Rijndael");
			hash = SymmetricCryptoFactory
					.create("com.milador.infra.core.security.common.Rijndael");
		} catch (Exception e) {
			Log.logFatal(" Failed to initiate symmetric crypto : "
					+ e);
		}
	}

	/**
	 * Pen id, session id and block size are copied from the request so the response answers the
	 * same round trip.
	 */
	public LookupResponseEncoderImpl(LookupRequestDecoder requestDecoder) {
		// The decoder of the request supplies the main variables

		// Data
		this.secEncoder = new SecurityDataEncoder();
		this.recDecoder = requestDecoder;
		this.secEncoder.setPenId(recDecoder.getPenId());
		this.secEncoder.setSessionId(recDecoder.getRoundTripId());
		secEncoder.setPpBlockSize(recDecoder.getPenProtocolBlockSize());

		/* A block size of 0 is replaced by a default in initiate() */
		this.ppBlockSize = recDecoder.getPenProtocolBlockSize();

		// Communication type
		secEncoder.setCommunicationType((byte) 1);

		// Encryption initiation - defaults to Rijndael
		try {
			crypto = SymmetricCryptoFactory
					.create("com.milador.infra.core.security.common.Rijndael");
			hash = SymmetricCryptoFactory
					.create("com.milador.infra.core.security.common.Rijndael");
		} catch (Exception e) {
			Log.logFatal(" Failed to initiate symmetric crypto : "
					+ e);
		}

	}

	// Set methods - variable data
	@Override
	public void setPenId(long id) {
		secEncoder.setPenId(id);
	}

	@Override
	public void setRoundTripId(long id) {
		secEncoder.setSessionId(id);
	}


	// Fix data
	@Override
	public void setPenProtocolBlockSize(short blocksize) {
		secEncoder.setPpBlockSize(blocksize);
		// Kept here as well so initiate can tell an unset size of 0 from a chosen one.
		ppBlockSize = blocksize;
	}

	// Flag 8: valid application key
	@Override
	public void setApplicationEncryptionKey(PublicKey key) {
		// Sets flag 8 and keeps the modulus and exponent, which createHash adds to the hash base.
		secEncoder.setAppKeyId(key.getKeyId());
		secEncoder.setAppExponent(key.getExponent());
		secEncoder.setAppModulo(key.getModulus());
		secEncoder.setEncryptionFlag((byte) 8);
		app_exp = key.getExponent();
		app_modulo = key.getModulus();
	}

	@Override
	public OutputStream getPenProtocolOutputStream() throws IOException {
		// Each call wraps the same buffer, so all writes add up; its content is captured in
		// initiate or in encode.
		return new DataOutputStream(protocolStream);
	}

	// Flag 4: ticket present
	@Override
	public void setTicket(byte[] ticket) {
		// The ticket length is cast to short for the header, and the ticket is encrypted ahead of
		// the protocol data.
		this.tckt = ticket;
		secEncoder.setEncryptionFlag((byte) 4);
		secEncoder.setTicketSize((short) ticket.length);

		Utilities.traceByteArray(this, ticket, " Ticket ");
	}

	@Override
	public void encrypt(byte[] symmetricKey) throws MiladorException, IOException {
		// Prepare for encryption
		this.initiate(symmetricKey);

		// Generate hash - common for all later security processing
		this.createHash();
		// Seeding the hash IV with the header hash ties the block hashes to it; the decoder
		// verifies them with its own commonHash.
		hash.setInitialVector(commonHash);

		// Prepare data for consumption
		byte[] hashInput = null;
		if (tckt != null) {
			// Ticket first, then protocol data, the order in which the decoder splits the
			// plaintext.
			hashInput = new byte[ppData.length + tckt.length];
			System.arraycopy(tckt, 0, hashInput, 0, tckt.length);
			System.arraycopy(ppData, 0, hashInput, tckt.length, ppData.length);
		} else {
			hashInput = new byte[ppData.length];
			System.arraycopy(ppData, 0, hashInput, 0, hashInput.length);
		}

		// Encryption objects
		BlockEncryptor be = new BlockEncryptor(hashInput, ppBlockSize,
				this.randomPadding, crypto, hash);
		// Put data
		encPpData = be.getEncryptedArray();
		if (tckt != null) {
			// The data and ticket lengths travel with the ciphertext so the receiver knows where
			// the ticket ends.
			secEncoder.setEncryptedPenData(encPpData, ppData.length, (short) tckt.length);
		} else {
			secEncoder.setEncryptedPenData(encPpData, ppData.length);
		}
		byte[] BlockEncryptedRandomPadding = be.getEncryptedRandomPadding();
		// Stored apart from the pen data; the decoder joins them back as padding followed by data.
		secEncoder.setEncryptedRandomPadding(BlockEncryptedRandomPadding);

	}

	@Override
	public byte[] encode() throws IOException, MiladorException {
		// Encrypt with the request's symmetric key when the request was encrypted
		if ((recDecoder != null) && (recDecoder.isEncrypted())) {
			// The response is encrypted with the same symmetric key the request used.
			this.encrypt(recDecoder.getSymmetricKey());
		}

		// Flag 2: encrypted
		if ((secEncoder.getEncryptionFlags() & 2) > 0) {
			// Flag 2 is set only by initiate; encrypted packets carry commonHash, plain ones the
			// raw buffer.
			secEncoder.setHashedOutput(commonHash);
		} else {
			// put plain data
			secEncoder.setPenProtocolData(protocolStream.toByteArray());
		}

		return secEncoder.getBytes();
	}

	// Initiation
	private void initiate(byte[] key) throws IOException, MiladorException{
		// Set encryption flag
		secEncoder.setEncryptionFlag((byte) 2);
		// Put data in encrypted protocol
		ppData = protocolStream.toByteArray();
		// The snapshot fixes the data size; later writes to the stream are not encrypted.
		secEncoder.setPenProtocolDataSize(ppData.length);

		// Encrypt data
		crypto.setBlockSize(ENCRYPT_BLOCKSIZE);
		crypto.setKey(key);
		// After the IV is reset, it is read back from crypto and sent in the header so the
		// receiver can decrypt.
		crypto.setInitialVector(null);
		hash.setBlockSize(HASHSIZE);
		iv = crypto.getInitialVector();
		secEncoder.setIv(iv);

		// Random padding
		try {
			// 16 random bytes; on IOException the IV is reused as padding.
			this.randomPadding = new RandomGenerator().getRandom(ENCRYPT_BLOCKSIZE);
		} catch (IOException e) {
			Log.logInformation("Failed to generate new random padding.Using default."
							+ e);
			randomPadding = iv;
		}
		// The decoder uses this padding size as its decryption block size.
		secEncoder.setRandomPaddingSize((byte) ENCRYPT_BLOCKSIZE);
		// An unset block size becomes 512, and the header is updated to match.
		if(ppBlockSize == 0) {
			this.ppBlockSize = 512;
			secEncoder.setPpBlockSize((short)ppBlockSize);
		}

	}

	private void createHash() throws IOException, MiladorException {
		// Placeholder hash so the headers can be read back ------------------
		byte[] calculatedHash = new byte[HASHSIZE];
		secEncoder.setHashedOutput(calculatedHash);
		SecurityHashDecoder shd = new SecurityHashDecoder(new ByteArrayInputStream(secEncoder.getHeaders()));
		// --------------------------------------------------------------------

		
		ByteArrayOutputStream hashBase = new ByteArrayOutputStream();
		// Same order as the decoder's checkHash: communication header, security header, IV,
		// optional key, padding.
		hashBase.write(shd.getCommunicationHeader());
		hashBase.write(shd.getSecurityHeader());
		
		// IV
		hashBase.write(iv);

		// Optional part of hash base
		if ((shd.getEncryptionFlags() & 8) == 8) {
			// Added only when flag 8 was set by setApplicationEncryptionKey.
			hashBase.write(app_modulo);
			hashBase.write(app_exp);
		}

		// Add random padding
		hashBase.write(randomPadding);
		
		byte[] hashinput = hashBase.toByteArray();
		Utilities.traceByteArray(this, hashinput, "Hash base");

		// Prepare
		hash.setBlockSize(calculatedHash.length);
		// Produces a 32-byte hash, since the block size was set to HASHSIZE.
		calculatedHash = hash.hashCode(hashinput, 0, hashinput.length);
		Utilities.traceByteArray(this, calculatedHash, "Hash");

		// Set
		commonHash = calculatedHash;
	}

	/**
	 * Does nothing; both constructors already fix the type to 1.
	 */
	@Override
	public void setCommunicationType(byte communicationType)
			throws MiladorException {
		// NOT IN 2.0
	}
	
	/**
	 * Does nothing, like the byte overload.
	 */
	public void setCommunicationType(int communicationType) throws MiladorException {
		// Not in 2.0
	}
}
