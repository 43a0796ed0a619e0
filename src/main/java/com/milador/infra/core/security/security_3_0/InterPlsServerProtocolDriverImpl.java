/*
 * Creates the server-side InterPls objects: a request decoder that parses a type 4 record, and
 * response encoders that build type 5 records. The decoder-taking variant copies the round trip id
 * and, once the request is decrypted, its symmetric key, so the reply is encrypted under the same
 * key. The plain variant starts with neither. The class keeps no fields and reports the version
 * from Meta.
 */
package com.milador.infra.core.security.security_3_0;

import com.milador.infra.core.security.InterPlsRequestDecoder;
import com.milador.infra.core.security.InterPlsResponseEncoder;
import com.milador.infra.core.security.InterPlsServerProtocolDriver;
import com.milador.infra.core.security.SecureProtocolVersion;
import com.milador.util.MiladorException;

import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;

/**
 * Server side InterPLS protocol driver creating request decoders and response encoders
 */
public class InterPlsServerProtocolDriverImpl implements InterPlsServerProtocolDriver, Serializable {
   public InterPlsServerProtocolDriverImpl() {}

    /**
     * Reading and type checking happen in the decoder's constructor, so a wrong communication type
     * fails here with MiladorException.
     */
    public InterPlsRequestDecoder createInterPlsRequestDecoder(InputStream s) throws IOException, MiladorException {
    return new InterPlsRequestDecoderImpl(s);
  }

  public InterPlsResponseEncoder createInterPlsResponseEncoder() throws IOException {
    return new InterPlsResponseEncoderImpl();
  }

  public InterPlsResponseEncoder createInterPlsResponseEncoder(InterPlsRequestDecoder decoder) throws IOException,MiladorException {
    return new InterPlsResponseEncoderImpl(decoder);
  }

  public SecureProtocolVersion getVersion() {
    return Meta.getVersion();
  }
}
