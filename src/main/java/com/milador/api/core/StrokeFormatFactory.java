package com.milador.api.core;

/**
 * Interface for a factory class of stroke format encoders and decoders for a certain version.
 */
public interface StrokeFormatFactory {

	StrokeFormatEncoder getStrokeFormatEncoder();

	StrokeFormatDecoder getStrokeFormatDecoder();

	/**
	 * Its toShort() value is the key StrokeFormatFactoryFinder registers this factory under.
	 */
	StrokeFormatVersion getVersion();
}
