package com.milador.infra.core.security;

/**
 * Asymmetric decryption with a replaceable key. Failures surface as DecryptionFailedException.
 */
public interface Decryptor {

	/**
	 * Use asymmetric key to decrypt array of bytes
	 * 
	 * @return the clear-text bytes
	 */
	public byte[] decrypt(byte[] in) throws DecryptionFailedException;

	public AsymmetricKey getKey();

	public void setKey(AsymmetricKey key);
}
