/*
 * Reads the communication header from the front of a stream. It holds a two-byte big-endian size,
 * a type byte and an encryption flag byte, followed by any extra bytes the size declares beyond
 * four. Subclasses continue reading the message from requestData after this constructor returns.
 * getCommunicationHeader rebuilds the same bytes, extras included, so hashes over it use the bytes
 * as received.
 */
package com.milador.infra.core.security.security_2_0;

import com.milador.util.MiladorException;
import com.milador.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;

// Pattern notes: If communication header is longer than 4 bytes a flag is raised to the application trough 
// protocol related log writing. 
public abstract class CommunicationHeaderDecoder {

	/**
	 * Protected so subclasses keep reading from the position just after the header.
	 */
	protected DataInputStream requestData = null;
	private short communicationHeaderSize = 0;
	private byte  encryptionFlags = 0;
	private byte  communicationType = 0;	
	private byte[] excessiveBytes = null;

	/**
	 * Reads the communication header from the stream.
	 * @throws IOException
	 * @throws MiladorException
	 */
	public CommunicationHeaderDecoder(InputStream in) throws IOException, MiladorException {
		super();
		requestData = new DataInputStream(in);
		communicationHeaderSize = requestData.readShort();
		communicationType = requestData.readByte();
		encryptionFlags = requestData.readByte();
		// Example: size 6 gives extra 2, and those two bytes are read and kept; a size of 4 or
		// less reads nothing more.
		int extra = communicationHeaderSize - 4;
		if (extra > 0) {
			Log.logWarning(" CommunicationHeader "+extra+" bytes longer than expected. ");
			excessiveBytes = new byte[extra];
			// readFully throws EOFException if the stream ends before the declared extra bytes.
			requestData.readFully(excessiveBytes, 0, excessiveBytes.length);
		}
	}
	
	public short getCommunicationHeaderSize() {
		return communicationHeaderSize;
	}
	
	public byte getCommunicationType() {
		return communicationType;
	}

	public byte getEncryptionFlags() {
		return encryptionFlags;
	}	
	
	public byte[] getCommunicationHeader() throws IOException {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		DataOutputStream dos = new DataOutputStream(baos);
		 
		dos.writeShort(communicationHeaderSize);
		dos.writeByte(communicationType);
		dos.writeByte(encryptionFlags);
		if (excessiveBytes != null) {
			dos.write(excessiveBytes,0,excessiveBytes.length);
		}
		return baos.toByteArray();
	}
}
