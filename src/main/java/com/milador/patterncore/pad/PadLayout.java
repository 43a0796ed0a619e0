package com.milador.patterncore.pad;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * The <code>&lt;layout&gt;</code> of a PAD page: its size, its background
 * image and the <code>&lt;position&gt;</code> of its named areas.
 */
public class PadLayout implements Serializable {
    private int width = 0;
    private int height = 0;
    private String image = null;
    private ArrayList positions = new ArrayList();        // <PadPosition>

    private PadLayout() {
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public String getImage() {
        return image;
    }

    public Iterator getPositions() {
        return positions.iterator();
    }

    public static PadLayout read(Node node) throws PadException {
        PadLayout layout = new PadLayout();
        NamedNodeMap attributes = node.getAttributes();
        if (attributes == null) {
            throw new PadException("No attributes");
        }
        try {
            Node width = attributes.getNamedItem("width");
            Node height = attributes.getNamedItem("height");
            Node image = attributes.getNamedItem("image");
            if (width != null) {
                layout.width = Integer.decode(width.getNodeValue()).intValue();
            }
            if (height != null) {
                layout.height = Integer.decode(height.getNodeValue()).intValue();
            }
            if (image != null) {
                layout.image = image.getNodeValue();
            }
        } catch (NumberFormatException e) {
            throw new PadException("Exception caught", e);
        }

        NodeList children = node.getChildNodes();
        int n = children.getLength();
        for (int i=0; i<n; i++) {
            Node child = children.item(i);
            if (child.getNodeName().equals("position")) {
                layout.positions.add(PadPosition.read(child));
            }
        }
        return layout;
    }

    public String toString() {
        return "width = " + width + ", height = " + height + ", image = " + image + ", positions = " + positions;
    }
}
