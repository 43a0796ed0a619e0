/*
 * Reads a pidget element and decodes its "id" attribute. Each pidget also gets a rank from a
 * static counter, in construction order across all instances in the class loader, and the counter
 * is never reset between parses.
 */
package com.milador.patterncore.pad;

import org.w3c.dom.Node;

public class PadPidget extends PadAbstractArea {
  private int id = 0;
  private int rank = 0;
  private static int gNextRank;

  private PadPidget(Node node) throws PadException {
    super(node);
    // The rank is taken before the id is decoded, so a node whose id fails to decode still uses up
    // a rank.
    this.rank = (gNextRank++);
  }

  public int getId()
  {
    return this.id;
  }

  public int getRank() {
    return this.rank;
  }

  public static PadPidget read(Node n) throws PadException
  {
    try {
      PadPidget pidget = new PadPidget(n);
      // Integer.decode accepts decimal, "0x"/"#" hex and leading-zero octal. For example "0x1F"
      // gives 31, which toString prints as "0x1f".
      pidget.id = Integer.decode(n.getAttributes().getNamedItem("id").getNodeValue()).intValue();

      return pidget;
    } catch (Exception e) {
      throw new PadException("Exception caught", e);
    }
  }

  public String toString() {
    StringBuffer str = new StringBuffer();
    str.append("{").append(super.toString()).append(", id: 0x").append(Integer.toHexString(getId())).append("}");

    return str.toString();
  }
}
