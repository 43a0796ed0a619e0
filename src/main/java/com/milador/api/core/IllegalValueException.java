package com.milador.api.core;

/**
 * 
 * The IllegalValueException is used to signal to API users that an attempt has been made to assign an illegal value to something.
 * 
 */
public class IllegalValueException extends APIException {

    public IllegalValueException(String str) {
        super(str);
    }

    /**
     * Passes the underlying exception to APIException together with the message.
     */
    public IllegalValueException(String str, Exception e) {
        super(str, e);
    }
}
