/*
 * Client-side driver that creates the encoder for an outgoing application request and a decoder
 * that reads the response from a stream.
 */
package com.milador.infra.core.security;

import com.milador.util.MiladorException;

import java.io.IOException;
import java.io.InputStream;

public interface ApplicationClientProtocolDriver extends SecureProtocolDriver {

	public ApplicationRequestEncoder createApplicationRequestEncoder();

	public ApplicationResponseDecoder createApplicationResponseDecoder(InputStream in) throws IOException, MiladorException;
}
