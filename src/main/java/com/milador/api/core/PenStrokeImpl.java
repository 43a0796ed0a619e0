/*
 * Stores a stroke as six parallel arrays with one entry per sample: integer x and y, their 3-bit
 * fractions, force and raw timestamp. The addSample overloads append to all six together and widen
 * the start and end times, so the arrays keep one shared length, which samplesX.size() reports.
 * Bounds are computed lazily from the integer coordinates and cached until a later addSample or
 * move clears boundsIntact. Readers use an anonymous SampleIterator over the live arrays, which
 * adds timeDiff to timestamps on request, as the boolean overloads of the start and end time
 * getters do.
 */
package com.milador.api.core;

import com.milador.patterncore.Styles;
import com.milador.util.Log;
import com.milador.util.collection.ByteArray;
import com.milador.util.collection.IntArray;
import com.milador.util.collection.LongArray;

import java.awt.Color;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.GeneralPath;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;

class PenStrokeImpl implements PenStroke, Serializable, Comparable {
    // Arrays used to store samples (paired, x and y and so on)
    IntArray samplesX;

    IntArray samplesY;

    /**
     * Low three bits of each x, 0 to 7 in eighths, so the coordinate is samplesX + fraction / 8.
     */
    ByteArray samplesXFraction;

    ByteArray samplesYFraction;

    ByteArray samplesForce;

    /**
     * Raw sample times, stored without timeDiff; the offset is added only when read.
     */
    LongArray samplesTime;

    /**
     * Earliest sample time; 0 doubles as "no sample yet", so the next addSample always replaces
     * it.
     */
    private long startTime;

    private long endTime;

    private Bounds bounds;

    /**
     * True while bounds matches the current samples; each addSample and move clears it, and
     * getBounds sets it after recomputing.
     */
    private boolean boundsIntact;

    private Color color;

    private float lineWidth;

    private short gridsize; // This would be PAGE size in svg or other

    // terminologies

    private long transactionId;

    private long penId;

    private int capCounter;

    /**
     * Offset added to start, end and sample times when callers ask for adjusted times; the stored
     * times themselves are never changed by it.
     */
    long timeDiff;
    
    public PenStrokeImpl(Color color) {
        samplesX = new IntArray(100);
        samplesY = new IntArray(100);
        samplesXFraction = new ByteArray(100);
        samplesYFraction = new ByteArray(100);
        samplesForce = new ByteArray(100);
        samplesTime = new LongArray(100);
        startTime = 0;
        endTime = 0;
        bounds = null;
        boundsIntact = false;
        transactionId = 0;
        penId = 0;
        timeDiff = 0;

        this.color = color;
        this.lineWidth = 1.0f;
        gridsize = 300;
    }
    
    
	/**
	 * Same field defaults as the Color constructor: width 1.0, grid size 300, times and ids 0, no
	 * cached bounds; only the color comes from Styles.
	 */
	public PenStrokeImpl() {
        // Initialize the samples arrays with an expected number of samples
        // and assume that the samples will be pairs (x and y)
        samplesX = new IntArray(100);
        samplesY = new IntArray(100);
        samplesXFraction = new ByteArray(100);
        samplesYFraction = new ByteArray(100);
        samplesForce = new ByteArray(100);
        samplesTime = new LongArray(100);
        startTime = 0;
        endTime = 0;
        bounds = null;
        boundsIntact = false;
        transactionId = 0;
        penId = 0;
        timeDiff = 0;

        this.color = Styles.DEFAULT_PENSTROKE_COLOR;
        this.lineWidth = 1.0f;
        gridsize = 300;
    }

    /**
     * Orders strokes by raw start time, ignoring timeDiff on both sides, and returns only the sign
     * so the long difference is never narrowed to int.
     */
    private int compareTo(PenStroke otherPS) {
        long timeDelta = getStartTime(false) - otherPS.getStartTime(false);
        if (timeDelta == 0) {
            return 0;
        }
        return (timeDelta > 0) ? 1 : -1;
    }

