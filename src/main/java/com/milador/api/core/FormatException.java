package com.milador.api.core;

/**
 * 
 * The FormatException is used to signal to API users that something went wrong when using an external format.
 * 
 */
public class FormatException extends APIException {

    public FormatException(String str) {
        super(str);
    }

    /**
     * Passes the underlying exception to APIException along with the message.
     */
    public FormatException(String str, Exception e) {
        super(str, e);
    }
}
