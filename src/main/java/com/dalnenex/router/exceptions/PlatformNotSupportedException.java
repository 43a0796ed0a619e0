package com.dalnenex.router.exceptions;

public class PlatformNotSupportedException extends Exception{
  //Parameterless Constructor
  public PlatformNotSupportedException() {}

  @Override
  public String toString() {
    return "Platform not supported...";
  }
}
