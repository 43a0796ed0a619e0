/*
 * Describes what each pen software release supports, with one shared instance per release held in
 * public constants. The static block calls init on every instance once the class loads, and get
 * maps a PenSoftwareVersion to its instance. Subclasses answer the capability queries. Some
 * answers are fixed values and some read properties from a RequestDecoder through the protected
 * helpers hasFeature and modemContains. getProperties filters the descriptors from
 * PropertySet.getAll through each instance's hasProperty.
 */
package com.milador.infra.core.pensoftware;

import com.milador.infra.core.protocol.RequestDecoder;

import java.util.Iterator;
import java.util.Set;
import java.util.Vector;

public abstract class PenSoftware
{
    /**
     * Each constant is created in its field initializer, which Java runs before the static block
     * below, so every instance exists, still unfilled, before any init call.
     */
    public final static PenSoftware V1_1 = new PenSoftwareV1_1();
    public final static PenSoftware V1_2 = new PenSoftwareClosure2();
    public final static PenSoftware V1_3 = new PenSoftwareClosure3();
    public final static PenSoftware V2_0 = new PenSoftwareClosure4();
    public final static PenSoftware V2_1 = new PenSoftwareClosure5();
    public final static PenSoftware V2_2 = new PenSoftwareClosure6();
    public final static PenSoftware V2_3 = new PenSoftwareClosure7();
    public final static PenSoftware V2_4 = new PenSoftwareClosure8();
    public final static PenSoftware V2_5 = new PenSoftwareClosure9();
    public final static PenSoftware V3_0 = new PenSoftwareClosure10();
    public final static PenSoftware V3_1 = new PenSoftwareClosure11();
    public final static PenSoftware V4_0 = new PenSoftwareClosure12();
    /**
     * An alias of V4_0 rather than a separate instance, so it follows whatever this assignment
     * names.
     */
    public final static PenSoftware LATEST = V4_0;

    /**
     * Fills each instance's tables once per class load; a constant left out here keeps only what
     * its constructor set up.
     */
    static
    {
        V1_1.init();
        V1_2.init();
        V1_3.init();
        V2_0.init();
        V2_1.init();
        V2_2.init();
        V2_3.init();
        V2_4.init();
        V2_5.init();
        V3_0.init();
        V3_1.init();
        V4_0.init();
    }

    public abstract PenSoftwareVersion getVersion();

    public abstract boolean supportsInstruction(short instruction);
    public abstract boolean supportsInstruction(short instruction, byte level);
    public abstract boolean hasProperty(short property);
    public abstract boolean hasProperty(short property, byte level);
    public abstract int getGlobalPropertyFamily(RequestDecoder decoder);
    public abstract boolean supportsShowText(RequestDecoder decoder);
    public abstract boolean supportsPushHtml(RequestDecoder decoder);
    public abstract boolean supportsPushWml(RequestDecoder decoder);

    public abstract Set grantedInStartLocal();
    public abstract Set addedInStartLocal();
    public abstract Set grantedInStartInternet();
    public abstract Set addedInStartInternet();

    public abstract boolean supportsEpls();
    public abstract boolean supportsIcr();
    public abstract boolean supportsPod();
    public abstract boolean supportsServiceName();
    public abstract boolean supportsErrorHistograms();
    public abstract boolean supportsDebugRam();
    public abstract boolean supportsFullAshRedirection();
    public abstract boolean supportsAuthenticate(RequestDecoder decoder);
    public abstract boolean supportsConfirm(RequestDecoder decoder);
    public abstract boolean supportsObexGet(RequestDecoder decoder);
    public abstract boolean supportsObexPut(RequestDecoder decoder);
    public abstract boolean supportsObexStreaming(RequestDecoder decoder);
    public abstract boolean ashCanWritePushData();

    /**
     * Compares by equals along a fixed chain and returns the shared instance, or null for any
     * version not listed; a null argument throws NullPointerException at the first comparison.
     */
    public static PenSoftware get(PenSoftwareVersion version)
    {
        if (version.equals(PenSoftwareVersion.V1_1))
            return PenSoftware.V1_1;
        else if (version.equals(PenSoftwareVersion.V1_2))
            return PenSoftware.V1_2;
        else if (version.equals(PenSoftwareVersion.V1_3))
            return PenSoftware.V1_3;
        else if (version.equals(PenSoftwareVersion.V2_0))
            return PenSoftware.V2_0;
        else if (version.equals(PenSoftwareVersion.V2_1))
            return PenSoftware.V2_1;
        else if (version.equals(PenSoftwareVersion.V2_2))
            return PenSoftware.V2_2;
        else if (version.equals(PenSoftwareVersion.V2_3))
            return PenSoftware.V2_3;
        else if (version.equals(PenSoftwareVersion.V2_4))
            return PenSoftware.V2_4;
        else if (version.equals(PenSoftwareVersion.V2_5))
            return PenSoftware.V2_5;
        else if (version.equals(PenSoftwareVersion.V3_0))
            return PenSoftware.V3_0;
        else if (version.equals(PenSoftwareVersion.V3_1))
            return PenSoftware.V3_1;
        else if (version.equals(PenSoftwareVersion.V4_0))
            return PenSoftware.V4_0;
        else
            return null;
    }

    protected abstract void init();

    /**
     * Any failure while reading the property propagates to the caller; hasFeature turns it into
     * its default.
     */
    protected byte[] getFeatureSet(RequestDecoder decoder) throws Exception
    { return decoder.getPropertyValue(PropertySet.FEATURE_SET.id).binaryValue(); }

    /**
     * Reads bit number feature of the feature set, counting from the least significant bit of byte
     * 0 upward, so feature 10 gives byte 1, bit 2. A missing or empty set and any exception both
     * yield defaultValue, while a set too short for the index yields false.
     */
    protected boolean hasFeature(RequestDecoder decoder, byte feature, boolean defaultValue)
    {
        try 
        {
            byte[] featureSet = getFeatureSet(decoder);
            
            if (featureSet == null || featureSet.length == 0)
                return defaultValue;
            
            int byteIndex = feature / 8;
            
            // A set that exists but ends before this byte reports the feature as absent rather
            // than falling back to the default.
            if (byteIndex >= featureSet.length)
                return false;
            
            int bitIndex = feature % 8;
            return ((featureSet[byteIndex] >> bitIndex) & 0x1) != 0;
        }
        catch (Exception exc)
        { return defaultValue; }
    }

    /**
     * Performs a case-insensitive substring test on the modem property's text; any exception while
     * reading or converting it gives false.
     */
    protected boolean modemContains(RequestDecoder decoder, String fragment)
    {
        try
        { return decoder.getPropertyValue(PropertySet.MODEM.id).unicodeValue().toUpperCase().indexOf(fragment.toUpperCase()) != -1; }
        catch (Exception exc)
        { return false; }
    }

    /**
     * Builds a fresh Vector on each call, in the order PropertySet.getAll yields. It keeps each
     * descriptor whose id and version pass hasProperty, with the version used as the level.
     */
    public Iterator getProperties()
    {
        Vector propList = new Vector();
        
        for (Iterator i = PropertySet.getAll(); i.hasNext(); )
        {
            PropertySet.PropertyDescriptor propDesc = (PropertySet.PropertyDescriptor) i.next();
            
            if (hasProperty(propDesc.getId(),propDesc.getVersion()))
                propList.add(propDesc);
        }
        return propList.iterator();
    }
}
