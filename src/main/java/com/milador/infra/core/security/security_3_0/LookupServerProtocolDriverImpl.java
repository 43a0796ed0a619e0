/*
 * Server-side factory for version 3.0 lookups. It parses an incoming request into a
 * LookupRequestDecoderImpl and creates response encoders. An encoder is either blank or seeded
 * from a decoded request, so the response reuses that request's ids, block size and symmetric key.
 */
package com.milador.infra.core.security.security_3_0;

import com.milador.infra.core.security.LookupRequestDecoder;
import com.milador.infra.core.security.LookupResponseEncoder;
import com.milador.infra.core.security.LookupServerProtocolDriver;
import com.milador.infra.core.security.SecureProtocolVersion;
import com.milador.util.MiladorException;

import java.io.IOException;
import java.io.InputStream;

public class LookupServerProtocolDriverImpl implements LookupServerProtocolDriver {
	
	public LookupRequestDecoder createLookupRequestDecoder(InputStream in) throws IOException, MiladorException {
		return new LookupRequestDecoderImpl(in);
	}

	public LookupResponseEncoder createLookupResponseEncoder() throws IOException {
		return new LookupResponseEncoderImpl();
	}

	/**
	 * The request must already be decrypted, or its key cannot be taken for automatic encryption.
	 */
	public LookupResponseEncoder createLookupResponseEncoder(LookupRequestDecoder ref) throws IOException, MiladorException {
		return new LookupResponseEncoderImpl(ref);
	}

	public SecureProtocolVersion getVersion() {
		return Meta.getVersion();
	}
	
}
