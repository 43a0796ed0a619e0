package com.evtatec.json;

import com.evtatec.engine.Engine;
import com.evtatec.engine.EngineObject;

public final class Json extends EngineObject
{
  Json(Engine engine, long reference)
  {
    super(engine, reference);
  }
}
