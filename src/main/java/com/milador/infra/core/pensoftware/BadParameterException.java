package com.milador.infra.core.pensoftware;

import com.milador.util.MiladorException;

/**
 * When an incorrect parameter is used
 */
public class BadParameterException extends MiladorException {
    /**
     * Hands the name unchanged to the MiladorException constructor.
     */
    public BadParameterException(String name) {
        super(name);
    }
}
