/*
 * An APIException that carries a message and, optionally, the exception that caused it.
 */
package com.milador.api.core;

public class PenCreationException extends APIException{
	  public PenCreationException(String message) {
	        super(message);
	  }
	  
	  public PenCreationException(String message, Exception e) {
	        super(message, e);
	  }
	  
}
