/*
 * Defines typed constants for engine type identifiers. Engine, EngineObject and Iterator are
 * pinned at 0, 4 and 8, with Charset at 101, StructuredInput at 107 and InputCharacter at 111.
 */
package com.evtatec.internal.engine;

public final class VO_ENGINE_T extends TypeSafeEnum
{
	private static final long serialVersionUID = 1L;

	public static final VO_ENGINE_T VO_Engine = new VO_ENGINE_T(0);

	public static final VO_ENGINE_T VO_EngineObject = new VO_ENGINE_T(4);

	public static final VO_ENGINE_T VO_Iterator = new VO_ENGINE_T(8);

	public static final VO_ENGINE_T VO_Charset = new VO_ENGINE_T(101);

	/**
	 * No explicit value is given, so TypeSafeEnum's no-argument constructor supplies it, as for
	 * every constant here built with empty parentheses.
	 */
	public static final VO_ENGINE_T VO_Input = new VO_ENGINE_T();

	public static final VO_ENGINE_T VO_StructuredInput = new VO_ENGINE_T(107);

	public static final VO_ENGINE_T VO_FloatStructuredInput = new VO_ENGINE_T();

	public static final VO_ENGINE_T VO_InputCharacter = new VO_ENGINE_T(111);

	public static final VO_ENGINE_T VO_HistoryManager = new VO_ENGINE_T();

	public static final VO_ENGINE_T VO_UserObject = new VO_ENGINE_T();

	private VO_ENGINE_T()
	{
		super();
	}

	private VO_ENGINE_T(int value)
	{
		super(value);
	}
}
