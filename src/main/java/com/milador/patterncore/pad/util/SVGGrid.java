/*
 * Draws grid lines every 100 units across the template, as a single path, with coordinate labels
 * along the top and left edges.
 */
package com.milador.patterncore.pad.util;

import java.awt.Color;

public class SVGGrid extends SVGViewable {
  int width = 0;
  int height = 0;

  public
    SVGGrid(int width, int height) {
    this.width = width;
    this.height = height;
    setId("grid");
    setLineColor(Color.gray);
  }

  public String toSVG(SVGRenderingDirective directive) {
    StringBuffer linePoints = new StringBuffer("<path id='" +this.getId()+ "' style='stroke:#" + 
                                               this.getLineColorAsRGB() + "; stroke-width:" + 
                                               this.getLineWidth());
    StringBuffer numbers = new StringBuffer();
    // dashed lines
    if (directive.hasDirective(1)) {
      linePoints.append("; stroke-dasharray:10,15");
    }
    linePoints.append("' d= '");

    // Lines start at 0 and stop before width; a width of 250 gives lines at x = 0, 100 and 200,
    // labelled 10 units up and to the left.
    for (int x = 0; x < width; x+=100) {
      linePoints.append(" M " + x + " 0 ");
      linePoints.append(" L " + x + " " + height);
      SVGText value = new SVGText(Integer.toString(x), x-10, -10);
      numbers.append(value.toSVG());
    }


    // Horizontal lines follow the same 100-unit steps, and their labels sit 15 units to the left
    // of x = 0.
    for (int y = 0; y < height; y+=100) {
      linePoints.append(" M 0 " + y);
      linePoints.append(" L " + width + " " + y);
      SVGText value = new SVGText(Integer.toString(y), -15, y);
      numbers.append(value.toSVG());
    }


    linePoints.append(" ' /> \r\n");
    numbers.append(" ' /> \r\n");

    return linePoints.toString() + numbers.toString();
  }
}
