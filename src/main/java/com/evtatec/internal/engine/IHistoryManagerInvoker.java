/*
 * Forwards history operations (undo, redo, transactions and stack settings) on a native engine
 * object to one native interface, resolved again on every call. Each method follows the same path.
 * It reads the engine and target native handles, looks up interface IFACE on the target with
 * Library.getInterface, and packs the handles into a ParameterList subclass; the two setters also
 * pack a value. It then invokes the function whose index is the matching constant. When the return
 * value signals failure, Library.getError(engine) is called. The class keeps no state between
 * calls, only constants.
 */
package com.evtatec.internal.engine;

import com.evtatec.engine.EngineObject;

public final class IHistoryManagerInvoker {

  /**
   * There is no explicit null check here, unlike the other invokers, so a null target fails with a
   * NullPointerException at target.getEngine().
   */
  public final boolean canRedo(EngineObject target) {
    long engine = target.getEngine().getNativeReference();
    long targetPtr = target.getNativeReference();
    long iface = Library.getInterface(engine, targetPtr, IFACE);
    EngineTargetParameters parameters = new EngineTargetParameters();
    parameters.engine.set(engine);
    parameters.target.set(targetPtr);
    int result = Library.invokeIntInterfaceFunction(engine, iface, CAN_REDO, parameters);
    // -1 marks failure and leads to Library.getError. Only 1 maps to true, so 0 gives false, 1
    // gives true, and -1 gives false once the error lookup has run.
    if (result == -1) {
      Library.getError(engine);
    }
    return (result == 1);
  }

  public final boolean canUndo(EngineObject target) {
    long engine = target.getEngine().getNativeReference();
    long targetPtr = target.getNativeReference();
    long iface = Library.getInterface(engine, targetPtr, IFACE);
    EngineTargetParameters parameters = new EngineTargetParameters();
    parameters.engine.set(engine);
    parameters.target.set(targetPtr);
    int result = Library.invokeIntInterfaceFunction(engine, iface, CAN_UNDO, parameters);
    // Same mapping as canRedo: 1 is true, and -1 is treated as failure and then reported as false.
    if (result == -1) {
      Library.getError(engine);
    }
    return (result == 1);
  }

  public final void commit(EngineObject target) {
    long engine = target.getEngine().getNativeReference();
    long targetPtr = target.getNativeReference();
    long iface = Library.getInterface(engine, targetPtr, IFACE);
    EngineTargetParameters parameters = new EngineTargetParameters();
    parameters.engine.set(engine);
    parameters.target.set(targetPtr);
    // Boolean native functions report failure by returning false; nothing is returned to the
    // caller either way.
    if (!Library.invokeBooleanInterfaceFunction(engine, iface, COMMIT, parameters)) {
      Library.getError(engine);
    }
  }

  public final void commitAsGhost(EngineObject target) {
    long engine = target.getEngine().getNativeReference();
    long targetPtr = target.getNativeReference();
    long iface = Library.getInterface(engine, targetPtr, IFACE);
    EngineTargetParameters parameters = new EngineTargetParameters();
    parameters.engine.set(engine);
    parameters.target.set(targetPtr);
    if (!Library.invokeBooleanInterfaceFunction(engine, iface, COMMIT_AS_GHOST, parameters)) {
      Library.getError(engine);
    }
  }

  public final float getAutoPurgeFactor(EngineObject target) {
    long engine = target.getEngine().getNativeReference();
    long targetPtr = target.getNativeReference();
    long iface = Library.getInterface(engine, targetPtr, IFACE);
    EngineTargetParameters parameters = new EngineTargetParameters();
    parameters.engine.set(engine);
    parameters.target.set(targetPtr);
    float result =
      Library.invokeFloatInterfaceFunction(engine, iface, GET_AUTO_PURGE_FACTOR,
        parameters);
    // Any negative float counts as failure. For example, -1.0f triggers the error lookup and is
    // still returned to the caller unchanged.
    if (result < 0.0f) {
      Library.getError(engine);
    }
    return result;
  }

  public final int getMaximumUndoStackDepth(EngineObject target) {
    long engine = target.getEngine().getNativeReference();
    long targetPtr = target.getNativeReference();
    long iface = Library.getInterface(engine, targetPtr, IFACE);
    EngineTargetParameters parameters = new EngineTargetParameters();
    parameters.engine.set(engine);
    parameters.target.set(targetPtr);
    int result =
      Library.invokeIntInterfaceFunction(engine, iface, GET_MAXIMUM_UNDO_STACK_DEPTH,
        parameters);
    // Any negative depth counts as failure here, and the value is returned as it is after the
    // error lookup.
    if (result < 0) {
      Library.getError(engine);
    }
    return result;
  }

  public final int getUndoStackDepth(EngineObject target) {
    long engine = target.getEngine().getNativeReference();
    long targetPtr = target.getNativeReference();
    long iface = Library.getInterface(engine, targetPtr, IFACE);
    EngineTargetParameters parameters = new EngineTargetParameters();
    parameters.engine.set(engine);
    parameters.target.set(targetPtr);
    int result =
      Library.invokeIntInterfaceFunction(engine, iface, GET_UNDO_STACK_DEPTH, parameters);
    // Only -1 triggers the error lookup here. Any other negative value would be returned without
    // it, unlike getMaximumUndoStackDepth, which tests result < 0.
    if (result == -1) {
      Library.getError(engine);
    }
    return result;
  }

  public final void preventUndo(EngineObject target) {
    long engine = target.getEngine().getNativeReference();
    long targetPtr = target.getNativeReference();
    long iface = Library.getInterface(engine, targetPtr, IFACE);
    EngineTargetParameters parameters = new EngineTargetParameters();
    parameters.engine.set(engine);
    parameters.target.set(targetPtr);
    if (!Library.invokeBooleanInterfaceFunction(engine, iface, PREVENT_UNDO, parameters)) {
      Library.getError(engine);
    }
  }