    /**
     * Splits each float into eighths: x = 12.4 gives 99.2, truncated to 99, stored as 99 >> 3 = 12
     * and 99 & 7 = 3, read back as 12.375. The cast truncates toward zero and the shift floors, so
     * x = -1.3 gives -10, stored as -2 and 6, read back as -1.25.
     */
    public void addSample(float x, float y, byte force, long time) {
        // Any new sample can move the bounds, so the cached value is dropped.
        boundsIntact = false;

        // Samples x and y are stored as an int + a fraction of 1/8 using
        // three bits: x = ((ax << 3) + mx) / 8, where mx is in [0,7]
        int multiplicator = 1 << 3; // = 8, but we want it
        // readable

        int pdfeSampleX = (int) (x * multiplicator);
        samplesX.append(pdfeSampleX >> 3);
        samplesXFraction.append((byte) (pdfeSampleX & 0x07));

        int pdfeSampleY = (int) (y * multiplicator);
        samplesY.append(pdfeSampleY >> 3);
        samplesYFraction.append((byte) (pdfeSampleY & 0x07));

        samplesForce.append(force);

        samplesTime.append(time);

        // Check if we have a new endTime
        if (time > endTime) {
            endTime = time;
        }
        // Because 0 means unset, the first sample always sets startTime; later samples only lower
        // it.
        if (startTime == 0 || time < startTime) {
            startTime = time;
        }
    }

    /**
     * Appends the integer and fraction parts unchanged, skipping float conversion, which is how
     * PenStrokeFactory.copy replays samples exactly.
     */
    public void addSample(int xInt, byte xFractionInt, int yInt, byte yFractionInt, byte force, long time) {
        boundsIntact = false;

        samplesX.append(xInt);
        samplesXFraction.append(xFractionInt);
        samplesY.append(yInt);
        samplesYFraction.append(yFractionInt);
        samplesForce.append(force);
        samplesTime.append(time);

        // Check if we have a new endTime
        if (time > endTime) {
            endTime = time;
        }
        if ((startTime == 0) || (time < startTime)) {
            startTime = time;
        }
    }
    
    /**
     * Whole-unit sample with fixed force 10 and fixed time 10, so a stroke built only this way has
     * start and end time 10 however many samples it holds.
     */
    public void addSample(int x, int y) {
        boundsIntact = false;

        long sampleTime = 10;

        samplesX.append(x);
        samplesXFraction.append((byte) 0);
        samplesY.append(y);
        samplesYFraction.append((byte) 0);
        samplesForce.append((byte)10);
        samplesTime.append(sampleTime);

        // Check if we have a new endTime
        if (sampleTime > endTime) {
            endTime = sampleTime;
        }
        if ((startTime == 0) || (sampleTime < startTime)) {
            startTime = sampleTime;
        }
    }

    public void addSample(int xInt, int yInt, byte force, long time) {
        boundsIntact = false;

        samplesX.append(xInt);
        samplesXFraction.append((byte) 0);
        samplesY.append(yInt);
        samplesYFraction.append((byte) 0);
        samplesForce.append(force);
        samplesTime.append(time);

        // Check if we have a new endTime
        if (time > endTime) {
            endTime = time;
        }
        if ((startTime == 0) || (time < startTime)) {
            startTime = time;
        }
    }

    /**
     * Rebuilds full-precision coordinates from integer part and fraction, moves to the first
     * sample and draws straight segments through the rest; an empty stroke yields an empty path.
     */
    public Shape asShape() {
        GeneralPath shape = new GeneralPath(GeneralPath.WIND_EVEN_ODD);

        for (int i = 0; i < samplesX.size(); i++) {
            // divide by 8 because of the 1/8 fraction
            float x = (float) (((samplesX.get(i) << 3) + samplesXFraction.get(i)) / 8.);
            float y = (float) (((samplesY.get(i) << 3) + samplesYFraction.get(i)) / 8.);
            if (i == 0) {
                shape.moveTo(x, y);
            } else {
                shape.lineTo(x, y);
            }

        }
        return shape;
    }

    public StrokeShape asStrokeShape() {
        // Built from the integer parts only, so fractions are dropped here and in the bounds that
        // getBounds derives the same way.
        return new StrokeShape(samplesX.toArray(), samplesY.toArray(), (short) 1);
    }

    /**
     * Raw Comparable entry point; the cast means an argument that is not a PenStroke throws
     * ClassCastException.
     */
    public int compareTo(Object o) {
        return compareTo((PenStroke) o);
    }

