package com.evtatec.engine;

public interface IRunnable
{
	public void run();

	public void run(IProgress progress);
}
