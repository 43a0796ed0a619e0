package com.evtatec.engine;

public interface IAttachTarget
{
	public void attach(EngineObject o);

	public void detach(EngineObject o);

	public EngineObject getAttachedAt(int index);

	public int getAttachedCount();
}
