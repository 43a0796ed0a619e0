/*
 * Defines three casing scheme constants, strict, legacy and lax, as TypeSafeEnum instances; the
 * private no-argument constructor lets no other class add members.
 */
package com.evtatec.internal.text;

import com.evtatec.internal.engine.TypeSafeEnum;

public final class VO_CASING_SCHEME extends TypeSafeEnum
{

  private VO_CASING_SCHEME()
  {
  }

  private static final long serialVersionUID = 1L;
  public static final VO_CASING_SCHEME VO_STRICT_CASE = new VO_CASING_SCHEME();
  public static final VO_CASING_SCHEME VO_LEGACY_CASE = new VO_CASING_SCHEME();
  public static final VO_CASING_SCHEME VO_LAX_CASE = new VO_CASING_SCHEME();

}
