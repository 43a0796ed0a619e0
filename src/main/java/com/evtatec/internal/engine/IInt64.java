package com.evtatec.internal.engine;

/**
 * Holder for an 8-byte signed C integer. Every Java integral value lies within [MIN_VALUE,
 * MAX_VALUE], so each set overload can store its argument as is.
 */
public interface IInt64 {

  static final long MIN_VALUE = Long.MIN_VALUE;

  static final long MAX_VALUE = Long.MAX_VALUE;

  /**
   * Defines the size (in bytes) of an "VO_Int64" as seen from the C API (stricly
   * identical to long => 8)
   */
  static final int SIZE = Long.SIZE / Byte.SIZE;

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

  long get();

}
