package com.milador.patterncore;

import java.io.Serializable;

/**
    Class for identifying an unique pidget on an unique page. Page is identified with the page address, the position of the pidget within the "page descriptor" is identified with the Pidget id.
*/
public class PidgetAddress implements Serializable {
        
    /**
     * equals and hashCode are not overridden, so two addresses with the same page and id still
     * compare unequal.
     */
    private PageAddress pageAddress;
    /**
     * A short, unlike the int ids used by Pidget, so it holds only -32768 to 32767.
     */
    private short pidgetId;

    public PidgetAddress( PageAddress pageAddress, short pidgetId ) {
        this.pageAddress = pageAddress;
        this.pidgetId = pidgetId;
    }

    public PidgetAddress( long pageAddress, short pidgetId ) {
        this.pageAddress = new PageAddress( pageAddress );
        this.pidgetId = pidgetId;
    }
        
    public PageAddress getPageAddress() {
        return pageAddress;
    }
        
    public short getPidgetId() {
        return pidgetId;
    }
        
    public String toString() {
        return pageAddress.toString() + ":" + Short.toString( pidgetId );
    }
}
