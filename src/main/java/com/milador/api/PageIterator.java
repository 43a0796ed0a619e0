/*
 * Restates the three Iterator methods as a package-private page iteration interface.
 */
package com.milador.api;

import java.util.Iterator;

interface PageIterator extends Iterator {
    boolean hasNext();
    Object next();
    void remove();
}
