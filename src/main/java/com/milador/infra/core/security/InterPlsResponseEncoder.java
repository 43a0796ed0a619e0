package com.milador.infra.core.security;

import com.milador.util.MiladorException;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Interface describing an inter-PLS response
 * 
 */
public interface InterPlsResponseEncoder {

	public void setRoundTripId(long roundTripId);

	public void setServerId(byte[] serverId);

	/**
	 * The payload is written here. encrypt takes raw symmetric key bytes and returns nothing.
	 */
	public OutputStream getProtocolOutputStream() throws IOException;

	/**
	 * Encode without using the symmetric encryptor. Encode should be used
	 * (instead of encrypt) for debug purposes only or with a null encryptor
	 * that leaves the content unaffected.
	 */
	public byte[] encode() throws IOException, MiladorException;

	/**
	 * Encrypt.
	 */
	public void encrypt(byte[] symmetricKey) throws MiladorException, IOException;
}
