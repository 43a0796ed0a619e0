/*
 * Page iterator whose parent pages are fixed at construction: the strokes go to the superclass,
 * and each parent lookup indexes the given array.
 */
package com.milador.api.core;

// Page iterator that returns the given parent pages
//----------------------------------------------------------------------
class PenImplClosure extends AbstractPageIterator
{

    // Instance
    //--------------------------------------------------------------
    private final PenImpl penImpl;
    private final Page[] parentPages;

    // Constructors
    //--------------------------------------------------------------
    PenImplClosure(PenImpl penImpl,
                   PenStrokes[] penStrokes,
                   Page[] parentPages)
    {
        super(penStrokes);
        this.penImpl = penImpl;
        this.parentPages = parentPages;
    }

    // Public methods
    //--------------------------------------------------------------
    @Override
    public Page getParent(int currPageNbr)
    {
        // There is no bounds check, so a page number outside the array throws
        // ArrayIndexOutOfBoundsException, and a null slot is returned as null.
        return parentPages[currPageNbr];
    }

}
