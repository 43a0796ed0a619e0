package com.milador.infra.core.protocol;

import com.milador.patterncore.PageAddress;
import com.milador.patterncore.PidgetAddress;
import com.milador.util.MiladorException;

import java.io.IOException;
import java.io.InputStream;

/**
 * Driver to enable operations on one of the pen protocols on the client
 *
 * An instance of this class should always be retrieved from the global
 * {@link com.milador.infra.core.protocol.ProtocolDriverFinder} class.
 */
public interface ClientProtocolDriver
{
    /**
     * Get pod protocol version
     */
    public ProtocolVersion getVersion();

    /**
     * Factory method to create a page
     */
    public ProtocolPage createPage(PageAddress paAddress);

    /**
     * Factory method to create a request object.
     */
    public RequestEncoder createRequestEncoder(PidgetAddress triggerPidgetAddress);

    /**
     * Factory method for response objects.
     */
    public ResponseDecoder createResponseDecoder(InputStream is) throws IOException, MiladorException;
}
