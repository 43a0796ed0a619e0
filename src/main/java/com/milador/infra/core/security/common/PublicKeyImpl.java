/*
 * Holds an RSA public key as exponent and modulus byte arrays with an int key ID, each copied with
 * one leading zero byte removed; equals matches any PublicKey with the same ID and identical
 * bytes.
 */
package com.milador.infra.core.security.common;

import com.milador.infra.core.security.PublicKey;

import java.util.Arrays;

public class PublicKeyImpl implements PublicKey
{
	
	private byte[] modulus;
	private byte[] exponent;
	private int id;
	
	public PublicKeyImpl(byte[] exponent, byte[] modulus, int id)
	{
		if ( exponent[0]== 0 ) {
			this.exponent = new byte[exponent.length-1];
			System.arraycopy(exponent, 1, this.exponent, 0, this.exponent.length);
		} else {
			this.exponent = new byte[exponent.length];
			System.arraycopy(exponent, 0, this.exponent, 0, this.exponent.length);
		}

		// An exponent of 65537 arrives as 01 00 01 and is copied whole; a 129-byte modulus
		// starting with 0x00 is stored as 128 bytes.
		if ( modulus[0]== 0 ) {
			this.modulus = new byte[modulus.length-1];
			System.arraycopy(modulus, 1, this.modulus, 0, this.modulus.length);
		} else {
			this.modulus = new byte[modulus.length];
			System.arraycopy(modulus,  0, this.modulus, 0, this.modulus.length);
		}

		this.id = id;
	}

	public byte[] getModulus()
	{
		return modulus;
	}

	public byte[] getExponent()
	{
		return exponent;
	}

	public int getKeyId()
	{
		return id;
	}

  	public boolean equals(Object o) {
     if (!(o instanceof PublicKey))
 		   return false;
     PublicKey that = (PublicKey)o;
     if(getKeyId() != that.getKeyId() ||
      	 !Arrays.equals(getExponent(), that.getExponent()) ||
         !Arrays.equals(getModulus(), that.getModulus()))
 		   return false;

     return true;
  	} 
  
}
