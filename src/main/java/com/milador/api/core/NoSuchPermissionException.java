package com.milador.api.core;

/**
 * 
 * The NoSuchPermissionException is used to signal to API users that the access to something is denied.
 * 
 */
public class NoSuchPermissionException extends APIException {

    public NoSuchPermissionException(String str) {
        super(str);
    }

    public NoSuchPermissionException(String str, Exception e) {
        super(str, e);
    }
}
