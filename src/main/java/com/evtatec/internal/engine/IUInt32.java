package com.evtatec.internal.engine;

public interface IUInt32 {

  static final long MIN_VALUE = 0;

  /**
   * The range is held in long and get returns long, because 4294967295 exceeds Integer.MAX_VALUE,
   * 2147483647. A negative int such as -1 is out of range and is not read as 4294967295.
   */
  static final long MAX_VALUE = 4294967295L;

  /**
   * Defines the size (in bytes) of an "VO_UInt32" as seen from the C API (stricly
   * identical to unsigned int => 4)
   */

  static final int SIZE = (Integer.SIZE / Byte.SIZE);

  /**
   * Sets the value.
   *
   * @param value
   *
   * @throws IllegalArgumentException
   *         Value out of [0, 4294967295]
   */

  void set(byte value) throws IllegalArgumentException;

  /**
   * Sets the value.
   *
   * @param value
   *
   * @throws IllegalArgumentException
   *         Value out of [0, 4294967295]
   */

  void set(short value) throws IllegalArgumentException;

  /**
   * Sets the value.
   *
   * @param value
   *      >= 0
   *
   * @throws IllegalArgumentException
   *         Value out of [0, 4294967295]
   */

  void set(int value) throws IllegalArgumentException;

  /**
   * Sets the value.
   *
   * @param value
   *
   * @throws IllegalArgumentException
   *         Value out of [0, 4294967295]
   */

  void set(long value) throws IllegalArgumentException;

  /**
   * Gets the value.
   *
   * @return [0, 4294967295]
   */

  long get();

}
