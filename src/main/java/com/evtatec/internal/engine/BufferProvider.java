package com.evtatec.internal.engine;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/** Owns a direct buffer in native byte order, grown on demand, and knows its native address. */
public final class BufferProvider implements IBufferProvider
{
  private ByteBuffer buffer;
  private long address;
  private int size;

  public BufferProvider(final int size)
  {
    this.buffer = ByteBuffer.allocateDirect(size).order(ByteOrder.nativeOrder());
    this.size = size;
  }

  public final ByteBuffer getByteBuffer()
  {
    return buffer;
  }

  public final long getAddress()
  {
    if (address == 0L)
      address = Library.getAddress(buffer);
    return address;
  }

  public final int getSize()
  {
    return size;
  }

  /** Grows the buffer, keeping its content; a grown buffer has a new address. */
  public final void setSize(final int size)
  {
    if (size > buffer.capacity())
    {
      final ByteBuffer grown = ByteBuffer.allocateDirect(Math.max(size, 2 * buffer.capacity())).order(ByteOrder.nativeOrder());
      grown.put(buffer.duplicate()).clear();
      buffer = grown;
      address = 0L;
    }
    this.size = size;
  }
}
