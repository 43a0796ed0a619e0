/*
 * Parses the security header that follows the communication header; the CommunicationHeaderDecoder
 * constructor has already read the communication type and encryption flags. The type picks one of
 * six fixed layouts, read field by field, and each parser rejects encryption flags that its type
 * does not allow. The constructor then compares the declared header size against the fixed size of
 * the layout. Extra bytes are read and kept so that the stream stops at the data section, while a
 * short header is an error. getSecurityHeader writes the same fields back in the same order, and
 * subclasses use the size getters to read the data that follows.
 */
package com.milador.infra.core.security.security_2_0;

import com.milador.util.MiladorException;
import com.milador.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;

public abstract class SecurityHeaderDecoder extends CommunicationHeaderDecoder {

	/**
	 * Length declared by the sender, counting the size field itself.
	 */
	private short securityHeaderSize = (short) 0;
	private short expectedHeaderSize = (short) 0;
	private long penId = 0l;
	private long sessionId = 0l;
	private int appKeyId = 0;
	private short ppVersion = (short) 0;
	private short ppBlockSize = (short) 0;
	private int penProtocolDataSize = 0;
	private short hashSize = (short) 0;
	private short appModuloSize = (short) 0;
	private byte appExponentSize = (byte) 0;
	private short ticketSize = (short) 0;
	private short keyTransportSize = (short) 0;
	private byte ivSize = (byte) 0;
	private byte randomPaddingSize = (byte) 0;
	/**
	 * Stays null unless the declared size exceeds the expected size.
	 */
	private byte[] excessiveBytes = null;
	/**
	 * Read only for types 4 and 5, as a fixed 16 bytes with no length field; null otherwise.
	 */
	private byte[] plsId = null;
	private int clientPlsKeyId = 0;
	private int serverPlsKeyId = 0;

	/**
	 * All parsing happens here, so once the constructor returns, the stream sits at the first byte
	 * after the security header.
	 */
	public SecurityHeaderDecoder(InputStream stream) throws IOException, MiladorException {
		super(stream);

		switch (getCommunicationType()){
			case 0 :
				parseSecurityHeader00();
				// Each expected size equals the bytes its parser reads, including the size field;
				// for type 0: 2 + 8 + 8 + 1 + 1 + 4 + 2 + 2 + 2 = 30.
				expectedHeaderSize = (short) 30;
				break;
			case 1 :
				parseSecurityHeader01();
				expectedHeaderSize = (short) 37;
				break;
			case 2 :
				parseSecurityHeader02();
				expectedHeaderSize = (short) 38;
				break;
			case 3 :
				parseSecurityHeader03();
				expectedHeaderSize = (short) 28;
				break;
			case 4 :
				parseSecurityHeader04();
				expectedHeaderSize = (short) 44;
				break;
			case 5:
				parseSecurityHeader05();
				expectedHeaderSize = (short) 34;
				break;
			default :
				throw new MiladorException("Invalid communication type " + getCommunicationType());
		}

		// Example for type 3, which expects 28: a declared size of 40 leaves 12 extra bytes, which
		// are read into excessiveBytes. A declared size of 20 gives -8; the parser has already
		// read past the declared end, so the header is rejected.
		int headerSizeDiff = securityHeaderSize - expectedHeaderSize;
		if (headerSizeDiff > 0){
			Log.logWarning(" SecurityHeader " + headerSizeDiff + " bytes longer than expected. ");
			excessiveBytes = new byte[headerSizeDiff];
			requestData.readFully(excessiveBytes, 0, excessiveBytes.length);
		}
		else if(headerSizeDiff < 0){
			headerSizeDiff = Math.abs(headerSizeDiff);
			Log.logError(" SecurityHeader " + headerSizeDiff + " bytes shorter than expected. ");
			throw new MiladorException(" SecurityHeader for communication type " + getCommunicationType() +
					" was " + headerSizeDiff + " bytes shorter than expected " + expectedHeaderSize + " bytes.");
		}
	}

