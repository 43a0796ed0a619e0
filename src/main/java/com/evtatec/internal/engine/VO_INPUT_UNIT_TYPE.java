/*
 * Defines typed constants for input unit kinds. The character unit is pinned at 0x02000000, and
 * word, single-line and multi-line text take values from TypeSafeEnum's no-argument constructor.
 */
package com.evtatec.internal.engine;

public final class VO_INPUT_UNIT_TYPE extends TypeSafeEnum
{
	private static final long serialVersionUID = 1L;

	public static final VO_INPUT_UNIT_TYPE VO_CHAR = new VO_INPUT_UNIT_TYPE(0x02000000);

	public static final VO_INPUT_UNIT_TYPE VO_WORD = new VO_INPUT_UNIT_TYPE();

	public static final VO_INPUT_UNIT_TYPE VO_SINGLE_LINE_TEXT = new VO_INPUT_UNIT_TYPE();

	public static final VO_INPUT_UNIT_TYPE VO_MULTI_LINE_TEXT = new VO_INPUT_UNIT_TYPE();

	private VO_INPUT_UNIT_TYPE()
	{
		super();
	}

	private VO_INPUT_UNIT_TYPE(int value)
	{
		super(value);
	}
}
