/*
 * Server-side factory for protocol 2.0: each call returns a fresh ResponseEncoderImpl or
 * RequestDecoderImpl, and getVersion reports the version held by Meta.
 */
package com.milador.infra.core.protocol.protocol_2_0;

import com.milador.infra.core.protocol.ProtocolVersion;
import com.milador.infra.core.protocol.RequestDecoder;
import com.milador.infra.core.protocol.ResponseEncoder;
import com.milador.infra.core.protocol.ServerProtocolDriver;
import com.milador.util.MiladorException;

import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;

public class ServerProtocolDriverImpl implements ServerProtocolDriver,Serializable
{
   private boolean validateParameters = true;
   
   public ResponseEncoder createResponseEncoder() throws IOException
   {
      // A new encoder for each call keeps the instructions of different responses apart, since an
      // encoder never clears its lists.
      return new ResponseEncoderImpl();
   }

   public RequestDecoder createRequestDecoder(InputStream is) throws IOException, MiladorException
   {
      return new RequestDecoderImpl(is);
   }
   
   public ProtocolVersion getVersion()
   {
      return Meta.getVersion();
   }
}
