package com.evtatec.text;

public final class CharStrokeLimitExceededException
  extends RuntimeException
{
  private static final long serialVersionUID = 1L;
  
  public CharStrokeLimitExceededException() {}
  
  public CharStrokeLimitExceededException(String paramString)
  {
    super(paramString);
  }
}
