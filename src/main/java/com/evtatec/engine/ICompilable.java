package com.evtatec.engine;

public interface ICompilable
{
	public void compile();

	public void compile(IProgress progress);

	public void decompile();

	public void decompile(IProgress progress);

	public boolean isCompiled();
}
