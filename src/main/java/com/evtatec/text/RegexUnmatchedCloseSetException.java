package com.evtatec.text;

public final class RegexUnmatchedCloseSetException
  extends RuntimeException
{
  private static final long serialVersionUID = 1L;
  
  public RegexUnmatchedCloseSetException() {}
  
  public RegexUnmatchedCloseSetException(String paramString)
  {
    super(paramString);
  }
}
