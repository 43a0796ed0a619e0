package com.milador.patterncore.pad;

import java.util.ArrayList;
import java.util.Iterator;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * A <code>&lt;drawing_area&gt;</code> of a PAD page, with its
 * <code>&lt;user_area&gt;</code> children.
 */
public class PadDrawingArea extends PadAbstractArea {
    private ArrayList userAreas = new ArrayList();        // <PadUserArea>

    private PadDrawingArea(Node node) throws PadException {
        super(node);
    }

    public Iterator getUserAreas() {
        return userAreas.iterator();
    }

    public static PadDrawingArea read(Node node) throws PadException {
        PadDrawingArea padArea = new PadDrawingArea(node);

        NodeList children = node.getChildNodes();
        int n = children.getLength();
        for (int i=0; i<n; i++) {
            Node child = children.item(i);
            if (child.getNodeName().equals("user_area")) {
                padArea.userAreas.add(PadUserArea.read(child));
            }
        }
        return padArea;
    }

    public String toString() {
        return super.toString() + ", user areas = " + userAreas;
    }
}
