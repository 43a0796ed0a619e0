/*
 * APIException subtype with the usual three constructors: message, message with originator, and a
 * converted core APIException.
 */
package com.milador.api;

public class NoSuchPageException extends APIException {
    NoSuchPageException(com.milador.api.core.APIException apie) {
        super(apie);
    }

    public NoSuchPageException(String info) {
        super(info);
    }

    public NoSuchPageException(String info, Exception originator) {
        super(info, originator);
    }
}
