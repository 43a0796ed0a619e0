/*
 * Server-side factory for version 2.0 protocol objects. It creates decoders for incoming
 * application requests and encoders for responses, either blank or seeded from a request decoder,
 * and reports the version from Meta. Each call builds a new object, and the driver keeps no
 * fields.
 */
package com.milador.infra.core.security.security_2_0;

import com.milador.infra.core.security.ApplicationRequestDecoder;
import com.milador.infra.core.security.ApplicationResponseEncoder;
import com.milador.infra.core.security.ApplicationServerProtocolDriver;
import com.milador.infra.core.security.SecureProtocolVersion;
import com.milador.util.MiladorException;

import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;

public class ApplicationServerProtocolDriverImpl
	implements ApplicationServerProtocolDriver, Serializable {

	/* (non-Javadoc)
	 * @see com.milador.infra.core.security.ApplicationServerProtocolDriver#createApplicationRequestDecoder(java.io.InputStream)
	 */
	@Override
	public ApplicationRequestDecoder createApplicationRequestDecoder(InputStream in)
		throws IOException, MiladorException {
		// Any exception raised while creating the decoder from the stream reaches the caller
		// unchanged.
		return new ApplicationRequestDecoderImpl(in);
	}

	/* (non-Javadoc)
	 * @see com.milador.infra.core.security.ApplicationServerProtocolDriver#createApplicationResponseEncoder()
	 */
	@Override
	public ApplicationResponseEncoder createApplicationResponseEncoder()
		throws IOException {
		// A blank encoder needs pen id, round trip id and block size set by the caller; block size
		// falls back to 512 on encryption.
		return new ApplicationResponseEncoderImpl();
	}

	/* (non-Javadoc)
	 * @see com.milador.infra.core.security.ApplicationServerProtocolDriver#createApplicationResponseEncoder(com.milador.infra.core.security.ApplicationRequestDecoder)
	 */
	@Override
	public ApplicationResponseEncoder createApplicationResponseEncoder(
		ApplicationRequestDecoder appReqDecoder)
		throws IOException, MiladorException {
		// The encoder copies ids and block size from the request and encrypts in encode when the
		// request was encrypted.
		return new ApplicationResponseEncoderImpl(appReqDecoder);
	}

	/* (non-Javadoc)
	 * @see com.milador.infra.core.security.ApplicationServerProtocolDriver#getVersion()
	 */
	@Override
	public SecureProtocolVersion getVersion() {
		return Meta.getVersion();
	}

}
