/*
 * Lookup-server protocol driver that builds a request decoder from an input stream, and response
 * encoders either on their own or from an already decoded request.
 */
package com.milador.infra.core.security;

import com.milador.util.MiladorException;

import java.io.IOException;
import java.io.InputStream;

public interface LookupServerProtocolDriver
	extends
		SecureProtocolDriver {

	public LookupRequestDecoder createLookupRequestDecoder (InputStream in)
		throws IOException, MiladorException;
		
	public LookupResponseEncoder createLookupResponseEncoder ()
		throws IOException;
		
	public LookupResponseEncoder createLookupResponseEncoder (LookupRequestDecoder request)
		throws IOException, MiladorException;		
		
} // LookupServerProtocolDriver
