/*
 * Holds a private signing key and a public encryption key, both settable and readable, and yields
 * a Signature or throws SigningFailedException.
 */
package com.milador.infra.core.security;

public interface Signer {

	public Signature getSignature ()
		throws SigningFailedException;
		
	public void setSigningKey (PrivateKey signingKey);
	
	public PrivateKey getSigningKey ();
	
	public void setEncryptionKey (PublicKey encryptionKey);
	
	public PublicKey getEncryptionKey ();
  
}// Signer
