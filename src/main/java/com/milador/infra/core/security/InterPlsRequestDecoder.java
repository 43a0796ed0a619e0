package com.milador.infra.core.security;

import com.milador.util.MiladorException;

import java.io.IOException;
import java.io.InputStream;

/**
 * Interface describing an inter-PLS request. If the request has been encrypted
 * first decrypt it transform parameters and protocol information will be
 * available.
 * 
 */
public interface InterPlsRequestDecoder {

	/**
	 * Throws ContentNotDecryptedException while content is not decrypted. decrypt returns the
	 * resulting InterPlsKey.
	 */
	public InterPlsKey getInterPlsKey() throws ContentNotDecryptedException;

	public long getRoundTripId();

	public byte[] getClientId();

	public int getServerPlsKeyId();

	public int getClientPlsKeyId();

	public InputStream getProtocolInputStream() throws IOException, MiladorException, ContentNotDecryptedException;

	public InterPlsKey decrypt(InterPlsKey prev, PublicKey clientKey, PrivateKey serverKey) throws IOException, MiladorException;
}
