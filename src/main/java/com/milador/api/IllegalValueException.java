/*
 * APIException subtype that LicenseDataImpl throws when the core license rejects a property value,
 * wrapping the core exception as originator.
 */
package com.milador.api;

public class IllegalValueException extends APIException {
    IllegalValueException(com.milador.api.core.APIException apie) {
        super(apie);
    }

    public IllegalValueException(String info) {
        super(info);
    }

    public IllegalValueException(String info, Exception originator) {
        super(info, originator);
    }
}
