package com.evtatec.internal.engine;

import com.evtatec.engine.EngineObject;
import com.evtatec.engine.InvalidOperationException;

/**
 * Encapsulates dynamic invocation of methods provided by the IInput interface.
 */
public class IInputInvoker
{

  /**
   * Identifies an interface function by its offset (measured in interface
   * functions from the first one) in the interface functions array
   * (voInterfaceFunctions).
   */

  private static final int CLEAR = 0;

  /**
   * Provides the offset of the interface, measured in number of interfaces from
   * the first one, in the interfaces array (voInterfaces).
   */

  private static final int IFACE = VO_ENGINE_I.VO_IInput.getValue();

  /**
   * Specializes ParameterList to add specific parameter holders for the clear
   * interface function.
   */

  private static final class ClearParameters extends ParameterList {
    /**
     * The holder declares engine, target and then keepMemory, the same holders the clear function
     * takes in IInputConsumerInvoker.
     */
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
    // Subclasses inherit this method unchanged, so clear always resolves through the IInput
    // offset, even when called on an IStructuredInputInvoker.
    if (target == null) {
      throw new NullPointerException("invalid target: null is not allowed");
    }
    long engine = target.getEngine().getNativeReference();
    long targetHandle = target.getNativeReference();
    long iface = Library.getInterface(engine, targetHandle, IFACE);
    ClearParameters params = new ClearParameters();
    params.engine.set(engine);
    params.target.set(targetHandle);
    // keepMemory is passed as a UInt8 of 0 or 1.
    params.keepMemory.set(keepMemory ? 1 : 0);
    if (!Library.invokeBooleanInterfaceFunction(engine, iface, CLEAR, params)) {
      Library.getError(engine);
    }
  }

}
