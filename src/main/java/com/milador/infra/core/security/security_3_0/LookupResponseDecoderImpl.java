/*
 * Parses and decrypts a version 3.0 lookup response on the client side. The constructor reads the
 * record from the stream and accepts only communication types 1 and 7. decrypt rebuilds the padded
 * ciphertext and checks the common hash and the per-block hashes. It then splits the plaintext
 * into an optional ticket followed by the pen protocol data. Flag bits 8 and 4 signal the optional
 * application key and ticket. The ticket and an encrypted payload stay unavailable until decrypt
 * has completed, while an unencrypted payload can be read at once.
 */
package com.milador.infra.core.security.security_3_0;

import com.milador.infra.core.security.ContentNotDecryptedException;
import com.milador.infra.core.security.KeyFactory;
import com.milador.infra.core.security.LookupResponseDecoder;
import com.milador.infra.core.security.PublicKey;
import com.milador.infra.core.security.SymmetricCrypto;
import com.milador.infra.core.security.SymmetricCryptoFactory;
import com.milador.infra.core.security.common.BlockDecryptor;
import com.milador.util.MiladorException;
import com.milador.util.Log;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

public class LookupResponseDecoderImpl implements LookupResponseDecoder {

	private SymmetricCrypto crypto = null;
	private SymmetricCrypto hash = null;
	private SecurityProtocolRecord secDecoder = null;
	private boolean decrypted = false;
	/**
	 * First ticketSize bytes of the decrypted plaintext; stays null until decrypt runs, and also
	 * when the ticket size is zero.
	 */
	private byte[] ticket = null;

	public LookupResponseDecoderImpl(InputStream in) throws IOException, MiladorException {
		super();
		secDecoder = new SecurityProtocolRecord(in);
		// 1 = application response, 7 = application response (test)
		if ((secDecoder.getCommunicationType() == 1)	|| 
			(secDecoder.getCommunicationType() == 7)) {
			try {
				crypto = SymmetricCryptoFactory.create("com.milador.infra.core.security.common.Rijndael");
				hash = SymmetricCryptoFactory.create("com.milador.infra.core.security.common.Rijndael");
			} catch (Exception e) {
				Log.logFatal(" Failed to initiate symmetric crypto : " + e);
				throw new MiladorException(" Failed to initiate symmetric crypto : " + e);
			}
		} else
			throw new MiladorException("Invalid decoder for communication type " + secDecoder.getCommunicationType());
	}

	public long getPenId() {
		return secDecoder.getPenId();
	}

	public long getRoundTripId() {
		return secDecoder.getRoundTripId();
	}

	public short getPenProtocolBlockSize() {
		return secDecoder.getDataBlockSize();
	}

	public boolean isEncrypted() {
		return ((secDecoder.getEncryptionFlags() & 2) != 0) ? true : false;
	}

	public PublicKey getApplicationKey() {
		// flag 8 = application encryption key present
		if ((secDecoder.getEncryptionFlags() & 8) != 0) {
			// Builds a new key on each call from the exponent, modulus and key id carried in the
			// record.
			return KeyFactory.createPublicKey(secDecoder.getAppExponent(), secDecoder.getAppModulo(), secDecoder.getAppKeyId());
		} else
			return null;
	}

	/**
	 * Returns null when flag 4 is clear, even before decryption; otherwise decryption is required.
	 */
	public byte[] getTicket() throws ContentNotDecryptedException {
		// flag 4 = ticket present
		if ((secDecoder.getEncryptionFlags() & 4) != 0) {
			if (decrypted)
				return ticket;
			else
				throw new ContentNotDecryptedException("You need to decrypt to retrieve ticket: ");
		} else
			return null;
	}

	public void decrypt(byte[] symKey) throws IOException, MiladorException {
		if (this.isEncrypted() == false)
			throw new MiladorException("Content not encrypted");
		BlockDecryptor d;
		short size;
		// sizeI is reused: it is first the padding length used as the cipher block size, and later
		// the plaintext length.
		int sizeI = secDecoder.getEncryptedRandomPadding().length;
		// Ticket length from the header, read before the record's data is replaced.
		size = secDecoder.getTicketSize();
		crypto.setBlockSize(sizeI);
		crypto.setKey(symKey);
		crypto.setInitialVector(secDecoder.getIv());
		hash.setBlockSize((int) secDecoder.getDataBlockHashSize());
		byte[] concatedEncrypt = new byte[secDecoder.getEncryptedData().length + secDecoder.getEncryptedRandomPadding().length];
		System.arraycopy(secDecoder.getEncryptedRandomPadding(), 0, concatedEncrypt, 0, secDecoder.getEncryptedRandomPadding().length);
		System.arraycopy(secDecoder.getEncryptedData(), 0, concatedEncrypt, secDecoder.getEncryptedRandomPadding().length, secDecoder.getEncryptedData().length);
		// Strips one hash per block as in the request decoder; e.g. 1088 encrypted bytes in 512+32
		// byte blocks give 2 blocks and 1088 - 64 = 1024 plaintext bytes.
		sizeI = (int) Math.ceil((double) secDecoder.getEncryptedData().length / (double) (secDecoder.getDataBlockSize() + secDecoder.getDataBlockHashSize()));
		sizeI = secDecoder.getEncryptedData().length - sizeI * secDecoder.getDataBlockHashSize();
		d = new BlockDecryptor(concatedEncrypt, secDecoder.getDataBlockSize(), sizeI, crypto, hash);

		byte[] data = d.getData();
		secDecoder.setRandomPadding(d.getRandomPadding());
		// Both checks run before the plaintext is split and before decrypted is set.
		checkCommonHash();
		d.verifyHashes(secDecoder.getCommonHash());
		// With a 40-byte ticket and 1024 plaintext bytes, the ticket gets bytes 0 to 39 and the
		// remaining 984 become the record's data.
		if (size != 0) {
			ticket = new byte[size];
			System.arraycopy(data, 0, ticket, 0, size);
			byte[] temp = new byte[sizeI - size];
			System.arraycopy(data, size, temp, 0, temp.length);
			secDecoder.setData(temp);
		} else {
			// Copies exactly sizeI bytes into a fresh array that becomes the record's data.
			byte[] temp = new byte[sizeI];
			System.arraycopy(data, 0, temp, 0, sizeI);
			secDecoder.setData(temp);
		}
		decrypted = true;
	}

	public InputStream getPenProtocolInputStream() throws IOException, MiladorException, ContentNotDecryptedException {
		// An unencrypted response is returned directly without decrypt, unlike the request
		// decoder, which throws in this case.
		if (this.isEncrypted() == false)
			return new ByteArrayInputStream(secDecoder.getData());
		if (decrypted)
			return new ByteArrayInputStream(secDecoder.getData());
		else
			throw new ContentNotDecryptedException();
	}

	private void checkCommonHash() throws IOException, MiladorException {
		// Checks the common hash with the hash cipher instance.
		secDecoder.checkCommonHash(hash);
	}

}
