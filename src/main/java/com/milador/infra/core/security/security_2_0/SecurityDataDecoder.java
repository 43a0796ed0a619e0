/*
 * Reads the data section that follows the security header, after the parent constructors have read
 * the communication and security headers from the shared requestData stream. The communication
 * type picks one parse method. In types 1, 2, 3 and 5, bit 2 of the encryption flags chooses
 * between two layouts: an encrypted layout (IV, random padding, hash, optional key material, then
 * encrypted pen data) or plain pen protocol data alone. Every field length comes from the header
 * getters, so fields must be read in exactly the order the layout gives. Fields that a layout
 * lacks stay null in the getters.
 */
package com.milador.infra.core.security.security_2_0;

import com.milador.util.MiladorException;
import com.milador.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;

public final class SecurityDataDecoder extends SecurityHeaderDecoder implements Serializable{

	/**
	 * Holds plain pen data from readPPData, or an empty array when readEncryptedPPData skips an
	 * oversized payload.
	 */
	private byte[] penProtocolData = null;
	private byte[] encryptedPenData = null;
	private byte[] encRndPad = null;
	private byte[] appModulo = null;
	private byte[] appExponent = null;
	private byte[] keyTransport = null;
	private byte[] iv = null;
	private byte[] hashedOutput = null;

	/**
	 * The superclass constructor parses the headers first and throws for any communication type
	 * outside 0 to 5, so this switch needs no default.
	 */
	public SecurityDataDecoder(InputStream requestData) throws IOException, MiladorException {
		super(requestData);

		switch (getCommunicationType()){
			case 0 :
				parseSecurityData00();
				break;
			case 1 :
				parseSecurityData01();
				break;
			case 2 :
				parseSecurityData02();
				break;
			case 3 :
				parseSecurityData03();
				break;
			case 4 :
				parseSecurityData04();
				break;
			case 5 :
				parseSecurityData05();
				break;
		}
	}

	/**
	 * Header sizes are signed, so a byte size sent as 128 to 255 arrives negative, and a sum of
	 * sizes can overflow int. Sizes pass through here before they become array lengths. Zero
	 * passes and gives an empty array.
	 */
	private static int checkedSize(int size) throws IOException {
		if (size < 0) {
			throw new IOException("SecureDataDecoder: invalid field size " + size);
		}
		return size;
	}

	/**
	 * Type 0 has no flag test because the header parser accepts only flags equal to 2 for it.
	 */
	private void parseSecurityData00() throws IOException {
		iv = new byte[checkedSize(getIvSize())];
		requestData.readFully(iv, 0, iv.length);

		encRndPad = new byte[checkedSize(getRandomPaddingSize())];		
		requestData.readFully(encRndPad, 0, encRndPad.length);

		hashedOutput = new byte[checkedSize(getHashSize())];
		requestData.readFully(hashedOutput, 0, hashedOutput.length);

		readEncryptedPPData();
	}

	private void parseSecurityData01() throws IOException {
		// With bit 2 clear, only plain pen data follows the header.
		if ((getEncryptionFlags() & 2) > 0) {
			iv = new byte[checkedSize(getIvSize())];
			requestData.readFully(iv, 0, iv.length);

			// Bit 8 puts the application modulus and exponent between the IV and the padding; the
			// header accepts flags 10 and 14 for this.
			if ((getEncryptionFlags() & 8) > 0) {
				appModulo = new byte[checkedSize(getAppModuloSize())];
				requestData.readFully(appModulo, 0, appModulo.length);

				appExponent = new byte[checkedSize(getAppExponentSize())];
				requestData.readFully(appExponent, 0, appExponent.length);
			}
			encRndPad = new byte[checkedSize(getRandomPaddingSize())];
			requestData.readFully(encRndPad, 0, encRndPad.length);

			hashedOutput = new byte[checkedSize(getHashSize())];
			requestData.readFully(hashedOutput, 0, hashedOutput.length);

			readEncryptedPPData();
		} else {
			readPPData();
		}
	}

