package com.milador.infra.core.security.common.testkeys;

import com.milador.infra.core.security.KeyCreationFailedException;
import com.milador.infra.core.security.KeyNotFoundException;
import com.milador.infra.core.security.PublicKey;
import com.milador.infra.core.security.SymmetricCrypto;
import com.milador.infra.core.security.SymmetricCryptoFactory;
import com.milador.infra.core.security.common.EncryptorImpl;
import com.milador.util.Log;

import java.math.BigInteger;

/**
 * This is a utility class for retrieving symmetric test keys which have been
 * generated for the usage of end to end tests.
 */
public class ClientSymmetricKeys {
	/**
	 * The number of supplied symmetric keys.
	 */
	private static int NUMBER_OF_KEYS = 9;
	/**
	 * A vector containing the key bases. The key bases are used when a base of
	 * the symmetric key is needed, but not the hash code.
	 */
	static private byte[][] keybases;
	/**
	 * A vector containing the hash codes of the supplied symmetric keys. The
	 * resulting key has the size of the lenght of the hash code.
	 */
	static private byte[][] keyhashcodes;
	/**
	 * This is the block size which is used for the encryption. This is also the
	 * resulting length of the hash code.
	 */
	private static int ENCRYPT_BLOCKSIZE = 16;

	/**
	 * A vector containing the symmetric keys (converted to big integer).
	 */
	static private BigInteger keys[] = new BigInteger[NUMBER_OF_KEYS];
	static {
		// Each array slot is the key number that getKey accepts, so all indexes from 0 to
		// NUMBER_OF_KEYS - 1 must be filled here, or the next static block fails on a null entry.
		keys[0] = new BigInteger(
						"1000000114b2f74161c9aa4dc914270c313f667828782a124764213fef0afba87626dcaa5677f3956bac4d0666c9874b0cd0acbcf5633148785bc7f3169e78f7cbf43076935f26cbb82a7b282877430136d88ba6a7c1a6a112e911a398a564db6eebed4e639c84ff90d45786da6b48f57b7076cd8b008b058e18e29f910fa1e1",
						16);
		keys[1] = new BigInteger(
						"1000000224b2f74161c9aa4dc914270c313f667828782a124764213fef0afba87626dcaa5677f3956bac4d0666c9874b0cd0acbcf5633148785bc7f3169e78f7cbf43076935f26cbb82a7b282877430136d88ba6a7c1a6a112e911a398a564db6eebed4e639c84ff90d45786da6b48f57b7076cd8b008b058e18e29f910fa1e2",
						16);
		keys[2] = new BigInteger(
						"1000000334b2f74161c9aa4dc914270c313f667828782a124764213fef0afba87626dcaa5677f3956bac4d0666c9874b0cd0acbcf5633148785bc7f3169e78f7cbf43076935f26cbb82a7b282877430136d88ba6a7c1a6a112e911a398a564db6eebed4e639c84ff90d45786da6b48f57b7076cd8b008b058e18e29f910fa1e3",
						16);
		keys[3] = new BigInteger(
						"1000000444b2f74161c9aa4dc914270c313f667828782a124764213fef0afba87626dcaa5677f3956bac4d0666c9874b0cd0acbcf5633148785bc7f3169e78f7cbf43076935f26cbb82a7b282877430136d88ba6a7c1a6a112e911a398a564db6eebed4e639c84ff90d45786da6b48f57b7076cd8b008b058e18e29f910fa1e4",
						16);
		keys[4] = new BigInteger(
						"1000000554b2f74161c9aa4dc914270c313f667828782a124764213fef0afba87626dcaa5677f3956bac4d0666c9874b0cd0acbcf5633148785bc7f3169e78f7cbf43076935f26cbb82a7b282877430136d88ba6a7c1a6a112e911a398a564db6eebed4e639c84ff90d45786da6b48f57b7076cd8b008b058e18e29f910fa1e5",
						16);
		keys[5] = new BigInteger(
						"1000000664b2f74161c9aa4dc914270c313f667828782a124764213fef0afba87626dcaa5677f3956bac4d0666c9874b0cd0acbcf5633148785bc7f3169e78f7cbf43076935f26cbb82a7b282877430136d88ba6a7c1a6a112e911a398a564db6eebed4e639c84ff90d45786da6b48f57b7076cd8b008b058e18e29f910fa1e6",
						16);
		keys[6] = new BigInteger(
						"1000000774b2f74161c9aa4dc914270c313f667828782a124764213fef0afba87626dcaa5677f3956bac4d0666c9874b0cd0acbcf5633148785bc7f3169e78f7cbf43076935f26cbb82a7b282877430136d88ba6a7c1a6a112e911a398a564db6eebed4e639c84ff90d45786da6b48f57b7076cd8b008b058e18e29f910fa1e7",
						16);
		keys[7] = new BigInteger(
						"1000000884b2f74161c9aa4dc914270c313f667828782a124764213fef0afba87626dcaa5677f3956bac4d0666c9874b0cd0acbcf5633148785bc7f3169e78f7cbf43076935f26cbb82a7b282877430136d88ba6a7c1a6a112e911a398a564db6eebed4e639c84ff90d45786da6b48f57b7076cd8b008b058e18e29f910fa1e8",
						16);
		keys[8] = new BigInteger(
						"1000000994b2f74161c9aa4dc914270c313f667828782a124764213fef0afba87626dcaa5677f3956bac4d0666c9874b0cd0acbcf5633148785bc7f3169e78f7cbf43076935f26cbb82a7b282877430136d88ba6a7c1a6a112e911a398a564db6eebed4e639c84ff90d45786da6b48f57b7076cd8b008b058e18e29f910fa1e9",
						16);
	}

