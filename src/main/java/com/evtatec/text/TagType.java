package com.evtatec.text;

import com.evtatec.internal.engine.TypeSafeEnum;

public final class TagType
  extends TypeSafeEnum
{
  private static final long serialVersionUID = 1L;

  private TagType()
  {
  }
}
