/*
 * Signals malformed protocol data, with the message wrapped as "Bad data format (msg)".
 */
package com.milador.infra.core.protocol;

import com.milador.util.MiladorException;

public class BadDataFormatException extends MiladorException
{
    public BadDataFormatException(String msg)
    {
        super("Bad data format (" + msg + ")");
    }
}
