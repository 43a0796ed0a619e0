/*
 * Defines typed constants for engine interface identifiers. Three are pinned to 150, 159 and 163,
 * and the others take values from TypeSafeEnum's no-argument constructor.
 */
package com.evtatec.internal.engine;

public final class VO_ENGINE_I extends TypeSafeEnum
{
	private static final long serialVersionUID = 1L;

	public static final VO_ENGINE_I VO_IIterator = new VO_ENGINE_I(150);

	public static final VO_ENGINE_I VO_ICharset = new VO_ENGINE_I();

	public static final VO_ENGINE_I VO_IAttachTarget = new VO_ENGINE_I();

	public static final VO_ENGINE_I VO_ICompilable = new VO_ENGINE_I();

	public static final VO_ENGINE_I VO_IInput = new VO_ENGINE_I();

	/**
	 * The explicit value fixes this constant at 159, whatever the constants declared above it
	 * received.
	 */
	public static final VO_ENGINE_I VO_IStructuredInput = new VO_ENGINE_I(159);

	public static final VO_ENGINE_I VO_IFloatStructuredInput = new VO_ENGINE_I();

	public static final VO_ENGINE_I VO_IInputConsumer = new VO_ENGINE_I(163);

	public static final VO_ENGINE_I VO_IRunnable = new VO_ENGINE_I();

	public static final VO_ENGINE_I VO_IInkTransmitter = new VO_ENGINE_I();

	public static final VO_ENGINE_I VO_IInputCharacter = new VO_ENGINE_I();

	public static final VO_ENGINE_I VO_IHistoryManager = new VO_ENGINE_I();

	public static final VO_ENGINE_I VO_IVersionable = new VO_ENGINE_I();

	public static final VO_ENGINE_I VO_IUserObject = new VO_ENGINE_I();

	private VO_ENGINE_I()
	{
		super();
	}

	/**
	 * Used only by the constants given an explicit number; those without one go through the
	 * no-argument constructor.
	 */
	private VO_ENGINE_I(int value)
	{
		super(value);
	}
}
