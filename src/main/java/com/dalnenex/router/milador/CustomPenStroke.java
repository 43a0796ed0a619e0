/*
 * Wraps a pen stroke from the sample-based pen library, caching the time of its first sample and
 * exposing its coordinates as int or float arrays. AppRange uses the cached time to place strokes
 * against pidget boundaries and uses getSelectedSample to hit-test samples.
 */
package com.dalnenex.router.milador;

import com.milador.javame.PenSample;
import com.milador.javame.PenStroke;
import com.milador.javame.SampleIterator;

public class CustomPenStroke {
    private static final String TAG = CustomPenStroke.class.getName();
    private PenStroke penStroke;
    /**
     * Time of the first sample, or 0 when the stroke has no iterator or no samples.
     */
    private long time;

    public CustomPenStroke(PenStroke stroke) {
        this.penStroke = stroke;
        SampleIterator sampleIterator = this.penStroke.getSampleIterator();
        if (sampleIterator != null && sampleIterator.hasMoreSamples()) {
            PenSample sample = sampleIterator.nextSample();
            this.time = sample.getTime();
        }
    }

    /**
     * Takes the time as given without reading any sample.
     */
    public CustomPenStroke(PenStroke stroke, long time) {
        this.penStroke = stroke;
        this.time = time;
    }

    /**
     * Get the time at which the stroke occurred
     *
     * @return the time of the first sample of this stroke
     */
    public long getTime() {
        return this.time;
    }

    public SampleIterator getSelectedSample() {
        SampleIterator sampleIterator = this.penStroke.getSampleIterator();
        return sampleIterator;
    }

    /**
     * The array length comes from getSampleCount and samples fill it in iterator order; the Y and
     * float variants work the same way, each requesting the iterator again on every call.
     */
    public int[] getXCoordinatesInt() {
        int[] xs = new int[this.penStroke.getSampleCount()];
        SampleIterator sampleIterator = this.penStroke.getSampleIterator();
        int index = 0;
        while (sampleIterator.hasMoreSamples()) {
            PenSample sample = sampleIterator.nextSample();
            xs[index] = sample.getX();
            index++;
        }
        return xs;
    }

    public int[] getYCoordinatesInt() {
        int[] ys = new int[this.penStroke.getSampleCount()];
        SampleIterator sampleIterator = this.penStroke.getSampleIterator();
        int index = 0;
        while (sampleIterator.hasMoreSamples()) {
            PenSample sample = sampleIterator.nextSample();
            ys[index] = sample.getY();
            index++;
        }
        return ys;
    }

    /**
     * Same walk as getXCoordinatesInt, with each coordinate widened to float.
     */
    public float[] getXCoordinatesFloat() {
        float[] xs = new float[this.penStroke.getSampleCount()];
        SampleIterator sampleIterator = this.penStroke.getSampleIterator();
        int index = 0;
        while (sampleIterator.hasMoreSamples()) {
            PenSample sample = sampleIterator.nextSample();
            xs[index] = sample.getX();
            index++;
        }
        return xs;
    }

    public float[] getYCoordinatesFloat() {
        float[] ys = new float[this.penStroke.getSampleCount()];
        SampleIterator sampleIterator = this.penStroke.getSampleIterator();
        int index = 0;
        while (sampleIterator.hasMoreSamples()) {
            PenSample sample = sampleIterator.nextSample();
            ys[index] = sample.getY();
            index++;
        }
        return ys;

    }

    public PenStroke getPenStroke() {
        return this.penStroke;
    }

}
