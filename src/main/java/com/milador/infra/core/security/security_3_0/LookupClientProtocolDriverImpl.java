/*
 * Client-side factory for version 3.0 lookups. It hands out a fresh request encoder for building
 * an outgoing request. It also creates a fresh response decoder that parses the server's reply
 * from the given stream, and it reports the version held in Meta.
 */
package com.milador.infra.core.security.security_3_0;

import com.milador.infra.core.security.LookupClientProtocolDriver;
import com.milador.infra.core.security.LookupRequestEncoder;
import com.milador.infra.core.security.LookupResponseDecoder;
import com.milador.infra.core.security.SecureProtocolVersion;
import com.milador.util.MiladorException;

import java.io.IOException;
import java.io.InputStream;

public class LookupClientProtocolDriverImpl implements LookupClientProtocolDriver {

	public LookupRequestEncoder createLookupRequestEncoder() {
		return new LookupRequestEncoderImpl();
	}

	public LookupResponseDecoder createLookupResponseDecoder(InputStream in) throws IOException, MiladorException {
		return new LookupResponseDecoderImpl(in);
	}

	public SecureProtocolVersion getVersion() {
		return Meta.getVersion();
	}

}
