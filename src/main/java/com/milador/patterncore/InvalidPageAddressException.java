package com.milador.patterncore;

import com.milador.util.MiladorException;

/**
 * Thrown when page address elements do not form a valid page address.
 */
public class InvalidPageAddressException extends MiladorException {

    public InvalidPageAddressException(String reason) {
        super(reason);
    }
}
