package com.evtatec.configurationmanager;

import com.evtatec.engine.Engine;
import com.evtatec.engine.EngineObject;

public final class ConfigurationManager extends EngineObject
{
  ConfigurationManager(Engine engine, long reference)
  {
    super(engine, reference);
  }
}
