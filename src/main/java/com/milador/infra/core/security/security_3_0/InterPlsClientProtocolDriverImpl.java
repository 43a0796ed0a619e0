/*
 * Creates the client-side parts of an InterPls exchange and reports the version from Meta. The
 * request encoder builds and encrypts a record of communication type 4, and the response decoder
 * parses a type 5 record from the stream.
 */
package com.milador.infra.core.security.security_3_0;

import com.milador.infra.core.security.InterPlsClientProtocolDriver;
import com.milador.infra.core.security.InterPlsRequestEncoder;
import com.milador.infra.core.security.InterPlsResponseDecoder;
import com.milador.infra.core.security.SecureProtocolVersion;
import com.milador.util.MiladorException;

import java.io.IOException;
import java.io.InputStream;

public class InterPlsClientProtocolDriverImpl implements InterPlsClientProtocolDriver{
  public InterPlsClientProtocolDriverImpl() {}

  public InterPlsRequestEncoder createInterPlsRequestEncoder() {
    return new InterPlsRequestEncoderImpl();
  }

  public InterPlsResponseDecoder createInterPlsResponseDecoder(InputStream s) throws IOException, MiladorException {
    return new InterPlsResponseDecoderImpl(s);
  }

  public SecureProtocolVersion getVersion() {
    return Meta.getVersion();
  }
}
