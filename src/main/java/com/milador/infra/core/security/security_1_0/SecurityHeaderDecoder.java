package com.milador.infra.core.security.security_1_0;

import com.milador.util.MiladorException;
import com.milador.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Decodes incoming security headers
 * All communication types have these fields: <p>
 * short securityHeaderSize <BR>
 * long penId <BR>
 * long sessionId <BR>
 * short ppBlockSize <BR>
 */
public abstract class SecurityHeaderDecoder extends CommunicationHeaderDecoder
{
    /**
     * Declared total size of this header as read from the wire. It counts its own 2-byte field and
     * the trailing ppBlockSize.
     */
    private short securityHeaderSize = 0;
    private short expectedHeaderSize = 0;
    private long penId = 0;
    private long sessionId = 0;
    private int appKeyId = 0;
    private short ppVersion = 0;
    private short ppBlockSize = 0;
    private int penProtocolDataSize = 0;
    private short hashSize = 0;
    private short appModuloSize = 0;
    private byte appExponentSize = 0;
    private short ticketSize = 0;
    private short keyTransportSize = 0;
    private byte ivSize = 0;
    private byte randomPaddingSize = 0;
    
    /** A byte array in which excessive bytes are put, if any.*/
    private byte[] excessiveBytes = null;

    /**
     * @param inputStream the stream to read the header from
     * @throws IOException if reading fails
     * @throws MiladorException is thrown if the communicationtype is invalid
     */
    public SecurityHeaderDecoder(InputStream inputStream) throws IOException, MiladorException
    {
        // The communication header is read first. The communication type and encryption flags used
        // below come from it.
        super(inputStream);

        // Every type starts with the same 18 bytes: 2 (this size) + 8 (penId) + 8 (sessionId).
        securityHeaderSize = requestData.readShort();

        penId = requestData.readLong();
        sessionId = requestData.readLong();
        
        // Each expected size is the 18-byte prefix, plus that type's fields, plus the 2-byte
        // ppBlockSize. For example, type 0 is 18 + 10 + 2 = 30, and type 3, which has no
        // ppVersion, is 18 + 8 + 2 = 28.
        switch (getCommunicationType())
        {
        case 0:
        	parseSecurityHeader00();
        	expectedHeaderSize=30;
        	break;
        case 1:
        	parseSecurityHeader01();
        	expectedHeaderSize=37;
        	break;
        case 2:
        	parseSecurityHeader02();
        	expectedHeaderSize=38;
        	break;
        case 3:
        	parseSecurityHeader03();
        	expectedHeaderSize=28;
        	break;
        default:
        	throw new MiladorException("Invalid communication type " + getCommunicationType());
        }

        // ppBlockSize closes every variant, so it is read after the type-specific fields.
        ppBlockSize = requestData.readShort();
        
        // Only a positive difference reads extra bytes. A declared size smaller than expected
        // reads nothing more.
        int excessiveBytesSize = securityHeaderSize-expectedHeaderSize;
        if (excessiveBytesSize > 0) {
            // Read the extra bytes into a buffer
            Log.logWarning(" SecurityHeader " + excessiveBytesSize + " bytes longer than expected. ");
            // Kept so getSecurityHeader can write them back after ppBlockSize.
            excessiveBytes = new byte[excessiveBytesSize];
            requestData.readFully(excessiveBytes, 0, excessiveBytes.length);
        }
    }
    
    /**
     * Parse communication type 00 security header fields
     * @throws IOException if reading fails
     * @throws MiladorException if the encryption flags are invalid
     */
    private void parseSecurityHeader00() throws IOException, MiladorException {
		/*
		 * accepted encryptionFlags: 0, 2
		 * communicationType belongs to the general header
		 */
        ivSize = requestData.readByte();
        randomPaddingSize = requestData.readByte();

        penProtocolDataSize = requestData.readInt();
        
        hashSize = requestData.readShort();

        ppVersion = requestData.readShort();
        // The flags are checked only after all fields are read, so a rejected header has already
        // consumed its bytes from the stream.
        if ( ! (getEncryptionFlags() == 0 || getEncryptionFlags() == 2)) encryptionError();
    }
    
    /**
     * Parse communication type 01 security header fields
     * @throws IOException if reading fails
     * @throws MiladorException if the encryption flags are invalid
     */
    private void parseSecurityHeader01() throws IOException, MiladorException {
		/*
		 * accepted encryptionFlags: 0, 2, 10, 14
		 * communicationType belongs to the general header
		 */
        appKeyId = requestData.readInt();
        
		// This layout has no ppVersion, so getPpVersion stays 0 for type 1.
		appModuloSize = requestData.readShort();
		appExponentSize = requestData.readByte();
		
		// Size of initial vector (for encryption)
		ivSize = requestData.readByte();
		// Counts the bytes that are randomly added to the encrypted content
		randomPaddingSize = requestData.readByte();
		
		// Encrypted pen protocol data size
		penProtocolDataSize = requestData.readInt();
		
		ticketSize = requestData.readShort();
		hashSize = requestData.readShort();
		
		if ( ! (
				getEncryptionFlags() == 0 ||
				getEncryptionFlags() == 2 ||
				getEncryptionFlags() == 10 ||
				getEncryptionFlags() == 14 
				)) encryptionError();
	}

