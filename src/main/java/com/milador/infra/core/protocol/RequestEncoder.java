package com.milador.infra.core.protocol;

import com.milador.patterncore.PageAddress;
import com.milador.patterncore.PidgetAddress;

import java.io.IOException;

/**
 * The request encoder takes all the input data and encodes them
 * to a valid pod protocol request.
 */
public interface RequestEncoder
{
    /**
     * Add a page and the pidget values associated with the page.
     *
     * @param page The page to be added
     */
    public void putPage(ProtocolPage page);

    /**
     * Add an individual pidget value.
     *
     * @param pidgetAddress Pidget identifier
     * @param pidgetValue New value to associate with the pidget address
     */
    public void putPidget(PidgetAddress pidgetAddress, Value pidgetValue);

    /**
     * Indicate that a look up of info is requested for a
     * certain pidget.
     *
     * @param pidgetAddress Pidget identifier
     */
    public void putInfoLookupPage(PidgetAddress pidgetAddress);

    /**
     * Add a property element that should be present in the request.
     *
     * <p>Valid property types are: byte, short, int, long and data array.
     *
     * @param fieldId Pen protocol field id
     * @param value The value for the property
     */
    public void putProperty(short fieldId, Value value);

    /**
     * Add a page and the pen strokes data associated with the page.
     *
     * @param paCurrentPage Current page address
     * @param bytesStrokes Strokes data
     * @param pageFlags Flags indicating e.g. if data should be filtered, etc...
     */
    public void putStrokesData(PageAddress paCurrentPage, byte[] bytesStrokes, byte pageFlags);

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

    /**
     * Translates the request into a byte array according to the specification
     * defined by the pen software protocol used by this request.
     *
     * @return The pen software protocol specific byte data representation
     *         of this request.
     *
     * @throws IOException If something goes wrong while generating the
     *                     byte data
     * @throws BadDataFormatException If some of the data in the request
     *                                is wrong so no binary representation
     *                                could be generated.
     */
    public byte[] encode() throws IOException, BadDataFormatException, WrongTypeException;
}
