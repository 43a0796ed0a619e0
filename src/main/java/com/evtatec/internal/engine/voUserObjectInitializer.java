package com.evtatec.internal.engine;

public final class voUserObjectInitializer extends Structure
{
	public final OpaquePointer userParam = new OpaquePointer();
	public final OpaquePointer onDestroy = new OpaquePointer();
}
