package com.evtatec.internal.engine;

public interface IUInt16 {

  static final int MIN_VALUE = 0;

  /**
   * The range is held in int because 65535 exceeds Short.MAX_VALUE, 32767. SIZE uses
   * Character.SIZE because char is Java's 16-bit unsigned type: 16 / 8 = 2.
   */
  static final int MAX_VALUE = 65535;

  /**
   * Defines the size (in bytes) of an "VO_UInt16" as seen from the C API (stricly
   * identical to unsigned short => 2)
   */

  static final int SIZE = (Character.SIZE / Byte.SIZE);

  /**
   * Sets the value.
   *
   * @param value
   *
   * @throws IllegalArgumentException
   *         Value out of [0, 65535]
   */

  void set(byte value) throws IllegalArgumentException;

  /**
   * Sets the value.
   *
   * @param value
   *
   * @throws IllegalArgumentException
   *         Value out of [0, 65535]
   */

  void set(short value) throws IllegalArgumentException;

  /**
   * Sets the value.
   *
   * @param value
   *
   * @throws IllegalArgumentException
   *         Value out of [0, 65535]
   */

  void set(int value) throws IllegalArgumentException;

  /**
   * Sets the value.
   *
   * @param value
   *
   * @throws IllegalArgumentException
   *         Value out of [0, 65535]
   */

  void set(long value) throws IllegalArgumentException;

  /**
   * Gets the value.
   *
   * @return [0, 65535]
   */

  int get();

}
