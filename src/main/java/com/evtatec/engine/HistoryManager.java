package com.evtatec.engine;

public final class HistoryManager extends EngineObject
{
	HistoryManager(Engine engine, long reference)
	{
		super(engine, reference);
	}
}
