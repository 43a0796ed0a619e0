/*
 * A final unchecked exception with no extra state. Each of its four constructors passes its
 * message and cause unchanged to RuntimeException, so callers need not declare it.
 */
package com.evtatec.internal.engine;

public final class NoSuchObjectException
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
    NoSuchObjectException()
    {
        super();
    }

    /**
     * @see Exception#Exception(String)
     */

    public
    NoSuchObjectException(
            final String s)
    {
        super(s);
    }

    /**
     * @see Exception#Exception(String, Throwable)
     */

    public
    NoSuchObjectException(
            final String s,
            final Throwable t)
    {
        super(s, t);
    }

    /**
     * @see Exception#Exception(Throwable)
     */

    public
    NoSuchObjectException(
            final Throwable t)
    {
        super(t);
    }
}
