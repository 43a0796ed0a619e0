package com.evtatec.text;

import com.evtatec.internal.engine.TypeSafeEnum;
import com.evtatec.internal.text.VO_CASING_SCHEME;

public final class CasingScheme
  extends TypeSafeEnum
{
  private static final long serialVersionUID = 1L;

  public static final CasingScheme STRICT = new CasingScheme(VO_CASING_SCHEME.VO_STRICT_CASE);
  public static final CasingScheme LEGACY = new CasingScheme(VO_CASING_SCHEME.VO_LEGACY_CASE);
  public static final CasingScheme LAX = new CasingScheme(VO_CASING_SCHEME.VO_LAX_CASE);

  private CasingScheme(TypeSafeEnum paramTypeSafeEnum)
  {
    super(paramTypeSafeEnum);
  }
}
