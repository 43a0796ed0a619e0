package com.milador.api.core;

/**
 * 
 * The NoSuchPropertyException is used to signal to API users that an requested property could not be found.
 * 
 */
public class NoSuchPropertyException extends APIException {

    public NoSuchPropertyException(String str) {
        super(str);
    }

    public NoSuchPropertyException(String str, Exception e) {
        super(str, e);
    }
}
