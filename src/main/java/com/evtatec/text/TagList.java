package com.evtatec.text;

import com.evtatec.engine.Engine;
import com.evtatec.engine.EngineObject;

public final class TagList
  extends EngineObject
{
  TagList(Engine paramEngine, long paramLong)
  {
    super(paramEngine, paramLong);
  }
}