	private void parseSecurityData02() throws IOException {
		if ((getEncryptionFlags() & 2) > 0) {
			// A key transport size of zero or below means the block is absent: keyTransport stays
			// null and nothing is read.
			short ktSize = getKeyTransportSize();
			if (ktSize > 0) {
				keyTransport = new byte[ktSize];
				requestData.readFully(keyTransport, 0, keyTransport.length);
			}

			iv = new byte[checkedSize(getIvSize())];
			requestData.readFully(iv, 0, iv.length);

			encRndPad = new byte[checkedSize(getRandomPaddingSize())];
			requestData.readFully(encRndPad, 0, encRndPad.length);

			hashedOutput = new byte[checkedSize(getHashSize())];
			requestData.readFully(hashedOutput, 0, hashedOutput.length);

			readEncryptedPPData();
		} else {
			readPPData();
		}
	}

	private void parseSecurityData03() throws IOException {
		if ((getEncryptionFlags() & 2) > 0) {
			iv = new byte[checkedSize(getIvSize())];
			requestData.readFully(iv, 0, iv.length);

			encRndPad = new byte[checkedSize(getRandomPaddingSize())];
			requestData.readFully(encRndPad, 0, encRndPad.length);

			hashedOutput = new byte[checkedSize(getHashSize())];
			requestData.readFully(hashedOutput, 0, hashedOutput.length);

			readEncryptedPPData();
		} else {
			readPPData();
		}
	}

	/**
	 * Type 4 is always encrypted, since the header accepts only flag 2. Unlike types 0 to 3, the
	 * hash comes after the encrypted pen data, and the pen data carries no per-block hashes.
	 */
	private void parseSecurityData04() throws IOException {
		short ktSize = getKeyTransportSize();
		if (ktSize > 0) {
			keyTransport = new byte[ktSize];
			requestData.readFully(keyTransport, 0, keyTransport.length);
		}

		iv = new byte[checkedSize(getIvSize())];
		requestData.readFully(iv, 0, iv.length);

		encRndPad = new byte[checkedSize(getRandomPaddingSize())];
		requestData.readFully(encRndPad, 0, encRndPad.length);

		readEncryptedPPData_NoBlocks();

		hashedOutput = new byte[checkedSize(getHashSize())];
		requestData.readFully(hashedOutput, 0, hashedOutput.length);
	}

	/**
	 * Same order as type 4 without key transport, with a plain fallback when bit 2 is clear.
	 */
	private void parseSecurityData05() throws IOException {
		if ((getEncryptionFlags() & 2) > 0) {
			iv = new byte[checkedSize(getIvSize())];
			requestData.readFully(iv, 0, iv.length);
			encRndPad = new byte[checkedSize(getRandomPaddingSize())];
			requestData.readFully(encRndPad, 0, encRndPad.length);

			readEncryptedPPData_NoBlocks();

			hashedOutput = new byte[checkedSize(getHashSize())];
			requestData.readFully(hashedOutput, 0, hashedOutput.length);

		} else {
			readPPData();
		}
	}

