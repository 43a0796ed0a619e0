/*
 * Reads a position element. The "name", "left" and "top" attributes are mandatory, "xoffset" is
 * optional and defaults to 0, and numbers go through Integer.decode. toString lists every declared
 * field by reflection.
 */
package com.milador.patterncore.pad;

import java.io.Serializable;
import java.lang.reflect.Field;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

public class PadPosition
  implements Serializable
{
  private String name = null;
  private int top = 0;
  private int left = 0;
  private int xoffset = 0;

  private PadPosition() {
  }

  public String getName() {
    return this.name;
  }

  public int getTop() {
    return this.top;
  }

  public int getLeft() {
    return this.left;
  }

  public int getXOffset() {
    return this.xoffset;
  }

  /**
   * The checks for missing attributes throw PadException. A malformed number throws
   * NumberFormatException unwrapped, because this method has no try block.
   */
  public static PadPosition read(Node n) throws PadException {
    PadPosition pos = new PadPosition();
    NamedNodeMap attributes = n.getAttributes();

    if (attributes == null) {
      throw new PadException("No attributes");
    }
    Node name = attributes.getNamedItem("name");
    Node left = attributes.getNamedItem("left");
    Node top = attributes.getNamedItem("top");
    Node xoffset = attributes.getNamedItem("xoffset");

    if (name == null) {
      throw new PadException("Mandatory attribute 'name' missing from <position>");
    }
    if (left == null) {
      throw new PadException("Mandatory attribute 'left' missing from <position>");
    }
    if (top == null) {
      throw new PadException("Mandatory attribute 'top' missing from <position>");
    }
    // xoffset is decoded before the mandatory values. A bad xoffset therefore fails first, and
    // "0x10" yields 16.
    if (xoffset != null) {
      pos.xoffset = Integer.decode(xoffset.getNodeValue()).intValue();
    }
    pos.name = name.getNodeValue();
    pos.left = Integer.decode(left.getNodeValue()).intValue();
    pos.top = Integer.decode(top.getNodeValue()).intValue();

    return pos;
  }

  public String toString()
  {
    StringBuffer sb = new StringBuffer("\n");
    try {
      // Field.get works on these private fields because the access check is made against this
      // class, the caller. getDeclaredFields returns the fields in no guaranteed order.
      Field[] fields = getClass().getDeclaredFields();
      for (int i = 0; i < fields.length; i++) {
        sb.append(fields[i].getName()).append(" = ").append(fields[i].get(this)).append("\n");
      }
    }
    catch (Exception e)
    {
      sb.append(e.getMessage());
    }
    return sb.toString();
  }
}
