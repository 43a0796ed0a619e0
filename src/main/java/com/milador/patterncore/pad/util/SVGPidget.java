/*
 * Draws a pidget with its name and hex id, and flags problems: a failed name check adds directive
 * 16, and failed ICR geometry marks the outline red. Overlap between two pidgets uses their exact
 * bounds, with no margin.
 */
package com.milador.patterncore.pad.util;

import com.milador.patterncore.pad.PadPidget;
import com.milador.patterncore.pad.PadPidgetGroup;

import java.awt.Rectangle;

public class SVGPidget extends SVGPadArea {
  /** for icr-pannels */
  private static int ICR = 0x0300;
  private static int TYPE_MASK = 0xFF00;
  /**
   * Bits 5 and 6 of the id choose the ICR sub-width: 0 gives 14, 32 gives 20, 64 gives 28 and 96
   * gives 40.
   */
  private static short WIDTH_MASK = 96;

  private Rectangle rectangle;

  public
    SVGPidget(PadPidget pidget, PadPidgetGroup group) {
    super(pidget);
    this.rectangle = new Rectangle (
                                    pidget.getLeft(),
                                    pidget.getTop(),
                                    pidget.getWidth(),
                                    pidget.getHeight()
                                   );;
    // The check message is printed and the pidget is still drawn; only directive 16 records the
    // failure.
    String error = PidgetNameChecker.checkName(pidget, group); 
    if (error != null) {
      // invalid name
      addRenderingDirective(16);
      System.out.println("  Pidget name '" + pidget.getName() + "' not valid: " + error + ".");
    }

  }

  /**
   * Called from the SVGPadRect constructor before this class's fields are set, so it may read only
   * padRect and the static masks. Ids that are not ICR always count as valid.
   */
  public boolean isValid () {
    PadPidget pidget = null;
    int sub_width = 0;
    if (this.padRect instanceof PadPidget) {
      pidget = (PadPidget) this.padRect;
      if ((pidget.getId() & TYPE_MASK) == ICR)
      {
        switch (pidget.getId() & WIDTH_MASK) {
        case 0: sub_width = 14; break;
        case 32: sub_width = 20; break;
        case 64: sub_width = 28; break;
        case 96: sub_width = 40; break;
        }
        // Height must equal 6 plus 1.5 times the sub-width, and width minus 6 must be a multiple
        // of it. For sub-width 20, height must be 36, since (36-6)*2 = 60 = 20*3, and width 86
        // passes because 80 % 20 = 0.
        if ((pidget.getHeight() - 6) * 2 != sub_width * 3)
        {
          return false;
        }

        if (((pidget.getWidth() - 6) % sub_width) !=0)
        {
          return false;
        }

      }
    }
    return true;
  }

  public boolean intersects(SVGViewable viewable) {
		boolean bResult = false;

		if (viewable instanceof SVGPidget) {
			SVGPidget pidget = (SVGPidget) viewable;
			// Rectangle.intersects needs the interiors to overlap, so pidgets that only share an
			// edge do not count. Any other shape falls back to the margin test.
			bResult = (rectangle.intersects(pidget.asRectangle()) || pidget.asRectangle().intersects(rectangle));
		} else {
			bResult = super.intersects(viewable);
		}

    return bResult;
  }

  protected Rectangle asRectangle() { return rectangle; }
}
