/*
 * Describes a segment placed at a left/top offset and sized by counts of shelves, books and pages,
 * with an address, a name and a template name, all taken from the attributes of a DOM node by
 * read. Width and height are derived from a page size times those counts. Because the page-size
 * getters return 0, getWidth and getHeight both yield 0 here. Instances come only from read, since
 * the constructor is private.
 */
package com.milador.patterncore.pad;

import java.io.Serializable;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

/**
 * A logical segment in a logical space.
 */
public class PadSegment implements Serializable {
    private long left = 0;
    private long top = 0;
    private int address = 0;
    private int shelves = 0;
    private int books = 0;
    private int pages = 0;
    private String name = null;
    // TODO: get PageTemplate instead?
    private String template = null;

    /**
     * Fields keep their defaults until read assigns every one of them.
     */
    private PadSegment() {
    }

    public long getLeft() {
        return left;
    }

    public long getTop() {
        return top;
    }

    public int getAddress() {
        return address;
    }

    public int getShelves() {
        return shelves;
    }

    public int getBooks() {
        return books;
    }

    public int getPages() {
        return pages;
    }

    /**
     * Width is page width × books × pages; for example, a page width of 100 with 3 books and 4
     * pages would give 1200.
     */
    public long getWidth() {
        return getPageWidth() * getBooks() * getPages();
    }

    /**
     * Height is page height × shelves, so shelves stack vertically while books and pages run
     * horizontally.
     */
    public long getHeight() {
        return getPageHeight() * getShelves();
    }

    public String getTemplate() {
        return template;
    }

    public String getName() {
        return name;
    }

    public long getPageWidth() {
        // Page size is not known here; always 0.
        return 0L;
    }

    public long getPageHeight() {
        // Page size is not known here; always 0.
        return 0L;
    }

    /**
     * Only a node without an attribute map becomes a PadException here. A missing attribute
     * surfaces as a NullPointerException and a bad number as a NumberFormatException, both thrown
     * straight to the caller. left and top decode as long, the address and counts as int, and all
     * accept hex such as 0x0a00. Template and name are stored as raw strings.
     */
    public static PadSegment read(Node node) throws PadException {
        PadSegment space = new PadSegment();

        NamedNodeMap attr = node.getAttributes();
        if( attr == null) {
        	throw new PadException("No attributes");
        }
        Node nAddress = attr.getNamedItem("address");
        Node nLeft = attr.getNamedItem("left");
        Node nTop = attr.getNamedItem("top");
        Node nShelves = attr.getNamedItem("shelves");
        Node nBooks = attr.getNamedItem("books");
        Node nPages = attr.getNamedItem("pages");
        Node nTemplate = attr.getNamedItem("template");
        Node nName = attr.getNamedItem("name");

        space.address = Integer.decode(nAddress.getNodeValue()).intValue();
        space.left = Long.decode(nLeft.getNodeValue()).longValue();
        space.top = Long.decode(nTop.getNodeValue()).longValue();
        space.shelves = Integer.decode(nShelves.getNodeValue()).intValue();
        space.books = Integer.decode(nBooks.getNodeValue()).intValue();
        space.pages = Integer.decode(nPages.getNodeValue()).intValue();
        space.template = nTemplate.getNodeValue();
        space.name = nName.getNodeValue();
        return space;
    }

    /**
     * Writes one "key = value" line per field, with pages listed before books and shelves; a null
     * template or name prints as "null".
     */
    public String toString() {
        StringBuffer buf = new StringBuffer();

        buf.append("address = "); buf.append(this.getAddress()); buf.append("\n");
		buf.append("left = "); buf.append(this.getLeft()); buf.append("\n");
		buf.append("top = "); buf.append(this.getTop()); buf.append("\n");
        buf.append("pages = "); buf.append(this.getPages()); buf.append("\n");
        buf.append("books = "); buf.append(this.getBooks()); buf.append("\n");
        buf.append("shelves = "); buf.append(this.getShelves()); buf.append("\n");
		buf.append("template = "); buf.append(this.getTemplate()); buf.append("\n");
		buf.append("name = "); buf.append(this.getName()); buf.append("\n");
		return buf.toString();
    }
}
