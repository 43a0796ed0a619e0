/*
 * Signals an invalid ticket; a detail string, if given, follows a colon.
 */
package com.milador.infra.core.security;

import com.milador.util.MiladorException;

public class InvalidTicketException extends MiladorException {

	public InvalidTicketException() {
		super(" Invalid ticket ");
	}

	public InvalidTicketException(String s) {
		super(" Invalid ticket : " + s);
	}
}
