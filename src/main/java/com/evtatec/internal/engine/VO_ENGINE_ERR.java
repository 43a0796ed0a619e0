/*
 * Lists engine error codes as typed constants. A few carry explicit values: zero for no error,
 * four category codes in the top byte, and several codes that OR a category with a sub-code. The
 * rest take whatever value TypeSafeEnum's no-argument constructor assigns.
 */
package com.evtatec.internal.engine;

public final class VO_ENGINE_ERR extends TypeSafeEnum
{
	private static final long serialVersionUID = 1L;

	public static final VO_ENGINE_ERR VO_NO_ERROR = new VO_ENGINE_ERR(0);

	/**
	 * Category codes use the top byte only, 0x01 through 0x04 shifted left by 24, which leaves the
	 * lower bytes free for sub-codes.
	 */
	public static final VO_ENGINE_ERR VO_INVALID_ARGUMENT = new VO_ENGINE_ERR(0x01000000);

	public static final VO_ENGINE_ERR VO_INVALID_OPERATION = new VO_ENGINE_ERR(0x02000000);

	public static final VO_ENGINE_ERR VO_INVALID_STATE = new VO_ENGINE_ERR(0x03000000);

	public static final VO_ENGINE_ERR VO_RUNTIME_ERROR = new VO_ENGINE_ERR(0x04000000);

	/**
	 * Reads VO_INVALID_ARGUMENT, so that constant must stay declared above this one: static fields
	 * initialise in textual order, and a later field would still be null here. 0x01000000 |
	 * 0x00010000 gives 0x01010000.
	 */
	public static final VO_ENGINE_ERR VO_NO_SUCH_REFERENCE = new VO_ENGINE_ERR(VO_INVALID_ARGUMENT.getValue() | 0x00010000);

	public static final VO_ENGINE_ERR VO_NO_SUCH_ENGINE = new VO_ENGINE_ERR();

	public static final VO_ENGINE_ERR VO_NO_SUCH_OBJECT = new VO_ENGINE_ERR();

	/**
	 * Same argument category with sub-code 2, giving 0x01020000; the user-buffer and type codes
	 * below follow as 0x01030000 and 0x01040000.
	 */
	public static final VO_ENGINE_ERR VO_INVALID_VERSION = new VO_ENGINE_ERR(VO_INVALID_ARGUMENT.getValue() | 0x00020000);

	public static final VO_ENGINE_ERR VO_INVALID_CERTIFICATE = new VO_ENGINE_ERR();

	public static final VO_ENGINE_ERR VO_INDEX_OUT_OF_BOUNDS = new VO_ENGINE_ERR();

	public static final VO_ENGINE_ERR VO_INVALID_OBJECT = new VO_ENGINE_ERR();

	public static final VO_ENGINE_ERR VO_INVALID_OPTION = new VO_ENGINE_ERR();

	public static final VO_ENGINE_ERR VO_INVALID_SIZE = new VO_ENGINE_ERR();

	public static final VO_ENGINE_ERR VO_NO_SUCH_ELEMENT = new VO_ENGINE_ERR();

	public static final VO_ENGINE_ERR VO_INVALID_USER_BUFFER = new VO_ENGINE_ERR(VO_INVALID_ARGUMENT.getValue() | 0x00030000);

	public static final VO_ENGINE_ERR VO_INVALID_CALLBACK = new VO_ENGINE_ERR();

	public static final VO_ENGINE_ERR VO_NO_SUCH_TYPE = new VO_ENGINE_ERR(VO_INVALID_ARGUMENT.getValue() | 0x00040000);

	public static final VO_ENGINE_ERR VO_TYPE_NOT_CONCRETE = new VO_ENGINE_ERR();

	public static final VO_ENGINE_ERR VO_NO_SUCH_CONSTRUCTOR = new VO_ENGINE_ERR();

	public static final VO_ENGINE_ERR VO_NO_SUCH_INTERFACE = new VO_ENGINE_ERR();

	public static final VO_ENGINE_ERR VO_NO_SUCH_PROPERTY = new VO_ENGINE_ERR();

	public static final VO_ENGINE_ERR VO_READ_ONLY_PROPERTY = new VO_ENGINE_ERR();

	public static final VO_ENGINE_ERR VO_UNSUPPORTED_SERIALIZATION = new VO_ENGINE_ERR();

	/**
	 * State category with sub-code 1: 0x03000000 | 0x00010000 = 0x03010000.
	 */
	public static final VO_ENGINE_ERR VO_LIMIT_EXCEEDED = new VO_ENGINE_ERR(VO_INVALID_STATE.getValue() | 0x00010000);

	public static final VO_ENGINE_ERR VO_NOT_COMPILED = new VO_ENGINE_ERR();

	public static final VO_ENGINE_ERR VO_MODIFICATION_ACCESS_DENIED = new VO_ENGINE_ERR();

	public static final VO_ENGINE_ERR VO_UNMATCHED_INPUT_UNIT = new VO_ENGINE_ERR();

	/**
	 * Runtime category with a sub-code in the low byte rather than the third byte: 0x04000000 | 1
	 * = 0x04000001.
	 */
	public static final VO_ENGINE_ERR VO_OUT_OF_MEMORY = new VO_ENGINE_ERR(VO_RUNTIME_ERROR.getValue() | 0x00000001);

	public static final VO_ENGINE_ERR VO_IO_FAILURE = new VO_ENGINE_ERR();

	public static final VO_ENGINE_ERR VO_PREMATURE_END_OF_DATA = new VO_ENGINE_ERR();

	public static final VO_ENGINE_ERR VO_INTERNAL_ERROR = new VO_ENGINE_ERR();

	public static final VO_ENGINE_ERR VO_CANCELED = new VO_ENGINE_ERR();

	public static final VO_ENGINE_ERR VO_NO_SUCH_FILE = new VO_ENGINE_ERR();

	/**
	 * Private, so only this class can create instances; the value comes from TypeSafeEnum's
	 * no-argument constructor.
	 */
	private VO_ENGINE_ERR()
	{
		super();
	}

	private VO_ENGINE_ERR(int value)
	{
		super(value);
	}
}
