package com.evtatec.internal.engine;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** An int-valued constant; a constant made without a value takes the previous value of its class + 1. */
public abstract class TypeSafeEnum implements Serializable
{
  private static final long serialVersionUID = 1L;
  private static final Map<Class<?>, List<TypeSafeEnum>> CONSTANTS = new HashMap<Class<?>, List<TypeSafeEnum>>();

  private final int value;

  protected TypeSafeEnum()
  {
    synchronized (CONSTANTS)
    {
      final List<TypeSafeEnum> constants = constants(getClass());
      this.value = constants.isEmpty() ? 0 : constants.get(constants.size() - 1).value + 1;
      constants.add(this);
    }
  }

  protected TypeSafeEnum(final int value)
  {
    this.value = value;
    synchronized (CONSTANTS)
    {
      constants(getClass()).add(this);
    }
  }

  protected TypeSafeEnum(final TypeSafeEnum value)
  {
    this(value.getValue());
  }

  public final int getValue()
  {
    return value;
  }

  /** The constants of the given class that have the given value. */
  public static Object[] valueOf(final Class clazz, final int value)
  {
    try
    {
      Class.forName(clazz.getName(), true, clazz.getClassLoader());
    }
    catch (final ClassNotFoundException e)
    {
      throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
    }
    final List<Object> found = new ArrayList<Object>();
    synchronized (CONSTANTS)
    {
      for (final TypeSafeEnum constant : constants(clazz))
        if (constant.value == value)
          found.add(constant);
    }
    return found.toArray();
  }

  private static List<TypeSafeEnum> constants(final Class<?> clazz)
  {
    List<TypeSafeEnum> constants = CONSTANTS.get(clazz);
    if (constants == null)
      CONSTANTS.put(clazz, constants = new ArrayList<TypeSafeEnum>());
    return constants;
  }
}
