/*
 * Builds a definition from a DOM node: an optional version attribute, plus "segment" and
 * "pagetemplate" children that read passes to PadSegment.read and PadPageTemplate.read. The
 * results go into two maps, keyed by segment address and by template name. Lookups go through
 * these maps, and the iterators return the map values in HashMap order, which is unspecified.
 */
package com.milador.patterncore.pad;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Iterator;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Pad space definition: the segments, keyed by address, and the page
 * templates, keyed by name.
 */
public class PadSpaceDefinition implements Serializable {
    /**
     * Raw map from template name to PadPageTemplate.
     */
    private HashMap pageTemplates = new HashMap();
    /**
     * Raw map from Integer address to PadSegment.
     */
    private HashMap segments = new HashMap();
    private String version = null;

    private PadSpaceDefinition() {
    }

    public String getVersion() {
        return version;
    }

    public PadPageTemplate getPageTemplate(String name) {
        return (PadPageTemplate) pageTemplates.get(name);
    }

    public Iterator getPageTemplates() {
        return pageTemplates.values().iterator();
    }

    public PadSegment getSegment(int segmentId) {
        // The id is boxed to match the Integer keys stored by read, and an unknown id yields null.
        return (PadSegment) segments.get(new Integer(segmentId));
    }

    public Iterator getSegments() {
        return segments.values().iterator();
    }

    /**
     * Reads in a pad space definition from a DOM node.
     * @param node DOM node.
     * @return a pad space definition object.
     * @throws PadException
     */
    public static PadSpaceDefinition read(Node node) throws PadException {
        PadSpaceDefinition psd = new PadSpaceDefinition();

        // Parse attributes.
        NamedNodeMap attr = node.getAttributes();
        Node version = attr.getNamedItem("version");
        if (version != null) {
            psd.version = version.getNodeValue();
        }
        // Parse child nodes.
        NodeList children = node.getChildNodes();
        int n = children.getLength();
        for (int i=0; i<n; i++) {
            Node child = children.item(i);
            String childName = child.getNodeName();

            // Children with other names, including text and comment nodes, are skipped. A second
            // segment with the same address, or a second template with the same name, replaces the
            // earlier one.
            if (childName.equals("segment")) {
                PadSegment seg = PadSegment.read(child);
                psd.segments.put(new Integer(seg.getAddress()), seg );
            } else if (childName.equals("pagetemplate")) {
                PadPageTemplate template = PadPageTemplate.read(child);
                psd.pageTemplates.put(template.getName(), template);
            }
        }
        return psd;
    }

    /**
     * Lists all declared fields and their values, found by reflection.
     */
    public String toString() {
        StringBuffer buf = new StringBuffer("\n");

        try {
            // getDeclaredFields covers only this class's own fields, including private ones, and
            // reading them needs no setAccessible because the caller is this same class. If an
            // exception occurs, the loop stops and its message is appended instead.
            Field[] fields = this.getClass().getDeclaredFields();
            for (int i=0; i<fields.length; i++) {
                buf.append(fields[i].getName());
                buf.append(" = ");
                buf.append(fields[i].get(this));
                buf.append("\n");
            }
        }
        catch (Exception e) {
            buf.append(e.getMessage());
        }

        return buf.toString();
    }
}
