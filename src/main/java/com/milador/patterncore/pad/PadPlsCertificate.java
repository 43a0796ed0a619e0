/*
 * Holds the text of a certificate element. Only the node value of the element's first child is
 * kept, and an element with no children leaves the data null.
 */
package com.milador.patterncore.pad;

import java.io.Serializable;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class PadPlsCertificate
  implements Serializable
{
  private String certificateData;

  private PadPlsCertificate()
  {
  }

  public String getCertificateData()
  {
    return this.certificateData;
  }

  public static PadPlsCertificate read(Node n) throws PadException {
    PadPlsCertificate plsCert = new PadPlsCertificate();

    n.getAttributes();

    NodeList childList = n.getChildNodes();
    if (childList == null) return plsCert;
    if (childList.getLength() == 0) return plsCert;
    // Only the first child is read. If the text is split over several nodes, for example by a
    // comment or a CDATA section, only the first part is kept; an element child gives null under
    // the DOM rules.
    Node data = childList.item(0);
    plsCert.certificateData = data.getNodeValue();

    return plsCert;
  }

  public String toString() {
    StringBuffer str = new StringBuffer();

    str.append("PLSCertificate certificateData: ").append(getCertificateData());

    return str.toString();
  }
}
