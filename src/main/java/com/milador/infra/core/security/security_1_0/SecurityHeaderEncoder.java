package com.milador.infra.core.security.security_1_0;

import com.milador.util.MiladorException;

import java.io.IOException;

/**
 * This class is responsible for building a security header.
 */
public class SecurityHeaderEncoder extends CommunicationHeaderEncoder
{
	private long penId = 0;
    private long sessionId = 0;
    private int appKeyId = 0;
    /**
     * Defaults to Meta's version unless setPpVersion is called. Only types 0 and 2 put it on the
     * wire.
     */
    private short ppVersion = Meta.getVersion().getVersionAsShort();
    private short ppBlockSize = 0;
    private int penProtocolDataSize = 0;
    private short hashSize = 0;
    private short appModuloSize = 0;
    private byte appExponentSize = 0;
    private short ticketSize = 0;
    private short keyTransportSize = 0;
    private byte ivSize = 0;
    private byte randomPaddingSize = 0;
    
	/**
	 * Sets the penIdentification
	 */
	public void setPenId(long penId)
	{
		this.penId = penId;
	}
	
	/**
	 * Sets the sessionId
	 */
	public void setSessionId(long sessionId)
	{
		this.sessionId = sessionId;
	}
	
	/**
	 * Sets the appKeyId
	 */
	public void setAppKeyId(int appKeyId) {
		this.appKeyId = appKeyId;
	}

	/**
	 * Sets the ppVersion
	 */
	public void setPpVersion(short ppVersion) {
		this.ppVersion = ppVersion;
	}

	/**
	 * Sets the ppBlockSize
	 */
	public void setPpBlockSize(short ppBlockSize) {
		this.ppBlockSize = ppBlockSize;
	}
	
	/**
	 * Sets the hashSize
	 */
	protected void setHashSize(short hashSize) {
		this.hashSize = hashSize;
	}

	/**
	 * Sets the appModuloSize
	 */
	protected void setAppModuloSize(short appModuloSize) {
		this.appModuloSize = appModuloSize;
	}

	/**
	 * Sets the ticketSize
	 */
	protected void setTicketSize(short ticketSize) {
		this.ticketSize = ticketSize;
	}
	
	/**
	 * Sets the keyTransportSize
	 */
	protected void setKeyTransportSize(short keyTransportSize) {
		this.keyTransportSize = keyTransportSize;
	}

	/**
	 * Sets the penProtocolDataSize
	 */
	protected void setPenProtocolDataSize(int penProtocolDataSize) {
		this.penProtocolDataSize = penProtocolDataSize;
	}

	/**
	 * Sets the appExponentSize
	 */
	protected void setAppExponentSize(byte appExponentSize) {
		this.appExponentSize = appExponentSize;
	}

	/**
	 * Sets the ivSize
	 */
	protected void setIvSize(byte ivSize) {
		this.ivSize = ivSize;
	}

	/**
	 * Sets the randomPaddingSize
	 */
	protected void setRandomPaddingSize(byte randomPaddingSize) {
		this.randomPaddingSize = randomPaddingSize;
	}
	
	/**
	 * Writes the communication header and then the security header, in the order
	 * SecurityHeaderDecoder reads them. Each size literal must equal the decoder's expected size.
	 * A larger value makes the decoder consume that many following bytes as excess.
	 */
	protected void buildSecurityHeader() throws IOException, MiladorException {
		buildCommunicationHeader();
		switch (getCommunicationType())
		{
		case 0:
			// 30 = 18-byte prefix (size, penId, sessionId) + 10 bytes of type fields + 2 for
			// ppBlockSize.
			dos.writeShort(  30    ); //security header size
			dos.writeLong(penId);
			dos.writeLong(sessionId);
			dos.writeByte(ivSize);
			dos.writeByte(randomPaddingSize);
			dos.writeInt(penProtocolDataSize);
			dos.writeShort(hashSize);
			dos.writeShort(ppVersion);
			  break;

		case 1:
			// 37 = 18 + 17 + 2. This type carries no ppVersion.
			dos.writeShort(  37    ); //security header size
			dos.writeLong(penId);
			dos.writeLong(sessionId);

			dos.writeInt(appKeyId);
			dos.writeShort(appModuloSize);
			dos.writeByte(appExponentSize);
			// Size of initial vector (for encryption)
			dos.writeByte(ivSize);
			// Counts the bytes that are randomly added to the encrypted content
			dos.writeByte(randomPaddingSize);
			// Encrypted pen protocol data size
			dos.writeInt(penProtocolDataSize);
			dos.writeShort(ticketSize);
			dos.writeShort(hashSize);
			  break;

		case 2:
			// 38 = 18 + 18 + 2.
			dos.writeShort(  38    ); //security header size
			dos.writeLong(penId);
			dos.writeLong(sessionId);

			dos.writeInt(appKeyId);

			dos.writeShort(keyTransportSize);

			// Size of initial vector (for encryption)
			dos.writeByte(ivSize);
			// Counts the bytes that are randomly added to the encrypted content
			dos.writeByte(randomPaddingSize);
			// Encrypted pen protocol data size
			dos.writeInt(penProtocolDataSize);
			dos.writeShort(ticketSize);
			dos.writeShort(hashSize);

			dos.writeShort(ppVersion);
			  break;

		case 3:
			// 28 = 18 + 8 + 2. This type carries no ppVersion.
			dos.writeShort(  28    ); //security header size
			dos.writeLong(penId);
			dos.writeLong(sessionId);

			dos.writeByte(ivSize);
			dos.writeByte(randomPaddingSize);
			dos.writeInt(penProtocolDataSize);
			dos.writeShort(hashSize);
			break;
			
		default:
		}

		// Written for every type, closing the security header as the decoder expects.
		dos.writeShort(ppBlockSize);
		
		return;
	}
}
