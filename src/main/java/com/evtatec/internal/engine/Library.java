package com.evtatec.internal.engine;

import com.evtatec.engine.EngineObject;
import com.evtatec.engine.IInput;
import com.evtatec.engine.InvalidObjectException;
import java.nio.ByteBuffer;

/**
 * JNI facade of the recognition engine. Where it would call the engine's native
 * library, it calls {@link NativeEngine}, the stand-in for that library.
 * Failed calls leave an error code pending, which {@link #getError(long)} throws
 * as the exception its service registered.
 */
public final class Library
{
  public static final int SIZE_OF_POINTER = 8;

  private Library()
  {
  }

  static long getAddress(final ByteBuffer buffer)
  {
    return NativeEngine.addressOf(buffer);
  }

  public static String getString(final long voStringAddress)
  {
    return NativeEngine.getString(voStringAddress);
  }

  static long createCallback(final NativeCallback callback)
  {
    return NativeEngine.createCallback(callback);
  }

  static void destroyCallback(final long address)
  {
    NativeEngine.destroyCallback(address);
  }

  /** Creates an engine for the given API version; the engine checks the certificate. */
  public static long createEngine(final int version, final byte[] certificate)
  {
    final long engine = NativeEngine.createEngine(version, certificate);
    if (engine == 0L)
      getError(0L);
    return engine;
  }

  public static void destroyEngine(final long engine)
  {
    NativeEngine.destroyEngine(engine);
  }

  public static long createObject(final long engine, final int type)
  {
    return createObject(engine, type, Pointer.NULL);
  }

  public static long createObject(final long engine, final int type, final Pointer initializer)
  {
    final long object = NativeEngine.createObject(engine, type, initializer.getValue());
    if (object == 0L)
      getError(engine);
    return object;
  }

  /** Loads an object (e.g. a resource) from a file. */
  public static long loadObject(final long engine, final String fileName)
  {
    final long object = NativeEngine.loadObject(engine, fileName);
    if (object == 0L)
      getError(engine);
    return object;
  }

  public static void acquireObject(final long engine, final long object)
  {
    if (!NativeEngine.acquireObject(engine, object))
      getError(engine);
  }

  public static void releaseObject(final long engine, final long object)
  {
    if (!NativeEngine.releaseObject(engine, object))
      getError(engine);
  }

  public static int getType(final long engine, final long object)
  {
    final int type = NativeEngine.getType(engine, object);
    if (type == -1)
      getError(engine);
    return type;
  }

  public static boolean isCompatible(final long engine, final int type, final int baseType)
  {
    return NativeEngine.isCompatible(engine, type, baseType);
  }

  public static String voTypeToServiceName(final long engine, final int type)
  {
    return NativeEngine.typeToServiceName(type);
  }

  /** Returns the handle of the given interface of the object; throws if the object lacks it. */
  public static long getInterface(final long engine, final long object, final int iface)
  {
    final long handle = NativeEngine.getInterface(engine, object, iface);
    if (handle == 0L)
      getError(engine);
    return handle;
  }

  /** Returns the handle of the given interface of the engine itself. */
  public static long getInterface(final long engine, final int iface)
  {
    return getInterface(engine, engine, iface);
  }

  public static void checkImplements(final long engine, final long object, final int iface)
  {
    getInterface(engine, object, iface);
  }

  /** Checks that both objects belong to the same engine. */
  public static void checkEngine(final EngineObject target, final Object object)
  {
    final Object engine = object instanceof IInput ? ((IInput) object).getEngine() : ((EngineObject) object).getEngine();
    if (target.getEngine() != engine)
      throw new InvalidObjectException("invalid object: it belongs to another engine");
  }

  public static boolean invokeBooleanInterfaceFunction(final long engine, final long iface, final int function, final ParameterList parameters)
  {
    return invoke(engine, iface, function, parameters, 0L) != 0L;
  }

  public static int invokeIntInterfaceFunction(final long engine, final long iface, final int function, final ParameterList parameters)
  {
    return (int) invoke(engine, iface, function, parameters, -1L);
  }

  public static long invokePointerInterfaceFunction(final long engine, final long iface, final int function, final ParameterList parameters)
  {
    return invoke(engine, iface, function, parameters, 0L);
  }

  public static float invokeFloatInterfaceFunction(final long engine, final long iface, final int function, final ParameterList parameters)
  {
    return Float.intBitsToFloat((int) invoke(engine, iface, function, parameters, Float.floatToIntBits(-1f)));
  }

  /** Calls an interface function with its parameters and their address table; a failed call returns the given value. */
  private static long invoke(final long engine, final long iface, final int function, final ParameterList parameters, final long failure)
  {
    parameters.applyOffsets();
    return NativeEngine.invoke(engine, iface, function, parameters, failure);
  }

  public static void getProperty(final long engine, final long object, final int property, final Pointer value)
  {
    if (!NativeEngine.property(engine, object, property, value.getValue(), false))
      getError(engine);
  }

  public static void setProperty(final long engine, final long object, final int property, final Pointer value)
  {
    if (!NativeEngine.property(engine, object, property, value.getValue(), true))
      getError(engine);
  }

  /** Throws the pending error. */
  public static void getError(final long engine)
  {
    getError(engine, true);
  }

  /** Throws the pending error, if any; with {@code always}, also when none is pending. */
  public static void getError(final long engine, final boolean always)
  {
    final int code = NativeEngine.getError(engine);
    if (code == 0 && !always)
      return;
    ServiceInitializer.initialize();
    com.evtatec.internal.text.ServiceInitializer.initialize();
    throw ExceptionFactory.create(code);
  }
}
