/*
 * Presents a stroke's integer sample points as a java.awt Shape. The path is a polyline through
 * the points in order. The contains and intersects tests use only the rectangular bounds computed
 * once in the constructor, not the path. The x and y arrays are indexed together, so samplesY must
 * be at least as long as samplesX.
 */
package com.milador.api.core;

import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.FlatteningPathIterator;
import java.awt.geom.GeneralPath;
import java.awt.geom.Path2D;
import java.awt.geom.PathIterator;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

/**
 * A stroke represented as a Shape object. It has the same properties as a <code>PenStroke</code> object.
 */
class StrokeShape implements Shape {
    private int[] samplesX;
    private int[] samplesY;
    private long startTime;
    private long endTime;
    private short weight;
    private Bounds bounds;

    /**
     * Constructor that creates a new stroke having all the points given in the samples array.
     * 
     * @param samplesX
     *            the x-coordinates
     * @param samplesY
     *            the y-coordinates
     * @param weight
     *            the weight (width/thickness) of the stroke
     */
    public StrokeShape(int[] samplesX, int[] samplesY, short weight) {
        // The arrays are stored without copying, so later changes by the caller alter the path but
        // not the bounds already computed.
        this.samplesX = samplesX;
        this.samplesY = samplesY;
        this.weight = weight;
        initiateBounds();
    }

    /**
     * A null transform is replaced by the identity, which returns the path unchanged. Because the
     * path starts at index 0, empty arrays throw ArrayIndexOutOfBoundsException.
     */
    private PathIterator createPathIterator(AffineTransform transform) {
        if (null == transform) {
            transform = new AffineTransform();
        }
        // Non-zero
        GeneralPath path = new GeneralPath(Path2D.WIND_NON_ZERO);
        // Add first sample.
        path.moveTo(samplesX[0], samplesY[0]);
        // Add the other samples.
        for (int i = 1; i < samplesX.length; i++) {
            path.lineTo(samplesX[i], samplesY[i]);
        }
        return path.getPathIterator(transform);
    }

    /**
     * Initiates bounds parameter.
     */
    private void initiateBounds() {
        // With empty arrays, bounds stays null: getBounds then returns null, while getBounds2D and
        // the contains and intersects methods throw NullPointerException.
        if (samplesX.length != 0 && samplesY.length != 0) {
            int minX = samplesX[0];
            int minY = samplesY[0];
            // The maxima start one past the first sample, so a single point at x 10 gives maxX 11
            // and a width of 2.
            int maxX = minX + 1;
            int maxY = minY + 1;
            int sample;
            for (int i = 0; i < samplesX.length; i++) {
                sample = samplesX[i];
                if (sample < minX) {
                    minX = sample;
                } else if (sample > maxX) {
                    maxX = sample;
                }
                sample = samplesY[i];
                if (sample < minY) {
                    minY = sample;
                } else if (sample > maxY) {
                    maxY = sample;
                }
            }
            // Adding one keeps both extreme samples inside, so x running from 10 to 20 gives a
            // width of 11.
            bounds = BoundsFactory.create(minX, minY, maxX - minX + 1, maxY - minY + 1);
        }
    }

    /**
     * The test runs against the bounding rectangle, so a point inside that rectangle counts even
     * when it is off the drawn line.
     */
    public boolean contains(double x, double y) {
        return getBounds2D().contains(x, y);
    }

    public boolean contains(double x, double y, double w, double h) {
        return getBounds2D().contains(x, y, w, h);
    }

    public boolean contains(Point2D p) {
        return getBounds2D().contains(p);
    }

    public boolean contains(Rectangle2D r) {
        return getBounds2D().contains(r);
    }

    public Rectangle getBounds() {
        if (bounds == null) {
            return null;
        }
        Rectangle2D r2d = bounds.asRectangle2D();
        if (r2d == null) {
            return null;
        }
        // The int casts drop any fractional part of the rectangle.
        return new Rectangle((int)r2d.getX(), (int)r2d.getY(), (int)r2d.getWidth(), (int)r2d.getHeight());
    }

    public Rectangle2D getBounds2D() {
        return bounds.asRectangle2D();
    }

    public PathIterator getPathIterator(AffineTransform at) {
        return createPathIterator(at);
    }

    public PathIterator getPathIterator(AffineTransform at, double flatness) {
        // Wraps the same polyline, so the flattening iterator passes the straight segments
        // through.
        return new FlatteningPathIterator(createPathIterator(at), flatness);
    }

    /**
     * Returns the weight associated with the stroke.
     * 
     * @return the weight
     */
    public short getWeight() {
        return weight;
    }

    /**
     * Intersection is likewise tested against the bounding rectangle only.
     */
    public boolean intersects(double x, double y, double w, double h) {
        return getBounds2D().intersects(x, y, w, h);
    }

    public boolean intersects(Rectangle2D r) {
        return getBounds2D().intersects(r);
    }
}
