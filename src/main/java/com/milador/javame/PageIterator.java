package com.milador.javame;

import java.io.IOException;

/**
 * nextPage can throw IOException, so a failure may surface partway through, after earlier pages
 * were already returned.
 */
public interface PageIterator {
  /**
   * Returns true if there are more pages left to iterate over.
   * 
   * @return true if there are more pages left to iterate over.
   */
  public boolean hasMorePages();

  /**
   * Returns the next available Page. You should always query 'hasMorePages()' before a call to this method.
   * 
   * @return the next available Page in this iterator.
   * @throws IOException
   *           in case of an I/O error
   */
  public Page nextPage() throws IOException;
}
