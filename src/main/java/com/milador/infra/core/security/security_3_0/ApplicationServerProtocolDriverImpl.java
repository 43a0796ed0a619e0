/*
 * Supplies the server side of the application protocol by creating request decoders that read an
 * incoming stream and response encoders that either start empty or are built from a decoded
 * request. It also reports the protocol version from Meta. It keeps no fields, so one instance can
 * serve any number of exchanges.
 */
package com.milador.infra.core.security.security_3_0;

import com.milador.infra.core.security.ApplicationRequestDecoder;
import com.milador.infra.core.security.ApplicationResponseEncoder;
import com.milador.infra.core.security.ApplicationServerProtocolDriver;
import com.milador.infra.core.security.SecureProtocolVersion;
import com.milador.util.MiladorException;

import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;

public class ApplicationServerProtocolDriverImpl implements ApplicationServerProtocolDriver, Serializable {
  public ApplicationServerProtocolDriverImpl() {}

  public ApplicationRequestDecoder createApplicationRequestDecoder(InputStream s) throws IOException, MiladorException {
    return new ApplicationRequestDecoderImpl(s);
  }

  public ApplicationResponseEncoder createApplicationResponseEncoder() throws IOException {
    return new ApplicationResponseEncoderImpl();
  }

  /**
   * Use this variant when the reply belongs to a request that has already been decoded; the
   * encoder is built from that decoder rather than starting empty.
   */
  public ApplicationResponseEncoder createApplicationResponseEncoder(ApplicationRequestDecoder decoder) throws IOException,MiladorException {
    return new ApplicationResponseEncoderImpl(decoder);
  }

  public SecureProtocolVersion getVersion() {
    return Meta.getVersion();
  }
}
