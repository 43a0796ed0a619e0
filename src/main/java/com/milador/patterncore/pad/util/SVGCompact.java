/*
 * Draws a compact pen pidget as an outline, with its name just above the top-left corner.
 */
package com.milador.patterncore.pad.util;

import com.milador.patterncore.pad.PadAbstractArea;

import java.awt.Rectangle;

public class SVGCompact extends SVGPadArea {

  public SVGCompact(PadAbstractArea area) {
    super(area);
    // Empty rectangles make SVGPadRect.intersects return false whenever a compact is on either
    // side.
    outerRect = new Rectangle();
    innerRect = new Rectangle();
  }

}
