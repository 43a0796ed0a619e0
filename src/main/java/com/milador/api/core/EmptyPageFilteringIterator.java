/*
 * Wraps an iterator of Page objects and yields only pages with at least one pen stroke or, when
 * they have no strokes, at least one attachment. hasNext pulls pages ahead until one qualifies and
 * holds it in peek. next hands out the peeked page and clears the flag, so the following hasNext
 * searches further.
 */
package com.milador.api.core;

import java.util.Iterator;

class EmptyPageFilteringIterator implements PageIterator {

   private Iterator original;
   private Page peek;
   private boolean hasPeeked;

    public EmptyPageFilteringIterator(Iterator original) {
        super();
        this.original = original;
        this.peek = null;
        this.hasPeeked = false;
    }

    private boolean hasPenStrokes(Page page) throws PageException {
        boolean hasPenStrokes = page.hasPenStrokes();
        boolean hasAttachments = page.hasAttachments();
        Iterator itt;
        // Strokes take precedence: a page reporting strokes is judged only by its stroke iterator,
        // and its attachments are not consulted.
        if(hasPenStrokes){
        	itt = page.getPenStrokes().getIterator();
        }else if(hasAttachments){
        	itt = page.getAttachments();
        }else{
        	return false;
        }
        return itt.hasNext();
    }

	public boolean hasNext() {
		// Repeated hasNext calls do not advance the underlying iterator.
		if(hasPeeked) return peek!=null;
		while (original.hasNext()) {
			hasPeeked = true;
			try {
				if (hasPenStrokes(peek = (Page) original.next()))
					return true;
			} catch (PageException pe) {
				// hasNext cannot throw a checked exception, so PageException is wrapped.
				throw new RuntimeException(pe);
			}
		}
		// A null peek marks exhaustion, and next then returns null.
		peek = null;
		return false;
	}

	public Object next() {
		if(!hasPeeked)
			hasNext();
		// Clearing the flag makes the next hasNext fetch a new page instead of returning this one
		// again.
		hasPeeked = false;
		return peek;
	}

	public void remove() {
		throw new UnsupportedOperationException("can't delete filtered Page objects");
	}
}
