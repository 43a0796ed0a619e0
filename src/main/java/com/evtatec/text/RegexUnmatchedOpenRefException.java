package com.evtatec.text;

public final class RegexUnmatchedOpenRefException
  extends RuntimeException
{
  private static final long serialVersionUID = 1L;
  
  public RegexUnmatchedOpenRefException() {}
  
  public RegexUnmatchedOpenRefException(String paramString)
  {
    super(paramString);
  }
}
