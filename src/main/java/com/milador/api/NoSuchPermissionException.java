/*
 * APIException subtype offering message, message-with-originator, and package-private
 * core-exception conversion constructors.
 */
package com.milador.api;

public class NoSuchPermissionException extends APIException {
    NoSuchPermissionException(com.milador.api.core.APIException apie) {
        super(apie);
    }

    public NoSuchPermissionException(String info) {
        super(info);
    }

    public NoSuchPermissionException(String info, Exception originator) {
        super(info, originator);
    }
}
