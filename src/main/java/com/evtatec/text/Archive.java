package com.evtatec.text;

import com.evtatec.engine.Engine;

public final class Archive
  extends Resource
{
  Archive(Engine paramEngine, long paramLong)
  {
    super(paramEngine, paramLong);
  }
}
