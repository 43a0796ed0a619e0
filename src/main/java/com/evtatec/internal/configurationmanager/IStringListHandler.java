package com.evtatec.internal.configurationmanager;

/** Receives the strings of a list, one at a time. */
public interface IStringListHandler
{
  void onCompletion(String element);
}