	/**
	 * The static initializer creates the hash code versions of the symmetric keys.
	 */
	static {
		// Static initializers run in the order they appear. This block must stay below the one
		// that fills keys, or it reads nulls.
		keybases = new byte[NUMBER_OF_KEYS][];
		keyhashcodes = new byte[NUMBER_OF_KEYS][];

		// The symmetric keys are supplied in hexadecimal format and stored as byte array
		for (int i = 0; i < NUMBER_OF_KEYS; i++) {
			// Each key gets its own try, so a failure leaves only that slot's hash null while the
			// other keys stay usable.
			try {
				// The base is stored before any hashing step that can throw. The encrypting getKey
				// overload therefore still works for a key whose hash failed.
				keybases[i] = keys[i].toByteArray();
				SymmetricCrypto crypt = SymmetricCryptoFactory
						.create("com.milador.infra.core.security.common.Rijndael");
				// The block size must be set before hashing, because it fixes the hash length and
				// so the length of the key returned by getKey(int).
				crypt.setBlockSize(ENCRYPT_BLOCKSIZE);
				keyhashcodes[i] = crypt.hashCode(keybases[i], 0, keybases[i].length);
			} catch (Exception ex) {
				Log.logError(ClientSymmetricKeys.class + " Key creation failed: " + ex);
				keyhashcodes[i] = null;
			}
		}
	}

	/**
	 * Method returning a symmetric key.
	 * 
	 * @param i the index of the requested key
	 * 
	 * @return the symmetric key
	 * 
	 * @throws KeyNotFoundException is thrown if an invalid index is provided
	 * @throws KeyCreationFailedException is thrown if an error occurs at key creation
	 */
	public static byte[] getKey(int i) throws KeyNotFoundException,
			KeyCreationFailedException {

		// Valid indexes are 0 to NUMBER_OF_KEYS - 1, so 0..8 here.
		if (i < 0 || i >= NUMBER_OF_KEYS) {
			throw new KeyNotFoundException();
		}

		// A null here only comes from a failed hash in the static initializer.
		if (keyhashcodes[i] == null) {
			throw new KeyCreationFailedException(" Symmetric key " + i
					+ " missing, error at creation");
		}

		// This is the shared static array itself, so a caller that changes it changes the key for
		// every later call.
		return keyhashcodes[i];
	}

	/**
	 * Method returning an encrypted symmetric key.
	 * 
	 * @param i the index of the requested key
	 * @param pk the public key which will be used to encrypt the key
	 * 
	 * @return the encrypted symmetric key
	 * 
	 * @throws KeyNotFoundException is thrown if an invalid index is provided
	 * @throws KeyCreationFailedException is thrown if an error occurs at key creation
	 */
	public static byte[] getKey(int i, PublicKey pk)
			throws KeyNotFoundException, KeyCreationFailedException {

		if (i < 0 || i >= NUMBER_OF_KEYS) {
			throw new KeyNotFoundException();
		}

		// Retrieving the public key information
		byte[] mod = pk.getModulus();

		// Skip preceding zero (if present) in MSB
		int startindex = 0;

		// toByteArray prepends a zero sign byte when the top bit of the leading byte is set, as
		// 0x80 becomes {0x00, 0x80}. Skipping it means only the magnitude bytes are counted and
		// compared.
		if (keybases[i][0] == 0) {
			startindex = 1;
		}

		// Checking that the symmetric key will fit into the cipher ( that
		// its block size does not become larger than the rsa blocksize )
		if (keybases[i].length - startindex > mod.length) {
			throw new KeyCreationFailedException(
					" Public key modulus shorter than key base ");
		}

		// Unsigned comparison between the first bytes of public key modulus and
		// symmetric key (fails if key first byte is larger or equal)
		short modfirstbyte = (short) ((short) (mod[0] & 0x7F) + (short) (((byte) ((mod[0] & 0x80) >>> 7)) * 128));

		// Both expressions equal the unsigned value b & 0xFF. For byte 0x9C this is 0x1C + 1 * 128
		// = 156.
		short keyfirstbyte = (short) ((short) (keybases[i][startindex] & 0x7F) + (short) (((byte) ((keybases[i][startindex] & 0x80) >>> 7)) * 128));

		// Only the first bytes are compared. Equal first bytes are rejected even if later bytes
		// would make the key smaller.
		if (keyfirstbyte >= modfirstbyte) {
			throw new KeyCreationFailedException(
					" Public key modulus smaller than key base ");
		}

		// The whole base array is encrypted, including any leading zero sign byte. Every failure
		// is reported as KeyCreationFailedException.
		try {
			// Encrypt the key base with the supplied public key
			EncryptorImpl enc = new EncryptorImpl(pk);
			byte[] newKey = enc.encrypt(keybases[i]);
			return newKey;
		} catch (Exception ex) {
			throw new KeyCreationFailedException(
					" Error at encryption of symmetric key ");
		}
	}
}
