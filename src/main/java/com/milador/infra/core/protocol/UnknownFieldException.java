/*
 * Raised for an unknown field id, with the message "Unknown field 'msg'".
 */
package com.milador.infra.core.protocol;

import com.milador.util.MiladorException;

public class UnknownFieldException extends MiladorException
{
    public UnknownFieldException(String msg)
    {
        super("Unknown field '" + msg + "'");
    }
}
