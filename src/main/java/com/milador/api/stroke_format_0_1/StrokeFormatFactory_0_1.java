/*
 * Supplies format 0.1: each getter call returns a new decoder or encoder. getVersion returns the
 * one StrokeFormatVersion built in the constructor from bytes 0 and 1, the same pair the encoder
 * writes first.
 */
package com.milador.api.stroke_format_0_1;

import com.milador.api.core.StrokeFormatDecoder;
import com.milador.api.core.StrokeFormatEncoder;
import com.milador.api.core.StrokeFormatFactory;
import com.milador.api.core.StrokeFormatVersion;

public class StrokeFormatFactory_0_1 implements StrokeFormatFactory {

	private StrokeFormatVersion strokeFormatVersion;
	
	public StrokeFormatFactory_0_1() {
		strokeFormatVersion = new StrokeFormatVersion((byte)0, (byte)1);
	}

	public StrokeFormatDecoder getStrokeFormatDecoder() {
		return new StrokeFormatDecoder_0_1();
	}

	public StrokeFormatEncoder getStrokeFormatEncoder() {
		return new StrokeFormatEncoder_0_1();
	}
	
	public StrokeFormatVersion getVersion() {
		return strokeFormatVersion;
	}
}
