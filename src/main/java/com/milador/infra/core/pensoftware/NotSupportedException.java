/*
 * Exception for unsupported operations; the two-argument constructor prefixes the message with the
 * quoted version of the given pen software.
 */
package com.milador.infra.core.pensoftware;

import com.milador.util.MiladorException;

public class NotSupportedException extends MiladorException {

    public NotSupportedException(PenSoftware penSw, String message) {
        super("Version '" + penSw.getVersion().toString() + "': " + message);
    }

    public NotSupportedException(String message) {
        super(message);
    }
}
