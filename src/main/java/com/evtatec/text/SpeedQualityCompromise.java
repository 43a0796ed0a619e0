package com.evtatec.text;

/** Trade-off between recognition speed and quality, as a value between 0 and 255. */
public final class SpeedQualityCompromise
{
  private final short value;

  private SpeedQualityCompromise(short paramShort)
  {
    this.value = paramShort;
  }

  public static final SpeedQualityCompromise make(short paramShort)
  {
    return new SpeedQualityCompromise(paramShort);
  }

  public final short getValue()
  {
    return value;
  }
}
