package com.milador.api;

/**
 * Movable cursor over the samples in a pen stroke. There are no methods for
 * inserting or removing samples.
 * <p>
 * A sample consists of data about the signature stroke at a point in time.
 * Position, timestamp and pen force are accessible from the SampleIterator.
 * <p>
 * The SampleIterator works similar to the JDBC ResultSet for database queries.
 * <pre>
 *  // sample from pen stroke
 *  PenStroke penStroke = ...
 * 	SampleIterator iter = penStroke.getSampleIterator();
 *  // moving cursor
 * 	while (iter.hasNext()) {
 * 	    // move the cursor to next sample
 * 		iter.next();
 * 		// get position
 *      System.out.println("x = " + iter.getX());
 * 		System.out.println("y = " + iter.getY());
 * 		// get pen force			
 * 		System.out.println("force = " + iter.getForce());
 * 		// get timestamp
 * 		System.out.println("timestamp = " + iter.getTimestamp());
 * 	}	
 * </pre>
 * 
 */
public interface SampleIterator {

    /**
     * Position of cursor.
     * 
     * @return true if there is a next position.
     */
    public boolean hasNext();

    /**
     * Position of cursor.
     * 
     * @return true if there is a previous position.
     */
    public boolean hasPrevious();

    /**
     * Move to next position.
     */
    public void next();

    /**
     * Move to previous position.
     */
    public void previous();

    /**
     * Move to the first position.
     */
    public void first();

    /**
     * Move to the last position.
     */
    public void last();

    /**
     * Gets x-coordinate of current position.
     * 
     * @return x-coordinate for position pointed to by the cursor.
     */
    public float getX();

    /**
     * Gets y-coordinate of current position.
     * 
     * @return y-coordiante of position pointed to by the cursor.
     */
    public float getY();

    /**
     * Gets timestamp.
     * 
     * @return timestamp for position pointed to by the cursor.
     */
    public long getTimestamp();

    /**
     * Gets pen force.
     * 
     * @return pen force for position pointed to by the cursor.
     */
    public byte getForce();

}
