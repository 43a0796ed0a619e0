package com.evtatec.internal.engine;

public interface IUInt8 {

  static final short MIN_VALUE = 0;

  /**
   * The range is held in short because 255 exceeds Byte.MAX_VALUE, 127. set(byte) can only accept
   * 0 to 127; a byte of -1 is out of range and is not read as 255.
   */
  static final short MAX_VALUE = 255;

  /**
   * Defines the size (in bytes) of an "VO_UInt8" as seen from the C API (stricly
   * identical to unsigned byte => 1)
   */

  static final int SIZE = 1;

  /**
   * Sets the value.
   *
   * @param value
   *
   * @throws IllegalArgumentException
   *         Value out of [0, 255]
   */

  void set(byte value) throws IllegalArgumentException;

  /**
   * Sets the value.
   *
   * @param value
   *
   * @throws IllegalArgumentException
   *         Value out of [0, 255]
   */

  void set(short value) throws IllegalArgumentException;

  /**
   * Sets the value.
   *
   * @param value
   *
   * @throws IllegalArgumentException
   *         Value out of [0, 255]
   */

  void set(int value) throws IllegalArgumentException;

  /**
   * Sets the value.
   *
   * @param value
   *
   * @throws IllegalArgumentException
   *         Value out of [0, 255]
   */

  void set(long value) throws IllegalArgumentException;

  /**
   * Gets the value.
   *
   * @return the value.
   */

  short get();

}
