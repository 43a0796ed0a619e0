package com.milador.infra.core.protocol;

import com.milador.infra.core.pensoftware.BadParameterException;
import com.milador.infra.core.pensoftware.PenSoftware;

/**
 * This class represents an outbox item
 */
public class OutboxItemImpl implements OutboxItem
{
    /**
     * paMin and paMax bound the page range the cookie covers; for a single page both hold the same
     * address.
     */
    private long paMin;
    private long paMax;
    private long triggerPa;
    private short triggerPidgetId;
    private String webUrl;
    private String serviceName;
    /**
     * Kept by reference, not copied, so later changes to the caller's array show through
     * getCookie.
     */
    private byte[] cookie;
    private short status;

    /**
     * Map a feedback type to an outbox item status, depending on what the
     * pen software supports.
     */
    public static final short mapStatus(PenSoftware ps, int oldFeedbackId) throws BadParameterException
    {
        // Only feedback ids 0 to 14 are known; any other id throws. Some ids depend on what the
        // pen software supports. For example, 13 gives 164 when EPLS is supported and 153
        // otherwise. Id 10 checks supportsPod, not supportsEpls.
        switch(oldFeedbackId)
        {
        case 0  : return 150;
        case 1  : return (ps.supportsEpls()) ? (short)161 : (short)2;
        case 2  : return 151;
        case 3  : return 2;
        case 4  : return 148;
        case 5  : return 1;
        case 6  : return 154;
        case 7  : return 153;
        case 8  : return (ps.supportsEpls()) ? (short)162 : (short)1;
        case 9  : return 149;
        case 10 : return (ps.supportsPod())  ? (short)163 : (short)1;
        case 11 : return (ps.supportsEpls()) ? (short)165 : (short)1;
        case 12 : return 128;
        case 13 : return (ps.supportsEpls()) ? (short)164 : (short)153;
        case 14 : return 0;
        default:
            throw new BadParameterException("Unknown feedback type: '" + oldFeedbackId + "'");
        }
    }

    /**
     * Constructor to create a message that triggered a sequential series of
     * pages.
     *
     * @param fbType Feedback type
     * @param paMin Minimum page address of cookie range
     * @param paMax Maximum page address of cookie range
     * @param displayMessage Display message
     * @param webUrl Web service url
     * @param craPageAddress Pen control application page address
     * @param cookie Cookie bytes
     * @throws BadParameterException If the pen software doesn't recognize the feedback type
     */
    public OutboxItemImpl(int fbType, PenSoftware ps, long paMin, long paMax, String displayMessage, String webUrl, long craPageAddress, short craPidgetId, byte[] cookie)
        throws BadParameterException
    {
        // The feedback type is mapped last, so an unknown type throws only after the fields are
        // set; the object never escapes the constructor.
        this.paMin = paMin;
        this.paMax = paMax;
        this.triggerPa = craPageAddress;
        this.triggerPidgetId = craPidgetId;
        this.webUrl = webUrl;
        this.serviceName = displayMessage;
        this.cookie = cookie;
        this.status = mapStatus(ps, fbType);
    }

    /**
     * Constructor to create a message that can only be associated with a
     * particular page.
     *
     * @param fbType Feedback type
     * @param paPage Page address of cookie
     * @param cookie Cookie bytes
     * @throws BadParameterException If the pen software doesn't recognize the feedback type
     */
    public OutboxItemImpl(int fbType, PenSoftware ps, long paPage, short craPidgetId, byte[] cookie)
        throws BadParameterException
    {
        // A single-page item uses the same address for min, max and trigger. Service name and URL
        // are empty strings, never null.
        this.paMin = paPage;
        this.paMax = paPage;
        this.triggerPa = paPage;
        this.triggerPidgetId = craPidgetId;
        this.webUrl = "";
        this.serviceName = "";
        this.cookie = cookie;
        this.status = mapStatus(ps, fbType);
    }

    /**
     * Constructor
     *
     */
    public OutboxItemImpl(short status, long paMin, long paMax, String displayMessage, String webUrl, long craPageAddress,short craPidgetId, byte[] cookie)
        throws BadParameterException
    {
        // Status is stored as given. Unlike the other constructors, it is not mapped through
        // mapStatus.
        this.status = status;
        this.paMin = paMin;
        this.paMax = paMax;
        this.triggerPa = craPageAddress;
        this.triggerPidgetId = craPidgetId;
        this.webUrl = webUrl;
        this.serviceName = displayMessage;
        this.cookie = cookie;
    }

    /**
     * <p>Retrieve the cookie associated with this message. If the cookie
     * represented a single page, the minPA will equal the returned cookie
     * value. For a sequencial range of pages, the minPA represents the
     * starting page address.</p>
     *
     * @return The cookie for this message
     */
    public byte[] getCookie()
    {
        return cookie;
    }

    /**
     * <p>This field represents the maximum page address that triggered this
     * item.</p>
     *
     * @return The maximum page address associated with this item
     */
    public long getMaxPageAddress()
    {
        return paMax;
    }

    /**
     * <p>This field represents the minimum page address that triggered this
     * item</p>
     *
     * @return The minimum page address associated with this item
     */
    public long getMinPageAddress()
    {
        return paMin;
    }

    /**
     * Get the name of the web service.
     *
     * @return The web service name for this item
     */
    public String getServiceName()
    {
        return serviceName;
    }

    /**
     * <p>Retrieve the status of this item. The pen can use this value
     * to determine how to handle its outbox.</p>
     *
     * @return The status for this item
     */
    public short getStatus()
    {
        return this.status;
    }

    /**
     * Get pa of page triggering this message
     */
    public long getTriggerPageAddress()
    {
        return triggerPa;
    }

    /**
     * Get pidget id that triggered this message
     */
    public short getTriggerPidgetId()
    {
        return triggerPidgetId;
    }

    /**
     * Get the URL of the web service.
     *
     * @return The URL to the web service corresponding to this item
     */
    public String getWebUrl()
    {
        return webUrl;
    }

    /**
     * Format is "name - {min-max,status,cookie}". The cookie is appended as an array reference,
     * not as its contents.
     */
    public String toString()
    {
        StringBuffer buf = new StringBuffer();
        buf.append(serviceName);
        buf.append(" - {");
        buf.append(paMin);
        buf.append("-");
        buf.append(paMax);
        buf.append(",");
        buf.append(status);
        buf.append(",");
        buf.append(cookie);
        buf.append("}");

        return buf.toString();
    }
}
