/*
 * APIException subtype that PageAreaImpl throws when its core area raises a core
 * PageAreaException, and that Page's logical-page methods declare.
 */
package com.milador.api;

public class PageAreaException extends APIException {
    PageAreaException(com.milador.api.core.APIException apie) {
        super(apie);
    }

    public PageAreaException(String info) {
        super(info);
    }

    public PageAreaException(String info, Exception originator) {
        super(info, originator);
    }
}
