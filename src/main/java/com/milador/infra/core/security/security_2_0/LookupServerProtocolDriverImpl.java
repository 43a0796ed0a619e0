/*
 * Creates the server-side objects for the security 2.0 lookup exchange: a decoder for incoming
 * requests and encoders for responses, either unlinked or taking pen id, round trip id and key
 * from a decoded request. The version comes from Meta.
 */
package com.milador.infra.core.security.security_2_0;

import com.milador.infra.core.security.LookupRequestDecoder;
import com.milador.infra.core.security.LookupResponseEncoder;
import com.milador.infra.core.security.LookupServerProtocolDriver;
import com.milador.infra.core.security.SecureProtocolVersion;
import com.milador.util.MiladorException;

import java.io.IOException;
import java.io.InputStream;

public class LookupServerProtocolDriverImpl implements
		LookupServerProtocolDriver {

	@Override
	public LookupRequestDecoder createLookupRequestDecoder(
			InputStream dataStream) throws IOException, MiladorException {
		return new LookupRequestDecoderImpl(dataStream);
	}

	@Override
	public LookupResponseEncoder createLookupResponseEncoder()
			throws IOException {
		// An encoder with no linked request never encrypts inside encode; the caller sets ids and
		// calls encrypt itself.
		return new LookupResponseEncoderImpl();
	}

	@Override
	public LookupResponseEncoder createLookupResponseEncoder(
			LookupRequestDecoder requestDecoder) throws IOException,
			MiladorException {
		// The request decoder supplies the ids, the block size and, when the request is encrypted,
		// the symmetric key.
		return new LookupResponseEncoderImpl(requestDecoder);
	}

	@Override
	public SecureProtocolVersion getVersion() {
		return Meta.getVersion();
	}
}
