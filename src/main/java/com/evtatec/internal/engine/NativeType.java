package com.evtatec.internal.engine;

import java.nio.ByteBuffer;

/** A native value: a window of a given size at an offset in the memory of its buffer provider. */
public abstract class NativeType implements IBufferProvider
{
  private IBufferProvider bufferProvider;
  private int offset;
  private int size;

  protected NativeType()
  {
    this(0);
  }

  protected NativeType(final int size)
  {
    this.size = size;
    this.bufferProvider = new BufferProvider(size);
  }

  public final ByteBuffer getByteBuffer()
  {
    return bufferProvider.getByteBuffer();
  }

  public final long getAddress()
  {
    return bufferProvider.getAddress() + offset;
  }

  public final int getOffset()
  {
    return offset;
  }

  public final void setOffset(final int offset)
  {
    this.offset = offset;
  }

  public final int getSize()
  {
    return size;
  }

  /** Sets the size, growing the provider's memory when it is too small. */
  public final void setSize(final int size)
  {
    this.size = size;
    if (bufferProvider.getSize() < offset + size)
      bufferProvider.setSize(offset + size);
  }

  public final IBufferProvider getBufferProvider()
  {
    return bufferProvider;
  }

  public final void setBufferProvider(final IBufferProvider bufferProvider)
  {
    this.bufferProvider = bufferProvider;
  }
}
