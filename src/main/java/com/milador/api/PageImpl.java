/*
 * Adapts a core-layer page to the public Page interface by holding one core page and forwarding
 * every call to it. Each core object the core page returns (a page, attachment, bounds, page area
 * or pen stroke set) is wrapped in its matching Impl class of this package, and a null from the
 * core stays null. Iterators are wrapped lazily, so each element is converted only when next()
 * reaches it. Checked core exceptions are caught and rethrown as the same-named public exceptions
 * built from the core one, which keeps the core types out of callers' signatures. render is the
 * one method that lets a checked exception through untranslated.
 */
package com.milador.api;

import java.awt.Image;
import java.util.Iterator;
import java.util.Map;

class PageImpl implements Page {

    /**
     * The single core page that every method delegates to; it is set once in the constructor and
     * never reassigned in this class.
     */
    private com.milador.api.core.Page wrapped;

    /**
     * Stores the given core page without checking it, so a null here surfaces only later, as a
     * NullPointerException on the first delegated call.
     */
    public PageImpl(com.milador.api.core.Page page) {
        wrapped = page;
    }

    public Page createLogicalPage(PenStrokes penStrokes)
            throws PageException, IllegalValueException {
        try {
            // The argument is cast to PenStrokesImpl to unwrap its core strokes, so only strokes
            // built by this package work: any other implementation fails with ClassCastException,
            // and null fails with NullPointerException on getWrapped. The resulting core page is
            // then wrapped in a new PageImpl.
            com.milador.api.core.Page page = wrapped
                    .createLogicalPage(((PenStrokesImpl)penStrokes).getWrapped());
            if (page == null) {
                return null;
            } else {
                return new PageImpl(page);
            }
        } catch (com.milador.api.core.PageException ex) {
            // Core exceptions map one to one onto public types, and each public exception is
            // constructed from the core one it replaces.
            throw new PageException(ex);
        } catch (com.milador.api.core.IllegalValueException ex) {
            throw new IllegalValueException(ex);
        }
    }

    public Iterator getAttachments() throws PageException {
        try {
            // A null from the core means no iterator and is returned as is; otherwise an adapter
            // is returned that reads the core iterator on demand.
            final Iterator attachments = wrapped.getAttachments();
            if (attachments == null) {
                return null;
            } else {
                return new Iterator() {
                    public boolean hasNext() {
                        return attachments.hasNext();
                    }

                    public Object next() {
                        // Each fetched core attachment is wrapped in a new AttachmentImpl; an
                        // element that is not a core Attachment throws ClassCastException from the
                        // cast.
                        return new AttachmentImpl((com.milador.api.core.Attachment)attachments.next());
                    }

                    public void remove() {
                        // Removal goes straight to the core iterator, so it follows that
                        // iterator's own rules and exceptions.
                        attachments.remove();
                    }                    
                };
            }
        } catch (com.milador.api.core.PageException ex) {
            throw new PageException(ex);
        }
    }

    public String getAttribute(String key) {
        return wrapped.getAttribute(key);
    }

    public Map getAttributes() {
        // The map comes back exactly as the core page returns it, with no wrapping of its entries.
        return wrapped.getAttributes();
    }

    public int getBook() {
        return wrapped.getBook();
    }

    public Bounds getBounds() {
        // Bounds are wrapped in BoundsImpl only when present; a page with no bounds yields null.
        com.milador.api.core.Bounds b = wrapped.getBounds();
        if (b == null) {
            return null;
        } else {
            return new BoundsImpl(b);
        }
    }

    public int getDefaultRenderingHeight() {
        return wrapped.getDefaultRenderingHeight();
    }

    public int getDefaultRenderingWidth() {
        return wrapped.getDefaultRenderingWidth();
    }

    public String getICRText(short pidget)
            throws NoSuchPidgetException, WrongTypeException {
        try {
            // Lookup is by pidget number; a missing pidget or one of the wrong kind surfaces as
            // the public NoSuchPidgetException or WrongTypeException.
            return wrapped.getICRText(pidget);
        } catch (com.milador.api.core.NoSuchPidgetException ex) {
            throw new NoSuchPidgetException(ex);
        } catch (com.milador.api.core.WrongTypeException ex) {
            throw new WrongTypeException(ex);
        }
    }

