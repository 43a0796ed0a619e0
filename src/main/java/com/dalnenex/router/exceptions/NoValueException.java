package com.dalnenex.router.exceptions;

public class NoValueException extends Exception{
  //Parameterless Constructor
  public NoValueException() {}

  public String toString() {
    return "No Value Exception...";
  }
}
