package com.milador.api;

import java.awt.Color;
import java.awt.Shape;

/**
 * Provides stroke data sampled with the {@link Pen}.
 */
public interface PenStroke {

    /**
     * Retrieves the {@link Bounds} of the stroke.
     */
    public Bounds getBounds();
    
    /**
     * Gets cap counter.
     *
     * @return The cap counter.
     */
    public int getCapCounter();
    
    /**
     * Gets color for pen stroke.
     *
     * @return The color.
     */
    public Color getColor();
    
    /**
     * Gets the end time of stroke. The time represents the time in the pen.
     *
     * @return the end time of the stroke .
     */
    public long getEndTime();
    
    /**
     * Gets the line width.
     *
     * @return The line width.
     */
    public float getLineWidth();

    /**
     * Gets pen id for pen stroke.
     *
     * @return The pen id.
     */
    public long getPenId();
    
    /**
     * Gets a <code>SampleIterator</code> containing the pen stroke samples.
     */
    public SampleIterator getSampleIterator();
    
    /**
     * Gets the start time of stroke. The time represents the time in the pen.
     *
     * @return the start time of the stroke.
     */
    public long getStartTime();
    
    /**
     * Gets the start time of this stroke. The system time represents the time on the system where this code is executed.
     *
     * @return the system time.
     */
    public long getSystemTime();
    
    /**
     * Retrieves the transaction id of the stroke.
     *
     * @return the transaction id of this stroke.
     */
    public long getTransactionId();
    
    /**
     * Moves the strokes in the pen stroke.
     *
     * @param x units to move there x-coordinates.
     * @param y units to move there y-coordinates.
     */
    public void move(int x, int y);
    
    /**
     * Set color for pen stroke.
     *
     * @param color the color.
     */
    public void setColor(Color color);

    /**
     * Sets the line width.
     *
     * @param lineWidth the line width.
     */
    public void setLineWidth(float lineWidth);
    
    /**
     * Redeclared from Object. This interface does not define what makes two strokes equal; each
     * implementation decides that.
     */
    public boolean equals(Object o);
    /**
     * Returns the stroke outline as a java.awt.Shape, so it can be drawn or hit-tested with Java
     * 2D.
     */
    public Shape asShape();
}
