package com.evtatec.internal.engine;

/** Arguments and return value of a call the engine makes to a {@link NativeCallback}. */
public abstract class NativeFunctionCallInterface extends ParameterList
{
  /** The return value of a function that returns nothing. */
  public final class Void extends Parameter
  {
    public Void()
    {
      super(0, 10);
    }

    public final void set()
    {
    }
  }
}
