package com.milador.infra.core.protocol.protocol_1_0;

import com.milador.infra.core.protocol.ProtocolVersion;
import com.milador.infra.core.protocol.RequestDecoder;
import com.milador.infra.core.protocol.ResponseEncoder;
import com.milador.infra.core.protocol.ServerProtocolDriver;
import com.milador.util.MiladorException;

import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;

/**
 * Server side of protocol 1.0. Each create call returns a new decoder or encoder, so no instance
 * is shared between streams or responses.
 */
public class ServerProtocolDriverImpl implements ServerProtocolDriver, Serializable {
    private boolean validateParameters = true;

    /**
     * Create a decoder, that consumes from the specified stream.
     *
     * @param in the stream to consume from
     * @return a decoder instance
     * @throws IOException
     * @throws MiladorException
     */
    public RequestDecoder createRequestDecoder(InputStream in) throws IOException, MiladorException {
        return new RequestDecoderImpl(in);
    }

    /**
     * Create an encoder.
     *
     * @return an encoder instance
     */
    public ResponseEncoder createResponseEncoder() throws IOException {
        return new ResponseEncoderImpl();
    }

    /**
     * Reports the version held by Meta.
     */
    public ProtocolVersion getVersion() {
        return Meta.getVersion();
    }
}
