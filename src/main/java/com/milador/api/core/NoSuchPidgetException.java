package com.milador.api.core;

/**
 * 
 * The NoSuchPidgetException is used to signal to API users that an requested pidget could not be found.
 * 
 */
public class NoSuchPidgetException extends APIException {

    public NoSuchPidgetException(String str) {
        super(str);
    }

    public NoSuchPidgetException(String str, Exception e) {
        super(str, e);
    }
}
