package com.evtatec.text;

public interface IRecognitionResultProvider
{
  public RecognitionResult getResult();
}
