/*
 * APIException subtype whose two-argument constructor passes a key as message together with the
 * originating exception.
 */
package com.milador.api;

public class NotAllowedException extends APIException {
    NotAllowedException(com.milador.api.core.APIException apie) {
        super(apie);
    }

    public NotAllowedException(String info) {
        super(info);
    }

    public NotAllowedException(String key, Exception originator) {
        super(key, originator);
    }
}
