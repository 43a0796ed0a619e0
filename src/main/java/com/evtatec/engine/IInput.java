package com.evtatec.engine;

public interface IInput
{
	public Engine getEngine();

	public long getNativeReference();

	public void clear(boolean shouldUpdateView) throws java.lang.IllegalStateException;
}
