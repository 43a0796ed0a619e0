package com.evtatec.internal.document;

import com.evtatec.engine.EngineObject;
import com.evtatec.engine.IProgress;
import com.evtatec.internal.engine.Library;
import com.evtatec.internal.engine.ParameterList;
import com.evtatec.internal.engine.voNotifyProgressFunc;

/** IContentFieldProcessorInvoker class. */
public final class IContentFieldProcessorInvoker
{
  /** PROCESS service method. */
  private static final int PROCESS = 0;

  /** IFACE value. */
  private static final int IFACE = 3230;

  /**
   * PROCESS service method.
   *
   * @param target The service target object.
   * @param field The value of the field parameter.
   * @param notifyProgressFunc <code>null</code> or a valid iprogress interface, if non-<code>null</code>, the func method is used as progress notifier.
   */
  public final void process(EngineObject target, EngineObject field, IProgress notifyProgressFunc) 
  {
    // get service method reference
    long engine_ref = target.getEngine().getNativeReference();
    long target_ref = target.getNativeReference();
    long field_param_ref = field.getNativeReference();
    
    // The interface is looked up on every call from the engine and target references; IFACE
    // selects it and PROCESS is the method index used on it below.
    long func_ref = Library.getInterface(engine_ref, target_ref, IFACE);

    // pack parameters
    ProcessParameters parameters = new ProcessParameters();

    // engine
    parameters.engine.set(engine_ref);
    // target
    parameters.target.set(target_ref);
    // field
    parameters.field.set(field_param_ref);

    // Both branches assign retval; false means the native call failed.
    boolean retval;
    // notifyprogressfunc
    if (notifyProgressFunc == null)
    {
      // With no listener, the notifier and its user parameter are both passed as 0.
      parameters.notifyProgressFunc.set(0);
      parameters.userParam.set(0);

      retval = Library.invokeBooleanInterfaceFunction(engine_ref, func_ref, PROCESS, parameters);
    }
    else
    {
      // create iprogress vo object
      voNotifyProgressFunc func = new voNotifyProgressFunc(notifyProgressFunc);
      // The wrapper must be initialized before its address is handed over, and is destroyed only
      // after the native call has returned.
      func.initialize();

      parameters.notifyProgressFunc.set(func.getAddress());
      parameters.userParam.set(0);

      retval = Library.invokeBooleanInterfaceFunction(engine_ref, func_ref, PROCESS, parameters);

      // destroy iprogress VO object
      func.destroy();
    }

    // check return value
    if (!retval)
    {
      // On failure the error is fetched from the engine that ran the call.
      Library.getError(engine_ref);
    }
  }

  /**
   * Carries the five pointer arguments of PROCESS, each set from a long reference.
   */
  private static final class ProcessParameters extends ParameterList
  {
    final OpaquePointer engine = new OpaquePointer();
    final OpaquePointer target = new OpaquePointer();
    final OpaquePointer field = new OpaquePointer();
    final OpaquePointer notifyProgressFunc = new OpaquePointer();
    final OpaquePointer userParam = new OpaquePointer();
  }
}
