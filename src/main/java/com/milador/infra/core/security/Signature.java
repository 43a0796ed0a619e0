/*
 * Read-only view of a signature: its value, signed value and two key ids.
 */
package com.milador.infra.core.security;

public interface Signature {

	public byte[] getValue ();
	
	public byte[] getSignedValue ();
	
	public int signingKeyId ();
	
	public int encryptionKeyId ();
  
}// Signature
