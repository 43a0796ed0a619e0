package com.milador.api.core;

import java.awt.Image;
import java.awt.image.BufferedImage;
import java.util.Iterator;
import java.util.Map;

/**
 * A Page is the unit of work in the PEN API. It is renderable.
 *
 * <p>
 * It contains pen strokes and has a number of related resources and metadata.
 * Use createLogicalPage method to create a new page that refers to a parent page.
 */
public interface Page extends Renderable {

    /**
     * Returns the textual address of this page.
     *
     * @return  The textual page address.
     */
    String getPageAddress();

    /**
     * Returns the segment number from the page address.
     *
     * @return segment as an int
     */
    int getSegment();
    
    /**
     * Returns the shelf number from the page address.
     * 
     * @return shelf as an int
     */
    int getShelf();
    
    /**
     * Returns the book number from the page address.
     * 
     * @return book as an int
     */
    int getBook();

    /**
     * @return The page number.
     */
    int getPageNumber();
    
    

    /**
     * @return  The name of this Page.
     */
    String getPageName();

    /**
     * Returns pen strokes drawn on this page.
     *
     * @return The pen strokes for the page, in PenStrokes batch object.
     * @throws PageException An unrecoverable error in reading or caching.
     */
    PenStrokes getPenStrokes() throws PageException;

    /**
     * Returns true if this page has pen strokes.
     */
    boolean hasPenStrokes() throws PageException;
    
    /**
     *  Returns pen strokes for the page as it appears in the layout
     *  for the complete page.
     *
     * @return A PenStrokes holding all pen strokes for the page.
     *
     */
    PenStrokes getPenStrokesAsLayout();

    /**
     * Returns pen strokes for the page as it appears in the layout
     * for those areas specified in the strings as an array.
     *
     * @param areas  The names of the areas for which the pen strokes are returned.
     * @return A PenStrokes object containing strokes for the specified areas, as they appear
     *            in the layout.
     * @throws IllegalValueException If the area is not allowed to be defined on this page.
     */
    PenStrokes getPenStrokesAsLayout(String[] areas) throws IllegalValueException;





    /**
     * Returns the pen strokes of this page together with the strokes of its attachments.
     */
    PenStrokes getPenStrokesAndAttachmentStrokes() throws PageException;



    /**
     * Returns the name of the image, or null if there is no image.
     */
    String getImage();

    /**
     * Returns the width of the area on the pad the layout occupies.
     * @return The width in sample coordinate values.
     */
    int getLayoutWidth();

    /**
     * Returns the height of the area on the pad the layout occupies.
     * @return The height in sample coordinate values.
     */
    int getLayoutHeight();

    /**
     * Returns a horizontal offset of the page, as Pad code coordinates.
     * @return The x coordinate of the upper left corner of the page.
     */
    int getOffsetX();

    /**
     * Returns a vertical offset of the page, as Pad code coordinates.
     * @return The y coordinate of the upper left corner of the page.
     */
    int getOffsetY();

    /**
     * Returns all pidget areas for this page.
     * @return An iterator over all pidget area objects.
     */
    Iterator getPidgetAreas();

    /**
     * Returns the areas of a specified type.
     * @param type One of the area types defined in {@link PageArea}.
     * @return An iterator over the areas.
     * @throws IllegalValueException If the type is not valid.
     */
    Iterator getPageAreas(int type) throws IllegalValueException;
    /**
     * Unfiltered counterpart of getPageAreas(int). It needs no type check, so it throws no
     * IllegalValueException.
     */
    Iterator getPageAreas();

    /**
     * Throws NoSuchAreaException when no area has that name. hasPageArea tests for one without an
     * exception.
     */
    PageArea getPageArea(String name) throws NoSuchAreaException;

    /**
     * Tells if this page has an area with the specified name.
     *
     * @param areasnames  name of the area to look for.
     * @return true if this page has such an area.
     */
    boolean hasPageArea(String areasnames );


    /**
     * Returns an iterator over all pages that are similar to this page.
     *
     * @return An iterator over the logical pages.
     * @throws PageException  No pen strokes found for this page.
     * @throws PageAreaException Problem with creating pen strokes.
     * @throws IllegalValueException Error in the page address.
     */
    Iterator getLogicalPages() throws PageException, PageAreaException, IllegalValueException;

    /**
     * Returns an iterator over the logical pages at the specified depth.
     * @param depth The number of levels up in abstraction.
     * @throws PageException
     * @throws PageAreaException  Problem with creating pen strokes.
     * @throws IllegalValueException If the depth is not valid.
     */
     Iterator getLogicalPages(int depth) throws PageException, PageAreaException, IllegalValueException;


