/*
 * Signals a failed decryption; a detail string, if given, follows a colon.
 */
package com.milador.infra.core.security;

import com.milador.util.MiladorException;

public class DecryptionFailedException extends MiladorException {

	public DecryptionFailedException() {
		super(" Decryption failed ");
	}

	public DecryptionFailedException(String s) {
		super(" Decryption failed : " + s);
	}
}
