package com.evtatec.internal.engine;

import com.evtatec.engine.Engine;
import com.evtatec.engine.EngineObject;
import com.evtatec.engine.IInput;
import com.evtatec.engine.InvalidObjectException;
import com.evtatec.engine.InvalidOperationException;
import com.evtatec.engine.LimitExceededException;

/**
 * Encapsulates dynamic invocation of methods provided by the IInputConsumer
 * interface.
 */
public final class IInputConsumerInvoker
{

  /**
   * Identifies an interface function by its offset (measured in interface
   * functions from the first one) in the interface functions array
   * (voInterfaceFunctions).
   */

  private static final int CLEAR = 0;
  /**
   * Offsets follow the native function table, not the order of the Java methods: setSource is 1
   * and getSource is 2.
   */
  private static final int SET_SOURCE = 1;
  private static final int GET_SOURCE = 2;

  /**
   * Provides the offset of the interface, measured in number of interfaces from
   * the first one, in the interfaces array (voInterfaces).
   */

  private static final int IFACE = VO_ENGINE_I.VO_IInputConsumer.getValue();

  /**
   * Specializes ParameterList to add specific parameter holders for the clear
   * interface function.
   */

  private static final class ClearParameters extends ParameterList {
    final OpaquePointer engine = new OpaquePointer();
    final OpaquePointer target = new OpaquePointer();
    final UInt8 keepMemory = new UInt8();

    public ClearParameters() {}
  }

  /**
   * Clear all the data contained by the object while allowing eventual reuse of
   * internally allocated memory.
   *
   * @param target
   *          Must not be null
   * @param keepMemory
   *          When true, no memory is actually allocated or freed during this
   *          call!
   */

  public final void clear(EngineObject target, boolean keepMemory)
    throws NullPointerException, IllegalStateException, InvalidOperationException
  {
    if (target == null) {
      throw new NullPointerException("invalid target: null is not allowed");
    }
    long engine = target.getEngine().getNativeReference();
    long targetHandle = target.getNativeReference();
    // The interface is resolved on the target before any parameter is filled, so the same IFACE
    // offset must be valid for every object passed here.
    long iface = Library.getInterface(engine, targetHandle, IFACE);
    ClearParameters params = new ClearParameters();
    params.engine.set(engine);
    params.target.set(targetHandle);
    // keepMemory crosses to the C API as a UInt8 holding exactly 0 or 1.
    params.keepMemory.set(keepMemory ? 1 : 0);
    // A false result means the native call failed; the error is then fetched from the engine
    // through Library.getError.
    if (!Library.invokeBooleanInterfaceFunction(engine, iface, CLEAR, params)) {
      Library.getError(engine);
    }
  }

  /**
   * Specializes ParameterList to add specific parameter holders for the
   * getSource interface function.
   */

  private static final class GetSourceParameters extends ParameterList {
    final OpaquePointer engine = new OpaquePointer();
    final OpaquePointer target = new OpaquePointer();

    public GetSourceParameters() {}
  }

  /**
   * Returns the data consumed by the IInputConsumer compliant object.
   *
   * @param target
   *          Must not be null.
   * @return the source interface or null if no source is set.
   */

  public final IInput getSource(EngineObject target)
    throws NullPointerException, IllegalStateException, InvalidOperationException, LimitExceededException
  {
    if (target == null) {
      throw new NullPointerException("invalid target: null is not allowed");
    }
    Engine engine = target.getEngine();
    long engineHandle = engine.getNativeReference();
    long targetHandle = target.getNativeReference();
    long iface = Library.getInterface(engineHandle, targetHandle, IFACE);
    GetSourceParameters params = new GetSourceParameters();
    params.engine.set(engineHandle);
    params.target.set(targetHandle);
    long source = Library.invokePointerInterfaceFunction(engineHandle, iface, GET_SOURCE, params);
    if (source == -1) {
      // notice: a pointer function that fails NEVER returns null.
      // Thus, the special value -1 is used to trigger an exception.
      // => So even when it returns another value, there might have been an error
      Library.getError(engineHandle);
    }
    // Zero is the no-source answer and maps to null. It is checked after the -1 failure value, so
    // the two are never confused.
    if (source == 0) {
      return null;
    }
    // source is an [IObject, IInput] <=> the instance implements IInput
    return (IInput) EngineObjectFactory.create(engine, Library.getType(engineHandle, source), source);
  }

  /**
   * Specializes ParameterList to add specific parameter holders for the
   * setSource interface function.
   */

  private static final class SetSourceParameters extends ParameterList {
    final OpaquePointer engine = new OpaquePointer();
    final OpaquePointer target = new OpaquePointer();
    final OpaquePointer source = new OpaquePointer();

    public SetSourceParameters() {}
  }

  /**
   * Sets the data source consumed by the IInputConsumer compliant object.
   *
   * @param target
   *          Must not be null.
   * @param source
   *          A valid instance of IInput. May be null to unset the source.
   */

  public final void setSource(EngineObject target, IInput source)
    throws NullPointerException, IllegalStateException, InvalidObjectException, InvalidOperationException
  {
    if (target == null) {
      throw new NullPointerException("invalid target: null is not allowed");
    }
    long engine = target.getEngine().getNativeReference();
    long targetHandle = target.getNativeReference();
    long iface = Library.getInterface(engine, targetHandle, IFACE);
    SetSourceParameters params = new SetSourceParameters();
    params.engine.set(engine);
    params.target.set(targetHandle);
    // For a null source the source holder is left unset, which the contract above treats as
    // unsetting the source.
    if (source != null) {
      long sourceHandle = source.getNativeReference();
      // The source handle is read and checkEngine runs before the native call, so a source from
      // another engine is checked before it reaches setSource.
      Library.checkEngine(target, source);
      params.source.set(sourceHandle);
    }
    if (!Library.invokeBooleanInterfaceFunction(engine, iface, SET_SOURCE, params)) {
      Library.getError(engine);
    }
  }

}
