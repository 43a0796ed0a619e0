package com.evtatec.internal.engine;

import com.evtatec.engine.EngineObject;

/**
 * getHistoryManager, lock and unlock all take only the engine and the target, so a single
 * DefaultParameters type serves all three.
 */
public final class IVersionableInvoker {

  /**
   * Specializes ParameterList to add specific parameter holders for the
   * getHistoryManager, lock and unlock interface functions.
   */

  private static final class DefaultParameters extends ParameterList {
    final OpaquePointer engine = new OpaquePointer();
    final OpaquePointer target = new OpaquePointer();
  }

  /**
   * Identifies an interface function by its offset (measured in interface
   * functions from the first one) in the interface functions array (voInterfaceFunctions).
   */

  private static final int GET_HISTORY_MANAGER = 0;
  private static final int LOCK = 1;
  private static final int UNLOCK = 2;

  /**
   * Provides the offset of the interface, measured in number of interfaces from
   * the first one, in the interfaces array (voInterfaces).
   */

  private static final int IFACE = VO_ENGINE_I.VO_IVersionable.getValue();

  /**
   * Returns the history manager associated with the object.
   *
   * @return The history manager or 0L on failure.
   */

  public final long getHistoryManager(EngineObject object) {
    // There is no null check, so a null object fails at getEngine with NullPointerException.
    long engine = object.getEngine().getNativeReference();
    long target = object.getNativeReference();
    long iface = Library.getInterface(engine, target, IFACE);
    DefaultParameters params = new DefaultParameters();
    params.engine.set(engine);
    params.target.set(target);
    long historyManager = Library.invokePointerInterfaceFunction(engine, iface, GET_HISTORY_MANAGER, params);
    // Here 0, not -1, is the failure value. After getError(engine, false) the 0 is still returned,
    // so callers must test for 0L.
    if (historyManager == 0) {
      Library.getError(engine, false);
    }
    return historyManager;
  }

  /**
   * Locks the state of the object.
   */

  public final void lock(EngineObject object) {
    long engine = object.getEngine().getNativeReference();
    long target = object.getNativeReference();
    long iface = Library.getInterface(engine, target, IFACE);
    DefaultParameters params = new DefaultParameters();
    params.engine.set(engine);
    params.target.set(target);
    // A false result means locking failed; the error is fetched from the engine.
    if (!Library.invokeBooleanInterfaceFunction(engine, iface, LOCK, params)) {
      Library.getError(engine);
    }
  }

  /**
   * Unlocks the state of the object.
   */

  public final void unlock(EngineObject object) {
    long engine = object.getEngine().getNativeReference();
    long target = object.getNativeReference();
    long iface = Library.getInterface(engine, target, IFACE);
    DefaultParameters params = new DefaultParameters();
    params.engine.set(engine);
    params.target.set(target);
    // A false result means unlocking failed; the error is fetched from the engine.
    if (!Library.invokeBooleanInterfaceFunction(engine, iface, UNLOCK, params)) {
      Library.getError(engine);
    }
  }

}
