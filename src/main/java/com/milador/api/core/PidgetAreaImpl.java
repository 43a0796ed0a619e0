/*
 * Represents a page area tied to one pad pidget and selects which of the page's pen strokes fall
 * inside it. Each constructor hands the pidget, its group or offset area, and its position to the
 * page-area base class, and keeps the pidget for id, name and type lookups. setPenStrokes asks the
 * page to initiate itself, then tests every page stroke and stores the matches. penStrokeInArea
 * applies the same test to a single stroke. Both methods test only the first sample when the type
 * is 3, and otherwise accept a stroke as soon as any visited sample lies in the bounds.
 */
package com.milador.api.core;

import com.milador.patterncore.Pidget;
import com.milador.patterncore.pad.PadPidget;
import com.milador.patterncore.pad.PadPidgetGroup;
import com.milador.patterncore.pad.PadPosition;
import com.milador.util.Log;

import java.util.Iterator;

// 1st ctor of PidgetAreaImpl is used for instantiating 
// areas from session with parser 
class PidgetAreaImpl extends PageAreaImpl
    implements PidgetArea 
{
    /**
     * Kept from construction and read by getId, getName and getType, while getPadPidget instead
     * casts the base class's pad area.
     */
    private PadPidget padPidget;
    
    /**
     * The parser's pad area goes to the base class and is also cast to PadPidget, so a parser area
     * that does not hold a pidget throws ClassCastException here.
     */
    protected PidgetAreaImpl(PageImpl page, PadParserArea padParserArea) {
        super(page, padParserArea.getPadArea(), padParserArea.getOffsetArea(), padParserArea.getPadPosition(), 768);
        padPidget = (PadPidget) padParserArea.getPadArea();
        Log.trace(this, "PidgetAreaImpl <init> 1. pad pidget name == " + padPidget.getName());        
    }

    // 2nd ctor for instantiating areas with an explicit pidget group
    public PidgetAreaImpl(PageImpl page, PadPidget pidget,
            PadPidgetGroup pidgetGroup,
            PadPosition padPos) {
        super(page, pidget, pidgetGroup, padPos, 768);
        this.padPidget = pidget;
        Log.trace(this, "PidgetAreaImpl <init> 2. pad pidget name == " + padPidget.getName());
    }
    
    // ctor where the pidget also serves as its own group
    protected PidgetAreaImpl(PageImpl page, PadPidget pidget, PadPosition padPos) {
        super(page, pidget, pidget, padPos, 768);
        this.padPidget = pidget;
        Log.trace(this, "PidgetAreaImpl <init> 1. pad pidget name == " + padPidget.getName());        
    }

    public short getId() {
        // The cast to short keeps only the low 16 bits of the pidget id.
        return (short) padPidget.getId();
    }

    public String getName() {
        return padPidget.getName();
    }
     
        
    public PadPidget getPadPidget() {
       return (PadPidget)super.getPadArea();
    }
        
        
    public int getType() {
        // The type is not stored but derived from the id on each call, and typeIsIcr compares it
        // with 3.
        return Pidget.getType(padPidget.getId());    	
    }

	/**
	 * Applies the same inside-test that setPenStrokes uses for each stroke, but stores nothing and
	 * returns at the first sample found inside.
	 */
	public boolean penStrokeInArea(PenStroke ps) {
		float x;
		float y;
		Log.trace(this, " penStrokeInArea() calling getSampleIterator");
		SampleIterator iter = ps.getSampleIterator(false);
		// For type 3 only the first sample decides, so first() positions the iterator on it before
		// the coordinates are read.
		if (typeIsIcr()) {
			iter.first();			
			x = iter.getX();
			y = iter.getY();
			if (bounds.contains(x, y))
				return true;			
		} else {
			// Otherwise samples are visited until one falls inside, and a stroke with no samples
			// yields false.
			while (iter.hasNext()) {
				iter.next();				
				x = iter.getX();
				y = iter.getY();
				if (getBounds().contains(x, y))
					return true;
			}
		}
		return false;
	}
    
    /**
     * Runs its scan at most once, because penStrokesSet makes later calls return immediately, so
     * strokes added to the page afterwards are not collected. Any exception, including one from
     * page initiation, is rethrown wrapped in PageAreaException.
     */
    void setPenStrokes() throws PageAreaException {
        float x;
        float y;
        try {
            if (penStrokesSet) {
            	return;
            }
            Log.trace(this, "Entering setPenStrokes");
            // Runs before the page's strokes are read, on every call that gets past the flag
            // check.
            page.initiatePage();
            SampleIterator iter = null;
            PenStrokes allPenStrokes = page.getPenStrokes();
            Iterator psIter = allPenStrokes.getIterator();
            // Matches are gathered in a fresh collection and merged only if at least one was
            // found, so when no stroke matches, penStrokes is left unchanged.
            PenStrokes myPenStrokes = PenStrokesFactory.create();
            PenStroke ps = null;
            boolean foundPenStroke = false;
            while (psIter.hasNext()) {
                ps = (PenStroke) psIter.next();
    			Log.trace(this, " penStrokeInArea() setPenStrokes calling getSampleIterator");                
                iter = ps.getSampleIterator(false);
                // Check whether the sample lies inside the area's bounds.
                if (typeIsIcr()) {
                    iter.first();
                    x = iter.getX();
                    y = iter.getY();
                    if (bounds.contains(x, y)) {
                        Log.trace(this, "PidgetAreaImpl.setPenStrokes(): area "
                                + getName() + " contains sample (" + x + ";" + y
                                + ")");
                        myPenStrokes.addPenStroke(ps);
                        foundPenStroke = true;
                    }
                } else {
                    while (iter.hasNext()) {
                    	iter.next();
                    	x = iter.getX();
                    	y = iter.getY();                    	
                        if (getBounds().contains(x, y)) {
                            Log.trace(this, "PidgetAreaImpl.setPenStrokes(): area "
                                    + getName()
                                    + " contains sample (" + x + ";" + y
                                    + ")");
                            myPenStrokes.addPenStroke(ps);
                            foundPenStroke = true;
                            // Stops scanning this stroke's samples so the stroke is added at most
                            // once.
                            break;
                        }
                    }
                }
            }
            if (foundPenStroke) {
                // Strokes already held are kept and the new matches are appended rather than
                // replacing them.
                if (penStrokes == null) {
                    penStrokes = myPenStrokes;
                } else {
                    penStrokes.addPenStrokes(myPenStrokes);
                }
            }
            // Set only after the whole scan succeeds, so if an exception escapes, the flag stays
            // false and a later call scans again.
            penStrokesSet = true;
        } catch (Exception e) {
            throw new PageAreaException("setPenStrokes: exception "
                    + e.toString() + " caught", e);
        }
        Log.trace(this, "Leaving setPenStrokes");
    }

	boolean typeIsIcr() {
        // Type 3 selects the first-sample test in both stroke methods.
        return getType() == 3 ? true : false;
	}    
    
}
