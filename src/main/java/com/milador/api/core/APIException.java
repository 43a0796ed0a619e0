package com.milador.api.core;

import com.milador.util.MiladorException;

/**
 * Exception thrown when an API related exception occurs, used for wrapping
 * base exceptions, for instance
 * <p/>
 * <pre>
 *   try {
 *      throw new PageNotFoundException(&quot;page not available&quot;);
 *   } catch(APIException e) {
 *      // e.getOriginator() will now return a PageNotFoundException
 *      e.printStackTrace();
 *   }
 * </pre>
 */
public class APIException extends MiladorException {
    public APIException(String reason) {
        super(reason);
    }

    /**
     * Keeps the wrapped exception so that getOriginator can return it to callers that catch
     * APIException.
     */
    public APIException(String reason, Exception originator) {
        super(reason, originator);
    }

    /**
     * Retrieve the reason for the thrown exception.
     */
    public String getInfo() {
        return reason;
    }

    /**
     * Retrieve the originating exception.
     */

    public Exception getOriginator() {
        // Returns the exception passed to the two-argument constructor.
        return super.getOriginator();
    }
}
