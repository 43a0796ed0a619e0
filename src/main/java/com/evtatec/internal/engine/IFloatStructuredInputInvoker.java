package com.evtatec.internal.engine;

import com.evtatec.engine.EngineObject;

/**
 * Encapsulates dynamic invocation of methods provided by the
 * IFloatStructuredInput interface.
 */
public final class IFloatStructuredInputInvoker
{
  private static final int ADD_STROKE = 0;

  private static final int IFACE = VO_ENGINE_I.VO_IFloatStructuredInput.getValue();

  private static final class AddStrokeParameters extends ParameterList {
    final OpaquePointer engine = new OpaquePointer();
    final OpaquePointer target = new OpaquePointer();
    final Pointer x = new Pointer();
    final Pointer y = new Pointer();
    final Int32 pointCount = new Int32();
    public AddStrokeParameters() {}
  }

  /** Adds a stroke, given by the coordinates of its points, to the input. */
  public final void addStroke(EngineObject target, float[] x, float[] y)
  {
    if (target == null) {
      throw new NullPointerException("invalid target: null is not allowed");
    }
    if (x == null || y == null) {
      throw new NullPointerException("invalid coordinates: null is not allowed");
    }
    if (x.length != y.length) {
      throw new IllegalArgumentException("invalid coordinates: x and y must have the same length");
    }
    long engine = target.getEngine().getNativeReference();
    long targetHandle = target.getNativeReference();
    long iface = Library.getInterface(engine, targetHandle, IFACE);
    AddStrokeParameters params = new AddStrokeParameters();
    params.engine.set(engine);
    params.target.set(targetHandle);
    params.x.set(Float32.newArray(x)[0]);
    params.y.set(Float32.newArray(y)[0]);
    params.pointCount.set(x.length);
    if (!Library.invokeBooleanInterfaceFunction(engine, iface, ADD_STROKE, params)) {
      Library.getError(engine);
    }
  }
}
