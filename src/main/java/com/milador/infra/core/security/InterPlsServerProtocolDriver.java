/*
 * Server-side inter-PLS driver that builds a request decoder from a stream, and a response encoder
 * either standalone or derived from the request decoder.
 */
package com.milador.infra.core.security;

import com.milador.util.MiladorException;

import java.io.IOException;
import java.io.InputStream;

public interface InterPlsServerProtocolDriver extends SecureProtocolDriver {

	public InterPlsRequestDecoder createInterPlsRequestDecoder(InputStream in) throws IOException, MiladorException;

	public InterPlsResponseEncoder createInterPlsResponseEncoder() throws IOException;

	public InterPlsResponseEncoder createInterPlsResponseEncoder(InterPlsRequestDecoder decoder) throws IOException, MiladorException;
}
