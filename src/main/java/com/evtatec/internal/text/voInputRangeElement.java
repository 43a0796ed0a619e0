package com.evtatec.internal.text;

import com.evtatec.internal.engine.Structure;

public final class voInputRangeElement extends Structure
{
  public static final voInputRangeElement[] newArray(int length)
  {
    return (voInputRangeElement[]) Structure.newArray(voInputRangeElement.class, length);
  }
}