    public String getImage() {
        return wrapped.getImage();
    }

    public Iterator getLogicalPages()
            throws PageException,
            PageAreaException,
            IllegalValueException {
        try {
            // Uses the same lazy adapter as getAttachments and turns each core page into a
            // PageImpl as it is reached. The three overloads below repeat this shape and differ
            // only in the argument passed on and the exceptions they translate.
            final Iterator pages = wrapped.getLogicalPages();
            if (pages == null) {
                return null;
            } else {
                return new Iterator() {
                    public boolean hasNext() {
                        return pages.hasNext();
                    }

                    public Object next() {
                        return new PageImpl((com.milador.api.core.Page)pages.next());
                    }

                    public void remove() {
                        pages.remove();
                    }                    
                };
            }
        } catch (com.milador.api.core.PageException ex) {
            throw new PageException(ex);
        } catch (com.milador.api.core.PageAreaException ex) {
            throw new PageAreaException(ex);
        } catch (com.milador.api.core.IllegalValueException ex) {
            throw new IllegalValueException(ex);
        }
    }

    public Iterator getLogicalPages(int mode)
            throws PageException,
            PageAreaException,
            IllegalValueException {
        try {
            // The mode is forwarded untouched, and an IllegalValueException the core raises for it
            // is rethrown as the public type.
            final Iterator pages = wrapped.getLogicalPages(mode);
            if (pages == null) {
                return null;
            } else {
                return new Iterator() {
                    public boolean hasNext() {
                        return pages.hasNext();
                    }

                    public Object next() {
                        return new PageImpl((com.milador.api.core.Page)pages.next());
                    }

                    public void remove() {
                        pages.remove();
                    }                    
                };
            }
        } catch (com.milador.api.core.PageException ex) {
            throw new PageException(ex);
        } catch (com.milador.api.core.PageAreaException ex) {
            throw new PageAreaException(ex);
        } catch (com.milador.api.core.IllegalValueException ex) {
            throw new IllegalValueException(ex);
        }
    }

    public Iterator getLogicalPages(String name)
            throws PageException, PageAreaException, NoSuchAreaException {
        try {
            // Selects by area name, so an unknown name surfaces as NoSuchAreaException rather than
            // the IllegalValueException of the int overload.
            final Iterator pages = wrapped.getLogicalPages(name);
            if (pages == null) {
                return null;
            } else {
                return new Iterator() {
                    public boolean hasNext() {
                        return pages.hasNext();
                    }

                    public Object next() {
                        return new PageImpl((com.milador.api.core.Page)pages.next());
                    }

                    public void remove() {
                        pages.remove();
                    }                    
                };
            }
        } catch (com.milador.api.core.PageException ex) {
            throw new PageException(ex);
        } catch (com.milador.api.core.PageAreaException ex) {
            throw new PageAreaException(ex);
        } catch (com.milador.api.core.NoSuchAreaException ex) {
            throw new NoSuchAreaException(ex);
        }
    }

    public Iterator getLogicalPages(int[] areaTypes)
            throws PageException, PageAreaException, NoSuchAreaException {
        try {
            // The area type array is passed to the core unchanged, with no check or copy in this
            // method.
            final Iterator pages = wrapped.getLogicalPages(areaTypes);
            if (pages == null) {
                return null;
            } else {
                return new Iterator() {
                    public boolean hasNext() {
                        return pages.hasNext();
                    }

                    public Object next() {
                        return new PageImpl((com.milador.api.core.Page)pages.next());
                    }

                    public void remove() {
                        pages.remove();
                    }                    
                };
            }
        } catch (com.milador.api.core.PageException ex) {
            throw new PageException(ex);
        } catch (com.milador.api.core.PageAreaException ex) {
            throw new PageAreaException(ex);
        } catch (com.milador.api.core.NoSuchAreaException ex) {
            throw new NoSuchAreaException(ex);
        }
    }

    public int getOffsetX() {
        return wrapped.getOffsetX();
    }

    public int getOffsetY() {
        return wrapped.getOffsetY();
    }

    public String getPageAddress() {
        return wrapped.getPageAddress();
    }

