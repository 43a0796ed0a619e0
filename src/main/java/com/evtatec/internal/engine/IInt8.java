package com.evtatec.internal.engine;

public interface IInt8 {

  static final byte MIN_VALUE = Byte.MIN_VALUE;

  static final byte MAX_VALUE = Byte.MAX_VALUE;

  /**
   * Written as 1 because a Java byte is one byte. The short, int and long setters reject values
   * outside [-128, 127], such as 128 or -129.
   */
  static final int SIZE = 1;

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
   *
   * @throws IllegalArgumentException
   *           Value out of [-128, 127]
   */

  void set(short value) throws IllegalArgumentException;

  /**
   * Sets the value.
   *
   * @param value
   *
   * @throws IllegalArgumentException
   *           Value out of [-128, 127]
   */

  void set(int value) throws IllegalArgumentException;

  /**
   * Sets the value.
   *
   * @param value
   *
   * @throws IllegalArgumentException
   *           Value out of [-128, 127]
   */

  void set(long value) throws IllegalArgumentException;

  /**
   * Gets the value.
   *
   * @return the value.
   */

  byte get();

}
