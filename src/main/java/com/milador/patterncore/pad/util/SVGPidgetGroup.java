/*
 * Draws a pidget group as a rectangle outline, with its name at the bottom-left corner.
 */
package com.milador.patterncore.pad.util;

import com.milador.patterncore.pad.PadAbstractArea;

public class SVGPidgetGroup extends SVGPadArea {
  public
    SVGPidgetGroup(PadAbstractArea area) {
    super(area);
  }
}
