package com.evtatec.text;

import com.evtatec.engine.Engine;
import com.evtatec.engine.EngineObject;

public final class DigitalInkTagger
  extends EngineObject
{
  DigitalInkTagger(Engine paramEngine, long paramLong)
  {
    super(paramEngine, paramLong);
  }
}
