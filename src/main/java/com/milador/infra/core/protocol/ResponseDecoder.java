package com.milador.infra.core.protocol;

import java.util.Iterator;

/**
 * A pod protocol response class is a decoder for the data sent back
 * to the client. It provides access to the properties and pages that
 * was supplied.
 */
public interface ResponseDecoder
{
    /**
     * Get an iterator of all the outbox item in the response.
     *
     * @return iterator of class {@link com.milador.infra.core.protocol.OutboxItem}
     */
    public Iterator getOutboxItems();

    /**
     * Retrieve all instructions that exist in the pod protocol response.
     */
    public Iterator getInstructions();

    /**
     * Generate a string representation of the response and all its contained
     * instructions and outbox items.
     */
    public String toString();
}
