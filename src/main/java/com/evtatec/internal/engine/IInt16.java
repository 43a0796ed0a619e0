package com.evtatec.internal.engine;

/**
 * Holder for a 2-byte signed C integer. set(int) and set(long) reject values outside [-32768,
 * 32767], for example 40000. Every byte and short fits.
 */
public interface IInt16 {

  static final short MIN_VALUE = Short.MIN_VALUE;

  static final short MAX_VALUE = Short.MAX_VALUE;

  /**
   * Defines the size (in bytes) of an "VO_Int16" as seen from the C API (stricly
   * identical to short => 2)
   */

  static final int SIZE = Short.SIZE / Byte.SIZE;

  /**
   * Sets the value.
   *
   * @param value
   */

  void set(byte value);

  /**
   * Sets the value.
   *
   * @param value
   */

  void set(short value);

  /**
   * Sets the value.
   *
   * @param value
   * @throws IllegalArgumentException
   *           Value out of range
   */

  void set(int value) throws IllegalArgumentException;

  /**
   * Sets the value.
   *
   * @param value
   * @throws IllegalArgumentException
   *           Value out of range
   */

  void set(long value) throws IllegalArgumentException;

  /**
   * Gets the value.
   *
   * @return the value.
   */

  short get();

}
