package com.evtatec.internal.text;

import com.evtatec.internal.engine.Structure;

public final class voInputRange extends Structure
{
  public final Pointer elements = new Pointer();
  public final OpaquePointer count = new OpaquePointer();
}
