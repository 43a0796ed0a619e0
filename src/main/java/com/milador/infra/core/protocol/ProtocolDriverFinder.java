package com.milador.infra.core.protocol;

import com.milador.infra.core.protocol.protocol_1_0.Protocol;
import com.milador.util.Log;

import java.util.HashMap;

public class ProtocolDriverFinder
{
    /**
     * Both maps are keyed by ProtocolVersion, so lookups rely on its equals and hashCode comparing
     * major and minor only.
     */
    private static HashMap serverProtocolDrivers = new HashMap();
    private static HashMap clientProtocolDrivers = new HashMap();

    /**
     * Server drivers are installed, as default, as soon as this class loads. Client drivers are
     * installed lazily on the first client lookup.
     */
    static
    {
        Protocol.installServer(true);
    }

    private static boolean clientProtocolsLoaded = false;

    private static ServerProtocolDriver defaultServerProtocolDriver;
    private static ClientProtocolDriver defaultClientProtocolDriver = null;

    /**
     * Create a protocol driver that correspond to the protocol version
     *
     * @param ver The protocol version that the driver should support
     */
    public static ServerProtocolDriver findServerProtocolDriver(ProtocolVersion ver) throws UnsupportedProtocolException
    {
        // If no exact version match exists, fall back to the default driver with a warning. Throw
        // only when there is no default either.
        ServerProtocolDriver driver = (ServerProtocolDriver)serverProtocolDrivers.get(ver);
        if (driver == null)
        {
            Log.logWarning("Pen protocol: No explicit driver for protocol version '" + ver + "' found");
            driver = defaultServerProtocolDriver;
        }

        if (driver == null)
        {
            Log.logError("Pen protocol: No explicit driver for protocol version '" + ver + "' and no default driver installed");
            throw new UnsupportedProtocolException(ver);
        }

        return driver;
    }

    /**
     * Create a protocol driver that correspond to the protocol version
     *
     * @param ver The protocol version that the driver should support
     */
    public static ClientProtocolDriver findClientProtocolDriver(ProtocolVersion ver) throws UnsupportedProtocolException
    {
        // Loading runs once; afterwards the flag stops any reinstall. Drivers installed before the
        // first lookup keep their default status.
        if (!clientProtocolsLoaded)
        {
            // The built-in client drivers become the default only if no
            // other default client driver has been installed
            Protocol.installClient(defaultClientProtocolDriver == null);
            clientProtocolsLoaded = true;
        }

        ClientProtocolDriver driver = (ClientProtocolDriver)clientProtocolDrivers.get(ver);
        if (driver == null)
        {
            Log.logWarning("Pen protocol: No explicit driver for protocol version '" + ver + "' found");
            driver = defaultClientProtocolDriver;
        }

        if (driver == null)
        {
            Log.logError("Pen protocol: No explicit driver for protocol version '" + ver + "' and no default driver installed");
            throw new UnsupportedProtocolException(ver);
        }

        return driver;
    }

    /**
     * Invoked from the protocol implementation itself.
     *
     * @param driver The driver to install
     * @param isDefault Mark the driver as default
     */
    public static synchronized void installServerProtocolDriver(ServerProtocolDriver driver, boolean isDefault)
    {
        // A second driver for the same version replaces the first. With isDefault set, it also
        // replaces any earlier default.
        serverProtocolDrivers.put(driver.getVersion(), driver);
        if (isDefault)
        {
            defaultServerProtocolDriver = driver;
        }

        Log.logInformation("Installed server protocol driver for protocol version " + driver.getVersion());
    }

    /**
     * Same rules as the server install: one driver per version, and the last default installed
     * wins.
     */
    public static synchronized void installClientProtocolDriver(ClientProtocolDriver driver, boolean isDefault)
    {
        clientProtocolDrivers.put(driver.getVersion(), driver);
        if (isDefault)
        {
            defaultClientProtocolDriver = driver;
        }

        Log.logInformation("Installed client protocol driver for protocol version " + driver.getVersion());
    }
}
