/*
 * Adds text labels to a rectangle outline: the area's name and, for pidgets only, the id in hex.
 * The label positions depend on the concrete subclass.
 */
package com.milador.patterncore.pad.util;

import com.milador.patterncore.pad.PadAbstractArea;
import com.milador.patterncore.pad.PadPidget;

public class SVGPadArea extends SVGPadRect {
	private SVGText line2 = null;
	private SVGText name;

	public SVGPadArea(PadAbstractArea area) {
		super(area);

		// A compact's name sits just above its top edge; every other area's name sits just inside
		// its bottom-left corner.
		if (this instanceof SVGCompact) {
			name = new SVGText(area.getName(), area.getLeft() + 1, area.getTop() - 1);
		} else if (this instanceof SVGPidget) {
			name = new SVGText(area.getName(), area.getLeft() + 1, area.getTop() + area.getHeight() - 1);
			// For a pidget, a second line shows its id in hex, for example "0x324", placed
			// TEXT_HEIGHT units above the name.
			line2 = new SVGText("0x" + Integer.toHexString(((PadPidget) area).getId()), area.getLeft() + 1, area.getTop()
					+ area.getHeight() - 1 - PageTemplateViewer.TEXT_HEIGHT);
		} else {
			name = new SVGText(area.getName(), area.getLeft() + 1, area.getTop() + area.getHeight() - 1);
		}
	}

	public String toSVG(SVGRenderingDirective directive) {
		StringBuffer area = new StringBuffer();

		// The outline is drawn first and the labels after it, so the text is painted over the
		// outline.
		area.append(super.toSVG(directive));
		area.append(name.toSVG(directive));
		if (line2 != null) {
			area.append(line2.toSVG(directive));
		}

		return area.toString();
	}
}
