package com.milador.patterncore.pad;

import org.w3c.dom.Node;

/**
 * A named rectangular area of a PAD page or page template: the attributes
 * left, top, width, height and name.
 */
public abstract class PadAbstractArea extends PadRect {
    private String name = null;

    protected PadAbstractArea(Node node) throws PadException {
        super(node);
        Node nName = node.getAttributes().getNamedItem("name");
        if (nName != null) {
            this.name = nName.getNodeValue();
        }
    }

    public String getName() {
        return name;
    }

    public String toString() {
        return "'" + name + "' " + super.toString();
    }
}
