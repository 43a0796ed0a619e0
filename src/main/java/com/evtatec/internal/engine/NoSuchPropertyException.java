/*
 * A final unchecked exception holding only a message, a cause or both. Each of its four
 * constructors forwards its arguments unchanged to RuntimeException, so it needs no throws clause.
 */
package com.evtatec.internal.engine;

public final class NoSuchPropertyException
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
    NoSuchPropertyException()
    {
        super();
    }

    /**
     * @see Exception#Exception(String)
     */

    public
    NoSuchPropertyException(
            final String s)
    {
        super(s);
    }

    /**
     * @see Exception#Exception(String, Throwable)
     */

    public
    NoSuchPropertyException(
            final String s,
            final Throwable t)
    {
        super(s, t);
    }

    /**
     * @see Exception#Exception(Throwable)
     */

    public
    NoSuchPropertyException(
            final Throwable t)
    {
        super(t);
    }
}
