/*
 * Defines one pen stroke as a list of samples plus the data that travels with it. Each sample
 * holds x and y as an integer part with a fraction byte, a force byte and a timestamp. The stroke
 * also carries color, line width, grid size, pen and transaction ids, and a time offset. Callers
 * fill it through the addSample overloads, read it back through a SampleIterator, and turn it into
 * geometry with asShape, asStrokeShape or getBounds.
 */
package com.milador.api.core;

import java.awt.Color;
import java.awt.Shape;

public abstract interface PenStroke {
    /**
     * Takes x and y already split into integer part and fraction byte, the form a SampleIterator
     * gives through getXInt and getXFraction, so a stroke can be replayed sample by sample without
     * a float round trip.
     */
    public abstract void addSample(int paramInt1, byte paramByte1, int paramInt2, byte paramByte2, byte paramByte3, long paramLong);

    public abstract void addSample(float paramFloat1, float paramFloat2, byte paramByte, long paramLong);

    public abstract void addSample(int paramInt1, int paramInt2, byte paramByte, long paramLong);

    public abstract void addSample(int paramInt1, int paramInt2);

    public abstract Shape asShape();

    public abstract StrokeShape asStrokeShape();

    public abstract boolean equals(Object paramObject);

    public abstract Bounds getBounds();

    public abstract Color getColor();

    public abstract long getEndTime(boolean paramBoolean);

    public abstract long getEndTime();

    public abstract int getFirstSampleXInt();

    public abstract int getFirstSampleYInt();

    public abstract float getLineWidth();

    public abstract int getNumberOfSamples();

    public abstract SampleIterator getSampleIterator(boolean paramBoolean);

    public abstract SampleIterator getSampleIterator();

    public abstract long getStartTime(boolean paramBoolean);

    public abstract long getStartTime();

    public abstract long getSystemTime();

    public abstract long getTimeDiff();

    public abstract long getTransactionId();

    public abstract void move(int paramInt1, int paramInt2);

    public abstract void setBounds();

    public abstract void setColor(Color paramColor);

    public abstract void setLineWidth(float paramFloat);

    public abstract void setTimeDiff(long paramLong);

    public abstract void setTransactionId(long paramLong);

    public abstract int getCapCounter();

    public abstract void setCapCounter(int paramInt);

    public abstract short getGridSize();

    public abstract void setGridSize(short paramShort);

    public abstract long getPenId();

    public abstract void setPenId(long paramLong);
}
