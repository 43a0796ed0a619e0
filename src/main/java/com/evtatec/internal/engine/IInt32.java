package com.evtatec.internal.engine;

/**
 * Holder for a 4-byte signed C integer. Only set(long) can receive a value outside [-2147483648,
 * 2147483647], for example 3000000000L.
 */
public interface IInt32 {

  static final int MIN_VALUE = Integer.MIN_VALUE;

  static final int MAX_VALUE = Integer.MAX_VALUE;

  /**
   * Defines the size (in bytes) of an "int32" as seen from the C API (stricly
   * identical to int => 4)
   */

  static final int SIZE = Integer.SIZE / Byte.SIZE;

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

  int get();

}
