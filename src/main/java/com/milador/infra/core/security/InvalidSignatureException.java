/*
 * Reports a message not signed by the given key; the key must be non-null.
 */
package com.milador.infra.core.security;

import com.milador.util.MiladorException;

public class InvalidSignatureException extends MiladorException {

	public InvalidSignatureException(AsymmetricKey key) {
		super(" Message not signed by key : " + key.getKeyId());
	}
}
