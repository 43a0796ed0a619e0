package com.evtatec.internal.engine;

public interface IFloat64
{
  double get();

  void set(double value) throws IllegalArgumentException;
}
