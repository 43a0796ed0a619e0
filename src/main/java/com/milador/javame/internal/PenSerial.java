/*
 * Packs a pen serial into one long, with the manufacturer in the upper 32 bits and the sequence
 * number in the lower 32, and converts between that value and a base-30 text form. Text input
 * first loses every character outside the base-30 alphabet. It is then split into a 3-digit
 * manufacturer, a 6-digit sequence and a 1- or 2-digit checksum, which must match the serial mod
 * 29 or mod 877. Every constructor ends in setSerial, so each instance passes the range checks.
 */
package com.milador.javame.internal;

public class PenSerial 
{
  /**
   * Equal to 30^3 - 1 and 30^6 - 1, the largest values that fit in 3 and 6 base-30 digits.
   */
  private static final int MAX_MANUFACTURER = 26999;
  private static final int MAX_SEQUENCE_NUMBER = 728999999;
  
  private long serial;
  
  public PenSerial(int manufacturer, int sequenceNumber)
  {
    setSerial(manufacturer, sequenceNumber);
  }
  
  private static final int SERIAL_LENGTH_ONE = 10;
  private static final int SERIAL_LENGTH_TWO = 11;

  public PenSerial(String serial)
  {
    // Only the length after stripping is checked, so "abc-def-ghj-km" keeps 11 characters and
    // takes the two-digit-checksum path.
    String trimmedSerial = trimSerialString(serial);
    if (trimmedSerial.length() == SERIAL_LENGTH_ONE) 
    {
      PenSerialOne(trimmedSerial);
    }
    else if (trimmedSerial.length() == SERIAL_LENGTH_TWO) 
    {
      PenSerialTwo(trimmedSerial);
    } 
    else
    {
      throw new NumberFormatException("wrong serial length: " + serial);
    }
  }
  
   
  private void PenSerialOne(String serial)
  {
    if (serial.length() != 10)
    {
      throw new NumberFormatException("wrong serial length: " + serial);
    }
    Base30 m = new Base30(serial.substring(0, 3), 3);
    Base30 x = new Base30(serial.substring(3, 9), 6);
    Base30 c = new Base30(serial.substring(9, 10), 1);
    // The serial must be set before the checksum check because the checksum is computed from it.
    setSerial(m.asInt(), x.asInt());
    if (getChecksumOne() != c.asInt())
    {
      throw new NumberFormatException("wrong checksum: " + c + " should be: " + new Base30(getChecksumOne(), 1));
    }
    
  }

  private void PenSerialTwo(String serial)
  {
    if (serial.length() != 11)
    {
      throw new NumberFormatException("wrong serial length: " + serial);
    }
    Base30 m = new Base30(serial.substring(0, 3), 3);
    Base30 x = new Base30(serial.substring(3, 9), 6);
    Base30 c = new Base30(serial.substring(9, 11), 2);
    setSerial(m.asInt(), x.asInt());
    if (getChecksumTwo() != c.asInt())
    {
      throw new NumberFormatException("wrong checksum: " + c + " should be: " + new Base30(getChecksumTwo(), 2));
    }
  }
  

  public PenSerial(long serial)
  {
    this.serial = serial;
    // Splits the long into its parts and packs them again, which rejects a value whose parts are
    // out of range; for example, -1 gives manufacturer -1.
    setSerial(getManufacturer(), getSequenceNumber());
  }
    
  private void setSerial(int manufacturer, int sequenceNumber)
  {
    if (manufacturer < 1 || manufacturer > MAX_MANUFACTURER)
    {
      throw new NumberFormatException("manufacturer out of range: " +
          manufacturer + " max: " + MAX_MANUFACTURER);
    }
    if (sequenceNumber < 1 || sequenceNumber > MAX_SEQUENCE_NUMBER)
    {
      throw new NumberFormatException("sequenceNumber out of range:" +
          sequenceNumber + " max: " + MAX_SEQUENCE_NUMBER);
    }
    // Example: manufacturer 1 and sequence 5 give 4294967296 + 5 = 4294967301.
    this.serial = (((long)manufacturer << 32) + sequenceNumber);
  }
  
