/*
 * Public view of one page: its address, name, book, shelf, segment and page numbers, attributes,
 * bounds, offsets and default rendering size, the pen strokes and attachments on it, and its named
 * areas. Field contents are read by short id as ICR text, a value string or a checked flag.
 * Logical pages are produced either from a supplied set of pen strokes or from the page's own
 * areas.
 */
package com.milador.api;

import java.awt.Image;
import java.util.Iterator;
import java.util.Map;

public interface Page extends Renderable {
    Page createLogicalPage(PenStrokes penStrokes) throws PageException, IllegalValueException;

    Iterator getAttachments() throws PageException;

    String getAttribute(String str);

    Map getAttributes();

    int getBook();

    Bounds getBounds();

    int getDefaultRenderingHeight();

    int getDefaultRenderingWidth();

    String getICRText(short s) throws NoSuchPidgetException, WrongTypeException;

    String getImage();

    /**
     * Four overloads select logical pages: all, by one int, by area name, or by an int array; only
     * the name and array forms declare NoSuchAreaException.
     */
    Iterator getLogicalPages() throws PageException, PageAreaException, IllegalValueException;

    Iterator getLogicalPages(int i) throws PageException, PageAreaException, IllegalValueException;

    Iterator getLogicalPages(String str) throws PageException, PageAreaException, NoSuchAreaException;

    Iterator getLogicalPages(int[] iArr) throws PageException, PageAreaException, NoSuchAreaException;

    int getOffsetX();

    int getOffsetY();

    String getPageAddress();

    PageArea getPageArea(String str) throws NoSuchAreaException;

    Iterator getPageAreas();

    Iterator getPageAreas(int i) throws IllegalValueException;

    String getPageName();

    int getPageNumber();

    Map getPagesAttributes();

    PenStrokes getPenStrokes() throws PageException;

    int getSegment();

    int getShelf();

    String getValue(short s) throws NoSuchPidgetException, WrongTypeException;

    boolean hasAttachments() throws PageException;

    boolean hasPageArea(String str);

    boolean hasPenStrokes() throws PageException;

    boolean isChecked(short s) throws NoSuchPidgetException;

    boolean isEmpty();

    Image render() throws Exception;

}
