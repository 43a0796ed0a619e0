package com.evtatec.text;

import com.evtatec.internal.engine.TypeSafeEnum;
import com.evtatec.internal.text.VO_ACCENTUATION_SCHEME;

public final class AccentuationScheme
  extends TypeSafeEnum
{
  private static final long serialVersionUID = 1L;

  public static final AccentuationScheme STRICT = new AccentuationScheme(VO_ACCENTUATION_SCHEME.VO_STRICT_ACCENTUATION);
  public static final AccentuationScheme LAX = new AccentuationScheme(VO_ACCENTUATION_SCHEME.VO_LAX_ACCENTUATION);

  private AccentuationScheme(TypeSafeEnum paramTypeSafeEnum)
  {
    super(paramTypeSafeEnum);
  }
}
