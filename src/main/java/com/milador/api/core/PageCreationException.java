package com.milador.api.core;

/**
* Thrown when a page cannot be created.
*/
public class PageCreationException extends APIException {
    
    /**
	 * Constructs an <code>PageCreationException</code> with the specified
	 * detail message.
	 * 
	 * @param s
	 *            the String that contains a detailed message
	 */
    public PageCreationException (String s) {
        // Message only; no cause is passed on.
        super(s);
    }
    
     

    /**
	 * Constructs an <code>PageCreationException</code> with the specified
	 * detail message and cause.
	 * 
	 * @param s
	 *            the String that contains a detailed message
	 * @param t
	 *            the Exception that caused this Exception
	 */
    public PageCreationException( String s, Exception t  ) {
        // Passes the cause on to APIException so the failure that stopped creation is kept.
        super(s, t);
    }

    
}
