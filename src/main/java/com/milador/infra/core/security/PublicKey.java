/*
 * Asymmetric public key whose only added accessor returns the modulus as bytes.
 */
package com.milador.infra.core.security;

public interface PublicKey extends AsymmetricKey {
	
  public byte[] getModulus ();
  
}// PublicKey
