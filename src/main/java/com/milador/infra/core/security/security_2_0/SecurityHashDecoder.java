package com.milador.infra.core.security.security_2_0;

import com.milador.util.MiladorException;

import java.io.IOException;
import java.io.InputStream;

/**
 * Decoder for the Communication Header and Security Header.
 */

public class SecurityHashDecoder extends SecurityHeaderDecoder {

	/**
	 * Parses only the communication and security headers. No payload is read.
	 */
	public SecurityHashDecoder(InputStream requestData) throws IOException, MiladorException {
		super(requestData);
	}

}
