package com.milador.infra.core.security.security_1_0;

import com.milador.infra.core.security.SecureProtocolDriverFinder;

/**
 * Helper class for installing secure protocol stuff
 */
public class SecureProtocol {

	/**
	 * Install Server Security Protocol
	 */
	public static void installLookupServer(boolean ovrwrite) {
		// Each call registers a new driver instance. ovrwrite is passed unchanged to
		// SecureProtocolDriverFinder, which decides whether an installed driver is replaced.
		SecureProtocolDriverFinder.installLookupServerProtocolDriver(new LookupServerProtocolDriverImpl(), ovrwrite);
	}

	/**
	 * Install ApplicationServer Security Protocol
	 */
	public static void installApplicationServer(boolean ovrwrite) {
		SecureProtocolDriverFinder.installApplicationServerProtocolDriver(new ApplicationServerProtocolDriverImpl(),
		        ovrwrite);
	}

	/**
	 * Install Client Security Protocol
	 */
	public static void installLookupClient(boolean ovrwrite) {
		// Client drivers are installed separately from server drivers, so a process can install
		// either side or both.
		SecureProtocolDriverFinder.installLookupClientProtocolDriver(new LookupClientProtocolDriverImpl(), ovrwrite);
	}

	/**
	 * Install ApplicationClient Security Protocol
	 */
	public static void installApplicationClient(boolean ovrwrite) {
		SecureProtocolDriverFinder.installApplicationClientProtocolDriver(new ApplicationClientProtocolDriverImpl(),
		        ovrwrite);
	}
}
