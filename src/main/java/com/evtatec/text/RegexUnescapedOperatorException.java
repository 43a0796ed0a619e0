package com.evtatec.text;

public final class RegexUnescapedOperatorException
  extends RuntimeException
{
  private static final long serialVersionUID = 1L;
  
  public RegexUnescapedOperatorException() {}
  
  public RegexUnescapedOperatorException(String paramString)
  {
    super(paramString);
  }
}
