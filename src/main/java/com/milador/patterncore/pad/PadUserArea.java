/*
 * Extends PadAbstractArea, whose constructor handles the node first, then collects one
 * PadApplicationInfo for each "application_info" child into a list exposed as an iterator.
 */
package com.milador.patterncore.pad;

import java.util.ArrayList;
import java.util.Iterator;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class PadUserArea extends PadAbstractArea {
    private ArrayList applicationInfo = new ArrayList();        // <PadApplicationInfo>

    private PadUserArea(Node node) throws PadException {
        super(node);
    }

    public Iterator getApplicationInfo() {
        return applicationInfo.iterator();
    }

    /**
     * Children are kept in document order, and all other children are ignored.
     */
    public static PadUserArea read(Node node) throws PadException {
        PadUserArea padArea = new PadUserArea(node);

        NodeList children = node.getChildNodes();
        int n = children.getLength();
        for (int i=0; i<n; i++) {
            Node child = children.item(i);

            String name = child.getNodeName();
            if (name.equals("application_info")) {
                padArea.applicationInfo.add(PadApplicationInfo.read(child));
            }
        }
        return padArea;
    }

    public String toString() {
        StringBuffer buf = new StringBuffer();
        buf.append(super.toString());

        buf.append("', ");
        // The list prints through ArrayList.toString, as "[a, b]" built from each element's own
        // toString.
        buf.append("applicationInfo = "); buf.append(this.applicationInfo); buf.append("\n");

        return buf.toString();
    }
}
