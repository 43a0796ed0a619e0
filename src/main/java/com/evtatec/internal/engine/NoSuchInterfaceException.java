/*
 * A final unchecked exception that only carries a message, a cause or both. Each of its four
 * constructors forwards its arguments unchanged to RuntimeException, so throwers need no throws
 * clause.
 */
package com.evtatec.internal.engine;

public final class NoSuchInterfaceException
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
    NoSuchInterfaceException()
    {
        super();
    }

    /**
     * @see Exception#Exception(String)
     */

    public
    NoSuchInterfaceException(
            final String s)
    {
        super(s);
    }

    /**
     * @see Exception#Exception(String, Throwable)
     */

    public
    NoSuchInterfaceException(
            final String s,
            final Throwable t)
    {
        super(s, t);
    }

    /**
     * @see Exception#Exception(Throwable)
     */

    public
    NoSuchInterfaceException(
            final Throwable t)
    {
        super(t);
    }
}
