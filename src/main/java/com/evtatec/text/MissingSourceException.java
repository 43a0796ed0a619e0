/*
 * Unchecked exception that both Recognizer.run overloads declare; each of its four constructors
 * hands message and cause directly to RuntimeException.
 */
package com.evtatec.text;

public final class MissingSourceException
  extends RuntimeException
{
  private static final long serialVersionUID = 1L;
  
  public MissingSourceException() {}
  
  public MissingSourceException(String paramString)
  {
    super(paramString);
  }
  
  public MissingSourceException(String paramString, Throwable paramThrowable)
  {
    super(paramString, paramThrowable);
  }
  
  public MissingSourceException(Throwable paramThrowable)
  {
    super(paramThrowable);
  }
}
