package com.milador.infra.core.security;

/**
 * Interface for adding a TicketId, time stamp and timeoutvalue
 *
 */

public interface TicketIdCache
{

    /**
     * Default number of allowed occurrences of the ticket
     */
    static final int DEFAULT_ALLOWED_TICKET_OCCURENCES = 1;
    
    /**
     * Default Ticket Lifetime
     */
    static final int DEFAULT_TICKET_LIFETIME = 600;

    /**
     * The timestamp arrives as raw bytes rather than a long. Rejection is reported by throwing
     * InvalidTicketException.
     */
    void put(long ticketId,  byte[] timeStamp) throws InvalidTicketException;

    void clear();
    
    int getAllowedTicketOccurences();
    
    int getTicketLifetime();
}
