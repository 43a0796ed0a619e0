package com.milador.patterncore.pad;

import java.io.Serializable;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

/**
 * An <code>&lt;application_info name="..." value="..."/&gt;</code> pair.
 */
public class PadApplicationInfo implements Serializable {
    private String name = null;
    private String value = null;

    private PadApplicationInfo() {
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }

    public static PadApplicationInfo read(Node node) throws PadException {
        NamedNodeMap attributes = node.getAttributes();
        if (attributes == null) {
            throw new PadException("No attributes");
        }
        Node name = attributes.getNamedItem("name");
        Node value = attributes.getNamedItem("value");
        if (name == null) {
            throw new PadException("Mandatory attribute 'name' missing from <application_info>");
        }
        PadApplicationInfo info = new PadApplicationInfo();
        info.name = name.getNodeValue();
        info.value = value != null ? value.getNodeValue() : null;
        return info;
    }

    public String toString() {
        return name + " = " + value;
    }
}
