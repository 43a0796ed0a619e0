/*
 * Contract with generateKey and resolveKey, each mapping key bytes to key bytes and allowed to
 * throw MiladorException, plus a random number in plain and encrypted form.
 */
package com.milador.infra.core.security;

import com.milador.util.MiladorException;

public interface SymmetricKeyTransport {

	public byte[] generateKey (byte[] key)
		throws MiladorException;
		
	public byte[] resolveKey (byte[] secretKey)
		throws MiladorException;
		
	public byte[] getRandomNumber ();
	
	public byte[] getEncryptedRandomNumber();

		  
}// SymmetricKeyTransport
