package com.milador.api;

/**
 * Implementation of moveable cursor over the samples in a pen stroke.
 * <h5>PACKAGE PRIVATE</h5>
 */
class SampleIteratorImpl implements SampleIterator {

    /**
     * Holds no state of its own. The cursor position lives in the core iterator, and every call
     * goes straight to it.
     */
    private com.milador.api.core.SampleIterator coreSampleIterator;

    /**
     * Creates sample iterator for a pen stroke.
     * 
     * @param coreSampleIterator core iterator over the samples.
     */
    public SampleIteratorImpl(
            com.milador.api.core.SampleIterator coreSampleIterator) {

        // Not checked for null here. A null iterator only fails, with a NullPointerException, on
        // the first method call.
        this.coreSampleIterator = coreSampleIterator;

    }

    /**
     * @see com.milador.api.SampleIterator#first()
     */
    public void first() {
        coreSampleIterator.first();
    }

    /**
     * @see com.milador.api.SampleIterator#getForce()
     */
    public byte getForce() {
        return coreSampleIterator.getForce();
    }

    /**
     * @see com.milador.api.SampleIterator#getTimestamp()
     */
    public long getTimestamp() {
        return coreSampleIterator.getTimestamp();
    }

    /**
     * @see com.milador.api.SampleIterator#getX()
     */
    public float getX() {
        return coreSampleIterator.getX();
    }

    /**
     * @see com.milador.api.SampleIterator#getY()
     */
    public float getY() {
        return coreSampleIterator.getY();
    }

    /**
     * @see com.milador.api.SampleIterator#hasNext()
     */
    public boolean hasNext() {
        return coreSampleIterator.hasNext();
    }

    /**
     * @see com.milador.api.SampleIterator#hasPrevious()
     */
    public boolean hasPrevious() {
        return coreSampleIterator.hasPrevious();
    }

    /**
     * @see com.milador.api.SampleIterator#last()
     */
    public void last() {
        coreSampleIterator.last();
    }

    /**
     * @see com.milador.api.SampleIterator#next()
     */
    public void next() {
        coreSampleIterator.next();
    }

    /**
     * @see com.milador.api.SampleIterator#previous()
     */
    public void previous() {
        coreSampleIterator.previous();
    }

}
