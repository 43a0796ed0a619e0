package com.milador.api.core;

/**
 * Thrown when an operation on a page area fails.
 */
public class PageAreaException extends APIException
{
    /**
     * Constructs an <code>PageAreaException</code> with the specified
     * detail message.
     *
     * @param s the String that contains a detailed message
     */
    public PageAreaException(String s)
    {
        // Message only; no cause is passed on.
        super(s);
    }


    /**
     * Constructs an <code>PageAreaException</code> with the specified
     * detail message and cause.
     *
     * @param s the String that contains a detailed message
     * @param t the Exception that caused this Exception
     */
    public PageAreaException(String s, Exception t)
    {
        // Passes the cause on to APIException along with the message.
        super( s, t );
    }



}
