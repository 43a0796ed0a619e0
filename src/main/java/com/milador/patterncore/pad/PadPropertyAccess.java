/*
 * Collects the "property" children of an access element in document order, each built by
 * PadProperty.read. Other children are skipped, and one invalid property makes the whole read fail
 * with a wrapped PadException.
 */
package com.milador.patterncore.pad;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class PadPropertyAccess
  implements Serializable
{
  private ArrayList properties = new ArrayList();

  public Iterator getProperties()
  {
    // Iterates over the list itself, in document order.
    return this.properties.iterator();
  }

  private PadPropertyAccess()
  {
  }

  public static PadPropertyAccess read(Node node)
    throws PadException
  {
    try
    {
      PadPropertyAccess padPropertyAccess = new PadPropertyAccess();
      NodeList childList = node.getChildNodes();
      int nrOfPropertyNodes = childList.getLength();

      for (int i = 0; i < nrOfPropertyNodes; i++) {
        Node propertyNode = childList.item(i);
        // Only direct children named exactly "property" are read; whitespace text nodes between
        // them are skipped.
        if (propertyNode.getNodeName().equals("property")) {
          PadProperty nProperty = PadProperty.read(propertyNode);
          padPropertyAccess.properties.add(nProperty);
        }
      }
      return padPropertyAccess;
    } catch (Exception e) {
      throw new PadException("Exception caught", e);
    }
  }

  public String toString()
  {
    return new StringBuffer().append("PropertyAccess properties: ").append(this.properties).toString();
  }
}
