package com.milador.patterncore.pad;

import com.milador.util.MiladorException;

/**
 * Thrown when a PAD or licence document can not be read.
 */
public class PadException extends MiladorException {

    public PadException(String reason) {
        super(reason);
    }

    public PadException(String reason, Exception e) {
        super(reason, e);
    }
}
