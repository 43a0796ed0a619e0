/*
 * A pidget variant of an empty area: it inherits id, type and geometry, but silently ignores added
 * strokes and returns null cropped strokes.
 */
package com.milador.api.core;

public class EmptyPidgetImpl extends EmptyAreaImpl implements PidgetArea {

	public EmptyPidgetImpl(PadParserArea padParserArea) {
		super(padParserArea);
	}

	public void addPenStrokes(PenStrokes strokes) {
	}

	public PenStrokes getCroppedPenStrokes(boolean returnInNewCoordinateSystem)
		throws PageAreaException {
		return null;
	}

}
