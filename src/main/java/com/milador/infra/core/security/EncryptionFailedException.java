/*
 * Signals a failed encryption; a detail string is appended directly after the fixed text.
 */
package com.milador.infra.core.security;

import com.milador.util.MiladorException;

public class EncryptionFailedException extends MiladorException {

	public EncryptionFailedException() {
		super(" Encryption failed ");
	}

	public EncryptionFailedException(String s) {
		super(" Encryption failed " + s);
	}
}
