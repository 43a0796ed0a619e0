/*
 * Type-safe enumeration of four input unit kinds, each wrapping the matching native
 * VO_INPUT_UNIT_TYPE constant. The private constructor keeps other code from making new ones.
 */
package com.evtatec.engine;

import com.evtatec.internal.engine.TypeSafeEnum;
import com.evtatec.internal.engine.VO_INPUT_UNIT_TYPE;

public final class InputUnit extends TypeSafeEnum
{
    private static final long serialVersionUID = 1L;

    private InputUnit(TypeSafeEnum value)
	{
		super(value);
	}

    public static final InputUnit CHAR =
	new InputUnit(VO_INPUT_UNIT_TYPE.VO_CHAR);
    public static final InputUnit WORD =
	new InputUnit(VO_INPUT_UNIT_TYPE.VO_WORD);
    public static final InputUnit SINGLE_LINE_TEXT =
	new InputUnit(VO_INPUT_UNIT_TYPE.VO_SINGLE_LINE_TEXT);
    public static final InputUnit MULTI_LINE_TEXT =
	new InputUnit(VO_INPUT_UNIT_TYPE.VO_MULTI_LINE_TEXT);
}
