/*
 * Parses the body that follows a security header. The superclass reads the header fields
 * (communication type, flags, sizes) and exposes requestData. The constructor then dispatches on
 * communication type. When flag 2 is set, the chosen parser reads the IV, the application key
 * (type 1 with flag 8) or the key transport (type 2), the encrypted padding, the hash and the
 * encrypted payload, whose length is derived from header sizes. Otherwise it reads plain payload.
 * Unknown types read no body, and every field stays null.
 */
package com.milador.infra.core.security.security_1_0;

import com.milador.util.MiladorException;
import com.milador.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;

/**
 * Class decoding data following a Security Header.
 */
public final class SecurityDataDecoder extends SecurityHeaderDecoder implements Serializable {
	private byte[] pPData = null;
	private byte[] encPpData = null;
	private byte[] encRndPad = null;
	private byte[] app_modulo = null;
	private byte[] app_exp = null;
	private byte[] keyTransport = null;
	private byte[] iv = null;
	private byte[] hashedOutput = null;

	public SecurityDataDecoder(InputStream input) throws IOException, MiladorException {
		super(input);

		// The field order in each case must mirror SecurityDataEncoder.getBytes for the same type.
		switch (getCommunicationType()) { // Switch on Interface version.
		case 0:
			parseSecurityData00();
			break;
		case 1:
			parseSecurityData01();
			break;
		case 2:
			parseSecurityData02();
			break;
		case 3:
			parseSecurityData03();
			break;
		// An unknown communication type reads nothing after the header.
		default:
			break;
		}
	}

	/**
	 * Parses the data after a Security Header.
	 */
	private void parseSecurityData00() throws IOException {
		if ((getEncryptionFlags() & 2) > 0) { // Data encrypted.
			iv = new byte[getIvSize()];
			requestData.readFully(iv, 0, iv.length);

			encRndPad = new byte[getRandomPaddingSize()];
			requestData.readFully(encRndPad, 0, encRndPad.length);

			hashedOutput = new byte[getHashSize()];
			requestData.readFully(hashedOutput, 0, hashedOutput.length);

			readEncryptedPPData();
		}
		else { // Data not encrypted
			readPPData();
		}
	}

	/**
	 * Parses the data after a Security Header.
	 */
	private void parseSecurityData01() throws IOException {
		if ((getEncryptionFlags() & 2) > 0) { // Data encrypted.
			iv = new byte[getIvSize()];
			requestData.readFully(iv, 0, iv.length);

			// The application key sits between IV and padding only in type 1 with flag 8.
			if ((getEncryptionFlags() & 8) > 0) {
				app_modulo = new byte[getAppModuloSize()];
				requestData.readFully(app_modulo, 0, app_modulo.length);

				app_exp = new byte[getAppExponentSize()];
				requestData.readFully(app_exp, 0, app_exp.length);
			}

			encRndPad = new byte[getRandomPaddingSize()];
			requestData.readFully(encRndPad, 0, encRndPad.length);

			hashedOutput = new byte[getHashSize()];
			requestData.readFully(hashedOutput, 0, hashedOutput.length);

			readEncryptedPPData();
		}
		else { // Data not encrypted
			readPPData();
		}
	}

	/**
	 * Parses the data after a Security Header.
	 */
	private void parseSecurityData02() throws IOException {
		if ((getEncryptionFlags() & 2) > 0) { // Encrypted.
			// A size of zero leaves keyTransport null and consumes no bytes.
			short len = getKeyTransportSize();
			if (len > 0) {
				keyTransport = new byte[len];
				requestData.readFully(keyTransport, 0, keyTransport.length);
			}

			iv = new byte[getIvSize()];
			requestData.readFully(iv, 0, iv.length);

			encRndPad = new byte[getRandomPaddingSize()];
			requestData.readFully(encRndPad, 0, encRndPad.length);

			hashedOutput = new byte[getHashSize()];
			requestData.readFully(hashedOutput, 0, hashedOutput.length);

			readEncryptedPPData();
		}
		else { // Not encrypted
			readPPData();
		}
	}

