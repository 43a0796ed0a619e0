/*
 * Reads a ticket from a stream, checks its keys and signature, decrypts its content and verifies a
 * hash over it, matching the layout TicketEncoderImpl writes. The constructor parses the header
 * and then the raw signature, IV, encrypted block and hash into fields, without decrypting
 * anything. validate compares key ids and then calls authenticate, which decrypts the signature in
 * two steps to recover unsignedValue, decrypts the content with a key hashed from that value, and
 * recomputes the hash. Only after all of this succeeds do getPenId, getTicketId and getTimestamp
 * return values, and validate then uses them to check the pen id and expiry.
 */
package com.milador.infra.core.security.security_2_0;

import com.milador.infra.core.security.ContentNotDecryptedException;
import com.milador.infra.core.security.InvalidTicketException;
import com.milador.infra.core.security.PrivateKey;
import com.milador.infra.core.security.PublicKey;
import com.milador.infra.core.security.SymmetricCrypto;
import com.milador.infra.core.security.SymmetricCryptoFactory;
import com.milador.infra.core.security.TicketDecoder;
import com.milador.infra.core.security.common.DecryptorImpl;
import com.milador.infra.core.security.common.Utilities;
import com.milador.util.MiladorException;
import com.milador.util.Log;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class TicketDecoderImpl implements TicketDecoder
{
	/* Length of hash in bytes */
	private final static int HASHSIZE = 32;
	private final static int TICKET_ID_LENGTH = 16;

	/**
	 * Validity in seconds as read from the header; the three-argument validate uses it as the
	 * default.
	 */
	private int valid = 0;
	private int ansKeyId = 0;
	private int ashKeyId = 0;
	private short ticketHeaderSize = 0;
	private short signatureSize = 0;
	private int contentSize = 0;
	private byte ivSize = 0;
	private byte randomPaddingSize = 0;
	private short hashSize = 0;
	private byte[] digitalSignature = null;

	// Value decrypted from the signature, used for validation
	// and, hashed, as the content key
	private byte[] unsignedValue = null;
	/**
	 * Plain content after decryption: an 8-byte timestamp, a 16-byte id and an 8-byte pen id.
	 */
	private byte[] content = null;
	/**
	 * Encrypted bytes as read: a padding block first, then the content rounded up to the block
	 * size.
	 */
	private byte[] encryptedContent = null;
	private byte[] iv = null;
	private byte[] randomPadding = null;
	private byte[] hashedOutput = null;
	private long penId = 0;
	private long timestamp = 0;
	private byte[] id = null;

	/**
	 * Shared by decrypt and checkHash, and each sets its own block size before using it.
	 */
	private SymmetricCrypto crypto = null;
	/**
	 * Set only when decrypt and checkHash both succeed. The content getters throw until then, even
	 * if a failed run already filled penId, timestamp or id.
	 */
	private boolean authenticated = false;

	// Used to hold bytes not defined in the current TicketHeader
	// Included in hashing
	private byte[] excessiveBytes = null;

	/**
	 * The header must be parsed before the data, because the data lengths come from it. A failed
	 * crypto creation is only logged, which leaves crypto null for decrypt to create again.
	 */
	public TicketDecoderImpl(InputStream is) throws IOException, MiladorException
	{
		DataInputStream dis = new DataInputStream(is);
		// Parse ticket header
		parseTicketHeader(dis);
		// Parse rest of ticket
		parseTicketData(dis);
		try
		{
			crypto = SymmetricCryptoFactory
			   .create("com.milador.infra.core.security.common.Rijndael");
		} catch (Exception e)
		{
			Log.logError(" Failed to initiate symmetric crypto ");
		}
	}

	public int getValidityTime()
	{
		return valid;
	}

	public int getServerKeyId()
	{
		return ansKeyId;
	}

	public int getApplicationKeyId()
	{
		return ashKeyId;
	}

	/**
	 * Key ids are checked before any decryption, so a mismatch fails at once; every failure ends
	 * as InvalidTicketException.
	 */
	public void validate(PublicKey serverKey, PrivateKey appKey, long penId,
	   int validity) throws InvalidTicketException
	{

		if (getServerKeyId() != serverKey.getKeyId())
			throw new InvalidTicketException(" ServerKey mismatch. Got key "
			   + serverKey.getKeyId() + " expected key " + getServerKeyId());

		if (getApplicationKeyId() != appKey.getKeyId())
			throw new InvalidTicketException(
			   " ApplicationKey mismatch. Got key " + appKey.getKeyId()
			      + " expected key " + getApplicationKeyId());

		try
		{
			authenticate(serverKey, appKey);
		} catch (IOException e)
		{
			throw new InvalidTicketException(" Ticket validation failed " + e);
		} catch (MiladorException e)
		{
			throw new InvalidTicketException(" Ticket validation failed " + e);
		}
		// After authentication, ticket should be decrypted and accessible
		try
		{
			if (getPenId() != penId)
				throw new InvalidTicketException(" Wrong penID in ticket ");

			// The timestamp is in milliseconds and validity in seconds. The 1000L makes the
			// multiplication long, so large validity values do not wrap as an int product would;
			// for example, 600 s adds 600000 ms.
			long ticketValidTime = getTimestamp() + validity * 1000L;
			if (ticketValidTime < System.currentTimeMillis())
				throw new InvalidTicketException(" Ticket expired ");

		} catch (ContentNotDecryptedException e)
		{
			throw new InvalidTicketException(
			   " Ticket not decrypted, due to previous errors " + e);
		}
	}

	public void validate(PublicKey serverKey, PrivateKey appKey, long penId)
	   throws InvalidTicketException
	{
		// Validate ticket with default validityTime
		validate(serverKey, appKey, penId, getValidityTime());
	}

	/**
	 * Decrypts the signature first with the server's public key, then decrypts that result with
	 * the app's private key; both steps must succeed before unsignedValue exists.
	 */
	private void authenticate(PublicKey serverKey, PrivateKey appKey)
	   throws IOException, MiladorException
	{
		// decrypt digital signature

		byte[] decryptedHash = new DecryptorImpl(serverKey)
		   .decrypt(digitalSignature);

		// use app private key to get unsigned value
		unsignedValue = new DecryptorImpl(appKey).decrypt(decryptedHash);

		Log.trace(this, " Using lookup server key: " + serverKey.getKeyId()
		   + " and application key : " + appKey.getKeyId());

		Utilities.traceByteArray(this, digitalSignature, " Signature ");
		Utilities.traceByteArray(this, decryptedHash,
		   " Middle decrypted value ");
		Log.trace(this, " Final decrypted value length: " + unsignedValue.length);

		// Rejects a recovered value of 2 bytes or fewer before it is used as key material.
		if (unsignedValue.length <= 2)
		{
			throw new MiladorException(
			   " Ticket: Resolved random value too short ");
		}

		// The order matters: checkHash reads the padding, content fields and crypto state that
		// decrypt sets.
		decrypt();
		checkHash();
		authenticated = true;
	}

	private void decrypt() throws IOException, MiladorException
	{
		byte[] decryptedContent = null;

		// The random padding size also serves as the symmetric block size, matching the padding
		// block placed before the content.
		byte blocksize = randomPaddingSize;

		int length = contentSize;

		if (crypto == null)
		{
			crypto = SymmetricCryptoFactory
			   .create("com.milador.infra.core.security.common.Rijndael");
		}
		// Set blocksize, use randompaddingsize
		crypto.setBlockSize(blocksize);
		// Hash unsignedValue to get the key
		byte[] keyValue = crypto.hashCode(unsignedValue, 0,
		   unsignedValue.length);
		// Set hashed key
		crypto.setKey(keyValue);
		// Set iv
		crypto.setInitialVector(iv);
		// Decrypt content
		decryptedContent = crypto.decrypt(encryptedContent, 0,
		   encryptedContent.length);
		// The decrypted output must hold the padding block plus contentSize bytes; for example,
		// padding 16 and content 32 need at least 48 bytes. Any extra trailing bytes are dropped.
		if (decryptedContent == null
		   || decryptedContent.length < blocksize + length)
		{
			throw new MiladorException(
			   " Ticket: Decrypted content shorter than expected ");
		}
		// Store/separate Padding & decrypted contentvalue
		randomPadding = new byte[blocksize];
		System.arraycopy(decryptedContent, 0, randomPadding, 0, blocksize);
		content = new byte[length];
		System.arraycopy(decryptedContent, blocksize, content, 0, length);
		// parse decrypted contentvalue
		parseDecryptedContent();
	}

	public long getPenId() throws ContentNotDecryptedException
	{
		if (!authenticated)
		{
			throw new ContentNotDecryptedException(
			   " Ticket is not decrypted ");
		}
		return penId;
	}

	/**
	 * Returns the stored array itself, so a caller's change to it alters this decoder's id.
	 */
	public byte[] getTicketId() throws ContentNotDecryptedException
	{
		if (!authenticated)
		{
			throw new ContentNotDecryptedException(
			   " Ticket is not decrypted ");
		}
		return id;
	}

	public long getTimestamp() throws ContentNotDecryptedException
	{
		if (!authenticated)
		{
			throw new ContentNotDecryptedException(
			   " Ticket is not decrypted ");
		}
		return timestamp;
	}

	/**
	 * The fixed fields total 2+4+4+4+2+1+1+2+2 = 22 bytes, counting the size field itself.
	 * readShort sign-extends, so sizes above 32767 come back negative and are rejected.
	 * randomPaddingSize must be positive because it is later used as a divisor and as the block
	 * size.
	 */
	private void parseTicketHeader(DataInputStream dis) throws IOException
	{
		// Length of ticket header
		ticketHeaderSize = dis.readShort();
		// Validity time in seconds
		valid = dis.readInt();
		// Key id of server ansymmetric key / signature
		ansKeyId = dis.readInt();
		// Key id of app ansymmetric key / signature
		ashKeyId = dis.readInt();
		// Size of signature
		signatureSize = dis.readShort();
		// Size of iv
		ivSize = dis.readByte();
		// Randompadding size, also used as block size
		randomPaddingSize = dis.readByte();
		// Length of content
		contentSize = dis.readShort();
		// Size of hash
		hashSize = dis.readShort();

		if (signatureSize < 0 || ivSize < 0 || randomPaddingSize <= 0
		   || contentSize < 0 || hashSize < 0)
		{
			throw new IOException(" Invalid size in TicketHeader ");
		}

		// Header may be larger than expected. Read excessive bytes.
		if (ticketHeaderSize - 22 > 0)
		{
			Log.logWarning(" TicketHeader "
			   + (ticketHeaderSize - 22)
			   + " bytes longer than expected. ");
			// Read preceding bytes not yet defined in TicketHeader
			excessiveBytes = new byte[ticketHeaderSize - 22];
			dis.readFully(excessiveBytes, 0, excessiveBytes.length);
		}

	}

	/**
	 * Reads the parts in stream order, and readFully throws EOFException if the stream ends early.
	 */
	private void parseTicketData(DataInputStream dis) throws IOException
	{
		// Digital Signature
		digitalSignature = new byte[signatureSize];
		dis.readFully(digitalSignature, 0, digitalSignature.length);
		// IV
		iv = new byte[ivSize];
		dis.readFully(iv, 0, iv.length);
		// Rounds contentSize up to a multiple of the block size and adds one block for the
		// padding. With block 16, contentSize 32 gives a remainder of 0 and 48 bytes; contentSize
		// 30 gives 2 and 30+16+2 = 48.
		int decrRemainder = 0;
		if (contentSize % randomPaddingSize != 0)
		{
			decrRemainder = randomPaddingSize - (contentSize % randomPaddingSize);
		}
		// Encrypted content + randompadding(prefix)
		encryptedContent = new byte[contentSize + randomPaddingSize
		   + decrRemainder];
		dis.readFully(encryptedContent, 0, encryptedContent.length);
		// HashCode
		hashedOutput = new byte[hashSize];
		dis.readFully(hashedOutput, 0, hashedOutput.length);
	}

	/**
	 * Content shorter than 32 bytes makes a read throw EOFException, and bytes past 32 are
	 * ignored.
	 */
	private void parseDecryptedContent() throws IOException
	{
		ByteArrayInputStream bais = new ByteArrayInputStream(content);
		DataInputStream dis = new DataInputStream(bais);
		// Read timestamp
		timestamp = dis.readLong();
		// Read ticketID
		id = new byte[TICKET_ID_LENGTH];
		dis.readFully(id, 0, id.length);
		// Read penID
		penId = dis.readLong();
	}

	/**
	 * Rebuilds the header from array lengths, which equal the parsed sizes, but writes HASHSIZE in
	 * the hash-size slot, so the hash matches only when the sender wrote 32 there. The order
	 * header, surplus bytes, unsignedValue, iv, padding, then content must stay in step with the
	 * encoder's hash layout.
	 */
	private void checkHash() throws IOException, MiladorException
	{
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		DataOutputStream dos = new DataOutputStream(baos);
		// Rebuild ticket header
		dos.writeShort(ticketHeaderSize);
		dos.writeInt(valid);
		dos.writeInt(ansKeyId);
		dos.writeInt(ashKeyId);
		dos.writeShort(digitalSignature.length);
		dos.writeByte(iv.length);
		dos.writeByte(randomPadding.length);
		dos.writeShort(content.length);
		dos.writeShort(HASHSIZE);
		if (excessiveBytes != null)
		{
			// Write excessive bytes not yet defined in TicketHeader
			dos.write(excessiveBytes);
		}
		// Write unsigned value
		dos.write(unsignedValue);
		// Write iv
		dos.write(iv);
		// Write padding
		dos.write(randomPadding);
		// Write content
		dos.writeLong(timestamp);
		dos.write(id);
		dos.writeLong(penId);
		// Compare calculated with received checksum
		byte[] hashBase = baos.toByteArray();
		Log.trace(this, "Hash base length: " + hashBase.length);
		byte[] hash = hashedOutput;
		Utilities.traceByteArray(this, hash, " Received hash ");
		// Sets the block size from the received hash length before hashing; the length check below
		// still rejects a calculated hash of a different size.
		crypto.setBlockSize(hash.length);
		// Calculate hash value
		byte[] checksum = crypto.hashCode(hashBase, 0, hashBase.length);
		Utilities.traceByteArray(this, checksum, " Calculated hash ");

		if (checksum.length != hash.length)
		{
			throw new MiladorException("Hashcode length mismatch");
		}
		// Compares every byte and throws at the first difference.
		for (int i = 0; i < checksum.length; i++)
		{
			if (checksum[i] != hash[i]) { throw new MiladorException(
			   "Hashcode mismatch"); }
		}
	}

}
