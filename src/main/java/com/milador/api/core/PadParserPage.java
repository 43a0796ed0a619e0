/*
 * Wraps one PadPage for the API layer. It merges the application info of the page set and of the
 * page into attribute maps. It also builds PadParserArea wrappers for pidget groups, pidgets,
 * drawing areas and user areas, attaching layout positions matched by name. Pidget groups that
 * have a position also get a dead zone frame. Afterwards, pidgets and groups still lacking a
 * position inherit one from an overlapping drawing area or are dropped. Every area is then
 * gathered into one combined list, and PadParserArea falls back to this page's merged attribute
 * map.
 */
package com.milador.api.core;

import com.milador.patterncore.PageAddress;
import com.milador.patterncore.pad.PadApplicationInfo;
import com.milador.patterncore.pad.PadDrawingArea;
import com.milador.patterncore.pad.PadPage;
import com.milador.patterncore.pad.PadPages;
import com.milador.patterncore.pad.PadPidget;
import com.milador.patterncore.pad.PadPidgetGroup;
import com.milador.patterncore.pad.PadPosition;
import com.milador.patterncore.pad.PadUserArea;
import com.milador.util.Log;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

class PadParserPage {
    /**
     * Margin passed to every dead zone AreaFrame built for a positioned pidget group.
     */
    private static final int DEAD_ZONE_MARGIN = 24;

    private PadPage padPage = null;
    private Vector padParserAreaVector = new Vector();
    private Vector drawingAreaVector = new Vector();
    private Vector userAreaVector = new Vector();
    private Vector pidgetVector = new Vector();
    private Vector pidgetGroupVector = new Vector();
    private Vector positionVector = new Vector();
    private Vector deadZoneVector = new Vector();

    /**
     * pageAttributes keeps only page-level entries and pagesAttributes only page-set entries,
     * while attributeMap below holds both merged.
     */
    private Map pageAttributes = new HashMap();
    private Map pagesAttributes = new HashMap();

    private HashMap attributeMap = new HashMap();

    /**
     * Creates a PadParserPage
     * 
     * @param padPages
     * @param padPage
     */
    PadParserPage(PadPages padPages, PadPage padPage) {
        this.padPage = padPage;

        // Page-set entries go in first, so page entries put afterwards overwrite any name they
        // share in attributeMap. For example, if both define "x", the merged map holds the page's
        // value.
        Iterator i = padPages.getApplicationInfo();
        while (i.hasNext()) {
        	PadApplicationInfo a = (PadApplicationInfo) i.next();
        	pagesAttributes.put(a.getName(), a.getValue());
            attributeMap.put(a.getName(), a.getValue());
        }
        
        i = this.padPage.getApplicationInfo();
        while (i.hasNext()) {
        	PadApplicationInfo a = (PadApplicationInfo) i.next();
        	pageAttributes.put(a.getName(), a.getValue());
            attributeMap.put(a.getName(), a.getValue());
        }

        // Positions are collected before any area is built, because findPadPosition searches
        // positionVector.
        Iterator iter = padPage.getLayout().getPositions();
        while (iter.hasNext()) {
            PadPosition padPosition = (PadPosition) iter.next();
            positionVector.add(padPosition);
        }
        iter = padPage.getPidgetGroups();
        while (iter.hasNext()) {
            PadPidgetGroup padPidgetGroup = (PadPidgetGroup) iter.next();
            Iterator iter1;
            // The first position whose name equals the group name is used, or null if there is
            // none.
            PadPosition padPosition = findPadPosition(padPidgetGroup.getName());

            // Passing this before construction ends is workable because the attribute maps are
            // already filled and PadParserArea reads them only when getAttribute is called.
            pidgetGroupVector.add(new PadParserArea(padPidgetGroup, this, padPosition));
            if (padPosition != null) {
                try {
                    Log.trace(this, "adding dead zone for pidget group ", padPidgetGroup.getName());
                    // The frame uses the group's own left, top, width and height, without the
                    // position's x offset. If AreaFrame rejects the values, the error is logged
                    // and construction carries on without that dead zone.
                    deadZoneVector.add(new AreaFrame(padPidgetGroup.getLeft(), padPidgetGroup.getTop(), padPidgetGroup
                            .getWidth(), padPidgetGroup.getHeight(), DEAD_ZONE_MARGIN));
                } catch (IllegalValueException e) {
                    Log.logError("PadParserPage creating AreaFrame caught error: " + e.toString());
                }
            } else {
                Log.trace(this, "not adding dead zone for pidget group ", padPidgetGroup.getName());
            }
            // Pidgets of a positioned group take the group as offset area and share its position.
            // Pidgets of other groups get no position and their own area as offset, to be resolved
            // by setOffsetAndPosition.
            for (iter1 = padPidgetGroup.getPidgets(); iter1.hasNext();) {
                PadPidget padPidget = (PadPidget) iter1.next();
                if (padPosition != null) {
                    pidgetVector.add(new PadParserArea(padPidget, this, padPidgetGroup, padPosition));
                } else {
                    pidgetVector.add(new PadParserArea(padPidget, this));
                }
            }
        }
        Iterator iter1;
        // Drawing areas must be built before the setOffsetAndPosition calls below, since those
        // search drawingAreaVector. Each user area shares its drawing area's position and uses the
        // drawing area as its offset area.
        for (iter = padPage.getDrawingAreas(); iter.hasNext();) {
            PadDrawingArea padDrawingArea = (PadDrawingArea) iter.next();
            PadPosition padPosition = findPadPosition(padDrawingArea.getName());
            drawingAreaVector.add(new PadParserArea(padDrawingArea, this, padPosition));
            for (iter1 = padDrawingArea.getUserAreas(); iter1.hasNext();) {
                PadUserArea padUserArea = (PadUserArea) iter1.next();
                userAreaVector.add(new PadParserArea(padUserArea, this, padDrawingArea, padPosition));
            }
        }

        // pidgets and pidget groups without a position take it from an enclosing drawing area
        setOffsetAndPosition(pidgetVector);
        setOffsetAndPosition(pidgetGroupVector);

        // add all areas to this vector
        padParserAreaVector.addAll(pidgetVector);
        // Filled after the filtering above, so dropped pidgets and groups never appear in the
        // combined list. The order is pidgets, groups, user areas, then drawing areas.
        padParserAreaVector.addAll(pidgetGroupVector);
        padParserAreaVector.addAll(userAreaVector);
        padParserAreaVector.addAll(drawingAreaVector);
    }

