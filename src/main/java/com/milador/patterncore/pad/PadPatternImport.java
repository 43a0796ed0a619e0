/*
 * Reads a pattern import element. The PadAbstractArea constructor receives the node, then read
 * parses the "pageaddress" attribute into a PageAddress. Any failure, including a missing
 * attribute, is wrapped in a PadException.
 */
package com.milador.patterncore.pad;

import com.milador.patterncore.PageAddress;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

public class PadPatternImport extends PadAbstractArea
{
  /**
   * Stays null until read sets it from the "pageaddress" attribute.
   */
  PageAddress pageAddress = null;

  private PadPatternImport(Node node)
    throws PadException
  {
    super(node);
  }

  public static PadPatternImport read(Node node)
    throws PadException
  {
    try {
      PadPatternImport padPatternImport = new PadPatternImport(node);

      NamedNodeMap attributes = node.getAttributes();
      if (attributes == null) {
        throw new PadException("No attributes");
      }
      Node namedItem = attributes.getNamedItem("pageaddress");
      String pageAddr = namedItem.getNodeValue();
      padPatternImport.pageAddress = new PageAddress(pageAddr);

      return padPatternImport;
    } catch (Exception e) {
      throw new PadException("Exception caught", e);
    }
  }

  public String toString() {
    return new StringBuffer().append(super.toString()).append("page address : ").append(this.pageAddress.toString()).toString();
  }

  public PageAddress getPageAddress()
  {
    return this.pageAddress;
  }
}
