/*
 * Signals a failed key lookup; the int variant puts the numeric id in quotes in the message.
 */
package com.milador.infra.core.security;

import com.milador.util.MiladorException;

public class KeyNotFoundException extends MiladorException {

	public KeyNotFoundException(int id) {
		super("Could not find key '" + Long.toString(id) + "'");
	}

	public KeyNotFoundException() {
		super("Could not find key ");
	}
}
