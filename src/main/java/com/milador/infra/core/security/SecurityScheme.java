/*
 * Byte constants for a message's communication type and for the security options in each
 * direction.
 */
package com.milador.infra.core.security;

public class SecurityScheme {
  
  /**
   * Codes 0 to 7 come in pairs: each even code goes to the server, and the next odd code goes to
   * the client.
   */
  public interface CommunicationType {
    public static final byte LOOKUP_REQUEST = (byte)0; // to server
    public static final byte LOOKUP_RESPONSE = (byte)1; // to client
    public static final byte APPLICATION_REQUEST = (byte)2; // to server
    public static final byte APPLICATION_RESPONSE = (byte)3; // to client
    public static final byte INTER_PLS_REQUEST = (byte)4; // to server
    public static final byte INTER_PLS_RESPONSE = (byte)5; // to client
    public static final byte INFO_REQUEST = (byte)6; // to server
    public static final byte INFO_RESPONSE = (byte)7; // to client
  } //CommunicationType
  
  /**
   * Each nonzero option is a distinct bit, so options combine without overlap in one byte; for
   * example, SIGNATURE | ENCRYPTED = 3, while 0 sets no bit.
   */
  public interface ToServer {
    public static final byte NO_SECURITY = (byte)0;
    public static final byte SIGNATURE = (byte)1;
    public static final byte ENCRYPTED = (byte)2;
    public static final byte TICKET = (byte)4;
  } // ToServer
  
  public interface ToClient {
    public static final byte NO_SECURITY = (byte)0;
    public static final byte SIGNATURE = (byte)1;
    public static final byte ENCRYPTED = (byte)2;
    public static final byte TICKET = (byte)4;
    /**
     * The client direction adds a fourth bit, value 8, that ToServer lacks.
     */
    public static final byte ENCRYPTION_KEY = (byte)8;
  } // ToClient
}// SecurityScheme
