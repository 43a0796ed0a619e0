/*
 * Declares eight candidate flags, each a distinct power of two from 1 to 128, so any combination
 * of them fits in the low eight bits of an int without overlap.
 */
package com.evtatec.internal.text;

import com.evtatec.internal.engine.TypeSafeBitFlags;

public class VO_CANDIDATE_FLAG extends TypeSafeBitFlags
{
	private VO_CANDIDATE_FLAG( int flag )
	{
		super( flag );
	}

	private static final long serialVersionUID = 1L;
	/**
	 * For example, a candidate that is both OMITTED and SUBSTITUTED would carry 1 | 4 = 5, and
	 * testing bit 4 gives back SUBSTITUTED alone.
	 */
	public static final VO_CANDIDATE_FLAG OMITTED = new VO_CANDIDATE_FLAG( 1 );
	public static final VO_CANDIDATE_FLAG SUPERFLUOUS = new VO_CANDIDATE_FLAG( 2 );
	public static final VO_CANDIDATE_FLAG SUBSTITUTED = new VO_CANDIDATE_FLAG( 4 );
	public static final VO_CANDIDATE_FLAG UNKNOWN = new VO_CANDIDATE_FLAG( 8 );
	public static final VO_CANDIDATE_FLAG ERASED = new VO_CANDIDATE_FLAG( 16 );
	public static final VO_CANDIDATE_FLAG EMPHASIZED = new VO_CANDIDATE_FLAG( 32 );
	public static final VO_CANDIDATE_FLAG OUT_OF_LEXICON = new VO_CANDIDATE_FLAG( 64 );
	public static final VO_CANDIDATE_FLAG PARTIAL = new VO_CANDIDATE_FLAG( 128 );

}
