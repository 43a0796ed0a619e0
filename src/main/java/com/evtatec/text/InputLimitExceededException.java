package com.evtatec.text;

public final class InputLimitExceededException
  extends RuntimeException
{
  private static final long serialVersionUID = 1L;
  
  public InputLimitExceededException() {}
  
  public InputLimitExceededException(String paramString)
  {
    super(paramString);
  }
}
