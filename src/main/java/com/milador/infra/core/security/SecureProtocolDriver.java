/*
 * Common base for every protocol driver; the version it reports is the key it is registered under.
 */
package com.milador.infra.core.security;

public interface SecureProtocolDriver {
	public SecureProtocolVersion getVersion ();
}// SecureProtocolDriver
