/*
 * Decodes a lookup response packet of communication type 1 and, when it is encrypted, decrypts and
 * checks its content. The constructor parses the packet through SecurityDataDecoder, so header
 * getters such as pen id, block size and application key work at once. Ticket and protocol data of
 * an encrypted packet become readable only after decrypt(symmetricKey) has run without error.
 * decrypt rebuilds the ciphertext as random padding followed by pen data and block-decrypts it. It
 * then checks the header hash in checkHash, passes the resulting commonHash to the block hash
 * check, and splits the plaintext into ticket and protocol data.
 */
package com.milador.infra.core.security.security_2_0;

import com.milador.infra.core.security.ContentNotDecryptedException;
import com.milador.infra.core.security.KeyFactory;
import com.milador.infra.core.security.LookupResponseDecoder;
import com.milador.infra.core.security.PublicKey;
import com.milador.infra.core.security.SymmetricCrypto;
import com.milador.infra.core.security.SymmetricCryptoFactory;
import com.milador.infra.core.security.common.BlockDecryptor;
import com.milador.infra.core.security.common.Utilities;
import com.milador.util.MiladorException;
import com.milador.util.Log;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Interpreter for the content of lookup response packets
 */

public class LookupResponseDecoderImpl implements LookupResponseDecoder {

	// Members
	private SymmetricCrypto crypto = null;
	/**
	 * Second Rijndael instance, used only to compute and verify hashes; its block size is set to
	 * the hash length before use.
	 */
	private SymmetricCrypto hash = null;
	private SecurityDataDecoder secDecoder = null;

	// Handling of encrypted packets
	private boolean decrypted = false; // Is the data decrypted/available
	/**
	 * Filled by decrypt from BlockDecryptor; it is the last part of the header hash base in
	 * checkHash.
	 */
	private byte[] randomPadding = null; // Decrypted random padding
	/**
	 * Protocol data split out of the decrypted plaintext; it is null until decrypt succeeds.
	 */
	private byte[] ppData = null; // Decrypted protocol data
	/**
	 * Stays null when the header ticket size is 0.
	 */
	private byte[] ticket = null; // Decrypted ticket
	/**
	 * Set by checkHash only when the received header hash matches the computed one, and then used
	 * to verify the block hashes.
	 */
	private byte[] commonHash = null; // Hash generated on both ends as
										// temporary IV

	// Construction
	public LookupResponseDecoderImpl(InputStream dataStream)
			throws IOException, MiladorException {
		// We will try to interpret the datastream
		secDecoder = new SecurityDataDecoder(dataStream);

		// Check communication type
		if (secDecoder.getCommunicationType() != 1) {
			// Any type other than 1 aborts construction, so a decoder object only exists for type
			// 1 packets.
			throw new MiladorException(
					"Invalid decoder for communication type "
							+ secDecoder.getCommunicationType());
		}

		// By default we use rijndael
		try {
			// Both instances come from the same class name; a creation failure is logged and
			// rethrown as MiladorException.
			crypto = SymmetricCryptoFactory.create("com.milador.infra.core.security.common.Rijndael");
			hash = SymmetricCryptoFactory.create("com.milador.infra.core.security.common.Rijndael");
		} catch (Exception e) {
			Log.logFatal(" Failed to initiate symmetric crypto : " + e);
			throw new MiladorException(" Failed to initiate symmetric crypto : "
					+ e);
		}
	}

	// Get methods
	@Override
	public long getPenId() {
		return secDecoder.getPenId();
	}

	@Override
	public long getRoundTripId() {
		// The round trip id is the session id field of the security header.
		return secDecoder.getSessionId();
	}

	@Override
	public short getPenProtocolBlockSize() {
		return secDecoder.getPpBlockSize();
	}

	// Flag 2: content is encrypted
	@Override
	public boolean isEncrypted() {
		// Bit test on the flags byte, for example flags 0x0A has bit 2 set, so the content counts
		// as encrypted.
		return (secDecoder.getEncryptionFlags() & 2) > 0;
	}

	// Flag 8: a valid application key is present
	@Override
	public PublicKey getApplicationKey() {
		// A key object is built only when flag 8 is set; otherwise callers get null.
		if ((secDecoder.getEncryptionFlags() & 8) == 8) {
			return KeyFactory.createPublicKey(secDecoder.getAppExponent(),
					secDecoder.getAppModulo(), secDecoder.getAppKeyId());
		}
		return null;
	}

	// Flag 4: a ticket is present
	@Override
	public byte[] getTicket() throws ContentNotDecryptedException {
		// Without flag 4 this returns null even before decryption; with it, the ticket is only
		// returned once decrypt has completed.
		if ((secDecoder.getEncryptionFlags() & 4) == 4) {
			if (!decrypted) {
				throw new ContentNotDecryptedException(" Ticket: ");
			}
			return ticket;
		}
		return null;
	}

