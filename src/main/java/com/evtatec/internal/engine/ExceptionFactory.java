package com.evtatec.internal.engine;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;
import java.util.Map;

/** Exception factory. */
public final class ExceptionFactory
{
  /** Registry. */
  private static final Map registry;

  /** Initial size. */
  private static final int INITIAL_SIZE = 10;

  // initializer
  static
  {
    // Maps Integer exception codes to RuntimeException subclasses, filled by register().
    registry = new HashMap(INITIAL_SIZE);
  }

  /** Private constructor. */
  private ExceptionFactory() { }

  /**
   * Factory method.
   *
   * @param code The exception code.
   * @return The RuntimeException instance.
   */
  public static final RuntimeException create(int code)
  {
    // find type from registry
    Class clazz = (Class)registry.get(new Integer(code));

    if (clazz == null)
    {
      // An unregistered code still yields an exception, e.g. code 7 gives "Unknown exception with
      // code 7".
      return new RuntimeException("Unknown exception with code " + code);
    }

    // find default constructor with default visibility
    try
    {
      // The class needs a no-argument constructor; setAccessible is not called, so that
      // constructor must be accessible from this class.
      return (RuntimeException)clazz.getDeclaredConstructor().newInstance();
    }
    catch (NoSuchMethodException e)
    {
      throw new AssertionError("unreachable code");
    }
    catch (IllegalAccessException e)
    {
      throw new AssertionError("unreachable code");
    }
    catch (InstantiationException e)
    {
      throw new AssertionError("unreachable code");
    }
    catch (InvocationTargetException e)
    {
      throw new AssertionError("unreachable code");
    }
  }

  /**
   * Factory method.
   *
   * @param code The exception code.
   * @param arg0 The exception message.
   * @return The RuntimeException instance.
   */
  public static final RuntimeException create(int code, String arg0)
  {
    // find type from registry
    Class clazz = (Class)registry.get(new Integer(code));

    if (clazz == null)
    {
      // Keeps the message after the code, e.g. "Unknown exception with code 7 - msg".
      return new RuntimeException("Unknown exception with code " + code + " - " + arg0);
    }

    // find constructor with default visibility
    try
    {
      Class clazzString;
      if (stringClass == null) { clazzString = classForName("java.lang.String"); stringClass = clazzString; } else { clazzString = stringClass; }
      Class[] args = new Class[] { clazzString };
      // The registered class must declare a (String) constructor for this overload.
      Constructor ctor = clazz.getDeclaredConstructor(args);
      Object[] arguments = new Object[] {arg0};
      return (RuntimeException)ctor.newInstance(arguments);
    }
    catch (NoSuchMethodException e)
    {
      throw new AssertionError("unreachable code");
    }
    catch (IllegalAccessException e)
    {
      throw new AssertionError("unreachable code");
    }
    catch (InstantiationException e)
    {
      throw new AssertionError("unreachable code");
    }
    catch (InvocationTargetException e)
    {
      throw new AssertionError("unreachable code");
    }
  }

  /**
   * Factory method.
   *
   * @param code The exception code.
   * @param arg0 The exception message.
   * @param arg1 The exception cause.
   * @return The RuntimeException instance.
   */
  static final RuntimeException create(int code, String arg0, Throwable arg1)
  {
    // find type from registry
    Class clazz = (Class)registry.get(new Integer(code));

    if (clazz == null)
    {
      // The cause is kept even when the code is unregistered.
      return new RuntimeException("Unknown exception with code " + code + " - " + arg0, arg1);
    }

    // find constructor with default visibility
    try
    {
      Class clazzString;
      if (stringClass == null) { clazzString = classForName("java.lang.String"); stringClass = clazzString; } else { clazzString = stringClass; }
      Class clazzThrowable;
      if (throwableClass == null) { clazzThrowable = classForName("java.lang.Throwable"); throwableClass = clazzThrowable; } else { clazzThrowable = throwableClass; }
      Class[] args = new Class[] { clazzString, clazzThrowable };
      // The registered class must declare a (String, Throwable) constructor; this overload and the
      // Throwable-only one are package-private.
      Constructor ctor = clazz.getDeclaredConstructor(args);
      Object[] arguments = new Object[] { arg0, arg1 };
      return (RuntimeException)ctor.newInstance(arguments);
    }
    catch (NoSuchMethodException e)
    {
      throw new AssertionError("unreachable code");
    }
    catch (IllegalAccessException e)
    {
      throw new AssertionError("unreachable code");
    }
    catch (InstantiationException e)
    {
      throw new AssertionError("unreachable code");
    }
    catch (InvocationTargetException e)
    {
      throw new AssertionError("unreachable code");
    }
  }

  /**
   * Factory method.
   *
   * @param code The exception code.
   * @param arg0 The exception cause.
   * @return The RuntimeException instance.
   */
  static final RuntimeException create(int code, Throwable arg0)
  {
    // find type from registry
    Class clazz = (Class)registry.get(new Integer(code));

    if (clazz == null)
    {
      return new RuntimeException("Unknown exception with code " + code, arg0);
    }

    // find constructor with default visibility
    try
    {
      Class clazzThrowable;
      if (throwableClass == null) { clazzThrowable = classForName("java.lang.Throwable"); throwableClass = clazzThrowable; } else { clazzThrowable = throwableClass; }
      Class[] args = new Class[] { clazzThrowable };
      // The registered class must declare a (Throwable) constructor.
      Constructor ctor = clazz.getDeclaredConstructor(args);
      Object[] arguments = new Object[] {arg0};
      return (RuntimeException)ctor.newInstance(arguments);
    }
    catch (NoSuchMethodException e)
    {
      throw new AssertionError("unreachable code");
    }
    catch (IllegalAccessException e)
    {
      throw new AssertionError("unreachable code");
    }
    catch (InstantiationException e)
    {
      throw new AssertionError("unreachable code");
    }
    catch (InvocationTargetException e)
    {
      throw new AssertionError("unreachable code");
    }
  }

  /**
   * Register a type for given exception code.
   * It overrides any previous registration for that code.
   *
   * @param code The exception code.
   * @param clazz The object type.
   * @throws NullPointerException if the passed class is <code>null</code>.
   * @throws IllegalArgumentException if the passed class is not a derived type of RuntimeException.
   */
  public static void register(int code, Class clazz) throws NullPointerException, IllegalArgumentException
  {
    // check type
    if (clazz == null)
    {
      throw new NullPointerException("invalid type: null it not allowed");
    }

    // check clazz
    {
      Class clazzRuntimeException;
      if (runtimeExceptionClass == null) { clazzRuntimeException = classForName("java.lang.RuntimeException"); runtimeExceptionClass = clazzRuntimeException; } else { clazzRuntimeException = runtimeExceptionClass; }
      // Accepts RuntimeException itself as well as any subclass.
      if (!clazzRuntimeException.isAssignableFrom(clazz))
      {
        throw new IllegalArgumentException("invalid type: only derived types of RuntimeException are allowed");
      }
    }

    // A later registration for the same code replaces the earlier one.
    registry.put(new Integer(code), clazz);
  }

  /** cached Class handlers. */
  static Class stringClass;
  static Class throwableClass;
  static Class runtimeExceptionClass;

  /**
   * Translates class names to classes.
   * @param className name of the class to retrieve
   * @return the class associated with the className
   */
  static Class classForName(String className)
  {
    // Keeps the ClassNotFoundException as the cause of the thrown error.
    try { return Class.forName(className); } catch (ClassNotFoundException e) { throw (NoClassDefFoundError)(new NoClassDefFoundError()).initCause(e); }
  }
}
