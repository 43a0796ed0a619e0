package com.milador.infra.core.protocol;

/**
 * Represents an outbox item
 */
public interface OutboxItem
{
    /**
     * Get minimum page address of this item.
     */
    public long getMinPageAddress();

    /**
     * Get maximum page address of this item.
     */
    public long getMaxPageAddress();

    /**
     * Get trigger page address of this item.
     */
    public long getTriggerPageAddress();

    /**
     * Get pidget id that triggered this outbox item.
     */
    public short getTriggerPidgetId();

    /**
     * Get the status of this item.
     */
    public short getStatus();

    /**
     * Get the name of the web service.
     */
    public String getServiceName();

    /**
     * Get the URL of the web service.
     */
    public String getWebUrl();

    /**
     * Retrieve the cookie associated with this item.
     */
    public byte[] getCookie();
}
