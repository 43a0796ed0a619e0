/*
 * Client-side lookup driver that creates the request encoder and a decoder that reads the response
 * from a stream.
 */
package com.milador.infra.core.security;

import com.milador.util.MiladorException;

import java.io.IOException;
import java.io.InputStream;

public interface LookupClientProtocolDriver extends SecureProtocolDriver {

	public LookupRequestEncoder createLookupRequestEncoder();

	public LookupResponseDecoder createLookupResponseDecoder(InputStream in) throws IOException, MiladorException;
}
