/*
 * Adapts a core stroke collection to the public PenStrokes and Renderable interfaces. Iteration
 * copies the elements of the core iterator into a fresh list and wraps each core stroke in a
 * PenStrokeImpl, so the membership of an iterator already returned is fixed. equals, getBounds,
 * getIterator and render tolerate a null core collection. The offset and default-size methods
 * require non-null bounds.
 */
package com.milador.api;

import com.milador.api.core.BoundsFactory;

import java.awt.Image;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;

class PenStrokesImpl implements PenStrokes {

    private com.milador.api.core.PenStrokes corePenStrokes = null;

    public PenStrokesImpl(com.milador.api.core.PenStrokes corePenStrokes) {
        this.corePenStrokes = corePenStrokes;
    }

    public void addPenStrokes(PenStrokes penStrokes) {
	// The argument is cast to PenStrokesImpl to reach its core collection, so only strokes built
	// by this package can be added; any other implementation throws ClassCastException.
	corePenStrokes.addPenStrokes(((PenStrokesImpl)penStrokes).getWrapped());
    }

    public boolean equals(Object obj) {
	try {
	    // An argument of another type lands in the catch below and yields false. Otherwise
	    // equality rests on the equals method of the core collections.
	    com.milador.api.core.PenStrokes coreStrokes = ((PenStrokesImpl)obj).getCorePenStrokes();
	    return (this.corePenStrokes == null) ? false : this.corePenStrokes.equals(coreStrokes);
	} catch(ClassCastException cce) {
	    return false;
	}
    }

    public Bounds getBounds() {
	// Returns null when either the core collection or its bounds are absent. Otherwise a new
	// BoundsImpl wraps the core bounds.
	return (corePenStrokes == null || corePenStrokes.getBounds() == null) ?
		null :
		new BoundsImpl(corePenStrokes.getBounds());
    }

    public com.milador.api.core.PenStrokes getCorePenStrokes() {
	return corePenStrokes;
    }

    public int getDefaultRenderingHeight() {
	// If the height is fractional, the int cast truncates it toward zero; for example, 12.9
	// becomes 12.
	return (int) getBounds().getHeight();
    }

    public int getDefaultRenderingWidth() {
	return (int) getBounds().getWidth();
    }

    public Iterator getIterator() {
	if(corePenStrokes == null) {
	    return Collections.EMPTY_LIST.iterator();
	}
	ArrayList list = new ArrayList();
	for(Iterator i = corePenStrokes.getIterator() ; i.hasNext() ; ) {
	    com.milador.api.core.PenStroke s = (com.milador.api.core.PenStroke) i.next();
	    list.add(new PenStrokeImpl(s));
	}
	return list.iterator();
    }

    public Iterator getIterator(Bounds bounds) {
	if(corePenStrokes == null) {
	    return Collections.EMPTY_LIST.iterator();
	}
	// The public Bounds is rebuilt as a core Bounds from its x, y, width and height, because the
	// core iterator takes only core types. A null bounds argument throws NullPointerException
	// here.
	com.milador.api.core.Bounds b = BoundsFactory.create(bounds.getX(), bounds.getY(), bounds.getWidth(), bounds.getHeight());
	ArrayList list = new ArrayList();
	for(Iterator i = corePenStrokes.getIterator(b) ; i.hasNext() ; ) {
	    com.milador.api.core.PenStroke s = (com.milador.api.core.PenStroke) i.next();
	    list.add(new PenStrokeImpl(s));
	}
	return list.iterator();
    }

    public int getOffsetX() {
	return (int) getBounds().getX();
    }

    public int getOffsetY() {
	return (int) getBounds().getY();
    }

    /**
     * Returns itself, which satisfies Renderable for callers that render a PenStrokes directly.
     */
    public PenStrokes getPenStrokes() throws APIException {
	return this;
    }

    /**
     * Package-private equivalent of getCorePenStrokes, used by addPenStrokes.
     */
    com.milador.api.core.PenStrokes getWrapped() {
	return corePenStrokes;
    }

    public void move(int x, int y) {
	corePenStrokes.move(x, y);
    }

    public Image render() {
        return (corePenStrokes == null) ? null : corePenStrokes.render();
    }
}
