/*
 * Signals a failed pen response as an APIException, carrying a message and optionally its cause.
 */
package com.milador.api.core;

public class PenResponseException extends APIException
{

    public PenResponseException(String message)
    {
        super(message);
    }

    public PenResponseException(String message, Exception nestedException)
    {
        super(message, nestedException);
    }
}
