package com.milador.javame.internal;

import java.io.IOException;
import java.io.InputStream;

/**
 * An input stream that counts its position from its creation and may be
 * limited to a number of bytes: one view over a whole PGC, and one view over
 * the data of each page, so that the stroke decoder stops at the page end.
 */
public class ControlledInputStream extends InputStream
{
  private InputStream in;
  private long limit;
  private long pos;

  public ControlledInputStream(InputStream in)
  {
    this(in, -1);
  }

  public ControlledInputStream(InputStream in, int limit)
  {
    this.in = in;
    this.limit = limit;
  }

  /**
   * Returns the number of bytes read or skipped through this stream.
   */
  public long pos()
  {
    return pos;
  }

  /**
   * Skips forward to an absolute position.
   * 
   * @return false if the stream is already past it or ends before it.
   */
  public boolean fseek(long absPos) throws IOException
  {
    while (pos < absPos)
    {
      if (skip(absPos - pos) <= 0 && read() < 0)
      {
        return false;
      }
    }
    return pos == absPos;
  }

  private int allowed(int len)
  {
    return limit < 0 ? len : (int) Math.min(len, limit - pos);
  }

  public int read() throws IOException
  {
    if (allowed(1) < 1)
    {
      return -1;
    }
    int b = in.read();
    if (b >= 0)
    {
      pos++;
    }
    return b;
  }

  public int read(byte[] b, int off, int len) throws IOException
  {
    if (len == 0)
    {
      return 0;
    }
    len = allowed(len);
    if (len < 1)
    {
      return -1;
    }
    int n = in.read(b, off, len);
    if (n > 0)
    {
      pos += n;
    }
    return n;
  }

  public long skip(long n) throws IOException
  {
    if (limit >= 0)
    {
      n = Math.min(n, limit - pos);
    }
    long skipped = n > 0 ? in.skip(n) : 0;
    pos += skipped;
    return skipped;
  }

  public int available() throws IOException
  {
    return allowed(in.available());
  }
}
