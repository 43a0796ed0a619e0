/*
 * Defines two fixed accentuation scheme constants, strict and lax, as TypeSafeEnum instances; the
 * private constructor lets no other class add members.
 */
package com.evtatec.internal.text;

import com.evtatec.internal.engine.TypeSafeEnum;

public final class VO_ACCENTUATION_SCHEME extends TypeSafeEnum
{

  private VO_ACCENTUATION_SCHEME()
  {
  }

  private static final long serialVersionUID = 1L;
  public static final VO_ACCENTUATION_SCHEME VO_STRICT_ACCENTUATION = new VO_ACCENTUATION_SCHEME();
  public static final VO_ACCENTUATION_SCHEME VO_LAX_ACCENTUATION = new VO_ACCENTUATION_SCHEME();

}
