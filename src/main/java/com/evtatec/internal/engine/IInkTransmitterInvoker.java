/*
 * Reads stroke and point counts and per-stroke coordinate values from a native ink object, and can
 * emit its ink to an input receiver. Every method rejects a null target before any native call. It
 * then resolves interface IFACE on the target, fills a ParameterList subclass sized for that call,
 * and invokes the function whose index is the matching constant. The X and Y value getters share
 * one helper that differs only by function index. The helper allocates the native output buffer
 * and converts it back to a Java array.
 */
package com.evtatec.internal.engine;

import com.evtatec.engine.EngineObject;
import com.evtatec.engine.IInput;

public final class IInkTransmitterInvoker {

  public final void emit(EngineObject target, IInput receiver) {
    if (target == null) {
      throw new NullPointerException("invalid target: null is not allowed");
    }
    if (receiver == null) {
      throw new NullPointerException("invalid receiver: null is not allowed");
    }
    // Both objects are passed to Library.checkEngine after the null checks and before any native
    // handle is read.
    Library.checkEngine(target, receiver);
    long engine = target.getEngine().getNativeReference();
    long targetPtr = target.getNativeReference();
    long receiverPtr = receiver.getNativeReference();
    long iface = Library.getInterface(engine, targetPtr, IFACE);
    Parameters1 parameters = new Parameters1();
    parameters.engine.set(engine);
    parameters.target.set(targetPtr);
    parameters.receiver.set(receiverPtr);
    if (!Library.invokeBooleanInterfaceFunction(engine, iface, EMIT, parameters)) {
      Library.getError(engine);
    }
  }

  /**
   * strokeIndex is passed through unchecked; the native call's -1 result is what signals failure.
   */
  public final int getPointCount(EngineObject target, int strokeIndex) {
    if (target == null) {
      throw new NullPointerException("invalid target: null is not allowed");
    }
    long engine = target.getEngine().getNativeReference();
    long targetPtr = target.getNativeReference();
    long iface = Library.getInterface(engine, targetPtr, IFACE);
    Parameters3 parameters = new Parameters3();
    parameters.engine.set(engine);
    parameters.target.set(targetPtr);
    parameters.strokeIndex.set(strokeIndex);
    int result =
      Library.invokeIntInterfaceFunction(engine, iface, GET_POINT_COUNT, parameters);
    // -1 triggers the error lookup and is still returned, so the caller sees -1.
    if (result == -1) {
      Library.getError(engine);
    }
    return result;
  }

  public final int getStrokeCount(EngineObject target) {
    if (target == null) {
      throw new NullPointerException("invalid target: null is not allowed");
    }
    long engine = target.getEngine().getNativeReference();
    long targetPtr = target.getNativeReference();
    long iface = Library.getInterface(engine, targetPtr, IFACE);
    Parameters2 parameters = new Parameters2();
    parameters.engine.set(engine);
    parameters.target.set(targetPtr);
    int result =
      Library.invokeIntInterfaceFunction(engine, iface, GET_STROKE_COUNT, parameters);
    if (result == -1) {
      Library.getError(engine);
    }
    return result;
  }

  public final float[] getXValuesAsFloat(EngineObject target, int strokeIndex, int valueOffset,
    int valueCount) {
    // Delegates with the X function index; getYValuesAsFloat is identical apart from passing the Y
    // index.
    return getValuesAsFloat(GET_X_VALUES_AS_FLOAT, target, strokeIndex, valueOffset,
      valueCount);
  }

  public final float[] getYValuesAsFloat(EngineObject target, int strokeIndex, int valueOffset,
    int valueCount) {
    return getValuesAsFloat(GET_Y_VALUES_AS_FLOAT, target, strokeIndex, valueOffset,
      valueCount);
  }

  /**
   * Internal factorization method for the methods that retrieve values as {@code float}.
   */
  private final float[] getValuesAsFloat(int fun, EngineObject target, int strokeIndex,
    int valueOffset, int valueCount) {
    if (target == null) {
      throw new NullPointerException("invalid target: null is not allowed");
    }
    long engine = target.getEngine().getNativeReference();
    long targetPtr = target.getNativeReference();
    long iface = Library.getInterface(engine, targetPtr, IFACE);
    Parameters4 parameters = new Parameters4();
    parameters.engine.set(engine);
    parameters.target.set(targetPtr);
    parameters.strokeIndex.set(strokeIndex);
    parameters.valueOffset.set(valueOffset);
    parameters.valueCount.set(valueCount);
    // A native Float32 array of valueCount elements serves as the output buffer. Passing its first
    // element on the next line gives the native function the start of that buffer.
    Float32[] result = Float32.newArray(valueCount);
    parameters.values.set(result[0]);
    // If the call fails, Library.getError runs and the buffer is still converted and returned. The
    // result always has valueCount elements.
    if (!Library.invokeBooleanInterfaceFunction(engine, iface, fun, parameters)) {
      Library.getError(engine);
    }
    return Float32.toFloatArray(result);
  }

  /**
   * Parameter lists are named by shape: 1 adds a receiver handle, 2 has only the two handles, 3
   * adds a stroke index, and 4 adds index, offset, count and the values pointer.
   */
  private static final class Parameters1 extends ParameterList {

    final OpaquePointer engine = new OpaquePointer();
    final OpaquePointer target = new OpaquePointer();
    final OpaquePointer receiver = new OpaquePointer();
  }

  private static final class Parameters2 extends ParameterList {

    final OpaquePointer engine = new OpaquePointer();
    final OpaquePointer target = new OpaquePointer();
  }

  private static final class Parameters3 extends ParameterList {

    final OpaquePointer engine = new OpaquePointer();
    final OpaquePointer target = new OpaquePointer();
    final Int32 strokeIndex = new Int32();
  }

  private static final class Parameters4 extends ParameterList {

    final OpaquePointer engine = new OpaquePointer();
    final OpaquePointer target = new OpaquePointer();
    final Int32 strokeIndex = new Int32();
    final Int32 valueOffset = new Int32();
    final Int32 valueCount = new Int32();
    final Pointer values = new Pointer();
  }

  /**
   * Indices 0 to 4 below cover the five native functions this class calls.
   */
  private static final int IFACE = VO_ENGINE_I.VO_IInkTransmitter.getValue();

  private static final int EMIT = 0;

  private static final int GET_POINT_COUNT = 2;

  private static final int GET_STROKE_COUNT = 1;

  private static final int GET_X_VALUES_AS_FLOAT = 3;

  private static final int GET_Y_VALUES_AS_FLOAT = 4;
}
