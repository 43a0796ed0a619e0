/*
 * APIException subtype whose two-argument constructor takes an identifier as message plus the
 * exception that caused it.
 */
package com.milador.api;

public class NoSuchPropertyException extends APIException {
    NoSuchPropertyException(com.milador.api.core.APIException apie) {
        super(apie);
    }

    public NoSuchPropertyException(String info) {
        super(info);
    }

    public NoSuchPropertyException(String id, Exception originator) {
        super(id, originator);
    }
}