	/**
	 * The encrypted length is pen data plus ticket, padded up to a multiple of the random padding
	 * size, plus one hash per pen protocol block. Example: pen data 100, ticket 20, padding size
	 * 16, block size 50, hash 20. The total is 120; 120 % 16 = 8, so 8 pad bytes; ceil(120 / 50) =
	 * 3 blocks. That gives 120 + 8 + 60 = 188 bytes read.
	 */
	private void readEncryptedPPData() throws IOException {
		// The inner checks reject negative sizes, and the outer check rejects a sum that wrapped
		// past Integer.MAX_VALUE.
		int totalPPAndTicketSize = checkedSize(checkedSize(getPenProtocolDataSize()) + checkedSize(getTicketSize()));
		if(totalPPAndTicketSize < 4194304) {
			int size = 0;

			byte blockSize = getRandomPaddingSize();
			short hashSize = getHashSize();
			short ppBlockSize = getPpBlockSize();
			int blockCount = 1;

			// A zero size would make the modulo below divide by zero.
			if (blockSize <= 0) {
				throw new IOException("SecureDataDecoder: invalid block size " + blockSize);
			}
			checkedSize(hashSize);
			checkedSize(ppBlockSize);

			// With a zero block size, the whole payload counts as one block with a single hash.
			if(ppBlockSize != 0) {
				blockCount =  (int)Math.ceil(totalPPAndTicketSize / (double)ppBlockSize);
			}

			int padding = totalPPAndTicketSize % blockSize;
			if (padding != 0) {
				size = blockSize - padding;
			}

			// Computed in long so that the hash product cannot wrap before the limit test.
			long encryptedPPDataAndHashSize = (long) totalPPAndTicketSize + size + ((long) hashSize * blockCount);
			if (encryptedPPDataAndHashSize > Integer.MAX_VALUE) {
				throw new IOException("SecureDataDecoder: invalid encrypted data size " + encryptedPPDataAndHashSize);
			}

			encryptedPenData = new byte[(int) encryptedPPDataAndHashSize];
			requestData.readFully(encryptedPenData, 0, encryptedPenData.length);
		}
		else {
			Log.logError("SecureDataDecoder: PP binary value > 4194304 bytes (" + totalPPAndTicketSize + " bytes). Skipping");
			this.requestData.skipBytes(totalPPAndTicketSize);
			penProtocolData = new byte[0];
		}
	}

	/**
	 * Plain pen data is read at its header size with no padding. At 4194304 bytes or more, it is
	 * skipped and an empty array is stored.
	 */
	private void readPPData() throws IOException {
		int ppDataSize = checkedSize(getPenProtocolDataSize());
		if(ppDataSize < 4194304) {
			penProtocolData = new byte[ppDataSize];
			requestData.readFully(penProtocolData, 0, penProtocolData.length);
		}
		else {
			Log.logError("SecureDataDecoder: PP binary value > 4194304 bytes (" + ppDataSize + " bytes). Skipping");
			this.requestData.skipBytes(ppDataSize);
			penProtocolData = new byte[0];
		}
	}

	/**
	 * Pads pen data alone to the random padding size, with no ticket and no hashes. Example: 100
	 * bytes with padding size 16 gives 100 % 16 = 4, so 12 pad bytes and 112 bytes read.
	 */
	private void readEncryptedPPData_NoBlocks() throws IOException {
		int ppDataSize = checkedSize(getPenProtocolDataSize());
		if(ppDataSize < 4194304) {
			int lengthOfEncryptedPenData = 0;
			byte blockSize = getRandomPaddingSize();
			if (blockSize <= 0) {
				throw new IOException("SecureDataDecoder: invalid block size " + blockSize);
			}
			int padding = (ppDataSize % blockSize);
			if (padding != 0) {
				lengthOfEncryptedPenData = blockSize - padding;
			}

			lengthOfEncryptedPenData = ppDataSize + lengthOfEncryptedPenData;

			encryptedPenData = new byte[lengthOfEncryptedPenData];
			requestData.readFully(encryptedPenData, 0, encryptedPenData.length);
		}
		else {
			Log.logError("SecureDataDecoder: PP binary value > 4194304 bytes (" + ppDataSize + " bytes). Skipping");
			this.requestData.skipBytes(ppDataSize);
			encryptedPenData = new byte[0];
		}
	}

	/**
	 * Getters return the stored arrays themselves, so callers share them with the decoder.
	 */
	public byte[] getPenProtocolData() {
		return penProtocolData;
	}

	public byte[] getEncryptedPenData() {
		return encryptedPenData;
	}

	public byte[] getEncryptedRandomPadding() {
		return encRndPad;
	}

	public byte[] getAppModulo() {
		return appModulo;
	}

	public byte[] getAppExponent() {
		return appExponent;
	}

	public byte[] getKeyTransport() {
		return keyTransport;
	}

	public byte[] getIv() {
		return iv;
	}

	public byte[] getHashedOutput() {
		return hashedOutput;
	}

}
