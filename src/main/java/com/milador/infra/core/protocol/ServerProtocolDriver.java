package com.milador.infra.core.protocol;

import com.milador.util.MiladorException;

import java.io.IOException;
import java.io.InputStream;

/**
 * a protocol driver is used by the protocol manager to map the true implementation
 * of a request handler and a response creator to a protocol version. Each protocol
 * driver can only manage one specific protocol version.
 */
public interface ServerProtocolDriver
{
    /**
     * Get pod protocol version
     */
    public ProtocolVersion getVersion();

    /**
     * Factory method to create a request byte stream decoder.
     */
    public RequestDecoder createRequestDecoder(InputStream is) throws IOException, MiladorException;

    /**
     * Factory method to create a response byte stream creator.
     */
    public ResponseEncoder createResponseEncoder() throws IOException;
}
