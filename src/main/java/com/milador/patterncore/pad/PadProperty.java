/*
 * An immutable pairing of a numeric property id with an access mode. The constructor accepts only
 * "read", "mandatory" or "optional", compared case-sensitively, so every instance holds one of
 * these three strings. read builds one from the "id" and "access" attributes of a node.
 */
package com.milador.patterncore.pad;

import java.io.Serializable;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

public class PadProperty
  implements Serializable
{
  public static final String READ = "read";
  public static final String MANDATORY = "mandatory";
  public static final String OPTIONAL = "optional";
  private final short id;
  private final String access;

  public short getId()
  {
    return this.id;
  }

  public String getAccess()
  {
    return this.access;
  }

  /**
   * A null access fails all three comparisons and is rejected, just like a misspelled or
   * differently cased value.
   */
  public PadProperty(short id, String access) throws PadException
  {
    if ((!"read".equals(access)) && (!"mandatory".equals(access)) && (!"optional".equals(access)))
      throw new PadException(new StringBuffer().append("Illegal value for PadProperty.access: '").append(access).append("'.").toString());
    this.id = id;
    this.access = access;
  }

  public static PadProperty read(Node n)
    throws PadException
  {
    try
    {
      NamedNodeMap attributes = n.getAttributes();

      Node id = attributes.getNamedItem("id");
      Node access = attributes.getNamedItem("access");

      // Short.decode limits ids to -32768..32767: "0x7FFF" gives 32767 and "40000" throws. A
      // missing id or access attribute fails with a NullPointerException. Both are wrapped below.
      short idValue = Short.decode(id.getNodeValue()).shortValue();
      String accessValue = access.getNodeValue();
      PadProperty nProperty = new PadProperty(idValue, accessValue);
      return nProperty;
    } catch (Exception e) {
      throw new PadException("Exception caught", e);
    }
  }

  public String toString()
  {
    return new StringBuffer().append("id = ").append(getId()).append("\n").append("access = ").append(getAccess()).append("\n").toString();
  }
}
