/*
 * A final unchecked exception with no state of its own. Each of its four constructors hands its
 * message and cause straight to RuntimeException, so callers need not declare it.
 */
package com.evtatec.internal.engine;

public final class NoSuchEngineException
        extends
                RuntimeException
{

    /**
     * A fixed serial version keeps serialized instances readable while the class shape stays the
     * same.
     */
    private static final long serialVersionUID = 1L;

    /**
     * @see Exception#Exception()
     */

    public
    NoSuchEngineException()
    {
        super();
    }

    /**
     * @see Exception#Exception(String)
     */

    public
    NoSuchEngineException(
            final String s)
    {
        super(s);
    }

    /**
     * @see Exception#Exception(String, Throwable)
     */

    public
    NoSuchEngineException(
            final String s,
            final Throwable t)
    {
        super(s, t);
    }

    /**
     * @see Exception#Exception(Throwable)
     */

    public
    NoSuchEngineException(
            final Throwable t)
    {
        super(t);
    }
}
