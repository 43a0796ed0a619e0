package com.milador.infra.core.security;

import com.milador.util.MiladorException;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Interface describing a lookup request
 * 
 */
public interface LookupRequestEncoder {

	public void setPenId(long penId);

	public void setRoundTripId(long roundTripId);

	public void setPenProtocolVersion(short penProtocolVersion);

	public void setPenProtocolBlockSize(short blockSize);

	/**
	 * The payload is written here. encrypt takes a master key and returns nothing. encode skips
	 * the symmetric encryptor.
	 */
	public OutputStream getPenProtocolOutputStream() throws IOException;

	/**
	 * Encode without using the symetric encryptor. Encode should be used
	 * (instead of encrypt) for debug purposes only or with a null encryptor
	 * that leaves the content unaffected.
	 */
	public byte[] encode() throws MiladorException, IOException;

	/**
	 * Encrypt.
	 */
	public void encrypt(byte[] masterKey) throws MiladorException, IOException;
}
