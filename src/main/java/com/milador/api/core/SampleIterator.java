package com.milador.api.core;

/**
 * Iterates over samples; a sample is a position at a specific time, and a force at that position.
 * Usage:
 * <pre>
 * SampleIterator sampleIterator = stroke.getSampleIterator();
 * sampleIterator.first();
 * // Always check if the iterator has an element before calling next()...
 * while (sampleIterator.hasNext()) {
 *     sampleIterator.next();
 *     // ... use the public attributes ...
 * }
 * </pre>
 */
public interface SampleIterator {

    public boolean hasNext();

    /**
     * Moves to the next sample without returning it; read its values through the get methods.
     */
    public void next();

    public boolean hasPrevious();

    public void previous();

    public void last();

    public void first();
    
    /**
     * The peek, prev and get groups each give x, y, their whole and fraction parts, timestamp and
     * force.
     */
    public float peekX();
    
    public float peekY();
    
    public byte peekXFraction();
    
    public byte peekYFraction();
    
    public int peekXInt();
    
    public int peekYInt();

	public long peekTimestamp();

	public byte peekForce();

    public float prevX();
    
    public float prevY();
    
    public byte prevXFraction();
    
    public byte prevYFraction();
    
    public int prevXInt();
    
    public int prevYInt();

	public long prevTimestamp();

	public byte prevForce();

    /**
     * Values of the sample the iterator is positioned on after first(), next() or previous().
     */
    public float getX();
    
    public float getY();
    
    public byte getXFraction();
    
    public byte getYFraction();
    
    public int getXInt();
    
    public int getYInt();

	public long getTimestamp();

	public byte getForce();

}
