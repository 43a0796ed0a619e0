/*
 * Draws the template's continuous window as a plain rectangle outline.
 */
package com.milador.patterncore.pad.util;

import com.milador.patterncore.pad.PadRect;

public class SVGContinuousWindow extends SVGPadRect {
  public SVGContinuousWindow(PadRect padRect) {
    super(padRect);
  }
}
