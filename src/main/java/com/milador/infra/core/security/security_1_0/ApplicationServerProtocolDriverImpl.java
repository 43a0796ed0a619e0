/*
 * Factory that hands out this package's request decoder and response encoders and reports the
 * version from Meta. It holds no fields, so a serialized instance carries no state.
 */
package com.milador.infra.core.security.security_1_0;

import com.milador.infra.core.security.ApplicationRequestDecoder;
import com.milador.infra.core.security.ApplicationResponseEncoder;
import com.milador.infra.core.security.ApplicationServerProtocolDriver;
import com.milador.infra.core.security.SecureProtocolVersion;
import com.milador.util.MiladorException;

import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;

/**
 * Implementation of ApplicationServerProtocolDriver.
 */
public class ApplicationServerProtocolDriverImpl implements  ApplicationServerProtocolDriver, Serializable {

    public ApplicationRequestDecoder createApplicationRequestDecoder(InputStream in) throws IOException, MiladorException {
        return new ApplicationRequestDecoderImpl(in);
    }

    public ApplicationResponseEncoder createApplicationResponseEncoder() throws IOException {
        return new ApplicationResponseEncoderImpl();
    }

    /**
     * The response built here copies ids and block size from the request and encrypts with its key
     * whenever the request was encrypted.
     */
    public ApplicationResponseEncoder createApplicationResponseEncoder(ApplicationRequestDecoder requestDecoder) throws IOException, MiladorException {
        return new ApplicationResponseEncoderImpl(requestDecoder);
    }

    public SecureProtocolVersion getVersion() {
        return Meta.getVersion();
    }
}
