/*
 * Thrown when decrypted content is requested; an optional detail string follows a fixed prefix.
 */
package com.milador.infra.core.security;

import com.milador.util.MiladorException;

public class ContentNotDecryptedException extends MiladorException {

	public ContentNotDecryptedException() {
		super(" Content is not decrypted. ");
	}

	public ContentNotDecryptedException(String s) {
		super(" Content is not decrypted. " + s);
	}
}
