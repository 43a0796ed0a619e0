package com.evtatec.configurationmanager;

import com.evtatec.engine.Engine;
import com.evtatec.engine.EngineObject;

public final class Configurer extends EngineObject
{
  Configurer(Engine engine, long reference)
  {
    super(engine, reference);
  }
}
