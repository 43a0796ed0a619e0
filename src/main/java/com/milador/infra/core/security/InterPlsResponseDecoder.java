/*
 * Reads an inter-PLS response; decrypt takes symmetric key bytes, and the protocol stream is
 * declared to throw ContentNotDecryptedException.
 */
package com.milador.infra.core.security;

import com.milador.util.MiladorException;

import java.io.IOException;
import java.io.InputStream;

/**
 * Interface describing an inter-PLS response
 * 
 */
public interface InterPlsResponseDecoder {

	public boolean isEncrypted();

	public void decrypt(byte[] symmetricKey) throws IOException, MiladorException;

	public long getRoundTripId();

	public byte[] getServerId();

	public InputStream getProtocolInputStream() throws IOException, MiladorException, ContentNotDecryptedException;
}
