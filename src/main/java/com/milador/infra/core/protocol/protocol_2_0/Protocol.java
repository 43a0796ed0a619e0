/*
 * Registers the 2.0 protocol drivers with ProtocolDriverFinder, a server driver or a client
 * driver, passing the useCurrentTime flag through unchanged.
 */
package com.milador.infra.core.protocol.protocol_2_0;

import com.milador.infra.core.protocol.ProtocolDriverFinder;

public class Protocol
{

    public static void installServer(boolean useCurrentTime)
    {
        ProtocolDriverFinder.installServerProtocolDriver(new ServerProtocolDriverImpl(), useCurrentTime);
    }

    public static void installClient(boolean useCurrentTime)
    {
        ProtocolDriverFinder.installClientProtocolDriver(new ClientProtocolDriverImpl(), useCurrentTime);
    }
}
