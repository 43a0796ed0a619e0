package com.evtatec.internal.engine;

/** A Java function the engine calls back: it reads its arguments from, and writes its result to, its call interface. */
public abstract class NativeCallback
{
  private long address;

  protected abstract NativeFunctionCallInterface getCallInterface();

  protected abstract void invoke();

  /** Makes the callback known to the engine, which then calls it at {@link #getAddress()}. */
  public final void initialize()
  {
    address = Library.createCallback(this);
  }

  public final void destroy()
  {
    if (address != 0L)
      Library.destroyCallback(address);
    address = 0L;
  }

  public final long getAddress()
  {
    return address;
  }
}
