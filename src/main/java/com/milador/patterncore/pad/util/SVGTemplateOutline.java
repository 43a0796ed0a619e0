/*
 * Draws a page template as its pad rectangle with a text label in the top-left corner. The
 * constructor passes the template's rect to the parent and sets an inner rectangle inset by
 * INNER_MARGIN on every side. toSVG takes the parent's markup and appends a label giving the
 * template's name, its id in parentheses, and its state.
 */
package com.milador.patterncore.pad.util;

import com.milador.patterncore.pad.PadPageTemplate;
import com.milador.patterncore.pad.PadRect;

import java.awt.Rectangle;

public class SVGTemplateOutline extends SVGPadRect {
    private static final int INNER_MARGIN = 20;
    private PadPageTemplate padPageTemplate;
    
    public SVGTemplateOutline(PadPageTemplate padPageTemplate) {
        super(padPageTemplate.getRect());
        
        this.padPageTemplate = padPageTemplate;
        PadRect pr = padPageTemplate.getRect();
        // Example: a rect at (0,0) that is 200 by 100 gives an inner rectangle at (20,20) that is
        // 160 by 60. A side shorter than 40 gives a negative size.
        this.innerRect = new Rectangle(pr.getLeft() + INNER_MARGIN, pr.getTop() + INNER_MARGIN, pr.getWidth() - 2 *INNER_MARGIN , pr.getHeight() - 2 * INNER_MARGIN);
    }

    public String toSVG(SVGRenderingDirective renderingDirective) {
        String svg = super.toSVG(renderingDirective);
        StringBuffer buf = new StringBuffer(svg);
        // The label sits at a fixed x=6, y=24, whatever the rect's position.
        buf.append("<text id='templateLabel'><tspan x='6' y='24' style='&st_txtfont; font-size:18; &st_txtcolor;'>");
        buf.append(padPageTemplate.getName());
        buf.append(" (");
        buf.append(padPageTemplate.getId());
        buf.append(") ");
        buf.append(padPageTemplate.getState());
        buf.append("</tspan></text>\r\n");
        return buf.toString();    	
    }
}
