package com.milador.infra.core.protocol;

import com.milador.util.MiladorException;

/**
 * Exception to be raised when the incoming data from the pen does
 * not make sense. When this exception is raised in the application,
 * it is a sign that something is wrong with the program running
 * on the pen.
 */
public class BadPenRequestException extends MiladorException
{
    /**
     * Constructor.
     *
     * @param msg Message
     */
    public BadPenRequestException(String msg)
    {
        // Message is passed on unchanged, with no prefix added.
        super(msg);
    }
}
