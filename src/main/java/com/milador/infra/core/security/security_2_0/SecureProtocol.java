/*
 * Registers the security 2.0 protocol drivers with SecureProtocolDriverFinder, one method per
 * role: lookup, application and inter-PLS, each as server or client. Each call hands over a new
 * driver instance and passes the overwrite flag on, so the finder decides whether an installed
 * driver is replaced.
 */
package com.milador.infra.core.security.security_2_0;

import com.milador.infra.core.security.SecureProtocolDriverFinder;

/**
 *
 *         Security 2.0 protocol installation
 */

public class SecureProtocol {
	/**
	 * Installs the driver whose lookup response encoder and request decoder are shown above.
	 */
	public static void installLookupServer(boolean overwriteExisiting) {
		SecureProtocolDriverFinder.installLookupServerProtocolDriver(
				new LookupServerProtocolDriverImpl(), overwriteExisiting);
	}

	/**
	 * Application server role, with its own driver instance.
	 */
	public static void installApplicationServer(boolean overwriteExisiting) {
		SecureProtocolDriverFinder
				.installApplicationServerProtocolDriver(
						new ApplicationServerProtocolDriverImpl(),
						overwriteExisiting);
	}

	public static void installInterPlsServer(boolean overwriteExisiting) {
		SecureProtocolDriverFinder
				.installInterPlsServerProtocolDriver(
						new InterPlsServerProtocolDriverImpl(),
						overwriteExisiting);
	}

	/**
	 * Client counterpart of the lookup server driver.
	 */
	public static void installLookupClient(boolean overwriteExisiting) {
		SecureProtocolDriverFinder.installLookupClientProtocolDriver(
				new LookupClientProtocolDriverImpl(), overwriteExisiting);
	}

	public static void installApplicationClient(boolean overwriteExisiting) {
		SecureProtocolDriverFinder
				.installApplicationClientProtocolDriver(
						new ApplicationClientProtocolDriverImpl(),
						overwriteExisiting);
	}

	public static void installInterPlsClient(boolean overwriteExisiting) {
		SecureProtocolDriverFinder
				.installInterPlsClientProtocolDriver(
						new InterPlsClientProtocolDriverImpl(),
						overwriteExisiting);
	}

}
