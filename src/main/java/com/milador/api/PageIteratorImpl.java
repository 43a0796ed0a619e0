/*
 * Adapts a core page iterator to PageIterator, wrapping each core page in a new PageImpl as next()
 * is called and passing hasNext and remove straight through.
 */
package com.milador.api;

class PageIteratorImpl implements PageIterator {

    public PageIteratorImpl(com.milador.api.core.PageIterator pageIterator) {
        wrapped = pageIterator;
    }

    com.milador.api.core.PageIterator getWrapped() {
        return wrapped;
    }

    public boolean hasNext() {
        return wrapped.hasNext();
    }

    public Object next() {
        com.milador.api.core.Page page = (com.milador.api.core.Page)wrapped.next();
        // A null element from the core stays null instead of being wrapped.
        if (page == null) {
            return null;
        }
        return new PageImpl(page);
    }

    public void remove() {
        wrapped.remove();
    }

    private com.milador.api.core.PageIterator wrapped;
}