    public PageArea getPageArea(String name) throws NoSuchAreaException {
        try {
            // A null from the core is returned as null, while a name the core rejects throws
            // NoSuchAreaException instead.
            com.milador.api.core.PageArea pageArea = wrapped.getPageArea(name);
            if (pageArea == null) {
                return null;
            } else {
                return new PageAreaImpl(pageArea);
            }
        } catch (com.milador.api.core.NoSuchAreaException ex) {
            throw new NoSuchAreaException(ex);
        }
    }

    public Iterator getPageAreas() {
        // This overload declares no checked exception, so unlike the typed one below it needs no
        // try block around the core call.
        final Iterator pageAreas = wrapped.getPageAreas();
        if (pageAreas == null) {
            return null;
        } else {
            return new Iterator() {
                public boolean hasNext() {
                    return pageAreas.hasNext();
                }

                public Object next() {
                    return new PageAreaImpl((com.milador.api.core.PageArea)pageAreas.next());
                }

                public void remove() {
                    pageAreas.remove();
                }
            };
        }
    }

    public Iterator getPageAreas(int type) throws IllegalValueException {
        try {
            // Filters areas by an int type, and each element is wrapped in PageAreaImpl only when
            // next() reaches it.
            final Iterator pageAreas = wrapped.getPageAreas(type);
            if (pageAreas == null) {
                return null;
            } else {
                return new Iterator() {
                    public boolean hasNext() {
                        return pageAreas.hasNext();
                    }

                    public Object next() {
                        return new PageAreaImpl((com.milador.api.core.PageArea)pageAreas.next());
                    }

                    public void remove() {
                        pageAreas.remove();
                    }
                };
            }
        } catch (com.milador.api.core.IllegalValueException ex) {
            throw new IllegalValueException(ex);
        }
    }

    public String getPageName() {
        return wrapped.getPageName();
    }

    public int getPageNumber() {
        return wrapped.getPageNumber();
    }

    public Map getPagesAttributes() {
        // Returned directly from the core page without wrapping, just like getAttributes.
        return wrapped.getPagesAttributes();
    }

    public PenStrokes getPenStrokes() throws PageException {
        try {
            // Wrapped in PenStrokesImpl, the class that createLogicalPage later casts to when
            // strokes are passed back in.
            com.milador.api.core.PenStrokes penStrokes = wrapped.getPenStrokes();
            if (penStrokes == null) {
                return null;
            } else {
                return new PenStrokesImpl(penStrokes);
            }
        } catch (com.milador.api.core.PageException ex) {
            throw new PageException(ex);
        }
    }

    public int getSegment() {
        return wrapped.getSegment();
    }

    public int getShelf() {
        return wrapped.getShelf();
    }

    /**
     * Uses the same pidget lookup and exception mapping as getICRText but returns the core value
     * string.
     */
    public String getValue(short pidget)
            throws NoSuchPidgetException, WrongTypeException {
        try {
            return wrapped.getValue(pidget);
        } catch (com.milador.api.core.NoSuchPidgetException ex) {
            throw new NoSuchPidgetException(ex);
        } catch (com.milador.api.core.WrongTypeException ex) {
            throw new WrongTypeException(ex);
        }
    }

    /**
     * Package-private, so other classes in this package can reach the core page behind a public
     * one, in the same way createLogicalPage unwraps a PenStrokesImpl.
     */
    com.milador.api.core.Page getWrapped() {
        return wrapped;
    }

    public boolean hasAttachments() throws PageException {
        try {
            // Only the checked PageException is translated; the boolean result passes through
            // unchanged.
            return wrapped.hasAttachments();
        } catch (com.milador.api.core.PageException ex) {
            throw new PageException(ex);
        }
    }

    public boolean hasPageArea(String name) {
        return wrapped.hasPageArea(name);
    }

    public boolean hasPenStrokes() throws PageException {
        try {
            return wrapped.hasPenStrokes();
        } catch (com.milador.api.core.PageException ex) {
            throw new PageException(ex);
        }
    }

    public boolean isChecked(short pidget) throws NoSuchPidgetException {
        try {
            return wrapped.isChecked(pidget);
        } catch (com.milador.api.core.NoSuchPidgetException ex) {
            throw new NoSuchPidgetException(ex);
        }
    }

    public boolean isEmpty() {
        return wrapped.isEmpty();
    }

    public Image render() throws Exception {
        // Rendering is delegated without exception translation, so whatever the core throws
        // reaches the caller unchanged.
        return wrapped.render();
    }
}
