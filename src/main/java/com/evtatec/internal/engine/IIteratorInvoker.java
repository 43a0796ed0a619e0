package com.evtatec.internal.engine;

import com.evtatec.engine.EngineObject;
import com.evtatec.engine.InvalidOperationException;

import java.util.NoSuchElementException;

/**
 * Encapsulates dynamic invocation of methods provided by the IIterator
 * interface.
 */
public class IIteratorInvoker
{

  /**
   * Identifies an interface function by its offset (measured in interface
   * functions from the first one) in the interface functions array
   * (voInterfaceFunctions).
   */

  private static final int IS_AT_END = 0;
  /**
   * isAtEnd is offset 0 and next is offset 1 in the IIterator function table.
   */
  private static final int NEXT = 1;

  /**
   * Provides the offset of the interface, measured in number of interfaces from
   * the first one, in the interfaces array (voInterfaces).
   */

  private static final int IFACE = VO_ENGINE_I.VO_IIterator.getValue();

  /**
   * Specializes ParameterList to add specific parameter holders for the isAtEnd
   * and next interface functions.
   */

  private static final class IsAtEndNextParameters extends ParameterList {
    /**
     * One holder serves both functions because each takes only the engine and the target.
     */
    final OpaquePointer engine = new OpaquePointer();
    final OpaquePointer target = new OpaquePointer();

    public IsAtEndNextParameters() {}
  }

  /**
   * Determines if the iterator is at the end of the collection.
   *
   * @param target
   * @return
   *      true if iterator is at end of collection
   */

  public final boolean isAtEnd(EngineObject target)
    throws NullPointerException, IllegalStateException, InvalidOperationException
  {
    if (target == null) {
      throw new NullPointerException("invalid target: null is not allowed");
    }
    long engine = target.getEngine().getNativeReference();
    long targetHandle = target.getNativeReference();
    long iface = Library.getInterface(engine, targetHandle, IFACE);
    IsAtEndNextParameters params = new IsAtEndNextParameters();
    params.engine.set(engine);
    params.target.set(targetHandle);
    // The native result is read as a tri-state: -1 for failure, 1 for at end, and any other value
    // for not at end.
    int res = Library.invokeIntInterfaceFunction(engine, iface, IS_AT_END, params);
    if (res == -1) {
      Library.getError(engine);
    }
    // If getError returns after a -1, the result here is false, because only 1 maps to true.
    return res == 1;
  }

  /**
   * Moves the iterator to the next element of the collection.
   *
   * @param target
   */

  public final void next(EngineObject target)
    throws IllegalStateException, NoSuchElementException, InvalidOperationException
  {
    if (target == null) {
      throw new NullPointerException("invalid target: null is not allowed");
    }
    long engine = target.getEngine().getNativeReference();
    long targetHandle = target.getNativeReference();
    long iface = Library.getInterface(engine, targetHandle, IFACE);
    IsAtEndNextParameters params = new IsAtEndNextParameters();
    params.engine.set(engine);
    params.target.set(targetHandle);
    // A false result means the move failed; the error is fetched from the engine.
    if (!Library.invokeBooleanInterfaceFunction(engine, iface, NEXT, params)) {
      Library.getError(engine);
    }
  }

}