  public final void redo(EngineObject target) {
    long engine = target.getEngine().getNativeReference();
    long targetPtr = target.getNativeReference();
    long iface = Library.getInterface(engine, targetPtr, IFACE);
    EngineTargetParameters parameters = new EngineTargetParameters();
    parameters.engine.set(engine);
    parameters.target.set(targetPtr);
    if (!Library.invokeBooleanInterfaceFunction(engine, iface, REDO, parameters)) {
      Library.getError(engine);
    }
  }

  public final void rollback(EngineObject target) {
    long engine = target.getEngine().getNativeReference();
    long targetPtr = target.getNativeReference();
    long iface = Library.getInterface(engine, targetPtr, IFACE);
    EngineTargetParameters parameters = new EngineTargetParameters();
    parameters.engine.set(engine);
    parameters.target.set(targetPtr);
    if (!Library.invokeBooleanInterfaceFunction(engine, iface, ROLLBACK, parameters)) {
      Library.getError(engine);
    }
  }

  public final void setAutoPurgeFactor(EngineObject target, float factor) {
    long engine = target.getEngine().getNativeReference();
    long targetPtr = target.getNativeReference();
    long iface = Library.getInterface(engine, targetPtr, IFACE);
    // The float variant of the parameter list adds a value slot after the two handles. No range
    // check is made on factor before the native call.
    EngineTargetFloatParameters parameters = new EngineTargetFloatParameters();
    parameters.engine.set(engine);
    parameters.target.set(targetPtr);
    parameters.value.set(factor);
    if (!Library.invokeBooleanInterfaceFunction(engine, iface, SET_AUTO_PURGE_FACTOR,
      parameters)) {
      Library.getError(engine);
    }
  }

  public final void setMaximumUndoStackDepth(EngineObject target, int depth) {
    long engine = target.getEngine().getNativeReference();
    long targetPtr = target.getNativeReference();
    long iface = Library.getInterface(engine, targetPtr, IFACE);
    // The int variant carries depth unchecked, so zero or negative values reach the native side as
    // given.
    EngineTargetIntParameters parameters = new EngineTargetIntParameters();
    parameters.engine.set(engine);
    parameters.target.set(targetPtr);
    parameters.value.set(depth);
    if (!Library.invokeBooleanInterfaceFunction(engine, iface,
      SET_MAXIMUM_UNDO_STACK_DEPTH, parameters)) {
      Library.getError(engine);
    }
  }

  public final void startTransaction(EngineObject target) {
    long engine = target.getEngine().getNativeReference();
    long targetPtr = target.getNativeReference();
    long iface = Library.getInterface(engine, targetPtr, IFACE);
    EngineTargetParameters parameters = new EngineTargetParameters();
    parameters.engine.set(engine);
    parameters.target.set(targetPtr);
    // Like the other boolean calls, this only calls Library.getError when the native function
    // returns false.
    if (!Library.invokeBooleanInterfaceFunction(engine, iface, START_TRANSACTION, parameters)) {
      Library.getError(engine);
    }
  }

  public final void undo(EngineObject target) {
    long engine = target.getEngine().getNativeReference();
    long targetPtr = target.getNativeReference();
    long iface = Library.getInterface(engine, targetPtr, IFACE);
    EngineTargetParameters parameters = new EngineTargetParameters();
    parameters.engine.set(engine);
    parameters.target.set(targetPtr);
    if (!Library.invokeBooleanInterfaceFunction(engine, iface, UNDO, parameters)) {
      Library.getError(engine);
    }
  }

  /**
   * Used by every call that passes just the engine and target handles; that is every method except
   * the two setters.
   */
  private static final class EngineTargetParameters extends ParameterList {

    final OpaquePointer engine = new OpaquePointer();
    final OpaquePointer target = new OpaquePointer();
  }

  /**
   * Used only by setAutoPurgeFactor: the two handles followed by a 32-bit float.
   */
  private static final class EngineTargetFloatParameters extends ParameterList {

    final OpaquePointer engine = new OpaquePointer();
    final OpaquePointer target = new OpaquePointer();
    final Float32 value = new Float32();
  }

  /**
   * Used only by setMaximumUndoStackDepth: the two handles followed by a 32-bit int.
   */
  private static final class EngineTargetIntParameters extends ParameterList {

    final OpaquePointer engine = new OpaquePointer();
    final OpaquePointer target = new OpaquePointer();
    final Int32 value = new Int32();
  }

  /**
   * Resolved once, when the class initializes, from the VO_ENGINE_I enum, and passed to
   * Library.getInterface on each call.
   */
  private static final int IFACE = VO_ENGINE_I.VO_IHistoryManager.getValue();

  /**
   * Function indices passed to the invoke calls. The fourteen constants cover every index from 0
   * to 13 with no repeats, so adding one means picking a value that is not already used.
   */
  private static final int CAN_REDO = 2;

  private static final int CAN_UNDO = 0;

  private static final int COMMIT = 5;

  private static final int COMMIT_AS_GHOST = 13;

  private static final int GET_AUTO_PURGE_FACTOR = 10;

  private static final int GET_MAXIMUM_UNDO_STACK_DEPTH = 8;

  private static final int GET_UNDO_STACK_DEPTH = 7;

  private static final int PREVENT_UNDO = 12;

  private static final int REDO = 3;

  private static final int ROLLBACK = 6;

  private static final int SET_AUTO_PURGE_FACTOR = 11;

  private static final int SET_MAXIMUM_UNDO_STACK_DEPTH = 9;

  private static final int START_TRANSACTION = 4;

  private static final int UNDO = 1;
}
