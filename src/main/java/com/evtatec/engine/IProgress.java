package com.evtatec.engine;

public interface IProgress
{
	/** Reports the progress of a long operation; returning false cancels it. */
	public boolean update(int amountDone, int amountToDo);
}
