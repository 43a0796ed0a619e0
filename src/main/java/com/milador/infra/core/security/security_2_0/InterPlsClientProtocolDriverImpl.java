/*
 * Client-side factory for version 2.0 InterPls exchanges. It creates request encoders and response
 * decoders over a given stream, and reports the version from Meta. It keeps no fields, and each
 * call returns a new object.
 */
package com.milador.infra.core.security.security_2_0;

import com.milador.infra.core.security.InterPlsClientProtocolDriver;
import com.milador.infra.core.security.InterPlsRequestEncoder;
import com.milador.infra.core.security.InterPlsResponseDecoder;
import com.milador.infra.core.security.SecureProtocolVersion;
import com.milador.util.MiladorException;

import java.io.IOException;
import java.io.InputStream;

public class InterPlsClientProtocolDriverImpl implements InterPlsClientProtocolDriver {

	
	/* (non-Javadoc)
	 * @see com.milador.infra.core.security.InterPlsClientProtocolDriver#createInterPlsRequestEncoder()
	 */
	@Override
	public InterPlsRequestEncoder createInterPlsRequestEncoder() {
		return new InterPlsRequestEncoderImpl();
	}

	/* (non-Javadoc)
	 * @see com.milador.infra.core.security.InterPlsClientProtocolDriver#createInterPlsResponseDecoder(java.io.InputStream)
	 */
	@Override
	public InterPlsResponseDecoder createInterPlsResponseDecoder(InputStream in)
			throws IOException, MiladorException {
		// Any exception raised while building the decoder from the stream reaches the caller
		// unchanged.
		return new InterPlsResponseDecoderImpl(in);
	}

	/* (non-Javadoc)
	 * @see com.milador.infra.core.security.InterPlsClientProtocolDriver#getVersion()
	 */
	@Override
	public SecureProtocolVersion getVersion() {
		// The same Meta source is used by the server driver, so both drivers report one version.
		return Meta.getVersion();
	}

}
