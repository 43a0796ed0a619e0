/*
 * Renders a string as an SVG text element at a fixed position, picking its color from rendering
 * directive flags.
 */
package com.milador.patterncore.pad.util;

public class SVGText extends SVGViewable {
	private String text;
	private int xPos = 0, yPos = 0;
	
	public SVGText(String text) {
		this.text = text;
	}

	public SVGText(String text, int xPos, int yPos) {
		this.text = text;
		this.xPos = xPos;
		this.yPos = yPos;		
	}
	
	public String getText() {
		return text;
	}

	public int getXPos() {
		return xPos;
	}
	
	public int getYPos() {
		return yPos;
	}

	
	public String toSVG(SVGRenderingDirective renderingDirective) {
		// Error is tested after warning, so it wins when both are set. Flags 24 (8|16) give the
		// error color. The trailing ';' is added when the style is built.
		String color = "&st_txtcolor";
		if (renderingDirective.hasDirective(SVGRenderingDirective.SVG_TEXT_WARNING)) {
			color = "&st_txtwarncolor";
		}
		
		if (renderingDirective.hasDirective(SVGRenderingDirective.SVG_TEXT_ERROR)) {
			color = "&st_txterrcolor";
		}
		
		StringBuffer buf = new StringBuffer();
		
		buf.append("<text id='title'>");	
		buf.append("<tspan x='" + xPos + "' y='" + yPos + "' style='&st_txtfont; &st_txtsmall; " + color + ";'>"+getText());
		// SVG_TEXT_POS appends the coordinates to the text, so "A" at (10,20) renders as "A
		// 10,20".
		if (renderingDirective.hasDirective(SVGRenderingDirective.SVG_TEXT_POS)) {
			buf.append(" "+getXPos() +","+getYPos());
			
		}
		buf.append("</tspan>");
		
		buf.append("</text>");
		return buf.toString();
	}
	
}