	/**
	 * Parses the data after a Security Header.
	 */
	private void parseSecurityData03() throws IOException {
		if ((getEncryptionFlags() & 2) > 0) { // Data encrypted.
			iv = new byte[getIvSize()];
			requestData.readFully(iv, 0, iv.length);

			encRndPad = new byte[getRandomPaddingSize()];
			requestData.readFully(encRndPad, 0, encRndPad.length);

			hashedOutput = new byte[getHashSize()];
			requestData.readFully(hashedOutput, 0, hashedOutput.length);

			readEncryptedPPData();
		}
		else { // Data not encrypted
			readPPData();
		}
	}

	/**
	 * Reads encrypted ppData
	 */
	private void readEncryptedPPData() throws IOException {
		// The encrypted payload covers the ticket plus the pen data.
		int dataSize = getPenProtocolDataSize() + getTicketSize();

		// Sizes of 4 MB or more are rejected.
		if (dataSize < Meta.PP_MAX_BINARY_SIZE) {
			byte randomPaddingSize = getRandomPaddingSize();
			short hashSize = getHashSize();
			short ppBSize = getPpBlockSize();
			// With block size zero, the whole payload counts as a single block carrying one hash.
			int pos = 1;
			if (ppBSize != 0) {
				double db1 = dataSize;
				// For example, 1100 bytes with block size 512 gives ceil(2.15) = 3 blocks.
				pos = (int)Math.ceil(db1 / ppBSize); // Number of blocks, each carrying a hash.
			}
			// The random padding size must be nonzero or the modulo throws ArithmeticException;
			// for example, 1100 % 16 = 12 gives 4 padding bytes.
			int restBytes = dataSize % randomPaddingSize;
			int padding = (restBytes != 0) ? randomPaddingSize - restBytes : 0;
			// Continuing the example with 32-byte hashes: 1100 + 4 + 96 = 1200 bytes read.
			encPpData = new byte[dataSize + padding + (hashSize * pos)];
			requestData.readFully(encPpData, 0, encPpData.length);
		}
		else { // Payload too long.
			Log.logError("SecureDataDecoder: PP binary value > " + Meta.PP_MAX_BINARY_SIZE + " bytes (" + dataSize
			        + " bytes). Skipping");
			// Skips the declared size and leaves encPpData null, so callers see an empty plain
			// payload instead.
			requestData.skipBytes(dataSize);
			pPData = new byte[0];
		}
	}

	/**
	 * Reads ppData
	 */
	private void readPPData() throws IOException {
		int len = getPenProtocolDataSize();

		// Plain payloads share the same 4 MB limit.
		if (len < Meta.PP_MAX_BINARY_SIZE) {
			pPData = new byte[len];
			requestData.readFully(pPData, 0, pPData.length);
		}
		else { // Payload too long, skip.
			Log.logError("SecureDataDecoder: PP binary value > " + Meta.PP_MAX_BINARY_SIZE + " bytes (" + len
			        + " bytes). Skipping");
			requestData.skipBytes(len);
			pPData = new byte[0];
		}
	}

	/**
	 * Getters return the internal arrays; a field not read for this type and flags stays null.
	 */
	public byte[] getPenProtocolData( ) {
		return pPData;
	}

	public byte[] getEncryptedPenData( ) {
		return encPpData;
	}

	public byte[] getEncryptedRandomPadding( ) {
		return encRndPad;
	}

	public byte[] getAppModulo( ) {
		return app_modulo;
	}

	public byte[] getAppExponent( ) {
		return app_exp;
	}

	public byte[] getKeyTransport( ) {
		return keyTransport;
	}

	public byte[] getIv( ) {
		return iv;
	}

	public byte[] getHashedOutput( ) {
		return hashedOutput;
	}
}