    /**
     * Parses type 02. It is like type 01, but keyTransportSize replaces the modulo and exponent
     * sizes, and ppVersion follows the hash size. Flags 0, 2 or 6 are accepted.
     */
    private void parseSecurityHeader02() throws IOException, MiladorException {
		/*
		 * accepted encryptionFlags: 0, 2, 6
		 * communicationType belongs to the general header
		 */
        appKeyId = requestData.readInt();
        
        keyTransportSize = requestData.readShort();
		
		// Size of initial vector (for encryption)
		ivSize = requestData.readByte();
		// Counts the bytes that are randomly added to the encrypted content
		randomPaddingSize = requestData.readByte();
		
		// Encrypted pen protocol data size
		penProtocolDataSize = requestData.readInt();
		
		ticketSize = requestData.readShort();
		hashSize = requestData.readShort();
		
		ppVersion = requestData.readShort();
		
		if ( ! (
				getEncryptionFlags() == 0 ||
				getEncryptionFlags() == 2 ||
				getEncryptionFlags() == 6 
				)) encryptionError();
	}
	
    /**
     * Parses type 03: the type 00 layout without ppVersion. Flags 0 or 2 are accepted.
     */
    private void parseSecurityHeader03() throws IOException, MiladorException {
		/*
		 * accepted encryptionFlags: 0, 2
		 * communicationType belongs to the general header
		 * there is no ppVersion in this header
		 */
        ivSize = requestData.readByte();
        randomPaddingSize = requestData.readByte();

        penProtocolDataSize = requestData.readInt();
        
        hashSize = requestData.readShort();
		
		if ( ! (getEncryptionFlags() == 0 || getEncryptionFlags() == 2 )) encryptionError();
	}
	
    /**
     * Always throws, reporting an invalid encryption scheme for the communication type.
     * @throws MiladorException always
     */
	private void encryptionError() throws MiladorException 
	{
		throw new MiladorException("Invalid security scheme " + getEncryptionFlags() + " for communication type " + getCommunicationType());
	}

	/**
     * @return the security header size
     */
    public short getSecurityHeaderSize()
    {
        return securityHeaderSize;
    }
        
	/**
	 * Returns the hash size.
	 * @return the hash size
	 */
	public short getHashSize()
	{
		return hashSize;
	}

	public short getAppModuloSize() 
	{
		return appModuloSize;
	}

	public short getTicketSize() 
	{
		return ticketSize;
	}
	
	public short getKeyTransportSize() 
	{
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
	 * Returns this Security Header as a byte array.
	 * @return the encoded security header
	 * @throws IOException if writing fails
	 */
	public byte[] getSecurityHeader() throws IOException {
		// Writes fields in exactly the order the constructor read them, then appends
		// excessiveBytes. The fields are not changed after construction, so this reproduces the
		// header bytes that were consumed.
		ByteArrayOutputStream baos=new ByteArrayOutputStream();
		DataOutputStream dos=new DataOutputStream(baos);
		dos.writeShort(securityHeaderSize);
		dos.writeLong(penId);
		dos.writeLong(sessionId);
		// Types 0 and 3 differ only in ppVersion. The constructor throws for any other type.
		switch (getCommunicationType()) {
		case 0:
			dos.writeByte(ivSize);
			dos.writeByte(randomPaddingSize);
			dos.writeInt(penProtocolDataSize);
			dos.writeShort(hashSize);
			dos.writeShort(ppVersion);
			break;
		case 3:
			dos.writeByte(ivSize);
			dos.writeByte(randomPaddingSize);
			dos.writeInt(penProtocolDataSize);
			dos.writeShort(hashSize);
			break;
		case 1:
			dos.writeInt(appKeyId);
			dos.writeShort(appModuloSize);
			dos.writeByte(appExponentSize);
			dos.writeByte(ivSize);
			dos.writeByte(randomPaddingSize);
			dos.writeInt(penProtocolDataSize);
			dos.writeShort(ticketSize);
			dos.writeShort(hashSize);
			break;
		case 2:
			dos.writeInt(appKeyId);
			dos.writeShort(keyTransportSize);
			dos.writeByte(ivSize);
			dos.writeByte(randomPaddingSize);
			dos.writeInt(penProtocolDataSize);
			dos.writeShort(ticketSize);
			dos.writeShort(hashSize);
			dos.writeShort(ppVersion);
			break;
		}
		dos.writeShort(ppBlockSize);
		if (excessiveBytes != null) {
		    dos.write(excessiveBytes, 0, excessiveBytes.length);
		}
		return baos.toByteArray();
	}

}
