package com.evtatec.text;

public final class RegexUnmatchedOpenSetException
  extends RuntimeException
{
  private static final long serialVersionUID = 1L;
  
  public RegexUnmatchedOpenSetException() {}
  
  public RegexUnmatchedOpenSetException(String paramString)
  {
    super(paramString);
  }
}
