package com.milador.api.core;

import java.awt.geom.Rectangle2D;
import java.io.Serializable;

/**
 * Implementation of Bounds representing it as a java.awt.Rectangle2D.
 */
class BoundsImpl implements Bounds, Serializable {
    private java.awt.geom.Rectangle2D rectangle2D;

    BoundsImpl(double x, double y, double width, double height) {
        rectangle2D = new java.awt.geom.Rectangle2D.Double(x, y, width, height);
    }

    BoundsImpl(float x, float y, float width, float height) {
        rectangle2D = new java.awt.geom.Rectangle2D.Double(x, y, width, height);
    }

    BoundsImpl(int x, int y, int width, int height) {
        rectangle2D = new java.awt.geom.Rectangle2D.Double(x, y, width, height);
    }

    BoundsImpl(java.awt.geom.Rectangle2D rectangle2D) {
        this.rectangle2D = rectangle2D;
    }

    /**
     * Adds a Bounds to the Bounds.
     */
    public void add(Bounds bounds) {
        // Null is ignored. Otherwise this instance grows in place to the union, and every holder
        // of it sees the change.
        if (bounds != null) {
            rectangle2D.add(bounds.asRectangle2D());
        }
    }

    /**
     * Returns this Bounds as a Rectangle2D.
     */
    public java.awt.geom.Rectangle2D asRectangle2D() {
        // Returns the live internal rectangle. Changing it changes these bounds.
        return rectangle2D;
    }

    /**
     * Return true if this Bounds contains the given point in local coordinates.
     */
    public boolean contains(double x, double y) {
        return rectangle2D.contains(x, y);
    }

    /**
     * Return true if this Bounds contains the given point in local coordinates.
     */
    public boolean contains(float x, float y) {
        // Rectangle2D includes the left and top edges but excludes the right and bottom edges. A
        // zero-sized rectangle contains no point.
        return rectangle2D.contains(x, y);
    }

    /**
     * Return true if this Bounds contains the given point in local coordinates.
     */
    public boolean contains(int x, int y) {
        return rectangle2D.contains(x, y);
    }

    /**
     * Return true if this Bounds completely contains the given Bounds.
     */
    public boolean contains(Bounds bounds) {
        return rectangle2D.contains(bounds.asRectangle2D());
    }

    /**
     * Returns true if this bounds completely contains the given Rectangle
     */
    public boolean contains(java.awt.geom.Rectangle2D rectangle2D) {
        return this.rectangle2D.contains(rectangle2D);
    }

    /**
     * Get the bounding rectangles height.
     */
    public float getHeight() {
        return (float)rectangle2D.getHeight();
    }

    /**
     * Returns the bounding rectangles width.
     */
    public float getWidth() {
        return (float)rectangle2D.getWidth();
    }

    /**
     * Returns the left most x coordinate in local coordinates.
     */
    public float getX() {
        // The stored doubles are narrowed to float.
        return (float)rectangle2D.getX();
    }

    /**
     * Returns the top most y coordinate in local coordinates.
     */
    public float getY() {
        return (float)rectangle2D.getY();
    }

    /**
     * Returns true if this bounds intersects the given Bounds
     */
    public boolean intersects(Bounds bounds) {
        return rectangle2D.intersects(bounds.asRectangle2D());
    }

    /**
     * Returns true if this bounds intersects the given Rectangle
     */
    public boolean intersects(java.awt.geom.Rectangle2D rectangle2D) {
        return this.rectangle2D.intersects(rectangle2D);
    }

    /**
     * Return true if this bounds intersect the given line.
     */
    public boolean intersectsLine(float x1, float y1, float x2, float y2) {
        // Coordinates are truncated to int before the test. Example: 2.9 becomes 2.
        return Intersection.strokeIntersectsBounds((int)x1, (int)y1, (int)x2, (int)y2, this);
    }

    /**
     * Return true if this bounds intersect the given line.
     */
    public boolean intersectsLine(int x1, int y1, int x2, int y2) {
        return Intersection.strokeIntersectsBounds(x1, y1, x2, y2, this);
    }

    /**
     * Returns a string description of this <code>Bounds</code>.
     *
     * @return debugging information.
     */
    public String toString() {
        // The values are appended with no separators between them, for example "x == 1.0y == 2.0w
        // == ...".
        return new StringBuffer().append(new StringBuffer().append("x == ").append(rectangle2D.getX()).toString()).append(new StringBuffer().append("y == ").append(rectangle2D.getY()).toString()).append(new StringBuffer().append("w == ").append(rectangle2D.getWidth()).toString()).append(new StringBuffer().append("h == ").append(rectangle2D.getHeight()).toString()).toString();
    }
}
