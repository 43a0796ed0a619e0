package com.evtatec.math;

/** A border line: its direction, the row or column it lies at, and the span it covers. */
public final class MathBorderData
{
  private final MathBorderType type;
  private final int position;
  private final int start;
  private final int stop;

  public MathBorderData(MathBorderType type, int position, int start, int stop)
  {
    this.type = type;
    this.position = position;
    this.start = start;
    this.stop = stop;
  }

  public MathBorderType getType()
  {
    return type;
  }

  public int getPosition()
  {
    return position;
  }

  public int getStart()
  {
    return start;
  }

  public int getStop()
  {
    return stop;
  }
}
