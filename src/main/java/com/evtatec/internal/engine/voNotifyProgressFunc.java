/*
 * Bridges a native progress callback to an IProgress target. The nested call interface holds typed
 * slots for a byte result and three arguments. invoke reads the two amounts, passes them to the
 * target's update, and writes the boolean answer back as 1 or 0.
 */
package com.evtatec.internal.engine;

import com.evtatec.engine.IProgress;

public final class voNotifyProgressFunc extends NativeCallback
{
	private static final class CallInterface extends NativeFunctionCallInterface
	{
		final ParameterList.UInt8 retval = new ParameterList.UInt8();
		final ParameterList.Int32 amountDone = new ParameterList.Int32();
		final ParameterList.Int32 amountToDo = new ParameterList.Int32();
		final ParameterList.OpaquePointer userParam = new ParameterList.OpaquePointer();
	}

	private final IProgress target;
	private final CallInterface callInterface;
	
	/**
	 * The progress target is not checked for null here, yet invoke calls update on it, so the
	 * target must be non-null.
	 */
	public voNotifyProgressFunc(final IProgress progress)
	{
		this.target = progress;
		this.callInterface = new CallInterface();
	}

	@Override
	protected NativeFunctionCallInterface getCallInterface()
	{
		return this.callInterface;
	}

	@Override
	protected void invoke()
	{
		// Retrieve the arguments; the user parameter is read but not used.
		int amountDone = this.callInterface.amountDone.get();
		int amountToDo = this.callInterface.amountToDo.get();
		this.callInterface.userParam.get();

		// Forward the progress to the target.
		final boolean retval = this.target.update(amountDone, amountToDo);

		// Interpret the return value.
		this.callInterface.retval.set(retval ? 1 : 0);
	}
}
