/*
 * Unchecked exception with the four standard RuntimeException constructors, each handing message
 * and cause straight to the superclass; it holds no state beyond its fixed serial version.
 */
package com.evtatec.text;

public final class RegexInvalidCharacterException
  extends RuntimeException
{
  private static final long serialVersionUID = 1L;
  
  public RegexInvalidCharacterException() {}
  
  public RegexInvalidCharacterException(String paramString)
  {
    super(paramString);
  }
  
  public RegexInvalidCharacterException(String paramString, Throwable paramThrowable)
  {
    super(paramString, paramThrowable);
  }
  
  public RegexInvalidCharacterException(Throwable paramThrowable)
  {
    super(paramThrowable);
  }
}
