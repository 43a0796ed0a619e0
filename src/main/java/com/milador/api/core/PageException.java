package com.milador.api.core;

/**
* Thrown when an operation on a page fails.
*/
public class PageException extends APIException{
    
    /**
	 * Constructs an <code>PageException</code> with the specified detail
	 * message.
	 * 
	 * @param s
	 *            the String that contains a detailed message
	 */
    public PageException(String s) {
        // Message only; no cause is passed on.
        super(s);
    }
    
    /**
	 * Constructs an <code>PageException</code> with the specified detail
	 * message and cause.
	 * 
	 * @param s
	 *            the String that contains a detailed message
	 * @param t
	 *            the Exception that caused this Exception
	 */
    public PageException( String s, Exception t ) {
        // Passes the cause on to APIException along with the message.
        super( s, t );
    }
    
}