  /**
   * A character's index in this 30-character string is its digit value.
   */
  private static final String b30_tbl = "ABCDEFGHJKMNPQRSTUWXYZ23456789";
  

  private static boolean isValid(char ch)
  {
    // Case-insensitive: lowercase letters are accepted here and uppercased only when decoded.
    return 0 <= b30_tbl.indexOf(Character.toUpperCase(ch));
  }
  
  private static String trimSerialString(String serial)
  {
    StringBuffer sb = new StringBuffer();
    for (int i=0; i< serial.length(); i++)
    {
      if (isValid(serial.charAt(i)))
      {
        sb.append(serial.charAt(i));
      }
    }
    return new String(sb);
  }
  
  public long getValue()
  {
    return serial;
  }
  
  public int getManufacturer()
  {
    return (int)(serial >>> 32);
  }
  
  public long getMinValue()
  {
    // Keeps the manufacturer bits and sets the sequence to 1. getMaxValue sets the sequence to
    // MAX_SEQUENCE_NUMBER instead, so the two bound every serial of the same manufacturer.
    return (serial & 0xffffffff00000000L) + 1;
  }
  
  public long getMaxValue()
  {
    return ((serial & 0xffffffff00000000L) + MAX_SEQUENCE_NUMBER);
  }
  
  
  public int getSequenceNumber()
  {
      // The int cast keeps the low 32 bits.
      return (int)(serial & 0xffffffff);
  }
  
  public int getChecksum()
  {
      // For 4294967301 this gives 121, while getChecksumOne gives 21.
      return (int)(serial % 877);
  }
  
  private int getChecksumOne()
  {
      return (int)(serial %29);
  }
  
  private int getChecksumTwo()
  {
    return getChecksum();
  }
  
  private static String formatPart(int n, int width)
  {
    String s = Integer.toString(n,36);
    System.out.println("n=" + n + " s=" + s);
    return "000000".substring(0, width-s.length()) + s;
  }

  public String toString()
    {
      String m = new Base30(getManufacturer(), 3).toString();
      String x = new Base30(getSequenceNumber(), 6).toString();
      String c = new Base30(getChecksumTwo(), 2).toString();
      // The output has the form "MMM-XXX-XXX-CC" and always uses the two-digit checksum, so it
      // parses back through the 11-character path.
      return (m + "-" + x.substring(0,3) + "-" + x.substring(3,6) + "-" + c).toUpperCase();
    }

  public String toHexString()
  {
    return Long.toString(serial, 16).toUpperCase();
  }

  private static class Base30
    {
    private int number;
    private int size;
    private static final int BASE = 30;
 
    public Base30(String s, int size)
    {
      int x = 0;
      for (int i=0; i< s.length(); i++)
      {
        int d = b30_tbl.indexOf(Character.toUpperCase(s.charAt(i)));
        if (d<0)
        {
          throw new NumberFormatException("Invalid character: " + s.charAt(i));
        }
        // Horner evaluation: "BC" gives 1*30 + 2 = 32. Six digits stay below 30^6, which fits in
        // an int.
        x = ((x * BASE) + d);
      }
      number = x;
      this.size = size;
    }
    
    public Base30(int number, int size)
    {
      this.number = number;
      this.size = size;
    }
    
    public int asInt()
    {
      return number;
    }
    
    public String toString()
    {
      int n = number;
      StringBuffer sb = new StringBuffer(size);
      // Emits exactly size digits, least significant first, then reverses them. Values below
      // 30^size are left-padded with 'A' (digit 0), and digits beyond size are dropped. Example:
      // 121 with size 2 is 4*30 + 1, giving "EB".
      for (int i=0; i<size; i++)
      {
        sb.append(b30_tbl.charAt( n % BASE));
        n /= BASE;
      }
      return sb.reverse().toString();
    }
  }
}
