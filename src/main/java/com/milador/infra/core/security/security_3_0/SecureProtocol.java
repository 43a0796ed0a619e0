/*
 * Registers the Security 3.0 protocol drivers. Each method builds a new driver object for one
 * role, either server or client side of lookup, application or inter-PLS traffic, and passes it to
 * the matching SecureProtocolDriverFinder install method.
 */
package com.milador.infra.core.security.security_3_0;

import com.milador.infra.core.security.SecureProtocolDriverFinder;

/**
 * The SecureProtocol class provides a simple way to install the Security 3.0
 * protocolDrivers to the SecureProtocolDriverFinder.
 * @see com.milador.infra.core.security.SecureProtocolDriverFinder
 */

public class SecureProtocol
{
  /**
   * replace is passed through unchanged, and SecureProtocolDriverFinder decides what happens when
   * a driver is already installed. Each call creates a further driver instance.
   */
  public static void installLookupServer(boolean replace)
  {
    SecureProtocolDriverFinder.installLookupServerProtocolDriver(new LookupServerProtocolDriverImpl(), replace);
  }
  public static void installApplicationServer(boolean replace)
  {
    SecureProtocolDriverFinder.installApplicationServerProtocolDriver(new ApplicationServerProtocolDriverImpl(), replace);
  }
  public static void installInterPlsServer(boolean replace)
  {
    SecureProtocolDriverFinder.installInterPlsServerProtocolDriver(new InterPlsServerProtocolDriverImpl(), replace);
  }
  public static void installLookupClient(boolean replace)
  {
    SecureProtocolDriverFinder.installLookupClientProtocolDriver(new LookupClientProtocolDriverImpl(), replace);
  }
  public static void installApplicationClient(boolean replace)
  {
    SecureProtocolDriverFinder.installApplicationClientProtocolDriver(new ApplicationClientProtocolDriverImpl(), replace);
  }
  public static void installInterPlsClient(boolean replace)
  {
    SecureProtocolDriverFinder.installInterPlsClientProtocolDriver(new InterPlsClientProtocolDriverImpl(), replace);
  }
}
