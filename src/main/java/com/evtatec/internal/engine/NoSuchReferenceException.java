/*
 * A final unchecked exception with no state beyond a message and cause. Each of its four
 * constructors passes them unchanged to RuntimeException, so throwers need no throws clause.
 */
package com.evtatec.internal.engine;

public final class NoSuchReferenceException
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
    NoSuchReferenceException()
    {
        super();
    }

    /**
     * @see Exception#Exception(String)
     */

    public
    NoSuchReferenceException(
            final String s)
    {
        super(s);
    }

    /**
     * @see Exception#Exception(String, Throwable)
     */

    public
    NoSuchReferenceException(
            final String s,
            final Throwable t)
    {
        super(s, t);
    }

    /**
     * @see Exception#Exception(Throwable)
     */

    public
    NoSuchReferenceException(
            final Throwable t)
    {
        super(t);
    }
}
