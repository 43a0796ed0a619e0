/*
 * Rectangle for a named group of pidgets. It holds one pidget through a setter and, separately, a
 * list filled by addPidgetDescriptor; the two are independent of each other.
 */
package com.dalnenex.router.milador.mad;

import com.dalnenex.router.exceptions.NoValueException;
import com.dalnenex.router.utilities.DestinyUtils;

import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;

public class PidgetGroupDescriptor extends RectangleDescriptor {
    private String name;
    private String MAD_XML_PIDGET_NAME_ATTRIBUTE = "name";

    private PidgetDescriptor pidgetDesc;
    /**
     * Created lazily on the first add, so getPidgetDescriptors returns null until then.
     */
    private List<PidgetDescriptor> pidgetDescriptors = null;

    public PidgetGroupDescriptor(String name, float left, float top, float width, float height) {
        super(left, top, width, height);
        this.name = name;
    }

    /**
     * Reads the geometry from the parser's current tag via the superclass, then the name
     * attribute.
     */
    public PidgetGroupDescriptor(XmlPullParser xpp) throws NumberFormatException,
            NoValueException {
        super(xpp);
        this.name = DestinyUtils.getAttributeValueStr(xpp,
                MAD_XML_PIDGET_NAME_ATTRIBUTE);
    }

    public void setPidgetDescriptor(PidgetDescriptor pidgetDesc) {
        this.pidgetDesc = pidgetDesc;
    }

    public PidgetDescriptor getPidgetDescriptor() {
        return pidgetDesc;
    }

    /**
     * The list is only ever extended here; no duplicate or null checks are made.
     */
    public void addPidgetDescriptor(PidgetDescriptor pidgetDesc) {
        if (pidgetDescriptors == null) {
            pidgetDescriptors = new ArrayList<PidgetDescriptor>();
        }
        pidgetDescriptors.add(pidgetDesc);
    }

    public List<PidgetDescriptor> getPidgetDescriptors() {
        return pidgetDescriptors;
    }
}
