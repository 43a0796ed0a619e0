/*
 * API exception for a value of the wrong type, with an optional cause.
 */
package com.milador.api.core;

public class WrongTypeException extends APIException {

  public WrongTypeException(String message) {
    super(message);
  }

  public WrongTypeException(String message, Exception e) {
    super(message, e);
  }
}
