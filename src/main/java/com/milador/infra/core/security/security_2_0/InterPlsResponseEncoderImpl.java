/*
 * Builds the serialized response for a type 5 communication, either plain or encrypted and hashed.
 * The caller writes protocol data to the stream from getProtocolOutputStream and then calls
 * encode. When the encoder is built from a request decoder, encode first encrypts that data with
 * the key from the decoder's getInterPlsKey. The first encryption snapshots the written bytes into
 * ppData and fixes the IV and random padding, and createHash reuses those same values. It also
 * sets flag bit 2, which is what later routes encode to the hash path instead of sending the data
 * in plain form.
 */
package com.milador.infra.core.security.security_2_0;

import com.milador.infra.core.security.InterPlsRequestDecoder;
import com.milador.infra.core.security.InterPlsResponseEncoder;
import com.milador.infra.core.security.SymmetricCrypto;
import com.milador.infra.core.security.SymmetricCryptoFactory;
import com.milador.infra.core.security.common.RandomGenerator;
import com.milador.infra.core.security.common.Utilities;
import com.milador.util.MiladorException;
import com.milador.util.Log;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class InterPlsResponseEncoderImpl implements InterPlsResponseEncoder {

	private SecurityDataEncoder secEncoder = null;
	private InterPlsRequestDecoder plsDecoder = null;
	private SymmetricCrypto crypto = null;
	private SymmetricCrypto hash = null;
	private ByteArrayOutputStream protocolStream = new ByteArrayOutputStream();
	private byte[] iv = null;
	private byte[] randomPadding = null;
	private byte[] ppData = null;
	/**
	 * Guards initiate, so repeated encrypt calls keep the first snapshot, IV and padding and only
	 * change the key.
	 */
	private boolean initiated = false;

	public InterPlsResponseEncoderImpl() {
		secEncoder = new SecurityDataEncoder();
		secEncoder.setCommunicationType((byte) 5);
	}

	public InterPlsResponseEncoderImpl(InterPlsRequestDecoder decoder) {

		secEncoder = new SecurityDataEncoder();

		plsDecoder = decoder;
		// The response reuses the request's round-trip id as its session id; the decoder must be
		// non-null since it is dereferenced here.
		secEncoder.setSessionId(plsDecoder.getRoundTripId());
		secEncoder.setCommunicationType((byte) 5);
	}

	public void setServerId(byte[] id) {
		secEncoder.setPlsId(id);

	}

	public void setRoundTripId(long roundTripId) {
		secEncoder.setSessionId(roundTripId);
	}

	public OutputStream getProtocolOutputStream() throws IOException {
		return new DataOutputStream(protocolStream);
	}

	public byte[] encode() throws IOException, MiladorException {
		if (plsDecoder != null) {
			try {
				encrypt(plsDecoder.getInterPlsKey().getSymmetricKey());
			} catch(Exception e) {
				// Any failure from key lookup or encryption, checked or not, is rethrown as a
				// MiladorException carrying its text.
				throw new MiladorException(" Error when calling encrypt " + e);
			}
		}
			
		if ((secEncoder.getEncryptionFlags() & 2) > 0) {
			createHash();
		}
		else {
			secEncoder.setPenProtocolData(protocolStream.toByteArray());
		}

		return secEncoder.getBytes();
	}

	public void encrypt(byte[] key) throws MiladorException, IOException {

		if (!initiated) {
			initiate();
		}

		crypto.setKey(key);
		// The result is split with the encrypted random padding first and the encrypted protocol
		// data after it; with 16 padding bytes and a 48-byte result, bytes 0 to 15 become
		// encRandomPadding and bytes 16 to 47 become encPenData.
		byte[] encrypted = crypto.encrypt(ppData, 0, ppData.length, randomPadding);

		byte[] encRandomPadding = new byte[randomPadding.length];
		System.arraycopy(encrypted, 0, encRandomPadding, 0, encRandomPadding.length);
		byte[] encPenData = new byte[encrypted.length - encRandomPadding.length];
		System.arraycopy(encrypted, encRandomPadding.length, encPenData, 0, encPenData.length);

		secEncoder.setEncryptedRandomPadding(encRandomPadding);
		secEncoder.setEncryptedPenData(encPenData, ppData.length);
	}

	private void initiate() throws IOException, MiladorException {

		secEncoder.setEncryptionFlag((byte) 2);
		// Bytes written to the protocol stream after this snapshot are not sent.
		ppData = protocolStream.toByteArray();
		secEncoder.setPenProtocolDataSize(ppData.length);

		try {
			crypto = SymmetricCryptoFactory.create("com.milador.infra.core.security.common.Rijndael");
			hash = SymmetricCryptoFactory.create("com.milador.infra.core.security.common.Rijndael");
		} catch (Exception e) {
			Log.logFatal(" Failed to initiate symmetric crypto : " + e);
			throw new MiladorException(" Failed to initiate symmetric crypto : " + e);
		}
		crypto.setBlockSize(16);
		crypto.setInitialVector(null);
		hash.setBlockSize(32);

		// The IV is read back after passing null, so the header carries whatever vector the cipher
		// now holds; createHash hashes this same array.
		iv = crypto.getInitialVector();
		secEncoder.setIv(iv);

		try {
			this.randomPadding = new RandomGenerator().getRandom(16);
		} catch (IOException e) {
			Log.logInformation("Failed to generate new random padding." + "Using default." + e);
			this.randomPadding = iv; //fallback: randomPadding = IV
		}
		secEncoder.setRandomPaddingSize((byte) 16);
		initiated = true;
	}

	private void createHash() throws IOException, MiladorException {

		byte[] hashedOutput = new byte[32];
		// A zero-filled 32-byte placeholder is stored first so the headers read back below already
		// reflect the final hash length; the real hash replaces it at the end.
		secEncoder.setHashedOutput(hashedOutput);

		// The headers are parsed back only to split out the communication and security headers
		// that open the hash input.
		SecurityHashDecoder decoder = new SecurityHashDecoder(new ByteArrayInputStream(secEncoder.getHeaders()));

		ByteArrayOutputStream baos = new ByteArrayOutputStream();

		baos.write(decoder.getCommunicationHeader());
		baos.write(decoder.getSecurityHeader());
		baos.write(iv); // iv
		baos.write(randomPadding);
		// The hash input order is communication header, security header, IV, random padding, then
		// the plaintext protocol data, so any verifier has to concatenate the same parts in this
		// order.
		baos.write(ppData);

		byte[] hashMe = baos.toByteArray();

		Utilities.traceByteArray(this, hashMe, "Hash base");

		hash.setBlockSize(hashedOutput.length);

		byte[] hashCode = hash.hashCode(hashMe, 0, hashMe.length);

		Utilities.traceByteArray(this, hashCode, "Hash");

		secEncoder.setHashedOutput(hashCode);
	}
}
