package com.milador.api.core;

/**
 * The NoSuchAreaException is used to signal to API users that an requested area could not be found.
 * 
 */
public class NoSuchAreaException extends APIException {

    public NoSuchAreaException(String str) {
        super(str);
    }

    public NoSuchAreaException(String str, Exception e) {
        super(str, e);
    }
}
