package com.milador.api.core;

/**
 * 
 * The NotAllowedException is used to signal to API users that an attempt has been made to do something which is not allowed.
 * 
 */
public class NotAllowedException extends APIException {

    public NotAllowedException(String str) {
        super(str);
    }

    public NotAllowedException(String str, Exception e) {
        super(str, e);
    }
}
