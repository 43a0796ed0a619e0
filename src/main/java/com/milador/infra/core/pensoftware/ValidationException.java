/*
 * Checked exception carrying the reason a property value was rejected.
 */
package com.milador.infra.core.pensoftware;

import com.milador.util.MiladorException;

public class ValidationException extends MiladorException {

    public ValidationException (String message) {
        super(message);
    }

}
