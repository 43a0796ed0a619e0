package com.milador.infra.core.security;

import com.milador.util.MiladorException;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Interface describing an application request
 * 
 */
public interface ApplicationRequestEncoder {

	/**
	 * Sets the ticket, should be called before encrypt.
	 */
	public void setTicket(byte[] ticket);

	public void setPenId(long penId);

	public void setRoundTripId(long roundTripId);

	public void setPenProtocolVersion(short penProtocolVersion);

	public void setPenProtocolBlockSize(short blockSize);

	/**
	 * The pen protocol payload is written to this stream. As noted below, encode is for debugging
	 * or null encryptors; encrypt takes a public key and returns the bytes.
	 */
	public OutputStream getPenProtocolOutputStream() throws IOException;

	/**
	 * Encode without using the asymetric encryptor. Encode should be used
	 * (instead of encrypt) for debug purposes only or with a null encryptor
	 * that leaves the content unaffected.
	 */
	public byte[] encode() throws IOException, MiladorException;

	/**
	 * Encrypt.
	 */
	public byte[] encrypt(PublicKey publicKey) throws IOException, MiladorException;
}