    /**
     * Two strokes are equal when their offset-adjusted start and end times match and their samples
     * give the same float x and y in the same order; color, width, force, timestamps and ids are
     * not compared.
     */
    public boolean equals(Object o) {

        if (o == this) {
            return true;
        }
        if (!(o instanceof PenStroke)) {
            return false;
        }

        PenStroke rhs = (PenStroke) o;
        if (getStartTime() != rhs.getStartTime()) {
            return false;
        }
        if (getEndTime() != rhs.getEndTime()) {
            return false;
        }
        // A stroke with no bounds is never equal to this one; for a PenStrokeImpl this call also
        // computes and caches its bounds.
        if (rhs.getBounds() == null) {
            return false;
        }
        SampleIterator rhsSi = rhs.getSampleIterator();
        SampleIterator thisSi = getSampleIterator();
        int thisSampleCounter = 0;
        int rhsSampleCounter = 0;
        while (thisSi.hasNext()) {
            thisSi.next();
            thisSampleCounter++;
            // rhsSampleCounter falls behind only when rhs runs out first, which the check below
            // turns into false; extra samples on rhs are caught after the loop.
            if (rhsSi.hasNext()) {
                rhsSi.next();
                rhsSampleCounter++;
            }
            if (thisSampleCounter != rhsSampleCounter) {
                return false;
            }
            if (thisSi.getX() != rhsSi.getX()) {
                return false;
            }
            if (thisSi.getY() != rhsSi.getY()) {
                return false;
            }
        }
        if (rhsSi.hasNext()) {
            return false;
        }

        return true;
    }

    /**
     * Recomputes only when the cache is stale; if StrokeShape reports no rectangle, null is
     * returned and the flag stays false, so the next call tries again.
     */
    public Bounds getBounds() {
        if (!boundsIntact) {
            Rectangle awtRect = (new StrokeShape(samplesX.toArray(), samplesY.toArray(), (short) 1)).getBounds();

            Log.trace(this, "getBounds: stroke shape bounds = " + awtRect);
            
            if (awtRect == null) return null;
            
            bounds = BoundsFactory.create(awtRect);
            Log.trace(this, "getBounds: stroke bounds = " + bounds);
            boundsIntact = true;
        }
        
        return bounds;
    }

    public int getCapCounter() {
        return capCounter;
    }

    public Color getColor() {
        return color;
    }

    /**
     * Defaults to the offset-adjusted time, e.g. endTime 5000 with timeDiff 200 returns 5200.
     */
    public long getEndTime() {
        return getEndTime(true);
    }

    public long getEndTime(boolean withTimeDiff) {
        return endTime + (withTimeDiff ? timeDiff : 0L);
    }

    public int getFirstSampleXInt() {
        return samplesX.get(0); // Assuming at least one sample exists
    }

    public int getFirstSampleYInt() {
        return samplesY.get(0); // Assuming at least one sample exists
    }

    public short getGridSize() {
        return gridsize;
    }

    public float getLineWidth() {
        return lineWidth;
    }

    /**
     * samplesX stands for all six arrays, which addSample keeps at the same length.
     */
    public int getNumberOfSamples() {
        return samplesX.size();
    }

    public long getPenId() {
        return penId;
    }

    public SampleIterator
    getSampleIterator() {
        return getSampleIterator(true);
    }
    
    /**
     * The iterator starts before the first sample at index -1, so next() must be called before any
     * getter; hasNext() holds while index < size - 1, so 3 samples allow indexes 0, 1 and 2. peek
     * and prev methods read index + 1 and index - 1 with no check of their own, and the live
     * arrays mean later appends or move() show through.
     */
    public SampleIterator getSampleIterator(final boolean computeTime) {
        Log.trace(this, "Entering getSampleIterator. computeTime == "
                + ((computeTime) ? "true" : "false"));

        return new SampleIterator() {
            private int index = -1;
            
            public void first() {
                index = 0;
            }

            public byte getForce() {
                return samplesForce.get(index);
            }
            
            public long getTimestamp() {
                // computeTime true adds timeDiff: raw time 1000 with timeDiff 200 reads 1200.
                return samplesTime.get(index)
                        + (computeTime ? timeDiff : 0L);
            }
            
            // Same eighths decoding as asShape: integer 12 and fraction 3 give (96 + 3) / 8 =
            // 12.375.
            public float getX() {
                return (float) (((samplesX.get(index) << 3) + samplesXFraction
                        .get(index)) / 8.);
            }

            public byte getXFraction() {
                return samplesXFraction.get(index);
            }
            
            public int getXInt() {
                return samplesX.get(index);
            }

            public float getY() {
                return (float) (((samplesY.get(index) << 3) + samplesYFraction
                        .get(index)) / 8.);
            }

            public byte getYFraction() {
                return samplesYFraction.get(index);
            }

            public int getYInt() {
                return samplesY.get(index);
            }

            public boolean hasNext() {
                return (index < samplesX.size() - 1);
            }

            public boolean hasPrevious() {
                return (index > 0);
            }

            public void last() {
                index = samplesX.size() - 1;
            }

            public void next() {
                index++;
            }

            public byte peekForce() {
                return samplesForce.get(index + 1);
            }
            
            public long peekTimestamp() {
                return samplesTime.get(index + 1)+ (computeTime ? timeDiff : 0L);
            }

            public float peekX() {
                return (float) (((samplesX.get(index + 1) << 3) + samplesXFraction
                        .get(index + 1)) / 8.);
            }

            public byte peekXFraction() {
                return samplesXFraction.get(index + 1);
            }

            public int peekXInt() {
                return samplesX.get(index + 1);
            }

            public float peekY() {
                return (float) (((samplesY.get(index + 1) << 3) + samplesYFraction
                        .get(index + 1)) / 8.);
            }

            public byte peekYFraction() {
                return samplesYFraction.get(index + 1);
            }

            public int peekYInt() {
                return samplesY.get(index + 1);
            }

            public byte prevForce() {
                return samplesForce.get(index - 1);
            }
            
            public long prevTimestamp() {
                return samplesTime.get(index - 1)+ (computeTime ? timeDiff : 0L);
            }

            public float prevX() {
                return (float) (((samplesX.get(index - 1) << 3) + samplesXFraction
                        .get(index - 1)) / 8.);
            }

            public byte prevXFraction() {
                return samplesXFraction.get(index - 1);
            }

            public int prevXInt() {
                return samplesX.get(index - 1);
            }

            public float prevY() {
                return (float) (((samplesY.get(index - 1) << 3) + samplesYFraction
                        .get(index - 1)) / 8.);
            }

            public byte prevYFraction() {
                return samplesYFraction.get(index - 1);
            }

            public int prevYInt() {
                return samplesY.get(index - 1);
            }

            public void previous() {
                index--;
            }
        };
    }

