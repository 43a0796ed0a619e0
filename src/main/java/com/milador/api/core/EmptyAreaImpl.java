/*
 * Presents one area of a page layout that carries no pen data. Its identity and geometry come from
 * the wrapped PadParserArea, while every stroke query returns null or false and adding strokes
 * throws. The constructor picks type and id from the concrete class of the pad area description.
 * getBounds computes the area's rectangle once and caches it, and the rendering size and offset
 * getters all read through that cached rectangle.
 */
package com.milador.api.core;

import com.milador.patterncore.Pidget;
import com.milador.patterncore.pad.PadAbstractArea;
import com.milador.patterncore.pad.PadCompactPenPidget;
import com.milador.patterncore.pad.PadDrawingArea;
import com.milador.patterncore.pad.PadPidget;
import com.milador.patterncore.pad.PadPidgetGroup;
import com.milador.patterncore.pad.PadPosition;
import com.milador.patterncore.pad.PadUserArea;

import java.awt.Image;
import java.util.Iterator;
import java.util.Map;

public class EmptyAreaImpl implements PageArea {
	private Bounds bounds;
	/**
	 * Type and id keep their initial value 0 when the pad area matches none of the five classes
	 * checked in the constructor.
	 */
	private int type=0;
	private short id=0;
	private boolean boundsInitiated=false;
	private PadParserArea padParserArea;

	public EmptyAreaImpl(PadParserArea padParserArea) {
		this.padParserArea=padParserArea;
		PadAbstractArea padAreaDescription=this.padParserArea.getPadArea();
		// Pidgets carry their own id, and the type is derived from that id after it is narrowed to
		// short.
		if(padAreaDescription instanceof PadPidget) {
			id=(short)((PadPidget) padAreaDescription).getId();
			type=Pidget.getType(id);
		}
		else if(padAreaDescription instanceof PadCompactPenPidget) {
			id=(short)((PadCompactPenPidget) padAreaDescription).getId();
			type=Pidget.getType(id);
		}
		else if(padAreaDescription instanceof PadDrawingArea) {
			// Drawing areas, pidget groups and user areas get id -1 and the fixed type codes 0,
			// 512 and 256, which is what EmptyPageImpl.getPageAreas(int) filters on.
			type=0;
			id=-1;
		}
		else if(padAreaDescription instanceof PadPidgetGroup) {
			type=512;
			id=-1;
		}
		else if(padAreaDescription instanceof PadUserArea) {
			type=256;
			id=-1;
		}
	}

	/**
	 * Always throws, so an empty area never accepts strokes; EmptyPidgetImpl overrides this with a
	 * no-op.
	 */
	public void addPenStrokes(PenStrokes strokes) throws IllegalValueException, PageAreaException {
		throw new PageAreaException("not allowed to add strokes to an empty area");
	}

	public String getAttribute(String key) {
		return padParserArea.getAttribute(key);
	}

	public Map getAttributes() {
		return padParserArea.getAttributes();
	}

	public Bounds getBounds() {
		// The first call computes the rectangle and caches it, and later calls return the same
		// Bounds object.
		if(!boundsInitiated) {
			Bounds globalBounds=padParserArea.getBounds();
			PadPosition padPosition=padParserArea.getPadPosition();
			PadAbstractArea padAreaDescriptionOfUpperLeftRef=padParserArea.getOffsetArea();
			PadAbstractArea padAreaDescription=padParserArea.getPadArea();		
			// x is the page position's left plus the area's left minus the offset area's left. For
			// example, 10 + 50 - 20 gives 40, and y is found the same way from the tops. Width is
			// the global width minus the position's x offset, plus one, and height is the global
			// height plus one.
			bounds=BoundsFactory.create(padPosition.getLeft()+padAreaDescription.getLeft()-padAreaDescriptionOfUpperLeftRef.getLeft(),
											  padPosition.getTop()+padAreaDescription.getTop()-padAreaDescriptionOfUpperLeftRef.getTop(),
											  (globalBounds.getWidth()-padPosition.getXOffset())+1.0F,globalBounds.getHeight()+1.0F);
			boundsInitiated = true;
		}
		return bounds;
	}

	public PenStrokes getCroppedPenStrokes() throws PageAreaException {
		return null;
	}

	public int getDefaultRenderingHeight() {
		// The float height is truncated toward zero by the cast.
		return (int) getBounds().getHeight();
	}

	public int getDefaultRenderingWidth() {
		return (int) getBounds().getWidth();
	}

	public short getId() {
		return id;
	}

	public String getName() {
		return padParserArea.getPadArea().getName();
	}

	public int getOffsetX() {
		return (int) getBounds().getX();
	}

	public int getOffsetY() {
		return (int) getBounds().getY();
	}

	public PenStrokes getPenStrokes() throws PageAreaException {
		return null;
	}

	public PenStrokes getPenStrokes(boolean squeezeInPenStrokesFromAttachments)
		throws PageAreaException {
		return null;
	}

	public int getType() {
		return type;
	}

	public boolean hasPenStrokes() {
		return false;
	}

	public Image render() {
		return null;
	}

	public String toString() {
		StringBuffer ret=new StringBuffer();
		StringBuffer attributes=new StringBuffer();

		// Each map entry is appended through its own toString followed by a space; the getBounds
		// call below may trigger the lazy computation.
		for(Iterator it=getAttributes().entrySet().iterator();it.hasNext();){
			attributes.append(it.next()+" ");
		}
		ret.append("name: "+getName()+", id: "+getId()+", bounds: "+getBounds()+", attributes: "+attributes);
		return ret.toString();
	}
}
