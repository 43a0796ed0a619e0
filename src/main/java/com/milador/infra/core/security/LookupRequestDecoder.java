/*
 * Server-side view of a lookup request. decrypt takes symmetric key bytes, and the symmetric key
 * and pen protocol stream are declared to throw ContentNotDecryptedException. The plain getters
 * give the communication type, ids, version and block size.
 */
package com.milador.infra.core.security;

import com.milador.util.MiladorException;

import java.io.IOException;
import java.io.InputStream;

/**
 * Interface describing a lookup request
 * 
 */
public interface LookupRequestDecoder {

	public boolean isEncrypted();

	public void decrypt(byte[] symmetricKey) throws IOException, MiladorException;

	public byte[] getSymmetricKey() throws ContentNotDecryptedException, MiladorException;

	public byte getCommunicationType();

	public long getRoundTripId();

	public long getPenId();

	public short getPenProtocolVersion();

	public short getPenProtocolBlockSize();

	public InputStream getPenProtocolInputStream() throws IOException, MiladorException, ContentNotDecryptedException;
}
