package com.milador.infra.core.protocol;

import com.milador.patterncore.PageAddress;

/**
 * Abstraction of a page as seen from the clients perspective.
 */
public interface ProtocolPage
{
    /**
     * Bit positions for {@link #getFlags()}
     */
    static final byte FILTERED_BIT = 0x01;

    /**
     * This bit indicates that the page size exceeds the maximum specified
     * in the protocol between the server and the pen. In this case the
     * received data may be truncated.
     */
    static final byte SIZE_OVERFLOW_BIT = (byte)0x80;

    /**
     * Address of the page this object describes. Pidgets and strokes data attached here belong to
     * it.
     */
    public PageAddress getPageAddress();

    /**
     * flags is a bit field using FILTERED_BIT and SIZE_OVERFLOW_BIT. It is returned by getFlags.
     */
    public void putStrokesData(byte[] paStrokesData, byte flags);

    /**
     * Tells whether putStrokesData has supplied data for this page.
     */
    public boolean hasStrokesData();

    public byte[] getStrokesData();

    /**
     * Get a bit field, where each bit corresponds to
     * a special property for this page.
     */
    public byte getFlags();

    /**
     * Associate a pidget value with this page.
     *
     * @param pidgetId Pidget Id
     * @param value New pidget value
     */
    public void putPidget(short pidgetId, Value value);

    /**
     * Get pidget value for a pidget contained on this page.
     *
     * @param pidgetId Pidget Id
     * @throws ValueNotFoundException If no value known for the pidget
     */
    public Value getPidget(short pidgetId) throws ValueNotFoundException;

    /**
     * Get ids for all pidgets known to have properties on this
     * page.
     */
    public Short[] getPidgetIds();
}
