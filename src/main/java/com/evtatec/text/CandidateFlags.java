package com.evtatec.text;

import com.evtatec.internal.engine.TypeSafeBitFlags;

public final class CandidateFlags
  extends TypeSafeBitFlags
{
  private static final long serialVersionUID = 1L;

  private CandidateFlags(int paramInt)
  {
    super(paramInt);
  }
}
