/*
 * Builds TicketIdCacheImpl instances, either with its defaults or with a given allowed-occurrence
 * count and ticket lifetime.
 */
package com.milador.infra.core.security;

import com.milador.infra.core.security.common.TicketIdCacheImpl;

/**
 * 
 * Factory used to create ticketIdCaches.
 */
public class TicketIdCacheFactory {

    public static final TicketIdCache create()
    {
        return new TicketIdCacheImpl();
    }
    
    /**
     * Both arguments are passed through without checks.
     */
    public static final TicketIdCache create(int allowedTicketOccurences, int ticketLifetime)
    {
        return new TicketIdCacheImpl(allowedTicketOccurences, ticketLifetime);
    }

}