    Iterator getShapes() {
        ArrayList list = new ArrayList(); 
        list.add(asShape());
        return list.iterator();
    }

    public long getStartTime() {
        return getStartTime(true);
    }

    public long getStartTime(boolean withTimeDiff) {
        return startTime + (withTimeDiff ? timeDiff : 0L);
    }

    /**
     * Same value as getStartTime(false): the start time without the offset.
     */
    public long getSystemTime() {
        return startTime;
    }

    public long getTimeDiff() {
        return timeDiff;
    }

    public long getTransactionId() {
        return transactionId;
    }

    /**
     * Built from the same adjusted start and end times that equals checks first, so equal strokes
     * get equal hash codes; the cast keeps only the low 32 bits.
     */
    public int hashCode() {
        return (int) ((getStartTime() << 16) ^ getEndTime());
    }

    /**
     * Shifts only the integer parts; fractions stay put, so the stroke moves by whole units and
     * keeps its sub-unit offsets.
     */
    public void move(int x, int y) {
        Log.trace(this, "move x=" + x + ", y=" + y);
        
        for (int i = 0; i < samplesX.size(); i++) {
            int sample = samplesX.get(i);
            sample = sample + x;
            samplesX.set(i, sample);

            sample = samplesY.get(i);
            sample += y;
            samplesY.set(i, sample);
        }
        // Bounds depend on the integer coordinates just changed, so the cache must be dropped.
        boundsIntact = false;
    }

    /**
     * Recomputes bounds every time but leaves boundsIntact as it is; a null rectangle keeps the
     * previous bounds.
     */
    public void setBounds() {
        Rectangle ssBounds = (new StrokeShape(samplesX.toArray(), samplesY.toArray(),(short) 1)).getBounds();

        if(ssBounds == null)
        	return;

        Log.trace(this, "setBounds: ss bounds == " + ssBounds);
        
        bounds = BoundsFactory.create(ssBounds);
    }

    public void setCapCounter(int capCounter) {
        this.capCounter = capCounter;
    }

    public void setColor(Color color) {
        this.color = color;
    }

    public void setGridSize(short gridsize) {
        this.gridsize = gridsize;
    }

    public void setLineWidth(float lineWidth) {
        this.lineWidth = lineWidth;
    }

    public void setPenId(long penId) {
        this.penId = penId;
    }

    public void setTimeDiff(long td) {
        this.timeDiff = td;
    }

    public void setTransactionId(long transactionId) {
        this.transactionId = transactionId;
    }

    /**
     * Calls getBounds and casts to BoundsImpl, so it relies on getBounds returning a non-null
     * BoundsImpl.
     */
    public String toString() {
        return "Stroke with color = '" + getColor() + "', number of samples = '"
                + samplesX.size() + "' and bounds = '" + ((BoundsImpl)getBounds()).toString() + "'";
    }
}
