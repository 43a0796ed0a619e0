package com.milador.api.core;

/**
 * 
 * The NoSuchPageException is used to signal to API users that an requested page could not be found.
 * 
 */
public class NoSuchPageException extends APIException {

    public NoSuchPageException(String str) {
        super(str);
    }

    public NoSuchPageException(String str, Exception e) {
        super(str, e);
    }
}
