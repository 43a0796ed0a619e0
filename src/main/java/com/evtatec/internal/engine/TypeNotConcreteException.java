/*
 * Unchecked exception offering the four usual RuntimeException constructors, each handing its
 * message and cause straight to the superclass, so callers need not declare it.
 */
package com.evtatec.internal.engine;

public final class TypeNotConcreteException extends RuntimeException
{
  private static final long serialVersionUID = 1L;
  
  public TypeNotConcreteException()
  {
    super();
  }
  
  /**
   * @param message
   */
  public TypeNotConcreteException(String message)
  {
    super(message);
  }
  
  /**
   * @param message
   * @param cause
   */
  public TypeNotConcreteException(String message, Throwable cause)
  {
    super(message, cause);
  }
  
  /**
   * @param cause
   */
  public TypeNotConcreteException(Throwable cause)
  {
    super(cause);
  }
}
