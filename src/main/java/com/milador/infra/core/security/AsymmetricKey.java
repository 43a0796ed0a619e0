package com.milador.infra.core.security;

/**
 * A key type used by communication classes to provide information needed by
 * these to create encryption and decryption facilities.
 * 
 */
public interface AsymmetricKey {

	/**
	 * Get the exponent of the key that this <code>AsymmetricKey</code>
	 * instance represents.
	 * 
	 * 
	 * @return exponent
	 */
	public byte[] getExponent();

	/**
	 * Get the identity of the key that this <code>AsymmetricKey</code>
	 * instance represents.
	 * 
	 * @return id key id.
	 */
	public int getKeyId();
}