	/**
	 * Requires flag 2; if any step throws, the decrypted flag stays false and the ticket and data
	 * getters keep refusing.
	 */
	@Override
	public void decrypt(byte[] symmetricKey) throws IOException, MiladorException {
		// Check that data is encrypted
		if (!isEncrypted()) {
			throw new MiladorException("Content not encrypted");
		}

		// Collect metadata
		byte random_padding_size = secDecoder.getRandomPaddingSize();
		// The sizes read here give the plaintext length and the split point between the ticket and
		// the protocol data.
		int pp4ckt_data_size = secDecoder.getPenProtocolDataSize();
		short ticket_size = secDecoder.getTicketSize();

		// Prepare decryption
		crypto.setBlockSize(random_padding_size);
		// The decryption block size equals the header's random padding size, which the encoder
		// writes as 16.
		crypto.setKey(symmetricKey);
		crypto.setInitialVector(secDecoder.getIv());
		// This block size is replaced in checkHash by the length of the received hash.
		hash.setBlockSize(secDecoder.getHashSize());

		// Collect encrypted data - its in two chunks
		byte[] encData = new byte[secDecoder.getEncryptedPenData().length
				+ secDecoder.getEncryptedRandomPadding().length];
		// Random padding goes first and pen data after it, the layout passed to BlockDecryptor.
		System.arraycopy(secDecoder.getEncryptedRandomPadding(), 0, encData,
				0, secDecoder.getEncryptedRandomPadding().length);
		System.arraycopy(secDecoder.getEncryptedPenData(), 0, encData,
				secDecoder.getEncryptedRandomPadding().length,
				secDecoder.getEncryptedPenData().length);

		// Get raw data
		BlockDecryptor bd = new BlockDecryptor(encData, secDecoder
				.getPpBlockSize(), pp4ckt_data_size + ticket_size, crypto, hash);
		// BlockDecryptor gets the expected plaintext length as protocol data size plus ticket
		// size.
		byte[] pp4cktData = bd.getData();
		// Must be stored before checkHash, which appends this padding to the hash base.
		randomPadding = bd.getRandomPadding();

		// Internal hash
		checkHash();
		// External hash
		bd.verifyHashes(commonHash);

		// Handle ticket
		if (ticket_size != 0) {
			// The ticket is the prefix of the plaintext; for example, ticket 20 and data 100 gives
			// ticket bytes 0..19 and data bytes 20..119.
			ticket = new byte[ticket_size];
			System.arraycopy(pp4cktData, 0, ticket, 0, ticket_size);
			ppData = new byte[pp4ckt_data_size];
			System.arraycopy(pp4cktData, ticket_size, ppData, 0,
					pp4ckt_data_size);
		} else {
			// Without a ticket the whole plaintext up to the data size is protocol data.
			ppData = new byte[pp4ckt_data_size];
			System.arraycopy(pp4cktData, 0, ppData, 0, pp4ckt_data_size);
		}

		// Set only after both hash checks passed and the data was split.
		decrypted = true;
		return;
	}

	@Override
	public InputStream getPenProtocolInputStream() throws IOException,
			MiladorException, ContentNotDecryptedException {
		// Check if encrypted
		if (isEncrypted()) {
			// Encrypted content is served from ppData after decryption; plain content comes
			// straight from the packet.
			if (!decrypted) {
				throw new ContentNotDecryptedException();
			}
			// Decrypted
			return new ByteArrayInputStream(ppData);
		} else {
			// Plain
			return new ByteArrayInputStream(secDecoder.getPenProtocolData());
		}
	}

	/*
	 * Check that data has been decrypted properly
	 */
	private void checkHash() throws IOException, MiladorException {
		// Collect all hash base
		ByteArrayOutputStream hashBase = new ByteArrayOutputStream();
		// Hash base order: communication header, security header, IV, optional modulus then
		// exponent, and random padding. It has to match the encoder's createHash byte for byte.
		hashBase.write(secDecoder.getCommunicationHeader());
		hashBase.write(secDecoder.getSecurityHeader());
		hashBase.write(secDecoder.getIv());
		if ((secDecoder.getEncryptionFlags() & 8) == 8) {
			hashBase.write(secDecoder.getAppModulo());
			hashBase.write(secDecoder.getAppExponent());
		}
		hashBase.write(randomPadding);
		byte[] hashInput = hashBase.toByteArray();
		Utilities.traceByteArray(this, hashInput, "Hash base");
		byte[] receivedHash = secDecoder.getHashedOutput();
		Utilities.traceByteArray(this, receivedHash, "receivedHash");

		// Calculate
		hash.setBlockSize(receivedHash.length);
		// The hash length is set to the received hash length so both arrays can be compared.
		byte[] calculatedHash = hash.hashCode(hashInput, 0, hashInput.length);
		Utilities.traceByteArray(this, calculatedHash, "calculatedHash");

		// check length
		if (calculatedHash.length != receivedHash.length) {
			// A length difference is rejected before the byte loop runs.
			throw new MiladorException("Hashcode length mismatch");
		}

		// compare
		for (int i = 0; i < calculatedHash.length; i++) {
			// The first differing byte aborts with an exception, leaving commonHash unset.
			if (calculatedHash[i] != receivedHash[i]) {
				throw (new MiladorException("Hashcode mismatch"));
			}
		}
		// Kept for bd.verifyHashes, which checks the block hashes against this value.
		commonHash = calculatedHash;

		return;
	}
}
