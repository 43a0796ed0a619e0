package com.evtatec.text;

import com.evtatec.engine.Engine;
import com.evtatec.engine.EngineObject;

public abstract class Resource
  extends EngineObject
{
  Resource(Engine paramEngine, long paramLong)
  {
    super(paramEngine, paramLong);
  }
}
