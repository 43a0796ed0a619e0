/*
 * Base class for SVG-renderable items, holding directive flags, line color, line width and id.
 * toSVG() renders with the stored flags by passing them to the subclass's toSVG(directive).
 */
package com.milador.patterncore.pad.util;

import java.awt.Color;

public abstract class SVGViewable {
	/**
	 * Starts with no flags set. addRenderingDirective ORs more flags in, and none are ever
	 * cleared.
	 */
	private SVGRenderingDirective renderingDirective = new SVGRenderingDirective(SVGRenderingDirective.SVG_DEFAULT);	
	private Color lineColor = Color.blue;
	private int lineWidth = 1;	
	private String id = "SVGViewable";
		
	SVGViewable() {
	}
	
	
	/**
	 * Add a rendering directive 
	 * @param renderingDirective the directive flag to add
	 */
	public void addRenderingDirective(int renderingDirective) {
		this.renderingDirective.addDirective(renderingDirective);			
	}
	
	
	public String toSVG() {
		
		return toSVG(renderingDirective);
	}
	
	protected abstract String toSVG(SVGRenderingDirective renderingDirective);
		

	public void setLineColor(Color lineColor) {
		this.lineColor = lineColor;
	}

	
	public Color getLineColor() {
		return lineColor;
	}
	
	public String getLineColorAsRGB() {		
		// getRGB gives ARGB, so Color.blue yields "ff0000ff" and dropping two digits leaves
		// "0000ff". The result has six digits only when alpha is 0x10 or more.
		String rgb = Integer.toHexString(getLineColor().getRGB());		
		return rgb.substring(2);		
	}
	
	public void setLineWidth(int lineWidth) {
		this.lineWidth = lineWidth;
	}
	
	public int getLineWidth() {
		return lineWidth;
	}
	
	public void setId(String id) {
		this.id = id;
		
	}
	
	public String getId() {
		return id;
		
	}
	
	/**
	 * The base version always returns false, so a type that does not override it never counts as
	 * overlapping.
	 */
	public boolean intersects(SVGViewable viewable) {
		return false;
	}
}
