/*
 * A final unchecked exception that carries only a message, a cause or both. Each of its four
 * constructors passes its arguments unchanged to RuntimeException, so code that throws it needs no
 * throws clause.
 */
package com.evtatec.internal.engine;

public final class NoSuchConstructorException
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
    NoSuchConstructorException()
    {
        super();
    }

    /**
     * @see Exception#Exception(String)
     */

    public
    NoSuchConstructorException(
            final String s)
    {
        super(s);
    }

    /**
     * @see Exception#Exception(String, Throwable)
     */

    public
    NoSuchConstructorException(
            final String s,
            final Throwable t)
    {
        super(s, t);
    }

    /**
     * @see Exception#Exception(Throwable)
     */

    public
    NoSuchConstructorException(
            final Throwable t)
    {
        super(t);
    }
}
