package com.evtatec.internal.engine;

/** Unsigned integer, 4 bytes wide. */
public final class UInt32 extends NativeType implements IUInt32
{
  public UInt32()
  {
    super(4);
  }

  public final void set(final byte value)
  {
    getByteBuffer().putInt(getOffset(), value & 0xFF);
  }

  public final void set(final short value)
  {
    getByteBuffer().putInt(getOffset(), value & 0xFFFF);
  }

  public final void set(final int value)
  {
    getByteBuffer().putInt(getOffset(), value);
  }

  public final void set(final long value) throws IllegalArgumentException
  {
    if (value < Integer.MIN_VALUE || value > MAX_VALUE)
      throw new IllegalArgumentException("invalid value: " + value + " does not lie in the " + MIN_VALUE + " ... " + MAX_VALUE + " range");
    getByteBuffer().putInt(getOffset(), (int) value);
  }

  public final long get()
  {
    return getByteBuffer().getInt(getOffset()) & 0xFFFFFFFFL;
  }

  @Override
  public final String toString()
  {
    return String.valueOf(get());
  }
}
