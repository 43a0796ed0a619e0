package com.milador.infra.core.security.common.testkeys;

import com.milador.infra.core.security.KeyNotFoundException;
import com.milador.infra.core.security.PrivateKey;

/**
 * The private halves of the server test keys (the public halves are in
 * ServerAuthenticationKeys). They are not in this project, so no key is
 * found: every request throws KeyNotFoundException.
 */
public class ServerSigningKeys {

	public static PrivateKey getServerSigningKey(int i) throws KeyNotFoundException {
		throw new KeyNotFoundException(i);
	}
}
