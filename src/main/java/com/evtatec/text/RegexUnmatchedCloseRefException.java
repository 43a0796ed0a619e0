package com.evtatec.text;

public final class RegexUnmatchedCloseRefException
  extends RuntimeException
{
  private static final long serialVersionUID = 1L;
  
  public RegexUnmatchedCloseRefException() {}
  
  public RegexUnmatchedCloseRefException(String paramString)
  {
    super(paramString);
  }
}
