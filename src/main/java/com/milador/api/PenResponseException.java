/*
 * Public exception for pen responses. It is built from a message, from a message with a cause, or
 * from a core APIException; only that last constructor is package-private.
 */
package com.milador.api;

public class PenResponseException extends APIException {
    
    PenResponseException(com.milador.api.core.APIException cae) {
	super(cae);
    }
    
    public PenResponseException(String s) {
	super(s);
    }

    public PenResponseException(String s, Exception e) {
	super(s, e);
    }

}
