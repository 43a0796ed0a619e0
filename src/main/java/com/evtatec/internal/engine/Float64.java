package com.evtatec.internal.engine;

/** Float64 type. */
public final class Float64 extends NativeType implements IFloat64
{
  public Float64()
  {
    super(8);
  }

  public final double get()
  {
    return getByteBuffer().getDouble(getOffset());
  }

  public final void set(final double value) throws IllegalArgumentException
  {
    if (Double.isNaN(value) || Double.isInfinite(value))
      throw new IllegalArgumentException("invalid value: " + value + " does not lie in the " + -Double.MAX_VALUE + " ... " + Double.MAX_VALUE + " range");
    getByteBuffer().putDouble(getOffset(), value);
  }

  @Override
  public final String toString()
  {
    return String.valueOf(get());
  }
}