     /**
      * Returns the page abstractions for the typed pen strokes.
      *
      * @param types
      * @throws PageException From getPenStrokes()
      * @throws PageAreaException From creating PenStrokes
      * @throws NoSuchAreaException If no area with specified type exists.
      */
     Iterator getLogicalPages( String types ) throws PageException, PageAreaException, NoSuchAreaException;


     /**
      * Returns an Iterator over all pages that hold pen strokes for the specified types.
      * @param types  The types for which abstractions are created.
      */
     Iterator getLogicalPages( int[] types ) throws PageException, PageAreaException, NoSuchAreaException;








     /////// Metadata methods


         /**
          * Returns value of the specified icr pidget.
          *
          * @param pidgetnbr The pidget number to retrieve.
          * @return the value of the specified icr pidget.
          */
         String getICRText(short pidgetnbr) throws NoSuchPidgetException, WrongTypeException;

         /**
          * Returns the value of the pidget.
          *
          * @param key The pidget to retrieve.
          * @return The value of the pidget.
          */
         String getValue(short key) throws NoSuchPidgetException, WrongTypeException;

          /**
          * Returns whether the specified pidget is checked.
          * @param   nbr of the pidget to retrieve.
          * @return  is the pidget checked.
          */
         boolean isChecked(short nbr) throws NoSuchPidgetException;



         /**
          Returns the attributes of this Page, as a Map.
          */
         Map getAttributes();
         /**
          * Single-name counterpart of getAttributes().
          */
         String getAttribute( String name );

         /**
          Returns a Map view of the attributes of the pages.
         */
         Map getPagesAttributes();


         /**
          * Builds a new page from the given strokes that refers to this page as its parent.
          */
         public Page createLogicalPage(PenStrokes penstrokes) throws PageException, IllegalValueException;
         /**
          * Same as above, with an explicit keeppagenumber choice.
          */
         public Page createLogicalPage(PenStrokes penstrokes, boolean keeppagenumber) throws PageException, IllegalValueException;

         /**
          * Can fail with PageException when attachments cannot be read.
          */
         public Iterator getAttachments() throws PageException;
         /**
          * Even this check can throw PageException, so callers must handle it like
          * getAttachments().
          */
         public boolean hasAttachments() throws PageException;


         /**
          * @return Whether this page is empty.
          */
         public boolean isEmpty();


        /**
         * Should return true, if modified information is of some value and not
         * only ok to forget.
         */
         public boolean mayBePersistedOnCommit();


     /**
      * Declared with throws Exception, so callers must handle any checked exception. The
      * renderAsLayout methods throw only IllegalValueException.
      */
     public Image render() throws Exception;


     /**
      * Width and height of the image when no target image is supplied.
      */
     public int getDefaultRenderingWidth();
     public int getDefaultRenderingHeight();

     /**
      * Bounds of the page, as used for rendering and area tests.
      */
     Bounds getBounds();


    /**
     * Renders the layout holding the specified areas.
     * @param areas Used for extracting the drawing.
     * @return The image for the layout in selected areas.
     * @throws IllegalValueException If the area is not allowed to be defined on this page.
     */
     Image renderAsLayout(String[] areas) throws IllegalValueException;






     /**
     * Renders the layout holding the specified areas into the given image.
     * @param areas Used for extracting the drawing.
     * @return The image for the layout.
     * @throws IllegalValueException If the area is not allowed to be defined on this page.
     */
     Image renderAsLayout(String[] areas, Image g) throws IllegalValueException;


    /**
     * Renders the layout holding the specified areas into the given image.
     * @param areas Used for extracting the drawing.
     * @return The image for the layout.
     * @throws IllegalValueException If the area is not allowed to be defined on this page.
     */
     Image renderAsLayout(String[] areas, BufferedImage g) throws IllegalValueException;




    /**
     * Renders the layout holding all areas.
     * @return The image for the layout.
     * @throws IllegalValueException If the area is not allowed to be defined on this page.
     */
     Image renderAsLayout() throws IllegalValueException;



    /**
     * Renders the layout holding all areas into the given image.
     * @return The image for the layout.
     * @throws IllegalValueException If the area is not allowed to be defined on this page.
     */
     Image renderAsLayout( Image g) throws IllegalValueException;
     /**
      * Renders the layout holding all areas into the given image.
      * @return The image for the layout.
      * @throws IllegalValueException If the area is not allowed to be defined on this page.
      */
      Image renderAsLayout( BufferedImage g) throws IllegalValueException;



}
