/*
 * Signals a failed key creation; a detail string is appended directly after the fixed text.
 */
package com.milador.infra.core.security;

import com.milador.util.MiladorException;

public class KeyCreationFailedException extends MiladorException {

	public KeyCreationFailedException() {
		super(" Key creation failed ");
	}

	public KeyCreationFailedException(String s) {
		super(" Key creation failed " + s);
	}
}
