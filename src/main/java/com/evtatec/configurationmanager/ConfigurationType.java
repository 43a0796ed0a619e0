package com.evtatec.configurationmanager;

import com.evtatec.internal.engine.TypeSafeEnum;

public final class ConfigurationType extends TypeSafeEnum
{
  private static final long serialVersionUID = 1L;

  private ConfigurationType()
  {
  }
}
