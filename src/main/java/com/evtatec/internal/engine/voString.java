/*
 * Declares a structure with two pointer-typed fields, bytes and byteCount.
 */
package com.evtatec.internal.engine;

public final class voString extends Structure
{
	public final Pointer bytes = new Pointer();
	public final OpaquePointer byteCount = new OpaquePointer();
}
