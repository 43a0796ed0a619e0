/*
 * APIException subtype declared by Page's attachment, pen-stroke and logical-page methods.
 */
package com.milador.api;

public class PageException extends APIException {
    PageException(com.milador.api.core.APIException apie) {
        super(apie);
    }

    public PageException(String info) {
        super(info);
    }

    public PageException(String info, Exception originator) {
        super(info, originator);
    }
}
