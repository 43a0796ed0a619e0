/*
 * Collects the byte blocks that follow a security header and serializes them after it. Each setter
 * copies its input into a private array and passes the length to the matching inherited size
 * setter. getBytes builds the header, writes the stored blocks to dos in an order chosen by
 * communication type and encryption flags, and returns byteStream's contents; getHeaders returns
 * it without writing any blocks.
 */
package com.milador.infra.core.security.security_1_0;

import com.milador.util.MiladorException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * Class encoding data following a Security Header.
 */
public final class SecurityDataEncoder extends SecurityHeaderEncoder {
	private byte[] pPData = null;
	private byte[] app_modulo = null;
	private byte[] app_exp = null;
	private byte[] keyTransport = null;
	private byte[] iv = null;
	private byte[] hashedOutput = null;
	private byte[] encRndPad = null;

	private ByteArrayOutputStream blockStream = new ByteArrayOutputStream();

	/**
	 * Copying means later changes to the caller's array do not alter what is written; a null array
	 * throws NullPointerException at data.length.
	 */
	public void setPenProtocolData(byte[] data) {
		pPData = new byte[data.length];

		int bytesRead = createByteArray(data, pPData);
		setPenProtocolDataSize(bytesRead);
	}

	public void setAppModulo(byte[] data) {
		app_modulo = new byte[data.length];

		int bytesRead = createByteArray(data, app_modulo);
		setAppModuloSize((short)bytesRead);
	}

	public void setAppExponent(byte[] data) {
		app_exp = new byte[data.length];

		int bytesRead = createByteArray(data, app_exp);
		// The byte cast keeps only the low 8 bits, so a 200-byte exponent is recorded as -56; the
		// short casts in the other setters wrap above 32767 in the same way.
		setAppExponentSize((byte)bytesRead);
	}

	public void setKeyTransport(byte[] data) {
		keyTransport = new byte[data.length];

		int bytesRead = createByteArray(data, keyTransport);
		setKeyTransportSize((short)bytesRead);
	}

	public void setIv(byte[] data) {
		iv = new byte[data.length];

		int bytesRead = createByteArray(data, iv);
		setIvSize((byte)bytesRead);
	}

	public void setHashedOutput(byte[] data) {
		hashedOutput = new byte[data.length];

		int bytesRead = createByteArray(data, hashedOutput);
		setHashSize((short)bytesRead);
	}

	/**
	 * Sets encrypted random padding.
	 * 
	 * @param data Block of data.
	 */
	public void setEncryptedRandomPadding(byte[] data) {
		encRndPad = new byte[data.length];

		int bytesRead = createByteArray(data, encRndPad);
		setRandomPaddingSize((byte)bytesRead);
	}

	/**
	 * Sets encrypted PP data.
	 * 
	 * @param data Block of data.
	 * @param size Size of ppData - ticket.
	 * @param ticketSize Size of ticket.
	 */
	public void setEncryptedPenData(byte[] data, int size, short ticketSize) {
		// Unlike the other setters, the recorded size is the caller's size argument rather than
		// data.length, yet getBytes still writes the whole array.
		pPData = new byte[data.length];

		createByteArray(data, pPData);
		setPenProtocolDataSize(size);
		setTicketSize(ticketSize);
	}

	/**
	 * Sets encrypted PP data.
	 * 
	 * @param data Block of data.
	 * @param size Size of ppData - ticket.
	 */
	public void setEncryptedPenData(byte[] data, int size) {
		pPData = new byte[data.length];

		createByteArray(data, pPData);
		setPenProtocolDataSize(size);
	}

	/**
	 * Copies source into target and returns the number of bytes copied.
	 */
	private int createByteArray(byte[] source, byte[] target) {
		int bytesRead = source.length;

		System.arraycopy(source, 0, target, 0, bytesRead);
		return bytesRead;
	}

	/**
	 * Get Security Protocol Headers as byte array.
	 */
	public byte[] getHeaders() throws IOException, MiladorException {
		buildSecurityHeader();
		byte[] header = byteStream.toByteArray();
		return header;

	}

	public byte[] getBytes() throws IOException, MiladorException {
		buildSecurityHeader();

		// Every case writes pPData last; with flag value 2 clear only pPData follows the header,
		// and an unlisted type writes nothing after it.
		switch (getCommunicationType()) { // Switch on Interface version.
		case 0:
			if ((getEncryptionFlags() & 2) > 0) {
				dos.write(iv);
				dos.write(encRndPad);
				dos.write(hashedOutput);
				dos.write(pPData);
			}
			else {
				dos.write(pPData);
			}
			break;
		case 1:
			if ((getEncryptionFlags() & 2) > 0) {
				dos.write(iv);

				// Only type 1 with flag value 8 also set inserts app_modulo and app_exp between
				// the IV and the padding.
				if ((getEncryptionFlags() & 8) > 0) {
					dos.write(app_modulo);
					dos.write(app_exp);
				}
				dos.write(encRndPad);
				dos.write(hashedOutput);
				dos.write(pPData);
			}
			else {
				dos.write(pPData);
			}
			break;
		case 2:
			if ((getEncryptionFlags() & 2) > 0) {
				// Only type 2 writes the key transport block, placing it before the IV.
				dos.write(keyTransport);
				dos.write(iv);
				dos.write(encRndPad);
				dos.write(hashedOutput);
				dos.write(pPData);
			}
			else {
				dos.write(pPData);
			}
			break;
		case 3:
			if ((getEncryptionFlags() & 2) > 0) {
				dos.write(iv);
				dos.write(encRndPad);
				dos.write(hashedOutput);
				dos.write(pPData);
			}
			else {
				dos.write(pPData);
			}
			break;
		default:
			break;
		}

		byte[] buff = byteStream.toByteArray();
		return buff;
	}
}
