/*
 * Writes a security header after the communication header, with the layout chosen by the value of
 * getCommunicationType (0 to 5). Callers fill fields through public and protected setters, then
 * call buildSecurityHeader. It writes the inherited communication header first, then a 2-byte
 * content size, then only the fields the current type uses, all through the inherited dos stream.
 * Fields the chosen type does not use are ignored, and a type outside 0 to 5 gets no security
 * content at all.
 */
package com.milador.infra.core.security.security_2_0;

import com.milador.util.MiladorException;

import java.io.IOException;

public class SecurityHeaderEncoder extends CommunicationHeaderEncoder
{
	private long penId = 0;
	private long sessionId = 0;
	private int appKeyId = 0;
	/**
	 * Defaults to the version Meta reports, and setPpVersion replaces it; only types 0 and 2 write
	 * it.
	 */
	private short ppVersion = Meta.getVersion().getVersionAsShort();
	private short ppBlockSize = 0;
	/**
	 * Written as the 4-byte Encryptedsize field in every type.
	 */
	private int penProtocolDataSize = 0;
	private short hashSize = 0;
	private short appModuloSize = 0;
	private byte appExponentSize = 0;
	private short ticketSize = 0;
	private short keyTransportSize = 0;
	private byte ivSize = 0;
	private byte randomPaddingSize = 0;
	/**
	 * Only types 4 and 5 write it, raw and with no length prefix; it stays null until setPlsId is
	 * called.
	 */
	private byte[] plsId = null;
	private int clientPlsKeyId = 0;
	private int serverPlsKeyId = 0;

	public SecurityHeaderEncoder()
	{}

	public void setPenId(long penId)
	{
		this.penId = penId;
	}

	public void setSessionId(long sessionId)
	{
		this.sessionId = sessionId;
	}

	public void setAppKeyId(int appKeyId)
	{
		this.appKeyId = appKeyId;
	}

	public void setPpVersion(short ppVersion)
	{
		this.ppVersion = ppVersion;
	}

	public void setPpBlockSize(short ppBlockSize)
	{
		this.ppBlockSize = ppBlockSize;
	}

	/**
	 * The size setters from here through setRandomPaddingSize are protected, so only subclasses or
	 * classes in this package can set them.
	 */
	protected void setHashSize(short hashSize)
	{
		this.hashSize = hashSize;
	}

	protected void setAppModuloSize(short appModuloSize)
	{
		this.appModuloSize = appModuloSize;
	}

	protected void setTicketSize(short ticketSize)
	{
		this.ticketSize = ticketSize;
	}

	protected void setKeyTransportSize(short keyTransportSize)
	{
		this.keyTransportSize = keyTransportSize;
	}

	protected void setPenProtocolDataSize(int penProtocolDataSize)
	{
		this.penProtocolDataSize = penProtocolDataSize;
	}

	protected void setAppExponentSize(byte appExponentSize)
	{
		this.appExponentSize = appExponentSize;
	}

	protected void setIvSize(byte ivSize)
	{
		this.ivSize = ivSize;
	}

	protected void setRandomPaddingSize(byte randomPaddingSize)
	{
		this.randomPaddingSize = randomPaddingSize;
	}

	/**
	 * Stores a copy, so later changes to the caller's array do not reach the header; a null
	 * argument throws NullPointerException at plsId.length. The type 4 and 5 content sizes count
	 * this array as 16 bytes.
	 */
	public void setPlsId(byte[] plsId)
	{
		this.plsId = new byte[plsId.length];
		System.arraycopy(plsId, 0, this.plsId, 0, plsId.length);
	}

	public void setClientPlsKeyId(int clientPlsKeyId)
	{
		this.clientPlsKeyId = clientPlsKeyId;
	}

	public void setServerPlsKeyId(int serverPlsKeyId)
	{
		this.serverPlsKeyId = serverPlsKeyId;
	}

