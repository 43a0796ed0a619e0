/*
 * Defines typed constants for engine properties. The limit is pinned at 0 and memory statistics at
 * 4, while count and default charset take values from TypeSafeEnum's no-argument constructor.
 */
package com.evtatec.internal.engine;

public final class VO_ENGINE_TPROP extends TypeSafeEnum
{
	private static final long serialVersionUID = 1L;

	public static final VO_ENGINE_TPROP VO_ENGINE_LIMIT = new VO_ENGINE_TPROP(0);

	public static final VO_ENGINE_TPROP VO_ENGINE_COUNT = new VO_ENGINE_TPROP();

	public static final VO_ENGINE_TPROP VO_MEM_STATS = new VO_ENGINE_TPROP(4);

	public static final VO_ENGINE_TPROP VO_DEFAULT_CHARSET = new VO_ENGINE_TPROP();

	private VO_ENGINE_TPROP()
	{
		super();
	}

	private VO_ENGINE_TPROP(int value)
	{
		super(value);
	}
}
