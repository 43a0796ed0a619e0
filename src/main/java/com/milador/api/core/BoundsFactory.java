package com.milador.api.core;

import java.awt.geom.Rectangle2D;

/**
 * The bounds relative to the point of origin for a given
 * object. Typically related to the bounds of an area or
 * (containing) calculations related to such bounds.
 */
public class BoundsFactory {

    // do not allow instances of this class
    private BoundsFactory() {
    }

    /**
     * Create a new instance as a deep copy of another.
     */
    public static Bounds copy(Bounds exemplar) {
        // The copy gets its own rectangle, so later changes to the exemplar do not affect it.
        return new BoundsImpl(exemplar.getX(), exemplar.getY(), exemplar.getWidth(), exemplar.getHeight());
    }

    /**
     * Create a specific instance.
     */
    public static Bounds create(double x, double y, double width, double height) {
        return new BoundsImpl(x, y, width, height);
    }

    /**
     * Create a specific instance.
     */
    public static Bounds create(float x, float y, float width, float height) {
        // All overloads store the values in a Rectangle2D.Double.
        return new BoundsImpl(x, y, width, height);
    }

    /**
     * Create a specific instance.
     */
    public static Bounds create(int x, int y, int width, int height) {
        return new BoundsImpl(x, y, width, height);
    }

    /**
     * Create a new instance by wrapping an existing Rectangle2D.
     */
    public static Bounds create(java.awt.geom.Rectangle2D rectangle2D) {
        // The rectangle is wrapped rather than copied, so changes to it show through the returned
        // Bounds.
        return new BoundsImpl(rectangle2D);
    }
}
