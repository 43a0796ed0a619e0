package com.dalnenex.router.exceptions;

public class RectAreaNotFoundException extends Exception{
  //Parameterless Constructor
  public RectAreaNotFoundException() {}

  @Override
  public String toString() {
    return "Rectangle Area Not Found Exception...";
  }
}
