package com.milador.infra.core.security.security_3_0;

import com.milador.infra.core.security.ApplicationClientProtocolDriver;
import com.milador.infra.core.security.ApplicationRequestEncoder;
import com.milador.infra.core.security.ApplicationResponseDecoder;
import com.milador.infra.core.security.SecureProtocolVersion;
import com.milador.util.MiladorException;

import java.io.IOException;
import java.io.InputStream;

/**
  * Application protocol driver.
  * Provides methods to create application protocol encoders & decoders
  *
  *
  */
  public class ApplicationClientProtocolDriverImpl implements ApplicationClientProtocolDriver {


    /**
      * Creates and returns an application requests encoder object
      * @return the application encoder object
      */
    public ApplicationRequestEncoder createApplicationRequestEncoder() {
      // Each call returns a new encoder with its own record and buffer, so one encoder serves one
      // request.
      return new ApplicationRequestEncoderImpl();
    }


    /**
      * Creates an returns an application response decoder object
      * @param is the input stream
      * @return the application decoder object
      * @exception IOException Not possible to read input stream
      * @exception MiladorException  Input data is not a valid application response
      */
    public ApplicationResponseDecoder createApplicationResponseDecoder(InputStream is) throws IOException, MiladorException {
      // The whole record is read from the stream here. A record whose communication type is not 3
      // fails now with MiladorException, not on first use.
      return new ApplicationResponseDecoderImpl(is);
    }



    /**
      * Returns the version of the ApplicationClientProtocolDriver
      * @return the version of the ApplicationClientProtocolDriver
      * @see com.milador.infra.core.security.SecureProtocolVersion
      */
     public SecureProtocolVersion getVersion() {
       // The version is taken from Meta, not stored in the driver.
       return Meta.getVersion();
     }

  }
