/*
 * Base for objects implemented in Java and registered with the native engine. init builds an
 * initializer whose onDestroy slot holds the address of a native callback bound to this object,
 * then creates the native UserObject and keeps its handle as reference. When the native side
 * invokes the callback, it reads the engine and target arguments, zeroes this object's reference,
 * and returns void. finalize calls destroy on the same callback.
 */
package com.evtatec.engine;

import com.evtatec.internal.engine.Library;
import com.evtatec.internal.engine.NativeCallback;
import com.evtatec.internal.engine.NativeFunctionCallInterface;
import com.evtatec.internal.engine.ParameterList;
import com.evtatec.internal.engine.VO_ENGINE_T;
import com.evtatec.internal.engine.voUserObjectInitializer;

/** Class from which user-implemented objects extend. */
public class UserObject extends EngineObject
{
	/**
	 * Created together with the object so init can read its address; holding it in a field keeps
	 * the callback reachable for as long as this object is.
	 */
	final OnDestroyCallback onDestroyCallback = new OnDestroyCallback(this);
	
	protected UserObject(Engine parent) throws java.lang.NullPointerException
	{
		super(parent);
	}
	
	/**
	 * Runs from the native destroy callback; zeroing reference leaves this wrapper without the
	 * released native handle.
	 */
	private void onDestroy()
	{
		reference = 0;
	}
	
	protected void finalize()
	{
		onDestroyCallback.destroy();
	}
	
	/**
	 * Order matters here: the callback is initialized before its address is copied into the
	 * initializer, and the engine set by the constructor supplies the parent native reference.
	 */
	protected void init()
	{
		onDestroyCallback.initialize();
		voUserObjectInitializer init = new voUserObjectInitializer();
		// userParam stays zero because the callback reaches its target through its own Java field,
		// not through a native parameter.
		init.userParam.set(0L);
		init.onDestroy.set(onDestroyCallback.getAddress());
		reference =
			Library.createObject(engine.getNativeReference(),
								 VO_ENGINE_T.VO_UserObject.getValue(),
								 new com.evtatec.internal.engine.Pointer(init));
	}
	
	private static final class OnDestroyCallback extends NativeCallback
	{
		public OnDestroyCallback(UserObject self)
		{
			this.target = self;
			this.callInterface = new CallInterface();
		}
		protected NativeFunctionCallInterface getCallInterface()
		{
			return callInterface;
		}
		/**
		 * Reads both pointer arguments in declaration order before acting, then sets the void
		 * return value.
		 */
		protected void invoke()
		{
			callInterface.engine.get();
			callInterface.target.get();
			target.onDestroy();
			callInterface.retval.set();
		}
		private final CallInterface callInterface;
		private final UserObject target;
		/**
		 * Describes the native signature the callback answers: a void return and two opaque
		 * pointer parameters, engine then target.
		 */
		private static final class CallInterface extends NativeFunctionCallInterface
		{
			final NativeFunctionCallInterface.Void retval = new NativeFunctionCallInterface.Void();
			final ParameterList.OpaquePointer engine = new ParameterList.OpaquePointer();
			final ParameterList.OpaquePointer target = new ParameterList.OpaquePointer();
		}
	}
}
