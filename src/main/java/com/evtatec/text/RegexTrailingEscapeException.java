package com.evtatec.text;

public final class RegexTrailingEscapeException
  extends RuntimeException
{
  private static final long serialVersionUID = 1L;
  
  public RegexTrailingEscapeException() {}
  
  public RegexTrailingEscapeException(String paramString)
  {
    super(paramString);
  }
}
