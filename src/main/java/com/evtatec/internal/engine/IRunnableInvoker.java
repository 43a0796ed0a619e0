package com.evtatec.internal.engine;

import com.evtatec.engine.CanceledException;
import com.evtatec.engine.EngineObject;
import com.evtatec.engine.IProgress;
import com.evtatec.engine.InvalidOperationException;

/**
 * Encapsulates dynamic invocation of methods provided by the IRunnable
 * interface.
 */
public final class IRunnableInvoker
{

  /**
   * Identifies an interface function by its offset (measured in interface
   * functions from the first one) in the interface functions array
   * (voInterfaceFunctions).
   */

  private static final int RUN = 0;

  /**
   * Provides the offset of the interface, measured in number of interfaces from
   * the first one, in the interfaces array (voInterfaces).
   */

  private static final int IFACE = VO_ENGINE_I.VO_IRunnable.getValue();

  /**
   * Specializes ParameterList to add specific parameter holders for the run
   * interface function.
   */

  private static final class RunParameters extends ParameterList {
    final OpaquePointer engine = new OpaquePointer();
    final OpaquePointer target = new OpaquePointer();
    final OpaquePointer progress = new OpaquePointer();
    final OpaquePointer param = new OpaquePointer();

    public RunParameters() {}
  }

  /**
   * Runs the computation associated with the object.
   *
   * @param target
   *          Must not be null
   * @param progress
   *          An optional progress notification interface. If null, no progress
   *          notifications are available
   */

  public final void run(EngineObject target, IProgress progress)
    throws NullPointerException, IllegalStateException, InvalidOperationException, CanceledException
  {
    if (target == null) {
      throw new NullPointerException("invalid target: null is not allowed");
    }
    long engine = target.getEngine().getNativeReference();
    long targetHandle = target.getNativeReference();
    long iface = Library.getInterface(engine, targetHandle, IFACE);
    RunParameters params = new RunParameters();
    params.engine.set(engine);
    params.target.set(targetHandle);
    boolean res;
    if (progress != null) {
      // The callback wraps the Java progress object. It must be initialized before its address is
      // taken and handed to the native run.
      voNotifyProgressFunc callback = new voNotifyProgressFunc(progress);
      callback.initialize();
      params.progress.set(callback.getAddress());
      // The user parameter handed to the callback is always 0.
      params.param.set(0L);
      res = Library.invokeBooleanInterfaceFunction(engine, iface, RUN, params);
      // The callback is destroyed only after the native run has returned, because native code may
      // call its address during the run.
      callback.destroy();
    } else {
      // Without progress, the progress and param holders are left at their defaults.
      res = Library.invokeBooleanInterfaceFunction(engine, iface, RUN, params);
    }
    // The result is checked after the callback has been released, so error retrieval never runs
    // while the callback is still live.
    if (!res) {
      Library.getError(engine);
    }
  }

}
