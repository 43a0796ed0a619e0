package com.milador.javame;

/**
 * Represents a single sample point.
 * <p>
 * This class is used to represent a sample of ink strokes.
 * 
 */
public interface PenSample {
  /**
   * Returns the sample time in milliseconds since January 1, 1970.
   * 
   * @return The sample time in milliseconds since January 1, 1970.
   */
  public long getTime();

  /**
   * Returns the pen force value.
   * 
   * @return force value.
   */
  public byte getForce();

  /**
   * Returns the x coordinate for this sample.
   * 
   * @return the x coordinate for this sample.
   */
  public int getX();

  /**
   * Returns the y coordinate for this sample.
   * 
   * @return the y coordinate for this sample.
   */
  public int getY();

  /**
   * Returns the fractional part of the x coordinate.
   */
  public byte getXf();

  /**
   * Returns the fractional part of the y coordinate.
   */
  public byte getYf();

}
