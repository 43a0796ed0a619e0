package com.milador.patterncore.pad.util;

import java.util.ArrayList;
import java.util.Iterator;

public class SVGViewableList {
	private ArrayList svgList = new ArrayList();
	
    /**
     * Get an iterator of the list
     * @return the iterator
     */
    public Iterator iterator() {
    	return svgList.iterator();
    }
    
    /**
     * Add a new viewable to the list
     * @param viewable to add to the list.
     */
    public void add(SVGViewable viewable) {
    	// Only SVGPadRect entries are tested, and only against items already in the list. The new
    	// item gets SVG_ERROR, not the one it overlaps.
    	if (!svgList.isEmpty() && viewable instanceof SVGPadRect) {
    		if(intersects((SVGPadRect)viewable)) {
    			viewable.addRenderingDirective(SVGRenderingDirective.SVG_ERROR);
    		}    		
    	}
    	    	
    	svgList.add(viewable);    	    	    	    	    
    }
    
    private boolean intersects(SVGPadRect r) {
		Iterator iter = svgList.iterator();
		while(iter.hasNext()) {
			SVGViewable svgViewable = (SVGViewable)iter.next();
			// Stops at the first overlap found.
			if(r.intersects(svgViewable)) return true;
		}
		return false;
    }
}
