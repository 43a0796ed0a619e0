package com.milador.infra.core.protocol;

import com.milador.patterncore.PidgetAddress;

import java.util.Iterator;
import java.util.Map;

/**
 * A pod protocol request class is a decoder for the data received from
 * the pod. It provides access to the properties and pages that was
 * supplied.
 */
public interface RequestDecoder
{
    /**
     * Get the pidget property values provided by the client as a Map.
     *
     * @return A map of Properties objects keyed by field ids.
     */
    public Map getProperties();

    /**
     * Get the value for a certain property element by looking up the
     * value using the field id key.
     *
     * @param fieldId Protocol field id
     * @return Value for the field id
     * @throws UnknownFieldException If the field id is unknown.
     */
    public Value getPropertyValue(short fieldId) throws UnknownFieldException;

    /**
     * Retrieve an iterator of the page objects received from the client.
     *
     * @return iterator of class {@link com.milador.infra.core.protocol.ProtocolPage}
     */
    public Iterator getPages();

    /**
     * Get an iterator over the pages where the info lookup flag is set.
     */
    public Iterator getInfoLookupPages();

    /**
     * Get pidget address that triggered this request.
     *
     * @return the trigger pidget address
     */
    public PidgetAddress getTriggerPidgetAddress();

    /**
     * Get string description of the request, mainly intended for
     * debugging purposes.
     */
    public String toString();
}
