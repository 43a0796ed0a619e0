package com.evtatec.internal.configurationmanager;

import com.evtatec.internal.engine.TypeSafeEnum;

public final class VO_CONFIGURATIONMANAGER_I extends TypeSafeEnum
{
  private static final long serialVersionUID = 1L;

  public static final VO_CONFIGURATIONMANAGER_I VO_IConfigurationManager = new VO_CONFIGURATIONMANAGER_I(3102);

  private VO_CONFIGURATIONMANAGER_I(int value)
  {
    super(value);
  }
}