	private void parseSecurityHeader00() throws IOException, MiladorException {
		securityHeaderSize	 	= requestData.readShort();
		penId 					= requestData.readLong();
		sessionId 				= requestData.readLong();
		ivSize					= requestData.readByte();
		randomPaddingSize		= requestData.readByte();
		penProtocolDataSize		= requestData.readInt();
		hashSize				= requestData.readShort();
		ppVersion				= requestData.readShort();
		ppBlockSize				= requestData.readShort();

		// Type 0 accepts only flags 2.
		if (getEncryptionFlags() != 2) {
			encryptionError();
		}
	}
	private void parseSecurityHeader01() throws IOException, MiladorException {
		securityHeaderSize 		= requestData.readShort();
		penId 					= requestData.readLong();
		sessionId 				= requestData.readLong();
		appKeyId 				= requestData.readInt();
		appModuloSize 				= requestData.readShort();
		appExponentSize			= requestData.readByte();
		ivSize					= requestData.readByte();
		randomPaddingSize		= requestData.readByte();
		penProtocolDataSize		= requestData.readInt();
		ticketSize 				= requestData.readShort();
		hashSize				= requestData.readShort();
		ppBlockSize				= requestData.readShort();

		// Type 1 accepts 0, 2, 10 and 14. SecurityDataDecoder tests bit 2 for the encrypted layout
		// and bit 8 for the modulus and exponent.
		if (getEncryptionFlags() != 0 &&
			getEncryptionFlags() != 2 &&
			getEncryptionFlags() != 10 &&
			getEncryptionFlags() != 14) {

			encryptionError();
		}
	}

	private void parseSecurityHeader02() throws IOException, MiladorException {
		securityHeaderSize 		= requestData.readShort();
		penId 					= requestData.readLong();
		sessionId 				= requestData.readLong();
		appKeyId				= requestData.readInt();
		keyTransportSize 		= requestData.readShort();
		ivSize					= requestData.readByte();
		randomPaddingSize		= requestData.readByte();
		penProtocolDataSize		= requestData.readInt();
		ticketSize 				= requestData.readShort();
		hashSize				= requestData.readShort();
		ppVersion				= requestData.readShort();
		ppBlockSize				= requestData.readShort();

		// Type 2 accepts 0, 2 and 6.
		if (getEncryptionFlags() != 0 &&
			getEncryptionFlags() != 2 &&
			getEncryptionFlags() != 6) {

			encryptionError();
		}
	}

	private void parseSecurityHeader03() throws IOException, MiladorException {
		securityHeaderSize 		= requestData.readShort();
		penId 					= requestData.readLong();
		sessionId 				= requestData.readLong();
		ivSize					= requestData.readByte();
		randomPaddingSize		= requestData.readByte();
		penProtocolDataSize		= requestData.readInt();
		hashSize				= requestData.readShort();
		ppBlockSize				= requestData.readShort();

		// Type 3 accepts 0 and 2.
		if (getEncryptionFlags() != 0 &&
			getEncryptionFlags() != 2) {

			encryptionError();
		}
	}

	private void parseSecurityHeader04() throws IOException, MiladorException {
		securityHeaderSize 		= requestData.readShort();
		// Types 4 and 5 carry no pen id, app key id, ticket, version or block size, so those
		// getters return their zero defaults.
		plsId 					= new byte[16];
		requestData.readFully(plsId, 0, plsId.length);
		sessionId 				= requestData.readLong();
		clientPlsKeyId			= requestData.readInt();
		serverPlsKeyId			= requestData.readInt();
		keyTransportSize 		= requestData.readShort();
		ivSize					= requestData.readByte();
		randomPaddingSize		= requestData.readByte();
		penProtocolDataSize		= requestData.readInt();
		hashSize				= requestData.readShort();


		// Type 4 accepts only flags 2, matching its always-encrypted data layout.
		if (getEncryptionFlags() != 2) {
			encryptionError();
		}
	}

	private void parseSecurityHeader05() throws IOException, MiladorException {
		securityHeaderSize 	= requestData.readShort();
		plsId 				= new byte[16];
		requestData.readFully(plsId, 0, plsId.length);
		sessionId 			= requestData.readLong();
		ivSize				= requestData.readByte();
		randomPaddingSize	= requestData.readByte();
		penProtocolDataSize	= requestData.readInt();
		hashSize			= requestData.readShort();


		// Type 5 accepts 0 and 2.
		if(getEncryptionFlags() != 0 && getEncryptionFlags() != 2) {
			encryptionError();
		}
	}

	/**
	 * Always throws, naming both the flags and the type.
	 */
	private void encryptionError() throws MiladorException {
		throw new MiladorException("Invalid security scheme " +
				getEncryptionFlags() + " for communication type " + getCommunicationType());
	}

	/**
	 * Size getters return signed values as read, so a byte size sent above 127 comes back
	 * negative; fields absent from a layout stay zero.
	 */
	public short getSecurityHeaderSize() {
		return securityHeaderSize;
	}

