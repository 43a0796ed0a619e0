package com.milador.javame;

/**
 * Represents a page stored into a pgc
 * 
 * A page contains strokes and some more attributes, e.g. page address
 *
 */
public interface Page {
  
  /**
   * Get the strokes in a page.
   * @return the strokes.
   */
  public StrokeIterator getStrokeIterator();
  
  /**
   * Returns the address of this page.
   * 
   * @return the address of this page.
   */
  public PageAddress getPageAddress();
  
  /**
   * Returns the page address as a string.
   * 
   * @return the address of the page as a string.
   */
  public String getPageAddressAsString();
}
