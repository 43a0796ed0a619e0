/*
 * Factory for security version 1.0 lookup-server objects. The decoder parses an incoming request
 * stream, and encoders build responses, either blank or seeded from a decoded request so that the
 * response copies its ids, block size and encryption. The reported version comes from Meta.
 */
package com.milador.infra.core.security.security_1_0;

import com.milador.infra.core.security.LookupRequestDecoder;
import com.milador.infra.core.security.LookupResponseEncoder;
import com.milador.infra.core.security.LookupServerProtocolDriver;
import com.milador.infra.core.security.SecureProtocolVersion;
import com.milador.util.MiladorException;

import java.io.IOException;
import java.io.InputStream;

public class LookupServerProtocolDriverImpl implements LookupServerProtocolDriver {
	public LookupServerProtocolDriverImpl() { }

	public LookupRequestDecoder createLookupRequestDecoder(InputStream input) throws IOException, MiladorException {
		return new LookupRequestDecoderImpl(input);
	}

	public LookupResponseEncoder createLookupResponseEncoder() throws IOException {
		return new LookupResponseEncoderImpl();
	}

	/**
	 * The decoder must already be parsed, since the encoder constructor reads its ids and block
	 * size immediately.
	 */
	public LookupResponseEncoder createLookupResponseEncoder(LookupRequestDecoder recDecoder) throws IOException,
	        MiladorException {
		return new LookupResponseEncoderImpl(recDecoder);
	}

	public SecureProtocolVersion getVersion( ) {
		return Meta.getVersion();
	}
}
