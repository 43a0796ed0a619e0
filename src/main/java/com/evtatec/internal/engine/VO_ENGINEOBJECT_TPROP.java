/*
 * Defines typed constants for engine-object properties; the limit is pinned to 0, and the count
 * takes whatever value TypeSafeEnum's no-argument constructor assigns.
 */
package com.evtatec.internal.engine;

public final class VO_ENGINEOBJECT_TPROP extends TypeSafeEnum
{
	private static final long serialVersionUID = 1L;

	public static final VO_ENGINEOBJECT_TPROP VO_USER_OBJ_LIMIT = new VO_ENGINEOBJECT_TPROP(0);

	public static final VO_ENGINEOBJECT_TPROP VO_USER_OBJ_COUNT = new VO_ENGINEOBJECT_TPROP();

	private VO_ENGINEOBJECT_TPROP()
	{
		super();
	}

	private VO_ENGINEOBJECT_TPROP(int value)
	{
		super(value);
	}
}
