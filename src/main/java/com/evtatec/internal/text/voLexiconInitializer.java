package com.evtatec.internal.text;

import com.evtatec.internal.engine.Structure;

public final class voLexiconInitializer extends Structure
{
  public final UInt8 enableWordRetrieval = new UInt8();
}
