package com.evtatec.document;

import com.evtatec.engine.EngineObject;
import com.evtatec.engine.IProgress;

public interface IContentFieldProcessor
{
  public void process(EngineObject contentField);

  public void process(EngineObject contentField, IProgress progress);
}
