package com.milador.javame.internal;

import com.milador.javame.Page;
import com.milador.javame.PageAddress;
import com.milador.javame.StrokeIterator;

import java.io.IOException;
import java.io.InputStream;

/**
 * A page entry of a PGC: its address, and the size and position of its
 * stroke data.
 */
public class PageImpl implements Page
{
  private long pageAddress;
  private int dataSize;
  private long dataPosition;
  private InputStream inputStream;

  public void setPageAddress(long pageAddress)
  {
    this.pageAddress = pageAddress;
  }

  public int getDataSize()
  {
    return dataSize;
  }

  public void setDataSize(int dataSize)
  {
    this.dataSize = dataSize;
  }

  public long getDataPosition()
  {
    return dataPosition;
  }

  public void setDataPosition(long dataPosition)
  {
    this.dataPosition = dataPosition;
  }

  public InputStream getInputStream()
  {
    return inputStream;
  }

  public void setInputStream(InputStream inputStream)
  {
    this.inputStream = inputStream;
  }

  public StrokeIterator getStrokeIterator()
  {
    try
    {
      return new StrokeIteratorImpl(getInputStream());
    }
    catch (IOException e)
    {
      throw new RuntimeException(e.toString());
    }
  }

  public PageAddress getPageAddress()
  {
    return new PageAddress(pageAddress);
  }

  public String getPageAddressAsString()
  {
    return getPageAddress().toString();
  }
}
