package com.milador.javame;

/**
 * Iterator for page strokes.
 *
 */
public interface StrokeIterator {
  /**
   * Returns true if there are more strokes left to iterate over.
   * 
   * @return true if there are more strokes left to iterate over.
   */
  public boolean hasMoreStrokes();

  /**
   * Returns the next available stroke. You should always query 'hasMoreStrokes()' before a call to this method.
   * 
   * @return the next stroke in this iterator.
   */
  public PenStroke nextStroke();
}
