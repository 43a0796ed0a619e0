/*
 * Static factory that returns the common implementation classes through the PrivateKey and
 * PublicKey interfaces; each call wraps the given modulus, exponent bytes and key id in a new key
 * object.
 */
package com.milador.infra.core.security;

import com.milador.infra.core.security.common.PrivateKeyImpl;
import com.milador.infra.core.security.common.PublicKeyImpl;

public final class KeyFactory {
	
	public final static PrivateKey createPrivateKey(byte[] modulus, byte[] publicExponent, byte[] privateExponent, int keyId) { 
		return new PrivateKeyImpl(modulus, publicExponent, privateExponent, keyId);
	}
	
	public final static PublicKey createPublicKey(byte[] modulus, byte[] publicExponent, int keyId) { 
		return new PublicKeyImpl(modulus, publicExponent, keyId);
	}
	
}
