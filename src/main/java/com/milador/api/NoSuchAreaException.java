/*
 * APIException subtype declared by Page.getPageArea and by the name and index-array forms of
 * getLogicalPages.
 */
package com.milador.api;

public class NoSuchAreaException extends APIException {
    NoSuchAreaException(com.milador.api.core.APIException apie) {
        super(apie);
    }

    public NoSuchAreaException(String info) {
        super(info);
    }

    public NoSuchAreaException(String info, Exception originator) {
        super(info, originator);
    }
}
