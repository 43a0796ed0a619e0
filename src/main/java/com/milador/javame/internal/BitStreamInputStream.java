package com.milador.javame.internal;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;

/**
 * Reads bit fields of a set width (8 bits unless set), most significant bit
 * first, from a byte stream.
 */
public class BitStreamInputStream
{
  private InputStream in;
  private int bitFieldSize = 8;
  private int currentByte;
  private int bitsLeft;

  public BitStreamInputStream(InputStream in)
  {
    this.in = in;
  }

  public void setBitFieldSize(int bitFieldSize)
  {
    this.bitFieldSize = bitFieldSize;
  }

  /**
   * Reads the next field, unsigned.
   */
  public long readBitField() throws IOException
  {
    long value = 0;
    for (int i = 0; i < bitFieldSize; i++)
    {
      if (bitsLeft == 0)
      {
        currentByte = in.read();
        if (currentByte < 0)
        {
          throw new EOFException("End of STF data");
        }
        bitsLeft = 8;
      }
      bitsLeft--;
      value = (value << 1) | ((currentByte >> bitsLeft) & 1);
    }
    return value;
  }

  /**
   * Drops the unread bits of the current byte.
   */
  public void skipBits()
  {
    bitsLeft = 0;
  }
}
