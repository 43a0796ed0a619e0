/*
 * Client-side view of an application response; decrypt takes symmetric key bytes, and reading the
 * pen protocol stream is declared to throw ContentNotDecryptedException.
 */
package com.milador.infra.core.security;

import com.milador.util.MiladorException;

import java.io.IOException;
import java.io.InputStream;

/**
 * Interface describing a application response
 * 
 */
public interface ApplicationResponseDecoder {

	public boolean isEncrypted();

	public void decrypt(byte[] symmetricKey) throws IOException, MiladorException;

	public long getRoundTripId();

	public long getPenId();

	public short getPenProtocolBlockSize();

	public InputStream getPenProtocolInputStream() throws IOException, MiladorException, ContentNotDecryptedException;
}
