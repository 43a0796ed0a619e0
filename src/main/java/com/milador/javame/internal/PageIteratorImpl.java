/*
 * Walks the page entries of a PGC container in order over one shared input stream. nextPage
 * advances an index, positions the stream at the entry's recorded data offset, and wraps the entry
 * in a PageInternal whose input stream is built over that same shared stream. Every page reads
 * from one stream, so a page's data should be read before the next call moves the position.
 */
package com.milador.javame.internal;

import com.milador.javame.Page;
import com.milador.javame.PageAddress;
import com.milador.javame.PageIterator;
import com.milador.javame.StrokeIterator;

import java.io.IOException;
import java.io.InputStream;

public class PageIteratorImpl implements PageIterator
{
  /**
   * Starts at -1 so the first nextPage lands on index 0.
   */
  private int currentPageIndex = -1;
  private ControlledInputStream underlying;
  private PageImpl[] pageEntries;

  public PageIteratorImpl(Page[] pages, InputStream in)
  {
    this.underlying = new ControlledInputStream(in);
    this.pageEntries = new PageImpl[pages.length];
    for (int i = 0; i < pages.length; i++) 
    {
      // The cast throws ClassCastException for any Page that is not a PageImpl.
      this.pageEntries[i] = (PageImpl) pages[i];
    }
  }
  
  public boolean hasMorePages()
  {
    return currentPageIndex+1 < pageEntries.length;
  }
  
  public Page nextPage() throws IOException
  {
    if (!hasMorePages()) 
    {
      return null;
    }
    
    // The index advances before the seek, so a failed seek still skips this entry.
    currentPageIndex++;
    
    if (!underlying.fseek(pageEntries[currentPageIndex].getDataPosition())) 
    {
      return null;
    }
    
    return new PageInternal(pageEntries[currentPageIndex], underlying);
  }
  
  static class PageInternal implements Page
  {
    private PageImpl entry;
    
    public PageInternal(PageImpl entry, InputStream in)
    {
      this.entry = entry;
      // Changes the shared PageImpl itself: its input stream becomes a ControlledInputStream over
      // the shared stream, sized to the page's data size, and it replaces any stream set on an
      // earlier pass.
      this.entry.setInputStream(new ControlledInputStream(in, this.entry.getDataSize()));
    }

    public PageAddress getPageAddress()
    {
      return entry.getPageAddress();
    }
    
    public String getPageAddressAsString()
    {
      return entry.getPageAddressAsString();
    }
    
    public int getDataSize()
    {
      return entry.getDataSize();
    }
    
    public long getDataPosition()
    {
      return entry.getDataPosition();
    }
    
    public InputStream getInputStream()
    {
      return entry.getInputStream();
    }
    
    public StrokeIterator getStrokeIterator()
    {
      return entry.getStrokeIterator();
    }
  }
}
