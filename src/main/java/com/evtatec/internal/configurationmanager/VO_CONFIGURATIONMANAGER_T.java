package com.evtatec.internal.configurationmanager;

import com.evtatec.internal.engine.TypeSafeEnum;

public final class VO_CONFIGURATIONMANAGER_T extends TypeSafeEnum
{
  private static final long serialVersionUID = 1L;

  public static final VO_CONFIGURATIONMANAGER_T VO_ConfigurationManager = new VO_CONFIGURATIONMANAGER_T(3100);

  public static final VO_CONFIGURATIONMANAGER_T VO_Configurer = new VO_CONFIGURATIONMANAGER_T();

  private VO_CONFIGURATIONMANAGER_T(int value)
  {
    super(value);
  }

  private VO_CONFIGURATIONMANAGER_T()
  {
  }
}
