/*
 * Unchecked exception whose four constructors each forward message and cause directly to
 * RuntimeException; apart from the fixed serial version it adds no fields or behaviour.
 */
package com.evtatec.text;

public final class RegexInvalidReferenceException
  extends RuntimeException
{
  private static final long serialVersionUID = 1L;
  
  public RegexInvalidReferenceException() {}
  
  public RegexInvalidReferenceException(String paramString)
  {
    super(paramString);
  }
  
  public RegexInvalidReferenceException(String paramString, Throwable paramThrowable)
  {
    super(paramString, paramThrowable);
  }
  
  public RegexInvalidReferenceException(Throwable paramThrowable)
  {
    super(paramThrowable);
  }
}
