/*
 * Parses a PGC container from a stream in one pass at construction: a version pair, a fixed
 * request header, the page table and then the property table. The order matters because each step
 * reads on from where the last one stopped. Header sizes read from the file must be at least the
 * known minimum, and any extra bytes are skipped, so larger headers are accepted. Page data is
 * skipped, with only its offset and size kept for PageIteratorImpl to seek back to, while property
 * values are decoded into strings and stored by id.
 */
package com.milador.javame.internal;

import com.milador.javame.Page;
import com.milador.javame.PageAddress;
import com.milador.javame.PageIterator;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;

public class PgcImpl
{
  /**
   * Byte counts of the fields this parser reads. The request header's 24 cover its size field,
   * trigger address, trigger pidget id, five header sizes and two counts; a page header's 15 are
   * the address, data size, flags and pidget count.
   */
  private static final int REQUEST_HEADER = 24;
  private static final int RESPONSE_HEADER = 10;
  private static final int PAGE_HEADER = 15;
  private static final int INSTRUCTION_HEADER = 3;
  private static final int PIDGET_HEADER = 2;
  private static final int PROPERTY_HEADER = 2;
  private static final int PARAMETER_HEADER = 1;
  private static final int VALUE_HEADER = 1;
  
  private final Hashtable properties = new Hashtable();
  /**
   * Counts the bytes read, so parsePages can record page data offsets.
   */
  private ControlledInputStream underlying;
  private DataInputStream pgcStream;
  
  private short pageCount;
  private short propertyCount;
  
  private short[] propertyIds;
  private long triggerPageAddress;   
  private short triggerPidgetId;    
  
  private short pageHeaderSize;         
  private short pidgetHeaderSize;        
  private short propertyHeaderSize;
  private short valueHeaderSize;         
  
  private Page[] pageEntries;
  
  public PgcImpl(InputStream in) throws IOException
  {
    underlying = new ControlledInputStream(in);
    pgcStream = new DataInputStream(underlying);
    parseVersion();
    parseHeader();
    parsePages();
    parseProperties();
  }
    
  public Page[] getPageEntries()
  {
    return pageEntries;
  }
  
  public int getPageCount()
  {
    return pageEntries.length;
  }
  
  public PageIterator getPageIterator(InputStream in)
  {
    if (pageEntries != null) 
    {
      return new PageIteratorImpl(pageEntries, in);
    }
    return null;
  }
  
  public int getPropertyCount()
  {
    return getPropertyIds().length;
  }
  
  public short[] getPropertyIds()
  {
    return propertyIds;
  }
  
  public String[] getPropertyValue(short pid)
  {
    // Short compares by value, so a new key finds the stored entry.
    return (String[])properties.get(new Short(pid));
  }

  public long getPenId()
  {
    String [] values = getPropertyValue((short) 0);
    // Property 0 holds the pen id as a decimal string. Only its first value is used, and -1 marks
    // a missing property.
    return values != null ? Long.parseLong(values[0]) : -1;
  }
  
  public String getPenSerial()
  {
    // If property 0 is missing, -1 has manufacturer -1 and PenSerial throws NumberFormatException.
    return new PenSerial(getPenId()).toString();
  }
  
  public long getTriggerPageAddress()
  {
    return triggerPageAddress;
  }
  
  public String getTriggerPageAddressAsString()
  {
    PageAddress pageAddress = new PageAddress(triggerPageAddress);
    return pageAddress.toString();
  }
  
  public short getTriggerPidgetId()
  {
    return triggerPidgetId;
  }
  
  private void parseVersion() throws IOException 
  {
    // readByte is signed, so a first byte of 0x80 or above reads as negative and is rejected. Any
    // non-negative minor is accepted.
    int major = pgcStream.readByte();
    if (major < 0) 
    {
      throw new IOException("Not a PGC file");
    }
    
    int minor = pgcStream.readByte();
    if (minor < 0) 
    {
      throw new IOException("Not a PGC file");
    }

    if (major != 1) 
    { // data format 1.x
      throw new IOException("Only PGC data format 1.x is supported");
    }

  }
  
  private void parseHeader() throws IOException
  {
    short requestHeaderSize = pgcStream.readShort();
    if (requestHeaderSize < REQUEST_HEADER) 
    {
      throw new IOException("Request header wrong size");
    }
    
    triggerPageAddress = pgcStream.readLong();
    triggerPidgetId = pgcStream.readShort();
    
    pageHeaderSize = pgcStream.readShort();
    if (pageHeaderSize < PAGE_HEADER)
    {
      throw new IOException("Page header wrong size"); 
    }
    
    pidgetHeaderSize = pgcStream.readShort();
    if (pidgetHeaderSize < PIDGET_HEADER) 
    { 
      throw new IOException("Pidget header wrong size");
    }
    
    propertyHeaderSize = pgcStream.readShort();
    if (propertyHeaderSize < PROPERTY_HEADER) 
    { 
      throw new IOException("Property header wrong size");
    }
    
    valueHeaderSize = pgcStream.readShort();
    if (valueHeaderSize < VALUE_HEADER)
    { 
      throw new IOException("Value header wrong size");
    }
    
    pageCount = pgcStream.readShort();
    if (pageCount < 0)
    {
      throw new IOException("Invalid page count");
    }
    propertyCount = pgcStream.readShort();
    if (propertyCount < 0)
    {
      throw new IOException("Invalid property count");
    }
    
    // Example: a declared size of 30 skips the 6 bytes beyond the known fields.
    pgcStream.skipBytes(requestHeaderSize - REQUEST_HEADER);

  }

  private void parsePages() throws IOException
  {
    pageEntries = new Page[pageCount];
    for (int i=0; i< pageCount; i++) 
    {
      PageImpl pageEntry = new PageImpl();
      pageEntries[i] = pageEntry;
      
      pageEntry.setPageAddress(pgcStream.readLong());
      pageEntry.setDataSize(pgcStream.readInt());

      pgcStream.readByte(); // flags

      short pidgetCount = pgcStream.readShort();
      
      pgcStream.skipBytes(pageHeaderSize - PAGE_HEADER);
      // The offset is taken after the page header and before its data, so it points at the first
      // data byte.
      pageEntry.setDataPosition(underlying.pos());
      pgcStream.skipBytes(pageEntry.getDataSize()); // page data
      
      // Pidget values follow the page data. They are decoded only to move the stream past them,
      // then discarded.
      for (int j=0; j<pidgetCount; j++) 
      {
        pgcStream.readShort();  // pidget id
        pgcStream.skip(pidgetHeaderSize - PIDGET_HEADER);
        ValueFormat.decode(pgcStream, valueHeaderSize);
      }
    }
  }
  

  private void parseProperties() throws IOException
  {
    propertyIds = new short[propertyCount];
    for (int i = 0; i < propertyCount; i++)
    {
      Short pid = new Short(pgcStream.readShort());
      propertyIds[i] = pid.shortValue();
      // Each property is an id, any extra header bytes, then one value with its own value header.
      pgcStream.skip(propertyHeaderSize - PROPERTY_HEADER);

      String [] values = ValueFormat.decode(pgcStream, valueHeaderSize);
      properties.put(pid, values);
    }
  }
  
}
