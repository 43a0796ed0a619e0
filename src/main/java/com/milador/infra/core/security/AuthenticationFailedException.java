/*
 * Signals failed authentication, with the given message appended to a fixed prefix.
 */
package com.milador.infra.core.security;

import com.milador.util.MiladorException;

public class AuthenticationFailedException extends MiladorException {

	public AuthenticationFailedException(String msg) {
		super(" Authentication failed! " + msg);
	}

}
