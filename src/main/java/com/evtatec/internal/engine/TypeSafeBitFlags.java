package com.evtatec.internal.engine;

import java.io.Serializable;
import java.lang.reflect.Constructor;

/** An int-valued set of bit flags. */
public abstract class TypeSafeBitFlags implements Serializable
{
  private static final long serialVersionUID = 1L;

  private final int value;

  protected TypeSafeBitFlags(final int value)
  {
    this.value = value;
  }

  public final int getValue()
  {
    return value;
  }

  /** The flags of the given class that have the given value. */
  public static TypeSafeBitFlags valueOf(final Class clazz, final int value)
  {
    try
    {
      final Constructor<?> ctor = clazz.getDeclaredConstructor(int.class);
      ctor.setAccessible(true);
      return (TypeSafeBitFlags) ctor.newInstance(value);
    }
    catch (final ReflectiveOperationException e)
    {
      throw new AssertionError("unreachable code");
    }
  }
}
