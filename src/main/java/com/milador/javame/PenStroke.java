package com.milador.javame;

/**
 * Represents a pen stroke.
 * <p>
 * 
 * @see PenSample
 */
public interface PenStroke {
  /**
   * The time of this stroke in ms since Jan 1, 1970.
   * 
   * @return the start time in milliseconds since Jan 1, 1970.
   */
  public long getStartTime();

  /**
   * The time of the end of this stroke in ms since Jan 1, 1970.
   * 
   * @return the end time in milliseconds since Jan 1, 1970.
   */
  public long getEndTime();

  /**
   * Returns the number of times the pen button has been clicked when this stroke was captured.
   * 
   * @return the cap counter of this stroke.
   */
  public int getCapCounter();
  
  /**
   * AttachmentFactory sizes its buffer with this, so it must equal the number of samples the
   * iterator yields.
   */
  public int getSampleCount();
  
  /**
   * AttachmentFactory calls this twice per stroke, so each call must start again from the first
   * sample.
   */
  public SampleIterator getSampleIterator();

}
