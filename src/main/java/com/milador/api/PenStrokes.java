package com.milador.api;

import java.awt.Image;
import java.util.Iterator;

/**
 * Pen strokes include metadata and a sequence of pen strokes sampled with the {@link Pen}.
 * @see Renderable
 */
public interface PenStrokes extends Renderable {

    /**
     * Adds a pen strokes to this pen strokes.
     *
     * @param penStrokes the pen strokes to add.
     */
    public void addPenStrokes(PenStrokes penStrokes);

    /**
     * @return bounds of this pen strokes.
     */
    public Bounds getBounds();

    /**
     * Gets an iterator which iterates over the pen strokes.
     *
     * @return the iterator.
     */
    public Iterator getIterator();

    /**
     * Gets an iterator which iterates over the pen strokes within <code>bounds</code>.
     *
     * @param bounds the bounds to insect strokes with.
     * @return the iterator.
     */
    public Iterator getIterator(Bounds bounds);

    /**
     * Moves the strokes in the pen strokes. offset the start x and y coordinates.
     *
     * @param x units to move there x-coordinates.
     * @param y units to move there y-coordinates.
     */
    public void move(int x, int y);

    /**
     * Redeclared from Renderable's family of methods. PenStrokesImpl returns null here when it
     * wraps nothing.
     */
    public Image render();
    /**
     * In PenStrokesImpl, equality is decided by comparing the wrapped core objects, not by this
     * interface.
     */
    public boolean equals(Object obj);
    	
}
