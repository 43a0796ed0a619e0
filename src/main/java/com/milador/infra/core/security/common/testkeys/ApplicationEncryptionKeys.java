package com.milador.infra.core.security.common.testkeys;

import com.milador.infra.core.security.KeyFactory;
import com.milador.infra.core.security.PublicKey;

import java.math.BigInteger;

/**
 * Application encryption keys for encryption/decryption functionality tests.
 */
public class ApplicationEncryptionKeys {

	/**
	 * "e963" becomes three bytes, 0x00 0xE9 0x63, because toByteArray keeps a sign byte when the
	 * top bit is set.
	 */
	private static PublicKey pubKey = KeyFactory.createPublicKey(new BigInteger(
			"e963", 16).toByteArray(), new BigInteger(
			"99314eccef25c1f730e79d73f4d65811ed3e9c521f7759bfb9c394c1c8e1033813d5b6681322344644628dcf79e212ad92c88d596ea6fd3505848fdb0373aacea9b8b318f09f97e04a6035d6c2a0913e58cc14aa5dfb4ef48563cda6cd14d31463efaf8e28a84bae30d1c2d31b92df9be36bda4189da38b542fa618eb4c01a1b",
			16).toByteArray(), 1111);

	/**
	 * Gets the application encryption key
	 * @return The public key to be used for encryption in test context
	 */
	public static PublicKey getApplicationEncryptionKey() {
		// Every call returns the same shared instance.
		return pubKey;
	}
}
