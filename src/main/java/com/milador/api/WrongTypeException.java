package com.milador.api;

/**
 * Thrown whenever an other type has been passed to a method than what is
 * allowed.
 */
public class WrongTypeException extends APIException {
    /**
     * Class constructor.
     * 
     * @param coreException core exception to wrap.
     */
    WrongTypeException(com.milador.api.core.APIException coreException) {
        // Package-private, so only code in com.milador.api can wrap a core exception in this type.
        super(coreException);
    }

    /**
     * Class constructor.
     * 
     * @param message Message to be attached to the <code>Exception</code>.
     */
    public WrongTypeException(String message) {
        super(message);
    }

    /**
     * Class constructor.
     * 
     * @param message Message to be attached to the <code>Exception</code>.
     * @param e <code>Exception</code> that has to be attached.
     */
    public WrongTypeException(String message, Exception e) {
        super(message, e);
    }

}
