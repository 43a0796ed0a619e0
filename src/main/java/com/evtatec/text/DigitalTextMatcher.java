package com.evtatec.text;

import com.evtatec.engine.Engine;
import com.evtatec.engine.EngineObject;

public final class DigitalTextMatcher
  extends EngineObject
{
  DigitalTextMatcher(Engine paramEngine, long paramLong)
  {
    super(paramEngine, paramLong);
  }
}