	public short getHashSize() {
		return hashSize;
	}

	public short getAppModuloSize() {
		return appModuloSize;
	}

	public short getTicketSize() {
		return ticketSize;
	}

	public short getKeyTransportSize() {
		return keyTransportSize;
	}

	public long getPenId() {
		return penId;
	}

	public long getSessionId() {
		return sessionId;
	}

	public int getAppKeyId() {
		return appKeyId;
	}

	public short getPpVersion() {
		return ppVersion;
	}

	public short getPpBlockSize() {
		return ppBlockSize;
	}

	public int getPenProtocolDataSize() {
		return penProtocolDataSize;
	}

	public byte getAppExponentSize() {
		return appExponentSize;
	}

	public byte getIvSize() {
		return ivSize;
	}

	public byte getRandomPaddingSize() {
		return randomPaddingSize;
	}

	/**
	 * Returns the stored array itself, not a copy.
	 */
	public byte[] getPLSId() {
		return plsId;
	}

	public int getClientPlsKeyId() {
		return clientPlsKeyId;
	}

	public int getServerPlsKeyId() {
		return serverPlsKeyId;
	}



	/**
	 * Rebuilds header bytes from the parsed fields in the order they were read, with any excess
	 * bytes appended last. For an accepted header, the output length equals the declared
	 * securityHeaderSize.
	 */
	public byte[] getSecurityHeader() throws IOException{

		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		DataOutputStream dos = new DataOutputStream(baos);

		// No default is needed, because the constructor already rejected other types.
		switch (getCommunicationType()){
			case 0 :
				dos.writeShort(securityHeaderSize);
				dos.writeLong(penId);
				dos.writeLong(sessionId);
				dos.writeByte(ivSize);
				dos.writeByte(randomPaddingSize);
				dos.writeInt(penProtocolDataSize);
				dos.writeShort(hashSize);
				dos.writeShort(ppVersion);
				dos.writeShort(ppBlockSize);
				break;
			case 1 :
				dos.writeShort(securityHeaderSize);
				dos.writeLong(penId);
				dos.writeLong(sessionId);
				dos.writeInt(appKeyId);
				dos.writeShort(appModuloSize);
				dos.writeByte(appExponentSize);
				dos.writeByte(ivSize);
				dos.writeByte(randomPaddingSize);
				dos.writeInt(penProtocolDataSize);
				dos.writeShort(ticketSize);
				dos.writeShort(hashSize);
				dos.writeShort(ppBlockSize);
				break;
			case 2 :
				dos.writeShort(securityHeaderSize);
				dos.writeLong(penId);
				dos.writeLong(sessionId);
				dos.writeInt(appKeyId);
				dos.writeShort(keyTransportSize);
				dos.writeByte(ivSize);
				dos.writeByte(randomPaddingSize);
				dos.writeInt(penProtocolDataSize);
				dos.writeShort(ticketSize);
				dos.writeShort(hashSize);
				dos.writeShort(ppVersion);
				dos.writeShort(ppBlockSize);
				break;
			case 3 :
				dos.writeShort(securityHeaderSize);
				dos.writeLong(penId);
				dos.writeLong(sessionId);
				dos.writeByte(ivSize);
				dos.writeByte(randomPaddingSize);
				dos.writeInt(penProtocolDataSize);
				dos.writeShort(hashSize);
				dos.writeShort(ppBlockSize);
				break;
			case 4:
				dos.writeShort(securityHeaderSize);
				dos.write(plsId);
				dos.writeLong(sessionId);
				dos.writeInt(clientPlsKeyId);
				dos.writeInt(serverPlsKeyId);
				dos.writeShort(keyTransportSize);
				dos.writeByte(ivSize);
				dos.writeByte(randomPaddingSize);
				dos.writeInt(penProtocolDataSize);
				dos.writeShort(hashSize);
				break;
			case 5 :
				dos.writeShort(securityHeaderSize);
				dos.write(plsId);
				dos.writeLong(sessionId);
				dos.writeByte(ivSize);
				dos.writeByte(randomPaddingSize);
				dos.writeInt(penProtocolDataSize);
				dos.writeShort(hashSize);
				break;
		}

		if (excessiveBytes != null) {
			dos.write(excessiveBytes, 0, excessiveBytes.length);
		}

		byte[] securityHeader = baos.toByteArray();
		return securityHeader;
	}
}
