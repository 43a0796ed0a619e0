/*
 * Client-side inter-PLS driver that creates the request encoder and a decoder that reads the
 * response from a stream.
 */
package com.milador.infra.core.security;

import com.milador.util.MiladorException;

import java.io.IOException;
import java.io.InputStream;

public interface InterPlsClientProtocolDriver extends SecureProtocolDriver {

	public InterPlsRequestEncoder createInterPlsRequestEncoder();

	public InterPlsResponseDecoder createInterPlsResponseDecoder(InputStream in) throws IOException, MiladorException;
}