	/**
	 * Reads the fields at write time, so every needed setter must run first; the communication
	 * header goes out first so that the security content follows it in the stream.
	 */
	protected void buildSecurityHeader() throws IOException, MiladorException
	{
		buildCommunicationHeader();
		switch (getCommunicationType())
		{
		   // Each written size equals the bytes of the fields after it plus 2, the same as also
		   // counting the 2-byte size field; here 8+8+1+1+4+2+2+2 = 28, written as 30. Adding or
		   // removing a field in any case means changing its size to match.
		   case 0:
			  // header content size
			  dos.writeShort((short)30);

			  // header content
			  // PenId (8)
			  dos.writeLong(penId);
			  // session (8)
			  dos.writeLong(sessionId);
			  // IvSize (1)
			  dos.writeByte(ivSize);
			  // RandomPaddingSize (1)
			  dos.writeByte(randomPaddingSize);
			  // Encryptedsize (4)
			  dos.writeInt(penProtocolDataSize);
			  // HashSize (2)
			  dos.writeShort(hashSize);
			  // PpVersion (2)
			  dos.writeShort(ppVersion);
			  // PpBlockSize (2)
			  dos.writeShort(ppBlockSize);
			  break;
		   // Type 1 adds the app key id, modulo and exponent sizes and a ticket size, and writes
		   // no PpVersion: 35 field bytes, written as 37.
		   case 1:
			  // header content size
			  dos.writeShort((short)37);

			  // header content
			  // PenId (8)
			  dos.writeLong(penId);
			  // session (8)
			  dos.writeLong(sessionId);
			  // AppKeyId (4)
			  dos.writeInt(appKeyId);
			  // EncAppModuloSize (2)
			  dos.writeShort(appModuloSize);
			  // EncAppExponentSize (1)
			  dos.writeByte(appExponentSize);
			  // IvSize (1)
			  dos.writeByte(ivSize);
			  // RandomPaddingSize (1)
			  dos.writeByte(randomPaddingSize);
			  // Encryptedsize (4)
			  dos.writeInt(penProtocolDataSize);
			  // TicketSize (2)
			  dos.writeShort(ticketSize);
			  // HashSize (2)
			  dos.writeShort(hashSize);
			  // PpBlockSize (2)
			  dos.writeShort(ppBlockSize);
			  break;
		   // Type 2 replaces the modulo and exponent sizes with KeyTransportSize and writes
		   // PpVersion again: 36 field bytes, written as 38.
		   case 2:
			  // header content size
			  dos.writeShort((short)38);

			  // header content
			  // PenId (8)
			  dos.writeLong(penId);
			  // session (8)
			  dos.writeLong(sessionId);
			  // AppKeyId (4)
			  dos.writeInt(appKeyId);
			  // KeyTransportSize (2)
			  dos.writeShort(keyTransportSize);
			  // IvSize (1)
			  dos.writeByte(ivSize);
			  // RandomPaddingSize (1)
			  dos.writeByte(randomPaddingSize);
			  // Encryptedsize (4)
			  dos.writeInt(penProtocolDataSize);
			  // TicketSize (2)
			  dos.writeShort(ticketSize);
			  // HashSize (2)
			  dos.writeShort(hashSize);
			  // PpVersion (2)
			  dos.writeShort(ppVersion);
			  // PpBlockSize (2)
			  dos.writeShort(ppBlockSize);
			  break;
		   // Type 3 is type 0 without PpVersion: 26 field bytes, written as 28.
		   case 3:
			  // header content size
			  dos.writeShort((short)28);

			  // header content
			  // PenId (8)
			  dos.writeLong(penId);
			  // session (8)
			  dos.writeLong(sessionId);
			  // IvSize (1)
			  dos.writeByte(ivSize);
			  // RandomPaddingSize (1)
			  dos.writeByte(randomPaddingSize);
			  // Encryptedsize (4)
			  dos.writeInt(penProtocolDataSize);
			  // HashSize (2)
			  dos.writeShort(hashSize);
			  // PpBlockSize (2)
			  dos.writeShort(ppBlockSize);
			  break;
		   // Types 4 and 5 start with plsId instead of penId, and writing a null plsId throws
		   // NullPointerException. Here 16+8+4+4+2+1+1+4+2 = 42, written as 44.
		   case 4:
			  // header content size
			  dos.writeShort((short)44);
			  // header content
			  // PlsId (16)
			  dos.write(plsId);
			  // session (8)
			  dos.writeLong(sessionId);
			  // ClientPlsKeyId (4)
			  dos.writeInt(clientPlsKeyId);
			  // ServerPlsKeyId (4)
			  dos.writeInt(serverPlsKeyId);
			  // KeyTransportSize (2)
			  dos.writeShort(keyTransportSize);
			  // IvSize (1)
			  dos.writeByte(ivSize);
			  // RandomPaddingSize (1)
			  dos.writeByte(randomPaddingSize);
			  // Encryptedsize (4)
			  dos.writeInt(penProtocolDataSize);
			  // HashSize (2)
			  dos.writeShort(hashSize);
			  break;
		   // Type 5 keeps only the plsId, the session and four of the size fields of type 4: 32
		   // field bytes, written as 34.
		   case 5:
			  // header content size
			  dos.writeShort((short)34);
			  // header content
			  // PlsId (16)
			  dos.write(plsId);
			  // session (8)
			  dos.writeLong(sessionId);
			  // IvSize (1)
			  dos.writeByte(ivSize);
			  // RandomPaddingSize (1)
			  dos.writeByte(randomPaddingSize);
			  // Encryptedsize (4)
			  dos.writeInt(penProtocolDataSize);
			  // HashSize (2)
			  dos.writeShort(hashSize);
			  break;
		}

	}
}
