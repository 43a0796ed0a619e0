/*
 * Parses and decrypts a version 3.0 lookup request on the server side. The constructor reads the
 * whole record from the stream into a SecurityProtocolRecord and rejects any communication type
 * other than 0 or 6; every getter then reads from that shared record. Callers must call decrypt
 * with the symmetric key before getSymmetricKey or getPenProtocolInputStream, which throw until
 * decrypt has run both hash checks. Only records with encryption flag bit 2 are usable: decrypt,
 * getSymmetricKey and the stream accessor all throw for unencrypted content.
 */
package com.milador.infra.core.security.security_3_0;

import com.milador.infra.core.security.ContentNotDecryptedException;
import com.milador.infra.core.security.LookupRequestDecoder;
import com.milador.infra.core.security.SymmetricCrypto;
import com.milador.infra.core.security.SymmetricCryptoFactory;
import com.milador.infra.core.security.common.BlockDecryptor;
import com.milador.util.MiladorException;
import com.milador.util.Log;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

public class LookupRequestDecoderImpl implements LookupRequestDecoder {
	/**
	 * Holds the parsed header fields and, after decrypt, the plaintext data and random padding.
	 */
	private SecurityProtocolRecord secDecoder = null;
	private SymmetricCrypto crypto = null;
	private SymmetricCrypto hash = null;
	/**
	 * Key passed to decrypt; getSymmetricKey returns it, which is how LookupResponseEncoderImpl
	 * picks up the key for automatic encryption.
	 */
	private byte[] symKey = null;
	/**
	 * Set only at the end of decrypt, after both hash checks have returned.
	 */
	private boolean decrypted = false;

	public LookupRequestDecoderImpl(InputStream in) throws IOException, MiladorException {
		super();
		secDecoder = new SecurityProtocolRecord(in);
		// 0 = pen request, 6 = pen request (test)
		if ((secDecoder.getCommunicationType() == 0)	|| 
			(secDecoder.getCommunicationType() == 6)) {
			// Two separate Rijndael instances: one decrypts the blocks, the other is handed to
			// BlockDecryptor in its hash parameter.
			try {
				crypto = SymmetricCryptoFactory.create("com.milador.infra.core.security.common.Rijndael");
				hash = SymmetricCryptoFactory.create("com.milador.infra.core.security.common.Rijndael");
			} catch (Exception e) {
				Log.logFatal(" Failed to initiate symmetric crypto : " + e);
				throw new MiladorException(" Failed to initiate symmetric crypto : " + e);
			}
		} else {
			throw new MiladorException("Invalid decoder for communication type " + secDecoder.getCommunicationType());
		}
	}

	public long getPenId() {
		return secDecoder.getPenId();
	}

	public long getRoundTripId() {
		return secDecoder.getRoundTripId();
	}

	public short getPenProtocolVersion() {
		return secDecoder.getPenProtocolVersion();
	}

	public short getPenProtocolBlockSize() {
		return secDecoder.getDataBlockSize();
	}

	public boolean isEncrypted() {
		// Tests only bit 2 of the flags, so other flag bits do not affect the result.
		return ((secDecoder.getEncryptionFlags() & 2) != 0) ? true : false;
	}

	public byte[] getSymmetricKey() throws ContentNotDecryptedException, MiladorException {
		if (this.isEncrypted() == false)
			throw new MiladorException("Content not encrypted");
		if (decrypted == false)
			throw new ContentNotDecryptedException(" Symmetric key not available: ");
		return symKey;
	}

	public void decrypt(byte[] symKey) throws IOException, MiladorException {
		// The key is stored before the encryption check, so it is kept even when the method then
		// throws.
		this.symKey = symKey;
		if (this.isEncrypted() == false)
			throw new MiladorException("Content not encrypted");

		BlockDecryptor d;
		int size = secDecoder.getEncryptedRandomPadding().length;
		// The cipher block size follows the length of the encrypted padding, which is 16 bytes
		// when the request came from LookupRequestEncoderImpl.
		crypto.setBlockSize(size);
		crypto.setKey(this.symKey);
		crypto.setInitialVector(secDecoder.getIv());
		hash.setBlockSize(secDecoder.getDataBlockHashSize());

		// Rebuilds one buffer with the encrypted padding in front of the encrypted data, the form
		// BlockDecryptor receives.
		byte[] concatedEncrypt = new byte[secDecoder.getEncryptedData().length + secDecoder.getEncryptedRandomPadding().length];
		System.arraycopy(secDecoder.getEncryptedRandomPadding(), 0, concatedEncrypt, 0, secDecoder.getEncryptedRandomPadding().length);
		System.arraycopy(secDecoder.getEncryptedData(), 0, concatedEncrypt, secDecoder.getEncryptedRandomPadding().length, secDecoder.getEncryptedData().length);
		// Each stored block carries its data plus a hash, so the plaintext length is the encrypted
		// length minus one hash per block; e.g. 1100 encrypted bytes with 512-byte blocks and
		// 32-byte hashes give ceil(1100/544) = 3 blocks and 1100 - 96 = 1004 bytes.
		int nbr = (int) Math.ceil((double)secDecoder.getEncryptedData().length / (double)(secDecoder.getDataBlockSize() + secDecoder.getDataBlockHashSize()));
		size = secDecoder.getEncryptedData().length - nbr * secDecoder.getDataBlockHashSize();
		d = new BlockDecryptor(concatedEncrypt, secDecoder.getDataBlockSize(), size, crypto, hash);
		secDecoder.setData(d.getData());
		secDecoder.setRandomPadding(d.getRandomPadding());
		// The common hash is checked first, then the per-block hashes are verified against it;
		// decrypted is set only after both return.
		checkCommonHash();
		d.verifyHashes(secDecoder.getCommonHash());
		decrypted = true;
	}

	public InputStream getPenProtocolInputStream() throws IOException, MiladorException, ContentNotDecryptedException {
		if (this.isEncrypted() == false)
			throw new MiladorException("Content not encrypted");
		// Decryption is required here: an encrypted request is never readable before decrypt has
		// finished.
		if (decrypted)
			return new ByteArrayInputStream(secDecoder.getData());
		else
			throw new ContentNotDecryptedException();
	}

	public byte getCommunicationType() {
		return secDecoder.getCommunicationType();
	}

	private void checkCommonHash() throws IOException, MiladorException {
		secDecoder.checkCommonHash(crypto);
	}

}
