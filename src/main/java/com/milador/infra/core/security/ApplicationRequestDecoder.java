/*
 * Server-side view of a received application request. Reading the symmetric key, the ticket or the
 * pen protocol stream is declared to throw ContentNotDecryptedException, which ties those reads to
 * decrypt with a private key.
 */
package com.milador.infra.core.security;

import com.milador.util.MiladorException;

import java.io.IOException;
import java.io.InputStream;

/**
 * Interface describing an application request
 * 
 */
public interface ApplicationRequestDecoder {

	public boolean isEncrypted();

	public byte[] decrypt(PrivateKey privateKey) throws IOException, MiladorException;

	public byte[] getSymmetricKey() throws ContentNotDecryptedException;

	public byte[] getTicket() throws ContentNotDecryptedException;

	public long getRoundTripId();

	public int getApplicationKeyId() throws MiladorException;

	public long getPenId();

	public short getPenProtocolVersion();

	public short getPenProtocolBlockSize();

	public InputStream getPenProtocolInputStream() throws IOException, MiladorException, ContentNotDecryptedException;
}
