/*
 * APIException subtype for format errors; its package-private constructor converts a core
 * APIException, keeping message, stack trace and cause.
 */
package com.milador.api;

public class FormatException extends APIException {
    FormatException(com.milador.api.core.APIException apie) {
        super(apie);
    }

    public FormatException(String info) {
        super(info);
    }

    public FormatException(String info, Exception originator) {
        super(info, originator);
    }
}
