package com.evtatec.internal.engine;

import com.evtatec.engine.EngineObject;
import com.evtatec.engine.IProgress;

/**
 * Encapsulates dynamic invocation of methods provided by the ICompilable
 * interface.
 */
public final class ICompilableInvoker
{
  private static final int COMPILE = 0;
  private static final int DECOMPILE = 1;
  private static final int IS_COMPILED = 2;

  private static final int IFACE = VO_ENGINE_I.VO_ICompilable.getValue();

  private static final class CompileParameters extends ParameterList {
    final OpaquePointer engine = new OpaquePointer();
    final OpaquePointer target = new OpaquePointer();
    final OpaquePointer progress = new OpaquePointer();
    final OpaquePointer param = new OpaquePointer();
    public CompileParameters() {}
  }

  private static final class IsCompiledParameters extends ParameterList {
    final OpaquePointer engine = new OpaquePointer();
    final OpaquePointer target = new OpaquePointer();
    public IsCompiledParameters() {}
  }

  public final void compile(EngineObject target, IProgress progress)
  {
    invoke(target, COMPILE, progress);
  }

  public final void decompile(EngineObject target, IProgress progress)
  {
    invoke(target, DECOMPILE, progress);
  }

  private void invoke(EngineObject target, int function, IProgress progress)
  {
    if (target == null) {
      throw new NullPointerException("invalid target: null is not allowed");
    }
    long engine = target.getEngine().getNativeReference();
    long targetHandle = target.getNativeReference();
    long iface = Library.getInterface(engine, targetHandle, IFACE);
    CompileParameters params = new CompileParameters();
    params.engine.set(engine);
    params.target.set(targetHandle);
    voNotifyProgressFunc callback = null;
    if (progress != null) {
      callback = new voNotifyProgressFunc(progress);
      callback.initialize();
      params.progress.set(callback.getAddress());
    }
    boolean res = Library.invokeBooleanInterfaceFunction(engine, iface, function, params);
    if (callback != null) {
      callback.destroy();
    }
    if (!res) {
      Library.getError(engine);
    }
  }

  public final boolean isCompiled(EngineObject target)
  {
    if (target == null) {
      throw new NullPointerException("invalid target: null is not allowed");
    }
    long engine = target.getEngine().getNativeReference();
    long targetHandle = target.getNativeReference();
    long iface = Library.getInterface(engine, targetHandle, IFACE);
    IsCompiledParameters params = new IsCompiledParameters();
    params.engine.set(engine);
    params.target.set(targetHandle);
    int res = Library.invokeIntInterfaceFunction(engine, iface, IS_COMPILED, params);
    if (res == -1) {
      Library.getError(engine);
    }
    return res == 1;
  }
}
