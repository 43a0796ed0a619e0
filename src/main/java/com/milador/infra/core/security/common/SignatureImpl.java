/*
 * Holds a value, its signed form and the IDs of the signing and encryption keys, keeping the given
 * array references as they are, so later changes to those arrays show through the getters.
 */
package com.milador.infra.core.security.common;

import com.milador.infra.core.security.Signature;

public class SignatureImpl implements Signature
{
	private byte[] array, signedArray;
	private int signKeyId, encryptionKeyId;

	public SignatureImpl(byte[] array, byte[] signedArray, int signKeyId, int encryptionKeyId )
	{
		this.array = array;
		this.signedArray = signedArray;
		this.signKeyId = signKeyId;
		this.encryptionKeyId = encryptionKeyId;
	}

	public byte[] getValue()
	{
		return array;
	}

	public byte[] getSignedValue()
	{
		return signedArray;
	}

	public int signingKeyId()
	{
		return this.signKeyId;
	}

	public int encryptionKeyId()
	{
		return this.encryptionKeyId;
	}
}
