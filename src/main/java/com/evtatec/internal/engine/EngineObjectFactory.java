package com.evtatec.internal.engine;

import com.evtatec.engine.Engine;
import com.evtatec.engine.EngineObject;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

/** EngineObject factory. */
public final class EngineObjectFactory
{
  /** Registry. */
  private static final Map registry;

  /** Initial size. */
  private static final int INITIAL_SIZE = 18;

  // initializer
  static
  {
    // Caches this class's Class object at class initialization; classForName turns a missing class
    // into NoClassDefFoundError.
    if (EngineObjectFactory.engineObjectFactoryClass == null) { engineObjectFactoryClass = classForName("com.evtatec.internal.engine.EngineObjectFactory"); }
    // Maps Integer type codes to EngineObject subclasses, filled by register().
    registry = new HashMap(INITIAL_SIZE);
  }

  /** Private constructor. */
  private EngineObjectFactory() { }

  /**
   * Create.
   *
   * @param engine The engine reference.
   * @param type The object type.
   * @param ref The object reference.
   * @return The EngineObject instance.
   * @throws NullPointerException if the passed engine reference is <code>null</code>.
   */
  public static final EngineObject create(Engine engine, int type, long ref) throws NullPointerException
  {
    // find type from registry
    Class clazz = (Class)registry.get(new Integer(type));

    // not found: try to load module for that type or returns the base object type
    if (clazz == null)
    {
      // find service name
      String service = Library.voTypeToServiceName(engine.getNativeReference(), type);
      // The lower-cased service name becomes a package segment, e.g. "Document" gives
      // com.evtatec.internal.document.ServiceInitializer.
      if (service != null) { service = service.toLowerCase(); }

      if (service != null)
      {
        // load module
        String module = "com.evtatec.internal." + service + ".ServiceInitializer";
        try
        {
          // Loading the service's initializer is expected to register its types; the registry is
          // read again afterwards.
          Class mod = Class.forName(module);
          Method initialize = mod.getMethod("initialize", new Class[] { });
          // The target argument is ignored for a static method. Any failure (missing class,
          // missing method, exception inside initialize) is swallowed and the code falls through
          // to Unknown.
          initialize.invoke(mod, new Object[] { });

          // call succeed: check again for type
          clazz = (Class)registry.get(new Integer(type));
        }
        catch (Exception e)
        {
          // do nothing
        }
      }
    }

    // still return base type if error occurred
    if (clazz == null)
    {
      // Callers always receive an EngineObject, never null, even for unregistered types.
      return new Unknown(engine, ref);
    }

    // find constructor with default visibility
    try
    {
      Class clazzEngine;
      // The Engine Class object is resolved once and kept in a static field.
      if (engineClass == null) { clazzEngine = classForName("com.evtatec.engine.Engine"); engineClass = clazzEngine; } else { clazzEngine = engineClass; }
      Class[] args = new Class[] { clazzEngine, long.class };
      // Every registered class must declare a (Engine, long) constructor; getDeclaredConstructor
      // finds it whatever its visibility.
      Constructor ctor = clazz.getDeclaredConstructor(args);
      // Needed because proxy constructors are not required to be public.
      ctor.setAccessible(true);
      Object[] arguments = new Object[] { engine, new Long(ref) };
      return (EngineObject)ctor.newInstance(arguments);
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
   * Create.
   *
   * @param engine The engine reference.
   * @param ref The object reference.
   * @return The EngineObject instance.
   * @throws NullPointerException if the passed engine reference is <code>null</code>.
   */
  public static final EngineObject create(Engine engine, long ref) throws NullPointerException
  { 
    // The type code comes from the native library and then goes through the registry lookup above.
    return create(engine, Library.getType(engine.getNativeReference(), ref), ref);
  }

  /**
   * Intended for internal use only.
   * Create.
   *
   * @param engine The engine reference.
   * @param clazz The proxy class.
   * @param ref The object reference.
   * @return The EngineObject instance.
   * @throws NullPointerException if the passed engine reference is <code>null</code>.
   */
  public static final EngineObject create(Engine engine, Class clazz, long ref) throws NullPointerException
  {
    // find constructor with default visibility
    try
    {
      Class clazzEngine;
      if (engineClass == null) { clazzEngine = classForName("com.evtatec.engine.Engine"); engineClass = clazzEngine; } else { clazzEngine = engineClass; }
      Class[] args = new Class[] { clazzEngine, long.class };
      // The registry is bypassed here; the given class must still declare a (Engine, long)
      // constructor.
      Constructor ctor = clazz.getDeclaredConstructor(args);
      ctor.setAccessible(true);
      Object[] arguments = new Object[] { engine, new Long(ref) };
      return (EngineObject)ctor.newInstance(arguments);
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
   * Intended for internal use only.
   * Lookup the type for given VOC type.
   *
   * @param type The object type.
   * @return The associated type, <code>null</code> if not found.
   * @throws NullPointerException if the passed engine reference is <code>null</code>.
   */  
  public static final Class lookup(Engine engine, int type) throws NullPointerException
  {
    // find type from registry
    Class clazz = (Class)registry.get(new Integer(type));

    // not found: try to load module for that type or returns null
    if (clazz == null)
    {
      // find service name
      String service = Library.voTypeToServiceName(engine.getNativeReference(), type);
      if (service != null) { service = service.toLowerCase(); }
    
      if (service != null)
      {
        // load module
        String module = "com.evtatec.internal." + service + ".ServiceInitializer";
        try
        {
          Class mod = Class.forName(module);
          Method initialize = mod.getMethod("initialize", new Class[] { });
          initialize.invoke(mod, new Object[] { });

          // call succeed: check again for type
          clazz = (Class)registry.get(new Integer(type));
        }
        catch (Exception e)
        {
          // do nothing
        }
      }
    }

    // Unlike create, an unknown type yields null rather than an Unknown wrapper.
    return clazz;
  }

  /**
   * Register a type for given type.
   * It overrides any previous registration for the given type.
   *
   * @param type The object type.
   * @param clazz The object type.
   * @throws NullPointerException if the passed class is <code>null</code>.
   * @throws IllegalArgumentException if the passed class is not a derived type of EngineObject.
   */
  public static void register(int type, Class clazz) throws NullPointerException, IllegalArgumentException
  {
    // check type
    if (clazz == null)
    {
      throw new NullPointerException("invalid type: null it not allowed");
    }

    // check clazz
    {
      Class clazzEngineObject;
      if (engineObjectClass == null) { clazzEngineObject = classForName("com.evtatec.engine.EngineObject"); engineObjectClass = clazzEngineObject; } else { clazzEngineObject = engineObjectClass; }
      // Accepts EngineObject itself as well as any subclass.
      if (!clazzEngineObject.isAssignableFrom(clazz))
      {
        throw new IllegalArgumentException("invalid type: only derived types of EngineObject are allowed");
      }
    }

    // A later registration for the same type replaces the earlier one.
    registry.put(new Integer(type), clazz);
  }

  /** cached Class handlers. */
  static Class engineObjectFactoryClass;
  static Class engineObjectClass;
  static Class engineClass;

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

  /**
   * Unknown object type. Used when the type is not found or not registered. 
   */
  static final class Unknown extends EngineObject
  {
    /** Constructor. */
    Unknown(Engine engine, long refObject)
    {
      // Wraps a reference whose type has no registered proxy class.
      super(engine, refObject);
    }
  }
}
