/*
 * Adapts a core pen stroke to the public PenStroke interface by forwarding each call to the
 * wrapped core stroke. getBounds and getSampleIterator wrap the core results in new adapter
 * objects on every call. move, setColor and setLineWidth change the wrapped core stroke itself.
 */
package com.milador.api;

import java.awt.Color;
import java.awt.Shape;

class PenStrokeImpl implements PenStroke {

    private com.milador.api.core.PenStroke corePenStroke;

    public PenStrokeImpl(com.milador.api.core.PenStroke corePenStroke) {
        this.corePenStroke = corePenStroke;
    }
    
    public Shape asShape() {
	return corePenStroke.asShape();
    }
    
    public Bounds getBounds() {
        // A new BoundsImpl is made on each call, so two calls return distinct wrapper objects.
        return new BoundsImpl(corePenStroke.getBounds());
    }

    public int getCapCounter() {
        return corePenStroke.getCapCounter();
    }

    public Color getColor() {
        return corePenStroke.getColor();
    }

    public long getEndTime() {
        return corePenStroke.getEndTime();
    }

    public float getLineWidth() {
        return corePenStroke.getLineWidth();
    }

    public long getPenId() {
        return corePenStroke.getPenId();
    }

    public SampleIterator getSampleIterator() {
        // Each call builds a fresh SampleIteratorImpl around whatever iterator the core stroke
        // returns.
        return new SampleIteratorImpl(corePenStroke.getSampleIterator());
    }

    public long getStartTime() {
        return corePenStroke.getStartTime();
    }

    public long getSystemTime() {
	return corePenStroke.getSystemTime();
    }

    public long getTransactionId() {
        return corePenStroke.getTransactionId();
    }

    public void move(int x, int y) {
        // Mutates the shared core stroke, so every PenStrokeImpl that wraps the same core stroke
        // sees the move.
        corePenStroke.move(x, y);
    }

    public void setColor(Color color) {
        corePenStroke.setColor(color);
    }

    public void setLineWidth(float lineWidth) {
        corePenStroke.setLineWidth(lineWidth);
    }

}
