package com.evtatec.internal.engine;

import java.nio.ByteBuffer;

/** Common view of what holds native memory: a buffer provider, or a native type that lends its buffer to inner ones. */
public interface IBufferProvider
{
  ByteBuffer getByteBuffer();

  long getAddress();

  int getSize();

  void setSize(int size);
}
