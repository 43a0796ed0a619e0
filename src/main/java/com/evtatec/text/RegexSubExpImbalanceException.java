/*
 * Unchecked exception offering the four usual RuntimeException constructors, each passing message
 * and cause unchanged to the superclass, with a fixed serial version and no other fields.
 */
package com.evtatec.text;

public final class RegexSubExpImbalanceException
  extends RuntimeException
{
  private static final long serialVersionUID = 1L;
  
  public RegexSubExpImbalanceException() {}
  
  public RegexSubExpImbalanceException(String paramString)
  {
    super(paramString);
  }
  
  public RegexSubExpImbalanceException(String paramString, Throwable paramThrowable)
  {
    super(paramString, paramThrowable);
  }
  
  public RegexSubExpImbalanceException(Throwable paramThrowable)
  {
    super(paramThrowable);
  }
}
