package com.milador.api.core;

/**
 * 
 * The NoSuchElementException is used to signal to API users that there are no more elements left to get in an iteration.
 * 
 */
public class NoSuchElementException extends APIException {

    public NoSuchElementException(String str) {
        super(str);
    }

    public NoSuchElementException(String str, Exception e) {
        super(str, e);
    }
}
