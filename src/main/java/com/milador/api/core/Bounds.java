package com.milador.api.core;

import java.awt.geom.Rectangle2D;

/**
 * Simple abstract data type delcaring the minimun functionality
 * of a bounding box. Initially a simple wrapper around java.awt.Rectangle2D,
 * this class facilitates later changes to the internal data structures.
 */
public interface Bounds {

    /**
     * Adds a Bounds to the Bounds.
     */
    void add(Bounds bounds);

    /**
     * Returns this Bounds as a Rectangle2D.
     */
    java.awt.geom.Rectangle2D asRectangle2D();

    /**
     * Return true if this Bounds contains the given point in local coordinates.
     */
    public boolean contains(double x, double y);

    /**
     * Return true if this Bounds contains the given point in local coordinates.
     */
    public boolean contains(float x, float y);

    /**
     * Return true if this Bounds contains the given point in local coordinates.
     */
    public boolean contains(int x, int y);

    /**
     * Return true if this Bounds completely contains the given Bounds.
     */
    public boolean contains(Bounds bounds);

    /**
     * Returns true if this bounds completely contains the given Rectangle
     */
    public boolean contains(java.awt.geom.Rectangle2D rectangle2D);

    /**
     * Get the bounding rectangles height.
     */
    float getHeight();

    /**
     * Returns the bounding rectangles width.
     */
    float getWidth();

    /**
     * Returns the left most x coordinate in local coordinates.
     */
    float getX();

    /**
     * Returns the top most y coordinate in local coordinates.
     */
    float getY();

    /**
     * Returns true if this bounds intersects the given Bounds
     */
    public boolean intersects(Bounds bounds);

    /**
     * Returns true if this bounds intersects the given Rectangle
     */
    public boolean intersects(java.awt.geom.Rectangle2D rectangle2D);

    /**
     * Return true if this bounds intersect the given line.
     */
    public boolean intersectsLine(float x1, float y1, float x2, float y2);

    /**
     * This constant defines a Bounds containing no size whatsoever.
     */
    Bounds EMPTY_BOUNDS = BoundsFactory.create(0, 0, 0, 0);
}
