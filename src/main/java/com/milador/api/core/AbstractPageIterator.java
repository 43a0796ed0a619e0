/*
 * Iterates over an array of stroke sets, asking the page from getParent at each index to build a
 * logical page from that set.
 */
package com.milador.api.core;

public abstract class AbstractPageIterator implements PageIterator {

	public AbstractPageIterator(PenStrokes[] logicalStrokes) {
		this.logicalStrokes = logicalStrokes;
	}

	public boolean hasNext() {
		return offset < logicalStrokes.length;
	}

	public Object next() {
		try {
			// The cursor has already advanced, so offset - 1 is the entry whose index was passed
			// to getParent.
			return getParent(offset++).createLogicalPage(logicalStrokes[offset - 1], false);
		} catch (Exception e) {
			throw new RuntimeException("could not create logical page", e);
		}
	}

	public abstract Page getParent(int index);
	
	public void remove() {
		throw new UnsupportedOperationException("can't remove from iterator of logical pages");
	}
	
	private PenStrokes[] logicalStrokes;
	private int offset = 0;
}
