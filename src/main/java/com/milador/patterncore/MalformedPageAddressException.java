package com.milador.patterncore;

import com.milador.util.MiladorException;

/**
 * Thrown when a page address string can not be parsed.
 */
public class MalformedPageAddressException extends MiladorException {

    public MalformedPageAddressException(String reason) {
        super(reason);
    }
}
