package com.milador.infra.core.security;

import com.milador.util.MiladorException;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Interface describing an inter-PLS request
 * 
 */
public interface InterPlsRequestEncoder {

	/**
	 * One encrypt overload takes an existing InterPlsKey. The other takes a client private key and
	 * a server public key and returns an InterPlsKey.
	 */
	public void encrypt(InterPlsKey prev) throws IOException, MiladorException;

	public OutputStream getProtocolOutputStream() throws IOException;

	/**
	 * Encode without using the asymmetric encryptor. Encode should be used
	 * (instead of encrypt) for debug purposes only or with a null encryptor
	 * that leaves the content unaffected.
	 */
	public byte[] encode() throws IOException, MiladorException;

	public void setClientId(byte[] id);

	public void setRoundTripId(long roundTripId);

	/**
	 * Encrypt.
	 */
	public InterPlsKey encrypt(PrivateKey client, PublicKey server) throws IOException, MiladorException;
}
