/*
 * Builds a group from its element, reading each direct child named "pidget" in document order
 * through PadPidget.read. Other children, such as whitespace text nodes, are skipped. If any
 * pidget fails, the whole group read fails with a wrapped PadException.
 */
package com.milador.patterncore.pad;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class PadPidgetGroup extends PadAbstractArea
{
  private List pidgets = new ArrayList();

  private PadPidgetGroup(Node node) throws PadException
  {
    super(node);
  }

  public Iterator getPidgets() {
    return this.pidgets.iterator();
  }

  public static PadPidgetGroup read(Node n) throws PadException {
    try {
      PadPidgetGroup pg = new PadPidgetGroup(n);
      NodeList childNodes = n.getChildNodes();

      if (childNodes != null) {
        int count = childNodes.getLength();
        for (int i = 0; i < count; i++) {
          Node child = childNodes.item(i);

          // Only direct children are examined; pidgets nested deeper are not collected.
          if (child.getNodeName().equals("pidget")) {
            pg.pidgets.add(PadPidget.read(child));
          }
        }
      }

      return pg;
    } catch (Exception e) {
      throw new PadException("Exception caught", e);
    }
  }

  public String toString() {
    StringBuffer str = new StringBuffer();

    str.append(super.toString());
    // List.toString calls each PadPidget.toString, giving "[{...}, {...}]".
    str.append("pidgets = ").append(this.pidgets).append("\n");

    return str.toString();
  }
}
