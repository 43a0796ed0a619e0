/*
 * Collects the byte fields of a secure message, storing a copy of each input array and recording
 * its length in the inherited header, then serializes them. getHeaders returns what
 * buildSecurityHeader produces; getBytes builds the header and then writes the fields through the
 * inherited dos, in an order chosen by communication type and encryption flags. Each field that
 * the chosen layout writes must be set before getBytes is called.
 */
package com.milador.infra.core.security.security_2_0;

import com.milador.util.MiladorException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public final class SecurityDataEncoder extends SecurityHeaderEncoder {

	private byte[] penProtocolData = null;
	private byte[] appModulo = null;
	private byte[] appExponent = null;
	private byte[] keyTransport = null;
	private byte[] iv = null;
	private byte[] hashedOutput = null;
	private byte[] encRndPad = null;

	@SuppressWarnings("unused")
	private ByteArrayOutputStream blockStream = new ByteArrayOutputStream();

	/**
	 * Each setter stores a private copy, so later edits to the caller's array do not change what
	 * is serialized.
	 */
	public void setPenProtocolData(byte[] penProtocolData) {
		this.penProtocolData = new byte[penProtocolData.length];
		setPenProtocolDataSize(createByteArray(penProtocolData, this.penProtocolData));
	}

	public void setAppModulo(byte[] appModulo) {
		this.appModulo = new byte[appModulo.length];
		// The length is narrowed to a short here, and to a byte for the exponent, IV and padding,
		// so each length must fit that type.
		setAppModuloSize((short)createByteArray(appModulo, this.appModulo));
	}

	public void setAppExponent(byte[] appExponent) {
		this.appExponent = new byte[appExponent.length];
		setAppExponentSize((byte)createByteArray(appExponent, this.appExponent));
	}

	public void setKeyTransport(byte[] keyTransport) {
		this.keyTransport = new byte[keyTransport.length];
		setKeyTransportSize((short)createByteArray(keyTransport, this.keyTransport));
	}

	public void setIv(byte[] iv) {
		this.iv = new byte[iv.length];
		setIvSize((byte)createByteArray(iv, this.iv));
	}

	public void setHashedOutput(byte[] hashedOutput) {
		this.hashedOutput = new byte[hashedOutput.length];
		setHashSize((short)createByteArray(hashedOutput, this.hashedOutput));
	}

	public void setEncryptedRandomPadding(byte[] encRndPad) {
		this.encRndPad = new byte[encRndPad.length];
		setRandomPaddingSize((byte)createByteArray(encRndPad, this.encRndPad));
	}

	/**
	 * Unlike setPenProtocolData, the recorded size is the caller's value rather than the array
	 * length. For example, a 48-byte encrypted block can carry a size of 40.
	 */
	public void setEncryptedPenData(byte[] penProtocolData, int penProtocolDataSize, short ticketSize) {
		this.penProtocolData = new byte[penProtocolData.length];
		createByteArray(penProtocolData, this.penProtocolData);

		setPenProtocolDataSize(penProtocolDataSize);
		setTicketSize(ticketSize);
	}

	public void setEncryptedPenData(byte[] penProtocolData, int penProtocolDataSize) {
		this.penProtocolData = new byte[penProtocolData.length];
		createByteArray(penProtocolData, this.penProtocolData);

		setPenProtocolDataSize(penProtocolDataSize);
	}

	/**
	 * Copies all of source into the start of destination, which must be at least as long, and
	 * returns the number of bytes copied.
	 */
	private int createByteArray(byte[] source, byte[] destination) {
		int size = source.length;

		System.arraycopy(source, 0, destination, 0, size);
		return size;
	}

	public byte[] getHeaders() throws IOException, MiladorException {
			buildSecurityHeader();
			byte[] securityHeader = byteStream.toByteArray();
			return securityHeader;
	}

	public byte[] getBytes() throws IOException, MiladorException {
			buildSecurityHeader();

			// Types 0 and 4 always write the encrypted layout. Types 1, 2, 3 and 5 do so only when
			// flag bit 2 is set, and otherwise write the pen data alone. Any other type writes
			// nothing here.
			switch (getCommunicationType()){
				case 0 :
					dos.write(iv);
					dos.write(encRndPad);
					dos.write(hashedOutput);
					dos.write(penProtocolData);
					break;
				case 1 :
					if ((getEncryptionFlags() & 2) > 0) {
						dos.write(iv);

						// Only in type 1, bit 8 also places the application modulo and exponent
						// between the IV and the padding.
						if ((getEncryptionFlags() & 8) > 0) {
							dos.write(appModulo);
							dos.write(appExponent);
						}

						dos.write(encRndPad);
						dos.write(hashedOutput);
						dos.write(penProtocolData);
					} else {
						dos.write(penProtocolData);
					}
					break;
				case 2 :
					if ((getEncryptionFlags() & 2) > 0) {
						dos.write(keyTransport);
						dos.write(iv);
						dos.write(encRndPad);
						dos.write(hashedOutput);
						dos.write(penProtocolData);
					} else {
						dos.write(penProtocolData);
					}
					break;
				case 3 :
					if ((getEncryptionFlags() & 2) > 0) {
						dos.write(iv);
						dos.write(encRndPad);
						dos.write(hashedOutput);
						dos.write(penProtocolData);
					} else {
						dos.write(penProtocolData);
					}
					break;
				// Types 4 and 5 write the hash after the pen data, while the other types write it
				// before.
				case 4 :
					dos.write(keyTransport);
					dos.write(iv);
					dos.write(encRndPad);
					dos.write(penProtocolData);
					dos.write(hashedOutput);
					break;
				case 5 :
					if ((getEncryptionFlags() & 2) > 0) {
						dos.write(iv);
						dos.write(encRndPad);
						dos.write(penProtocolData);
						dos.write(hashedOutput);
					} else {
						dos.write(penProtocolData);
					}
					break;
			}

			byte[] securityData = byteStream.toByteArray();
			return securityData;
	}
}
