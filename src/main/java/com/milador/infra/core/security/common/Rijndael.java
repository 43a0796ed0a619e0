package com.milador.infra.core.security.common;

import com.milador.infra.core.security.SymmetricCrypto;
import com.milador.util.MiladorException;

import java.security.SecureRandom;
import java.util.Arrays;

import org.bouncycastle.crypto.BlockCipher;
import org.bouncycastle.crypto.engines.RijndaelEngine;
import org.bouncycastle.crypto.params.KeyParameter;

/**
 * Rijndael with 16- or 32-byte blocks (BouncyCastle's RijndaelEngine), loaded
 * by name through SymmetricCryptoFactory.
 * <ul>
 * <li>encrypt: CBC from the initial vector over the given random padding
 * block, then the data, zero-padded to whole blocks; decrypt undoes it and
 * returns every block.</li>
 * <li>hashCode: Matyas-Meyer-Oseas over the zero-padded data, each block
 * enciphered under the previous value and XORed with itself, from an all-zero
 * value. chainedHashCode starts from the initial vector instead and keeps its
 * result as the next initial vector, so hashing a message piece by piece (in
 * whole blocks) ends with the hash of the whole message.</li>
 * <li>setInitialVector(null) sets a new random initial vector for encryption;
 * a hash (32-byte blocks) starts from the all-zero value instead, so that the
 * two sides of a chained hash agree.</li>
 * </ul>
 */
public class Rijndael implements SymmetricCrypto {

	private int blockSize = 16;
	private byte[] key = null;
	private byte[] iv = null;

	public void setKey(byte[] secretKey) {
		key = secretKey.clone();
	}

	public void setInitialVector(byte[] iv) {
		if (iv == null) {
			iv = new byte[blockSize];
			if (blockSize != 32) {
				new SecureRandom().nextBytes(iv);
			}
		}
		this.iv = iv.clone();
	}

	public byte[] getInitialVector() {
		if (iv == null || iv.length != blockSize) {
			iv = new byte[blockSize];
		}
		return iv.clone();
	}

	public void setBlockSize(int blockSize) {
		this.blockSize = blockSize;
	}

	public int getBlockSize() {
		return blockSize;
	}

	private BlockCipher cipher(boolean forEncryption, byte[] cipherKey) throws MiladorException {
		if (cipherKey == null) {
			throw new MiladorException("Rijndael: no key set");
		}
		try {
			BlockCipher engine = new RijndaelEngine(blockSize * 8);
			engine.init(forEncryption, new KeyParameter(cipherKey));
			return engine;
		} catch (RuntimeException e) {
			throw new MiladorException("Rijndael: " + e.getMessage(), e);
		}
	}

	private int padded(int length) {
		return (length + blockSize - 1) / blockSize * blockSize;
	}

	public byte[] encrypt(byte[] input, int offset, int length, byte[] randomPadding) throws MiladorException {
		byte[] data = new byte[randomPadding.length + padded(length)];
		System.arraycopy(randomPadding, 0, data, 0, randomPadding.length);
		System.arraycopy(input, offset, data, randomPadding.length, length);
		if (data.length % blockSize != 0) {
			throw new MiladorException("Rijndael: random padding is not a whole block");
		}
		BlockCipher engine = cipher(true, key);
		byte[] chain = getInitialVector();
		for (int pos = 0; pos < data.length; pos += blockSize) {
			for (int i = 0; i < blockSize; i++) {
				data[pos + i] ^= chain[i];
			}
			engine.processBlock(data, pos, data, pos);
			System.arraycopy(data, pos, chain, 0, blockSize);
		}
		return data;
	}

	public byte[] decrypt(byte[] input, int offset, int length) throws MiladorException {
		if (length % blockSize != 0) {
			throw new MiladorException("Rijndael: " + length + " bytes are not whole blocks of " + blockSize);
		}
		BlockCipher engine = cipher(false, key);
		byte[] data = new byte[length];
		byte[] chain = getInitialVector();
		for (int pos = 0; pos < length; pos += blockSize) {
			engine.processBlock(input, offset + pos, data, pos);
			for (int i = 0; i < blockSize; i++) {
				data[pos + i] ^= chain[i];
			}
			System.arraycopy(input, offset + pos, chain, 0, blockSize);
		}
		return data;
	}

	private byte[] hash(byte[] value, byte[] source, int offset, int length) throws MiladorException {
		byte[] block = new byte[blockSize];
		for (int pos = 0; pos < length; pos += blockSize) {
			Arrays.fill(block, (byte) 0);
			System.arraycopy(source, offset + pos, block, 0, Math.min(blockSize, length - pos));
			byte[] next = new byte[blockSize];
			cipher(true, value).processBlock(block, 0, next, 0);
			for (int i = 0; i < blockSize; i++) {
				next[i] ^= block[i];
			}
			value = next;
		}
		return value;
	}

	public byte[] hashCode(byte[] sourceMessage, int offset, int length) throws MiladorException {
		return hash(new byte[blockSize], sourceMessage, offset, length);
	}

	public byte[] chainedHashCode(byte[] sourceMessage, int offset, int length) throws MiladorException {
		iv = hash(getInitialVector(), sourceMessage, offset, length);
		return iv.clone();
	}
}
