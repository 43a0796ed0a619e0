package com.milador.infra.core.security;

/**
 * Counterpart of Decryptor. The key can be replaced through setKey.
 */
public interface Encryptor {

	/**
	 * Use asymmetric key to encrypt array of bytes
	 * 
	 * @return the encrypted bytes
	 */
	public byte[] encrypt(byte[] in) throws EncryptionFailedException;

	public AsymmetricKey getKey();

	public void setKey(AsymmetricKey key);
}
