package com.milador.javame;

/**
 * Represents an iterator over PenSamples.
 * 
 */
public interface SampleIterator {
  /**
   * Returns true if there are more samples left to iterate over.
   * 
   * @return true if there are more samples left to iterate over.
   */
  public boolean hasMoreSamples();

  /**
   * Returns the next available sample. You should always query 'hasMoreSamples()' before a call to this method.
   * 
   * @return the next available sample in this iterator.
   */
  public PenSample nextSample();
}
