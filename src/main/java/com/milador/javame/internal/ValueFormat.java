/*
 * Decodes typed values from a PGC stream into string arrays. decode reads a value header whose
 * first byte is the type and skips the rest, then decodeType reads the payload for that type. List
 * elements recurse through decode, while pidget arrays share one cell type and read cells through
 * decodeType with no per-cell header. Numbers come back as decimal text, booleans as "true" or
 * "false", and nested multi-element values as one ';'-joined string.
 */
package com.milador.javame.internal;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;

public class ValueFormat 
{
  private static final String UNICODE_STRING_ENCODING = "UTF-8";
  
  static String[] decodeType(byte type, DataInputStream stream, int valueHeaderSize)
  throws IOException
  {
    switch (type)
    {
    case 0: // TypeBegin
      // A begin marker carries no payload and yields null; inside a list it leaves a null slot.
      return null;
    case 1: //TypeBool
      long b = stream.readByte();
      // Any non-zero byte counts as true.
      return new String[] {b == 0 ? "false" : "true"};
    case 2: //TypeInt8 
      return new String[] { Long.toString(stream.readByte())};
    case 3: //TypeInt16  
      return new String[] { Long.toString(stream.readShort())};
    case 4: //TypeInt32  
      return new String[] { Long.toString(stream.readInt())};
    case 5: //TypeInt64  
      return new String[] { Long.toString(stream.readLong())};
    case 6: //TypeUtf16String   
      {
        short nchars = stream.readShort();
        if (nchars < 1)
        {
          throw new IOException("Invalid string length: " + nchars);
        }
        // The length includes a trailing terminator byte, which is skipped: nchars 4 reads 3
        // bytes, decodes them as UTF-8 and skips 1.
        byte[] bbuf = new byte[nchars - 1];
        stream.readFully(bbuf, 0, bbuf.length);
        stream.skipBytes(1);
        return new String[] {new String(bbuf, UNICODE_STRING_ENCODING)};
      }
    case 7: //TypeImageType    
      {
        int capacity = stream.readInt();
        byte [] b7 = readBytes(stream, capacity);
        String [] n = new String[capacity];
        for (int i=0; i< capacity; i++)
        {
          // Bytes are signed, so each entry is a decimal from -128 to 127.
          n[i] = Integer.toString(b7[i]);
        }
        return n;
      }
    case 8: //TypeList
      {
        short capacity = stream.readShort();
        if (capacity < 0)
        {
          throw new IOException("Invalid list length: " + capacity);
        }
        String[] l = new String[capacity];
        for (int i=0; i<capacity; i++)
        {
          // Each element carries its own value header, so elements in one list may differ in type.
          String [] n = decode(stream, valueHeaderSize);
          if (n != null && n.length > 0) 
          {
            if (n.length == 1) {
              // String or number
              l[i] = n[0];  
            }
            else {
              // List or image
              l[i] = flatten(n);
            }
          }
        }
        return l;
      }
    case 9: //TypePidgetArray
      {
        short capacity = stream.readShort();
        byte cellType = stream.readByte();
        // Reads the cell type, then skips the rest of a value header; the length check comes after
        // these reads.
        stream.skip(valueHeaderSize - 1);
        if (capacity < 0)
        {
          throw new IOException("Invalid array length: " + capacity);
        }
        
        String[] l = new String[capacity];
        for (int i=0; i<capacity; i++)
        {
          String [] n = decodeType(cellType, stream, valueHeaderSize);
          if (n != null && n.length > 0) {
            if (n.length == 1) {
              // String or number
              l[i] = n[0];
            }
            else {
              // List or image
              l[i] = flatten(n);
            }
          }
        }
        return l;
      }
    default:
      // An unknown type yields a one-element message instead of an exception, and nothing after
      // the header is read.
      return new String[] { "Type " + type + " not supported" };
    }
  }

  // Reads length bytes in chunks, so the buffer only grows with data actually present
  private static byte[] readBytes(DataInputStream stream, int length) throws IOException
  {
    if (length < 0)
    {
      throw new IOException("Invalid value length: " + length);
    }
    // Example: length 20000 reads chunks of 8192, 8192 and 3616. Length 0 returns an empty array
    // without reading.
    byte[] buf = new byte[Math.min(length, 8192)];
    ByteArrayOutputStream out = new ByteArrayOutputStream(buf.length);
    int remaining = length;
    while (remaining > 0)
    {
      int n = Math.min(remaining, buf.length);
      stream.readFully(buf, 0, n);
      out.write(buf, 0, n);
      remaining -= n;
    }
    return out.toByteArray();
  }

  // Joins the values with ';'
  private static String flatten(String[] values)
  {
    StringBuffer b = new StringBuffer();
    for (int j=0; j< values.length; j++) 
    {
      if (j > 0) 
      {
        b.append(';');
      }
      b.append(values[j]);
    }
    return b.toString();
  }
 
  public static String[] decode(DataInputStream stream, int valueHeaderSize) 
  throws IOException
  {
    byte type = stream.readByte();
    // Example: with a value header size of 3, the type byte is followed by 2 skipped bytes.
    stream.skip(valueHeaderSize - 1);
    return decodeType( type, stream, valueHeaderSize );
  }
}
