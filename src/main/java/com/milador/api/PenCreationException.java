/*
 * Public exception for pen creation failures, built from a message, a message and a cause, or,
 * within this package only, a core APIException.
 */
package com.milador.api;

public class PenCreationException extends APIException {

    PenCreationException(com.milador.api.core.APIException ex) {
        super(ex);
    }

    public PenCreationException(String message) {
        super(message);
    }

    public PenCreationException(String message, Exception ex) {
        super(message, ex);
    }
}
