package com.evtatec.internal.configurationmanager;

import com.evtatec.internal.engine.Library;
import com.evtatec.internal.engine.NativeCallback;
import com.evtatec.internal.engine.NativeFunctionCallInterface;
import com.evtatec.internal.engine.ParameterList;

/** Called by the engine with each string of a list. */
public final class voStringListCallback extends NativeCallback
{
  private static final class CallInterface extends NativeFunctionCallInterface
  {
    final NativeFunctionCallInterface.Void retval = new NativeFunctionCallInterface.Void();
    final ParameterList.OpaquePointer userParam = new ParameterList.OpaquePointer();
    final ParameterList.OpaquePointer string = new ParameterList.OpaquePointer();
  }

  private final IStringListHandler handler;
  private final CallInterface callInterface = new CallInterface();

  public voStringListCallback(final IStringListHandler handler)
  {
    this.handler = handler;
  }

  @Override
  protected NativeFunctionCallInterface getCallInterface()
  {
    return callInterface;
  }

  @Override
  protected void invoke()
  {
    callInterface.userParam.get();
    handler.onCompletion(Library.getString(callInterface.string.get()));
    callInterface.retval.set();
  }
}
