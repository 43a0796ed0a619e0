/*
 * Public base of the API's exception family, built from a message, a message plus originator, or a
 * converted core APIException.
 */
package com.milador.api;

import com.milador.util.MiladorException;

public class APIException extends MiladorException {
    /**
     * Converts a core exception, keeping its message and stack trace, and sets its originator as
     * cause only when that originator is non-null.
     */
    APIException(com.milador.api.core.APIException exc) {
        this(exc.getMessage());
        setStackTrace(exc.getStackTrace());
        if (exc.getOriginator() != null) {
            initCause(exc.getOriginator());
        }
    }

    public APIException(String info) {
        super(info);
    }

    public APIException(String info, Exception originator) {
        super(info, originator);
    }

    public String getInfo() {
        return this.reason;
    }

    public Exception getOriginator() {
        return super.getOriginator();
    }
}