    /**
     * Returns the first drawing area, in page order, whose bounds contain or intersect the given
     * area's bounds, or null if none does.
     */
    private PadParserArea findDrawingArea(PadParserArea padParserArea) {
        PadParserArea retval = null;
        Iterator iter = drawingAreaVector.iterator();
        while (iter.hasNext() && retval == null) {
            PadParserArea currPadParserArea = (PadParserArea) iter.next();
            if (currPadParserArea.getBounds().contains(padParserArea.getBounds())
                    || currPadParserArea.getBounds().intersects(padParserArea.getBounds())) {
                retval = currPadParserArea;
            }
        }
        return retval;
    }

    private PadPosition findPadPosition(String name) {
        Iterator iter = positionVector.iterator();
        PadPosition retval = null;
        while (iter.hasNext() && retval == null) {
            PadPosition currVal = (PadPosition) iter.next();
            if (currVal.getName().equals(name)) {
                retval = currVal;
            }
        }

        return retval;
    }

    /**
     * Adds only to the combined list, so the area is not returned by the per-kind getters.
     */
    void addPadParserArea(PadParserArea padParserArea) {
        padParserAreaVector.add(padParserArea);
    }

    public String getAttribute(String attributeName) {
        return (String) attributeMap.get(attributeName);
    }

    HashMap getAttributeMap() {
        return this.attributeMap;
    }

    Iterator getDeadZones() {
        return deadZoneVector.iterator();
    }

    Iterator getDrawingAreas() {
        return drawingAreaVector.iterator();
    }

    PadPage getPadPage() {
        return padPage;
    }

    Iterator getPadParserAreas() {
        return padParserAreaVector.iterator();
    }

    PageAddress getPageAddress() {
        return getPadPage().getAddress();
    }

    Map getPageAttributes() {
    	return pageAttributes;
    }
    
    Map getPagesAttributes() {
    	return pagesAttributes;
    }
    Iterator getPidgetGroups() {
        return pidgetGroupVector.iterator();
    }

    Iterator getPidgets() {
        return pidgetVector.iterator();
    }

    Iterator getUserAreas() {
        return userAreaVector.iterator();
    }

       /**
        * Areas that already have a position are left unchanged. Removal waits until the loop ends,
        * because changing the Vector while its iterator runs would make the iterator fail.
        */
       void setOffsetAndPosition(Vector areaVector) {
        // areas without a position inherit position and offset area from the
        // drawing area they lie in; areas with no such drawing area are removed

        Iterator iter = areaVector.iterator();
        Collection removeCollection = new Vector();
        while (iter.hasNext()) {
            PadParserArea padParserArea = (PadParserArea) iter.next();
            if (padParserArea.getPadPosition() == null) {
                PadParserArea drawingArea = findDrawingArea(padParserArea);
                if (drawingArea != null) {
                    // The drawing area's position may itself be null, in which case the area stays
                    // in the list without a position.
                    padParserArea.setPadPosition(drawingArea.getPadPosition());
                    padParserArea.setOffsetArea(drawingArea.getOffsetArea());
                } else {
                    removeCollection.add(padParserArea);
                }
            }
        }
        areaVector.removeAll(removeCollection);
    }

    public String toString() {
        StringBuffer retval = new StringBuffer();
        retval.append("pageAddress = " + this.getPageAddress() + "\n");
        retval.append("page areas = \n");
        for (Iterator iter = padParserAreaVector.iterator(); iter.hasNext();) {
            PadParserArea area = (PadParserArea) iter.next();
            retval.append(" area  = " + area.toString() + "\n");
            retval.append("------------------------------\n");
        }
        return retval.toString();
    }
}
