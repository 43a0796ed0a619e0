package com.evtatec.internal.engine;

import com.evtatec.engine.EngineObject;

/**
 * Encapsulates dynamic invocation of methods provided by the IAttachTarget
 * interface.
 */
public final class IAttachTargetInvoker
{
  private static final int ATTACH = 0;
  private static final int DETACH = 1;
  private static final int GET_ATTACHED_AT = 2;
  private static final int GET_ATTACHED_COUNT = 3;

  private static final int IFACE = VO_ENGINE_I.VO_IAttachTarget.getValue();

  private static final class AttachParameters extends ParameterList {
    final OpaquePointer engine = new OpaquePointer();
    final OpaquePointer target = new OpaquePointer();
    final OpaquePointer object = new OpaquePointer();
    public AttachParameters() {}
  }

  private static final class GetAttachedAtParameters extends ParameterList {
    final OpaquePointer engine = new OpaquePointer();
    final OpaquePointer target = new OpaquePointer();
    final UInt32 index = new UInt32();
    public GetAttachedAtParameters() {}
  }

  private static final class GetAttachedCountParameters extends ParameterList {
    final OpaquePointer engine = new OpaquePointer();
    final OpaquePointer target = new OpaquePointer();
    public GetAttachedCountParameters() {}
  }

  /** Attaches the given object (e.g. a resource) to the target. */
  public final void attach(EngineObject target, EngineObject object)
  {
    attachOrDetach(target, object, ATTACH);
  }

  /** Detaches the given object from the target. */
  public final void detach(EngineObject target, EngineObject object)
  {
    attachOrDetach(target, object, DETACH);
  }

  private void attachOrDetach(EngineObject target, EngineObject object, int function)
  {
    if (target == null) {
      throw new NullPointerException("invalid target: null is not allowed");
    }
    if (object == null) {
      throw new NullPointerException("invalid object: null is not allowed");
    }
    Library.checkEngine(target, object);
    long engine = target.getEngine().getNativeReference();
    long targetHandle = target.getNativeReference();
    long iface = Library.getInterface(engine, targetHandle, IFACE);
    AttachParameters params = new AttachParameters();
    params.engine.set(engine);
    params.target.set(targetHandle);
    params.object.set(object.getNativeReference());
    if (!Library.invokeBooleanInterfaceFunction(engine, iface, function, params)) {
      Library.getError(engine);
    }
  }

  /** Returns the object attached at the given index. */
  public final EngineObject getAttachedAt(EngineObject target, int index)
  {
    if (target == null) {
      throw new NullPointerException("invalid target: null is not allowed");
    }
    long engine = target.getEngine().getNativeReference();
    long targetHandle = target.getNativeReference();
    long iface = Library.getInterface(engine, targetHandle, IFACE);
    GetAttachedAtParameters params = new GetAttachedAtParameters();
    params.engine.set(engine);
    params.target.set(targetHandle);
    params.index.set(index);
    long object = Library.invokePointerInterfaceFunction(engine, iface, GET_ATTACHED_AT, params);
    if (object == 0) {
      Library.getError(engine);
    }
    return EngineObjectFactory.create(target.getEngine(), object);
  }

  /** Returns the number of objects attached to the target. */
  public final int getAttachedCount(EngineObject target)
  {
    if (target == null) {
      throw new NullPointerException("invalid target: null is not allowed");
    }
    long engine = target.getEngine().getNativeReference();
    long targetHandle = target.getNativeReference();
    long iface = Library.getInterface(engine, targetHandle, IFACE);
    GetAttachedCountParameters params = new GetAttachedCountParameters();
    params.engine.set(engine);
    params.target.set(targetHandle);
    int count = Library.invokeIntInterfaceFunction(engine, iface, GET_ATTACHED_COUNT, params);
    if (count == -1) {
      Library.getError(engine);
    }
    return count;
  }
}
