/*
 * Contract for a symmetric cipher with a settable key, initial vector and block size; it encrypts
 * and decrypts a slice of a byte array and computes plain and chained hash codes of a slice.
 */
package com.milador.infra.core.security;

import com.milador.util.MiladorException;

public interface SymmetricCrypto {

	public void setKey (byte[] secretKey);
	
	public void setInitialVector (byte[] iv);
	
	public byte[] getInitialVector ();
	
	public void setBlockSize (int	blockSize);
	
	public int getBlockSize ();
	
	public byte[] encrypt (byte[] input, int offset, int length, byte[] iv)
		throws MiladorException;
		
	public byte[] decrypt (byte[] input, int offset, int length)
		throws MiladorException;
		
	public byte[] hashCode (byte[] sourceMessage, int offset, int length)
		throws MiladorException;
		
	public byte[] chainedHashCode (byte[] sourceMessage, int offset, int length)
		throws MiladorException;
  
}// SymmetricCrypto
