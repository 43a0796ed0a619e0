package com.milador.patterncore.pad;

import java.util.ArrayList;
import java.util.Iterator;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * A <code>&lt;compactpenpidget&gt;</code> of a page template: a pidget id and
 * the pidget groups it is made of.
 */
public class PadCompactPenPidget extends PadAbstractArea {
    private int id = 0;
    private ArrayList pidgetGroups = new ArrayList();     // <PadPidgetGroup>

    private PadCompactPenPidget(Node node) throws PadException {
        super(node);
    }

    public int getId() {
        return id;
    }

    public Iterator getPidgetGroups() {
        return pidgetGroups.iterator();
    }

    public static PadCompactPenPidget read(Node node) throws PadException {
        try {
            PadCompactPenPidget cpp = new PadCompactPenPidget(node);
            cpp.id = Integer.decode(node.getAttributes().getNamedItem("id").getNodeValue()).intValue();

            NodeList children = node.getChildNodes();
            int n = children.getLength();
            for (int i=0; i<n; i++) {
                Node child = children.item(i);
                if (child.getNodeName().equals("pidgetgroup")) {
                    cpp.pidgetGroups.add(PadPidgetGroup.read(child));
                }
            }
            return cpp;
        } catch (PadException e) {
            throw e;
        } catch (Exception e) {
            throw new PadException("Exception caught", e);
        }
    }

    public String toString() {
        return super.toString() + ", id: 0x" + Integer.toHexString(id) + ", pidget groups = " + pidgetGroups;
    }
}
