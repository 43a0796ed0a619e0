/*
 * Implements Bounds by delegating every query to a core Bounds object, either built from x, y,
 * width and height or supplied ready-made. Arguments of the public Bounds type are turned into
 * Rectangle2D before reaching the core, so the core only ever sees AWT rectangles.
 */
package com.milador.api;

import com.milador.api.core.BoundsFactory;

import java.awt.geom.Rectangle2D;

class BoundsImpl implements Bounds {
    private com.milador.api.core.Bounds coreBounds;

    /**
     * The core object comes from BoundsFactory, so the factory decides how the four floats are
     * stored.
     */
    BoundsImpl(float x, float y, float w, float h) {
        this.coreBounds = BoundsFactory.create(x, y, w, h);
    }

    BoundsImpl(com.milador.api.core.Bounds coreBounds) {
        this.coreBounds = coreBounds;
    }

    public Rectangle2D asRectangle2D() {
        return this.coreBounds.asRectangle2D();
    }

    public boolean contains(float x, float y) {
        return this.coreBounds.contains(x, y);
    }

    /**
     * Converts the argument through its own asRectangle2D; a null argument throws
     * NullPointerException here.
     */
    public boolean contains(Bounds bounds) {
        return this.coreBounds.contains(bounds.asRectangle2D());
    }

    public boolean contains(Rectangle2D bounds) {
        return this.coreBounds.contains(bounds);
    }

    /**
     * Returns the held core object itself, not a copy, so changes made through it show up in this
     * wrapper.
     */
    public com.milador.api.core.Bounds getCoreBounds() {
        return this.coreBounds;
    }

    public float getHeight() {
        return this.coreBounds.getHeight();
    }

    public float getWidth() {
        return this.coreBounds.getWidth();
    }

    public float getX() {
        return this.coreBounds.getX();
    }

    public float getY() {
        return this.coreBounds.getY();
    }

    public boolean intersects(Bounds bounds) {
        return this.coreBounds.intersects(bounds.asRectangle2D());
    }

    public boolean intersects(Rectangle2D b) {
        // Unlike the other methods, this one tolerates a null core and answers false instead of
        // throwing.
        return this.coreBounds == null ? false : this.coreBounds.intersects(b);
    }

    public String toString() {
        // Concatenates the four parts with no separators: x 1, y 2, w 3, h 4 gives "x == 1.0y ==
        // 2.0w == 3.0h == 4.0".
        return new StringBuffer().append(new StringBuffer().append(new StringBuffer().append(new StringBuffer().append("x == ").append(getX()).toString()).toString()).append(new StringBuffer().append("y == ").append(getY()).toString()).toString()).append(new StringBuffer().append("w == ").append(getWidth()).toString()).append(new StringBuffer().append("h == ").append(getHeight()).toString()).toString();
    }
}
