package com.milador.infra.core.security.security_1_0;

import com.milador.util.MiladorException;

import java.io.IOException;
import java.io.InputStream;

/**
 * Reads back only the headers produced by SecurityDataEncoder.getHeaders, so the encoder can hash
 * them.
 */
public class SecurityHashDecoder extends SecurityHeaderDecoder {
	/**
	 * Class used for creating hash when encoding.
	 */
	public SecurityHashDecoder(InputStream input) throws IOException, MiladorException {
		super(input);
	}
}
