package com.milador.patterncore;

/**
    Class for defining the size of a rectangle. Implemented with two PatternCoordinates, representing
    the upper left and lower right corners of the Pattern Area.
*/
public class PatternArea {

    /**
     * The corners are public and mutable. Changing one after the area is used as a hash key
     * changes its hashCode and equality.
     */
    public PatternCoordinate upperLeft;
    public PatternCoordinate lowerRight;
        
    /**
    Creates a PatternArea from given upperLeft to lowerRight
    */
    public PatternArea( PatternCoordinate upperLeft, PatternCoordinate lowerRight ) {
        // The given coordinates are stored as they are, so later changes to them also move this
        // area.
        this.upperLeft = upperLeft;
        this.lowerRight = lowerRight;
        assertion();
    }

    public PatternArea( long upperLeftHorz, long upperLeftVert, 
        long lowerRightHorz, long lowerRightVert ) {
        this(
            new PatternCoordinate( upperLeftHorz, upperLeftVert ),
            new PatternCoordinate( lowerRightHorz, lowerRightVert ) 
        );
    }
                        
    /**
    Checks if the coordinate 'horz', 'vert' is inherent to the PatternArea instance. Returns 'true' if parameters
    (horz, vert) spot a coordinate inside the PatternArea or on the edges. 
    If horz, vert is a coordinate outside the PatternArea instance, this method will return 'false'.
    */
    public boolean contains( long horz, long vert ) {
        // Both corners are inclusive. For [0, 0] x [9, 9], (9, 9) is inside and (10, 9) is not.
        return ( ( horz >= upperLeft.horz ) && ( vert >= upperLeft.vert ) 
            && ( horz <= lowerRight.horz ) && ( vert <= lowerRight.vert ) );
    }

    public boolean contains( PatternCoordinate pc ) {
        return contains( pc.horz, pc.vert );
    }
        
    /**
     * True when the given area lies fully inside this one, edges included, so an equal area
     * counts.
     */
    public boolean contains( PatternArea area ) {
        return ( ( area.upperLeft.horz >= upperLeft.horz ) && ( area.upperLeft.vert >= upperLeft.vert ) 
            && ( area.lowerRight.horz <= lowerRight.horz ) && ( area.lowerRight.vert <= lowerRight.vert ) );
    }
        
    /**
     * Areas intersect when they overlap on both axes. Sharing only an edge or a corner counts,
     * e.g. [0, 0] x [2, 2] and [2, 2] x [5, 5].
     */
    public boolean intersect( PatternArea pb2 ) {
        return intersectBounds( this, pb2 ) || intersectBounds( pb2, this );
    }

    public PatternCoordinate getUpperLeft() {
        return upperLeft;
    }
        
    /**
    Returns PatternCoordinate representing the lower right corner of this PatternArea
    */
    public PatternCoordinate getLowerRight() {
        return lowerRight;
    }
        
    public long getWidth() {
        return ( lowerRight.horz - upperLeft.horz + 1 ); // both corners are inclusive
    }

    public long getHeight() {
        return ( lowerRight.vert - upperLeft.vert + 1 ); // both corners are inclusive
    }

    protected boolean intersectBounds( PatternArea pb1, PatternArea pb2 ) {
        return ( ( pb1.upperLeft.horz <= pb2.lowerRight.horz ) && ( pb1.lowerRight.horz >= pb2.upperLeft.horz )
            && ( pb1.upperLeft.vert <= pb2.lowerRight.vert ) && ( pb1.lowerRight.vert >= pb2.upperLeft.vert ) );
    }

    /**
     * Both ul and lo are offsets from this area's upper left; lo is not an offset from ul. An area
     * at (10, 20) with ul (1, 1) and lo (3, 4) gives [11, 21] x [13, 24].
     */
    public PatternArea getSubBounds( PatternCoordinate ul, PatternCoordinate lo ) {
        long subUlx = upperLeft.horz + ul.horz;
        long subUly = upperLeft.vert + ul.vert;
        long subLrx = upperLeft.horz + lo.horz;
        long subLry = upperLeft.vert + lo.vert;
        return new PatternArea( subUlx, subUly, subLrx, subLry );
    }

    /**
    Returns a new PatternArea that is the given area translated by the upper left corner of this PatternArea.
    */
    public PatternArea relativeBounds( PatternArea subBounds ) {
        long subUlx = upperLeft.horz + subBounds.upperLeft.horz;
        long subUly = upperLeft.vert + subBounds.upperLeft.vert;
        long subLrx = upperLeft.horz + subBounds.lowerRight.horz;
        long subLry = upperLeft.vert + subBounds.lowerRight.vert;
        return new PatternArea( subUlx, subUly, subLrx, subLry );
    }
        
    public String toString() {
        return "[" + upperLeft.horz + ", " + upperLeft.vert + "] x " + "[" + lowerRight.horz 
            + ", " + lowerRight.vert + "]";
    }

    public boolean equals( Object obj ) {
        if( obj instanceof PatternArea ) {
            PatternArea pa2 = ( PatternArea )obj;
            return ( upperLeft.equals( pa2.upperLeft ) && lowerRight.equals( pa2.lowerRight ) );
        } else {
            return false;
        }
    }

    /**
     * Areas whose corners hash to swapped values share a hash, but equals still tells them apart.
     */
    public int hashCode() {
        return upperLeft.hashCode() ^ lowerRight.hashCode();
    }

    private void assertion() {
    }

}
