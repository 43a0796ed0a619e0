package com.milador.api.core;

import java.util.Iterator;

/**
 * <p>
 * Iterator over a pens pages.
 *</p>
 *	
 *
 * @see Pen
 * @see Page
 * @see PenStrokes
 * @see PenStroke
 */

public interface PageIterator extends Iterator {
	/**
	 *
	 * @see Iterator#hasNext()
	 */
	public boolean hasNext();

	/**
	 *
	 * @see Iterator#next()
	 */
	public Object next();

	/**
	 *
	 * @see Iterator#remove()
	 */
	public void remove();
}
