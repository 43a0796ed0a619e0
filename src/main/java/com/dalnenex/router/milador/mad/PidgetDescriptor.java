/*
 * Rectangle for one pidget area, extended either with a page number or with an id and a name read
 * from XML.
 */
package com.dalnenex.router.milador.mad;

import com.dalnenex.router.exceptions.NoValueException;
import com.dalnenex.router.utilities.DestinyUtils;

import org.xmlpull.v1.XmlPullParser;

public class PidgetDescriptor extends RectangleDescriptor {
    private String name;
    private String pidgetID;

    private String MAD_XML_PIDGET_ID_ATTRIBUTE = "id";
    private String MAD_XML_PIDGET_NAME_ATTRIBUTE = "name";

    private int pageNo;

    /**
     * This is the form the page parser uses; id and name stay null here.
     */
    public PidgetDescriptor(int pageNo,float left, float top, float width, float height) {
        super(left,top,width,height);
        this.pageNo = pageNo;
    }

    /**
     * Reads the rectangle from the parser's current tag through the superclass, then the id and
     * name; pageNo is left at 0.
     */
    public PidgetDescriptor(XmlPullParser xpp) throws NumberFormatException,
            NoValueException {
        super(xpp);
        pidgetID = DestinyUtils.getAttributeValueStr(xpp,
                MAD_XML_PIDGET_ID_ATTRIBUTE);
        name = DestinyUtils.getAttributeValueStr(xpp,
                MAD_XML_PIDGET_NAME_ATTRIBUTE);
    }

    public int getPageNo() {
        return pageNo;
    }
}
