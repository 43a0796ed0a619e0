/*
 * Abstract base for engine input objects that keeps the native handle in EngineObject and
 * implements clear by passing itself and the view-update flag to a shared invoker.
 */
package com.evtatec.engine;

import com.evtatec.internal.engine.IInputInvoker;

public abstract class Input extends EngineObject implements IInput
{
    /**
     * Static, so one invoker serves every Input instance; each call passes the target object
     * explicitly rather than storing it.
     */
    private static final IInputInvoker iInputInvoker = new IInputInvoker();

    protected Input(Engine engine, long reference)
        throws java.lang.NullPointerException, java.lang.IllegalArgumentException
    {
        super(engine, reference);
    }

    public final void clear(boolean shouldUpdateView) throws java.lang.IllegalStateException
    {
        iInputInvoker.clear(this, shouldUpdateView);
    }
}
