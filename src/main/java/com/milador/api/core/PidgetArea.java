/*
 * Declares a page region with a name, id, type and bounds that holds pen strokes, returning them
 * whole or cropped, and reports failures as PageAreaException.
 */
package com.milador.api.core;

interface PidgetArea {
	public abstract Bounds getBounds();

	public abstract PenStrokes getPenStrokes() throws PageAreaException;

	public abstract PenStrokes getPenStrokes(boolean flag) throws PageAreaException;

	public abstract PenStrokes getCroppedPenStrokes() throws PageAreaException;

	public abstract PenStrokes getCroppedPenStrokes(boolean flag) throws PageAreaException;

	public abstract void addPenStrokes(PenStrokes penStrokes) throws PageAreaException;

	public abstract String getName();

	public abstract short getId();

	public abstract int getType();

	public abstract boolean hasPenStrokes();
}
