/*
 * Draws a PadRect as a closed outline and tests overlap with a 24-unit margin. Each rectangle
 * keeps an inner copy shrunk by 12 units on every side and an outer copy grown by 12. Areas that
 * fail isValid get directive 4 and are drawn in red.
 */
package com.milador.patterncore.pad.util;

import com.milador.patterncore.pad.PadRect;

import java.awt.Color;
import java.awt.Rectangle;

public class SVGPadRect extends SVGViewable {
  /**
	 * Minimum distance on two disjoint padRects.
   */
  public static int VALID_DISTANCE = 24;

  protected PadRect padRect;
  protected Rectangle outerRect;
  protected Rectangle innerRect;

  public SVGPadRect(PadRect padRect) {
    this.padRect = padRect;
		// For left 100, top 50, width 60 and height 40, the inner rectangle is (112, 62, 36, 16)
		// and the outer is (88, 38, 84, 64). Areas smaller than 24 units get a negative inner
		// size.
		innerRect = new Rectangle(padRect.getLeft() + (VALID_DISTANCE / 2),
		                          padRect.getTop() + (VALID_DISTANCE / 2),
															padRect.getWidth() - VALID_DISTANCE,
															padRect.getHeight() - VALID_DISTANCE);

		outerRect = new Rectangle(padRect.getLeft() - (VALID_DISTANCE / 2),
		                          padRect.getTop() - (VALID_DISTANCE / 2),
		                          padRect.getWidth() + (VALID_DISTANCE),
		                          padRect.getHeight() + (VALID_DISTANCE));

    // invalid object
    if (!isValid()) {
      addRenderingDirective(4);
    }
  }

  public int getTop() {
    return padRect.getTop();
  }

  public int getLeft() {
    return padRect.getLeft();
  }

  public int getHeight() {
    return padRect.getHeight();
  }

  public int getWidth() {
    return padRect.getWidth();
  }

  public boolean intersects(SVGViewable viewable) {
    boolean bResult = false;

		if (viewable instanceof SVGPadRect) {
			SVGPadRect padRect = (SVGPadRect) viewable;

			// Properly nested areas do not count as overlapping. A group at (0,0,200,200) has
			// inner (12,12,176,176), which contains the outer (18,18,74,74) of a pidget at
			// (30,30,50,50). Any other case overlaps when the outer rectangles meet, meaning the
			// edges come closer than 24 units.
			if (innerRect.contains(padRect.getOuterRect()) || padRect.getInnerRect().contains(outerRect)) {
				bResult = false; // not intersects
			} else {
				bResult = (outerRect.intersects(padRect.getOuterRect()) || padRect.getOuterRect().intersects(outerRect));
			}
		}

		return bResult;
  }

	public String toSVG(SVGRenderingDirective directive) {
		// invalid object
		if (directive.hasDirective(4)) {
      this.setLineColor(Color.red);
    }
    StringBuffer sb = new StringBuffer();
    sb.append("<path id='" +this.getId()+ "' style='stroke-opacity: 0.5; stroke:#" + this.getLineColorAsRGB() + "; stroke-width:" + this.getLineWidth() + "'");
    // Traces the four corners clockwise from the top-left and closes the path; the example above
    // gives M 100 50 L 160 50 L 160 90 L 100 90 Z.
    sb.append(" d='M " + padRect.getLeft() + " " + padRect.getTop());
    sb.append(" L " + (padRect.getLeft() + padRect.getWidth()) + " " + padRect.getTop());
    sb.append(" L " + (padRect.getLeft() + padRect.getWidth()) + " " + (padRect.getTop() + padRect.getHeight()));
    sb.append(" L " + padRect.getLeft() + " " + (padRect.getTop() + padRect.getHeight()));
    sb.append(" Z' ");
    sb.append("/>\r\n");

    return sb.toString();
  }

  Rectangle getOuterRect() { return outerRect; };
	Rectangle getInnerRect() { return innerRect; };

	public boolean isValid () {
    return true;
  }
}
