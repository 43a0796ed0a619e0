package com.evtatec.internal.engine;

public interface IFloat32
{
  float get();

  void set(float value) throws IllegalArgumentException;
}
