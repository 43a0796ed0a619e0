package com.milador.patterncore.pad.util;

/**
 * Bit set of rendering flags. Each constant is a distinct power of two, so several flags can be
 * ORed into one int.
 */
public class SVGRenderingDirective {
	/**
	 * Dash the line
	 */
	public static final int SVG_DASH = 1;
	
	/**
	 * Draw text with its position
	 */
	public static final int SVG_TEXT_POS = 2;
	
	/**
	 * Use error color
	 */
	public static final int SVG_ERROR = 4;
	
	/**
	 * Default, nothing set
	 */
	public static final int SVG_DEFAULT = 0;
	
	/**
	 * Use text error color
	 */
	public static final int SVG_TEXT_ERROR = 8;

	/**
	 * Use the warning color on the text.
	 */
	public static final int SVG_TEXT_WARNING = 16;
	
	//Support up to 32x directives
		
	private int directive = SVG_DEFAULT;
	
	public SVGRenderingDirective(int directive) {
		this.directive = directive;	
	}
	
	public void addDirective(int svgDirective) {		
		directive = directive | svgDirective;
	}
	
	/**
	 * True if any bit of the mask is set. An ORed mask of several flags asks whether at least one
	 * of them is present.
	 */
	public boolean hasDirective(int svgDirective) {			
		return (directive & svgDirective) != 0;
	}	
}
