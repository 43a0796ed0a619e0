/*
 * Server-side driver that builds a request decoder from a stream, and a response encoder either
 * standalone or derived from the decoder of the request being answered.
 */
package com.milador.infra.core.security;

import com.milador.util.MiladorException;

import java.io.IOException;
import java.io.InputStream;

public interface ApplicationServerProtocolDriver extends SecureProtocolDriver {

	public ApplicationRequestDecoder createApplicationRequestDecoder(InputStream in) throws IOException, MiladorException;

	public ApplicationResponseEncoder createApplicationResponseEncoder() throws IOException;

	public ApplicationResponseEncoder createApplicationResponseEncoder(ApplicationRequestDecoder decoder) throws IOException, MiladorException;
}
