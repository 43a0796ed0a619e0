package com.milador.javame.internal;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Writes bit fields of a set width (8 bits unless set), most significant bit
 * first, to a byte stream: the counterpart of BitStreamInputStream.
 */
public class BitStreamOutputStream
{
  private OutputStream out;
  private int bitFieldSize = 8;
  private int currentByte;
  private int bitsUsed;

  public BitStreamOutputStream(OutputStream out)
  {
    this.out = out;
  }

  public void setBitFieldSize(int bitFieldSize)
  {
    this.bitFieldSize = bitFieldSize;
  }

  /**
   * Writes the low bits of a value as the next field.
   */
  public void writeBitField(long value) throws IOException
  {
    for (int i = bitFieldSize - 1; i >= 0; i--)
    {
      currentByte = (currentByte << 1) | (int) ((value >> i) & 1);
      if (++bitsUsed == 8)
      {
        out.write(currentByte);
        currentByte = 0;
        bitsUsed = 0;
      }
    }
  }

  /**
   * Fills the current byte with zero bits and writes it.
   */
  public void skipBits() throws IOException
  {
    if (bitsUsed > 0)
    {
      out.write(currentByte << (8 - bitsUsed));
      currentByte = 0;
      bitsUsed = 0;
    }
  }
}
