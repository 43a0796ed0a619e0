/*
 * APIException subtype declared by Page's getICRText, getValue and isChecked when a short id
 * matches nothing.
 */
package com.milador.api;

public class NoSuchPidgetException extends APIException {
    NoSuchPidgetException(com.milador.api.core.APIException apie) {
        super(apie);
    }

    public NoSuchPidgetException(String info) {
        super(info);
    }

    public NoSuchPidgetException(String info, Exception originator) {
        super(info, originator);
    }
}
