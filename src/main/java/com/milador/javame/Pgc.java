package com.milador.javame;

import com.milador.javame.internal.PgcImpl;

import java.io.IOException;
import java.io.InputStream;

/**
 * A class that loads a pgc and provides access to its pages and properties
 * <p>
 * 
 */
public class Pgc {
  /**
   * Every accessor below delegates to this object.
   */
  private PgcImpl impl;

  /**
   * Any IOException while the data is loaded propagates out of this constructor.
   */
  public Pgc(InputStream in) throws IOException {
    this.impl = new PgcImpl(in);
  }
  
  /**
   * Gets the number of pages in the pgc file
   * 
   * @return the number of pages in the pgc.
   */
  public int getPageCount() {
    return impl.getPageCount();
  }

  /**
   * Gets an iterator over the pages in the pgc.
   * @param in
   *          the pgc data stream
   * @return an iterator over the pages in the pgc.
   */
  public PageIterator getPageIterator(java.io.InputStream in) {
    // Uses the stream passed here. The stream given to the constructor is not handed on by this
    // call.
    return impl.getPageIterator(in);
  }

  /**
   * Gets the number of properties in the pgc.
   * 
   * @return the number of properties in the pgc.
   */
  public int getPropertyCount() {
    return impl.getPropertyCount();
  }

  /**
   * Gets the ids for all properties in the pgc.
   * 
   * @return the ids for all properties in the pgc.
   * @see PropertyId
   */
  public short[] getPropertyIds() {
    return impl.getPropertyIds();
  }

  /**
   * Gets the value for a specific property.
   * 
   * @param propertyId
   *          the ID of the property.
   * @return the value for a specific property.
   * @see PropertyId
   */
  public String[] getPropertyValue(short propertyId) {
    return impl.getPropertyValue(propertyId);
  }

  /**
   * Gets the id of the pen from which this pgc-file originates.
   * 
   * @return the id of the pen from which this pgc-file originates.
   */
  public long getPenId() {
    return impl.getPenId();
  }

  /**
   * Gets the serial number of the pen from which this pgc-file originates.
   * 
   * @return the serial number of the pen from which this pgc-file originates.
   */
  public String getPenSerial() {
    return impl.getPenSerial();
  }

  /**
   * Gets the address of the page that triggered this pgc-file to be created.
   * 
   * @return the address of the page.
   */
  public long getTriggerPageAddress() {
    // A raw packed address; new PageAddress(long) splits it into segment, shelf, book and page.
    return impl.getTriggerPageAddress();
  }

  /**
   * Gets the id of the pidget that triggered this pgc-file to be created.
   * 
   * @return the id of the pidget that triggered this pgc-file to be created.
   */
  public short getTriggerPidgetId() {
    return impl.getTriggerPidgetId();
  }

  
  /**
   * Ids of pgc-file properties.
   */
  public interface PropertyId {
    /**
     * Keys for getPropertyValue. They are shorts, so they compare directly with the ids returned
     * by getPropertyIds.
     */
    public static final short PEN_ID = 0x0000;
    public static final short PEN_SOFTWARE_VERSION = 0x0001;
    public static final short DAS_DIFF = 0x001f;
    public static final short PGC_VERSION = 0x0022;
    public static final short SYSTEM_TIME = 0x0021;
    public static final short PEN_OWNER_LOCALE = 0x2009;
    public static final short PEN_OWNER_VCARD = 0x200a;
    public static final short PEN_OWNER_EMAIL = 0x200b;
    public static final short PEN_OWNER_CELLPHONE = 0x200c;
    public static final short PEN_BRAND = 0x0024;
  }
    
  /**
   * The string form of the trigger address, alongside the raw long from getTriggerPageAddress.
   */
  public String getTriggerPageAddressAsString() {
    return impl.getTriggerPageAddressAsString();
  }
  
 }
