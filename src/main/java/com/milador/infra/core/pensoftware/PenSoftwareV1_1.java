/*
 * Holds a fixed capability profile for release 1.1. The constructor only creates four empty sets
 * of Short ids, and init, called from the PenSoftware static block, fills them. Callers receive
 * these sets themselves, not copies, so changes reach every user of the shared instance. Most
 * feature queries return constants and the push format is chosen from the modem property.
 * hasProperty and supportsInstruction test ids against fixed lists, accepting only level 0xFF or
 * 0x01.
 */
package com.milador.infra.core.pensoftware;

import com.milador.infra.core.protocol.RequestDecoder;

import java.util.HashSet;
import java.util.Set;

class PenSoftwareV1_1 extends PenSoftware
{
    /**
     * Elements are Short objects, so a contains lookup must pass a Short; an Integer with the same
     * value does not match.
     */
    private HashSet grantedInStartInternet;
    private HashSet addedInStartInternet;
    private HashSet grantedInStartLocal;
    private HashSet addedInStartLocal;

    /**
     * Leaves the sets empty; they stay so until init runs.
     */
    PenSoftwareV1_1()
    {
        grantedInStartInternet = new HashSet();
        addedInStartInternet = new HashSet();
        grantedInStartLocal = new HashSet();
        addedInStartLocal = new HashSet();
    }
    
    /**
     * A second call adds nothing new, since sets drop duplicates. Both internet sets get the same
     * eight ids. The local granted set also holds 0x0007 and 0x0008, which the local added set
     * lacks.
     */
    public void init()
    {
        // Each hex literal is cast to short before boxing, so the stored key is a Short, not an
        // Integer.
        grantedInStartInternet.add(new Short((short) 0x0000));
        grantedInStartInternet.add(new Short((short) 0x0001));
        grantedInStartInternet.add(new Short((short) 0x0006));
        grantedInStartInternet.add(new Short((short) 0x000B));
        grantedInStartInternet.add(new Short((short) 0x2005));
        grantedInStartInternet.add(new Short((short) 0x2006));
        grantedInStartInternet.add(new Short((short) 0x2008));
        grantedInStartInternet.add(new Short((short) 0x0004));
        
        addedInStartInternet.add(new Short((short) 0x0000));
        addedInStartInternet.add(new Short((short) 0x0001));
        addedInStartInternet.add(new Short((short) 0x0006));
        addedInStartInternet.add(new Short((short) 0x000B));
        addedInStartInternet.add(new Short((short) 0x2005));
        addedInStartInternet.add(new Short((short) 0x2006));
        addedInStartInternet.add(new Short((short) 0x2008));
        addedInStartInternet.add(new Short((short) 0x0004));
        
        grantedInStartLocal.add(new Short((short) 0x0000));
        grantedInStartLocal.add(new Short((short) 0x0001));
        grantedInStartLocal.add(new Short((short) 0x2006));
        grantedInStartLocal.add(new Short((short) 0x201B));
        grantedInStartLocal.add(new Short((short) 0x201C));
        grantedInStartLocal.add(new Short((short) 0x201D));
        grantedInStartLocal.add(new Short((short) 0x0007));
        grantedInStartLocal.add(new Short((short) 0x0008));
        grantedInStartLocal.add(new Short((short) 0x2007));
        grantedInStartLocal.add(new Short((short) 0x201A));
        
        addedInStartLocal.add(new Short((short) 0x0000));
        addedInStartLocal.add(new Short((short) 0x0001));
        addedInStartLocal.add(new Short((short) 0x2006));
        addedInStartLocal.add(new Short((short) 0x201B));
        addedInStartLocal.add(new Short((short) 0x201C));
        addedInStartLocal.add(new Short((short) 0x201D));
        addedInStartLocal.add(new Short((short) 0x2007));
        addedInStartLocal.add(new Short((short) 0x201A));
    }
    
    /**
     * These are fixed answers; the methods below that take a decoder also ignore it, so none of
     * them depend on the request.
     */
    public boolean supportsEpls()
    { return false; }
    
    public boolean supportsIcr()
    { return true; }
    
    public boolean supportsPod()
    { return false; }
    
    public boolean supportsServiceName()
    { return false; }
    
    public boolean supportsErrorHistograms()
    { return true; }
    
    public boolean supportsDebugRam()
    { return false; }
    
    public boolean supportsFullAshRedirection()
    { return false; }
    
    public boolean supportsAuthenticate(RequestDecoder decoder)
    { return true; }
    
    public boolean supportsConfirm(RequestDecoder decoder)
    { return true; }
    
    public boolean supportsObexGet(RequestDecoder decoder)
    { return false; }
    
    public boolean supportsObexPut(RequestDecoder decoder)
    { return false; }
    
    public boolean supportsObexStreaming(RequestDecoder decoder)
    { return false; }
    
    public boolean ashCanWritePushData()
    { return false; }
    
    /**
     * Falls back to family 1 whenever reading or converting the property throws.
     */
    public int getGlobalPropertyFamily(RequestDecoder decoder)
    {
        try 
        { return decoder.getPropertyValue(PropertySet.GLOBAL_PROPERTY_FAMILY.id).intValue(); }
        catch (Exception exc)
        { return 1; }
    }
    
    public boolean supportsShowText(RequestDecoder decoder)
    { return true; }
    
    /**
     * HTML and WML push are exact opposites. When the modem text cannot be read, modemContains
     * gives false, so WML is reported and HTML is not.
     */
    public boolean supportsPushHtml(RequestDecoder decoder)
    { return modemContains(decoder,"MILADOR"); }
    
    public boolean supportsPushWml(RequestDecoder decoder)
    { return !modemContains(decoder,"MILADOR"); }
    
    /**
     * Reports V1_1, the same key under which PenSoftware.get returns this instance.
     */
    public PenSoftwareVersion getVersion()
    { return PenSoftwareVersion.V1_1; }
    
    public Set grantedInStartLocal()
    { return grantedInStartLocal; }
    
    public Set addedInStartLocal()
    { return addedInStartLocal; }
    
    public Set grantedInStartInternet()
    { return grantedInStartInternet; }
    
    public Set addedInStartInternet()
    { return addedInStartInternet; }
    
    /**
     * 0xFF is a level that every entry accepts, so the one-argument forms ask whether the id is
     * supported at any level.
     */
    public boolean hasProperty(short property)
    { return hasProperty(property,(byte) 0xFF); }
    
    public boolean supportsInstruction(short instruction)
    { return supportsInstruction(instruction,(byte) 0xFF); }
    
    /**
     * Masks the short to an unsigned value so ids at 0x8000 and above compare as positive; (short)
     * 0x8000 is -32768 but becomes 0x8000. Each test is a half-open range [low, high), most of
     * them one id wide, and the order of tests does not change the result. A level other than 0xFF
     * or 0x01 always gives false.
     */
    public boolean hasProperty(short property, byte level)
    {
        int realProperty = (((int) property) & 0xFFFF); 
        
        if (realProperty >= 0x0000 && realProperty < 0x0001 && (level == (byte) 0xFF || level == (byte) 0x01))
            return true;
        
        if (realProperty >= 0x0001 && realProperty < 0x0002 && (level == (byte) 0xFF || level == (byte) 0x01))
            return true;
        
        if (realProperty >= 0x0002 && realProperty < 0x0003 && (level == (byte) 0xFF || level == (byte) 0x01))
            return true;
        
        if (realProperty >= 0x0006 && realProperty < 0x0007 && (level == (byte) 0xFF || level == (byte) 0x01))
            return true;
        
        if (realProperty >= 0x0007 && realProperty < 0x0008 && (level == (byte) 0xFF || level == (byte) 0x01))
            return true;
        
        if (realProperty >= 0x0008 && realProperty < 0x0009 && (level == (byte) 0xFF || level == (byte) 0x01))
            return true;
        
        if (realProperty >= 0x000A && realProperty < 0x000B && (level == (byte) 0xFF || level == (byte) 0x01))
            return true;
        
        if (realProperty >= 0x000B && realProperty < 0x000C && (level == (byte) 0xFF || level == (byte) 0x01))
            return true;
        
        // Together with the later single-id tests, every id from 0x2000 through 0x2010 is
        // accepted, while 0x2011 to 0x2017 fall through to false.
        if (realProperty >= 0x2000 && realProperty < 0x2001 && (level == (byte) 0xFF || level == (byte) 0x01))
            return true;
        
        if (realProperty >= 0x2001 && realProperty < 0x2002 && (level == (byte) 0xFF || level == (byte) 0x01))
            return true;
        
        if (realProperty >= 0x2002 && realProperty < 0x2003 && (level == (byte) 0xFF || level == (byte) 0x01))
            return true;
        
        if (realProperty >= 0x2003 && realProperty < 0x2004 && (level == (byte) 0xFF || level == (byte) 0x01))
            return true;
        
        if (realProperty >= 0x2004 && realProperty < 0x2005 && (level == (byte) 0xFF || level == (byte) 0x01))
            return true;
        
        if (realProperty >= 0x2005 && realProperty < 0x2006 && (level == (byte) 0xFF || level == (byte) 0x01))
            return true;
        
        if (realProperty >= 0x2006 && realProperty < 0x2007 && (level == (byte) 0xFF || level == (byte) 0x01))
            return true;
        
        if (realProperty >= 0x2008 && realProperty < 0x2009 && (level == (byte) 0xFF || level == (byte) 0x01))
            return true;
        
        if (realProperty >= 0x2009 && realProperty < 0x200A && (level == (byte) 0xFF || level == (byte) 0x01))
            return true;
        
        if (realProperty >= 0x200A && realProperty < 0x200B && (level == (byte) 0xFF || level == (byte) 0x01))
            return true;
        
        if (realProperty >= 0x200B && realProperty < 0x200C && (level == (byte) 0xFF || level == (byte) 0x01))
            return true;
        
        if (realProperty >= 0x200C && realProperty < 0x200D && (level == (byte) 0xFF || level == (byte) 0x01))
            return true;
        
        // 0x201B is listed apart from 0x2018 to 0x201A, which appear near the end; together they
        // accept 0x2018 through 0x201B.
        if (realProperty >= 0x201B && realProperty < 0x201C && (level == (byte) 0xFF || level == (byte) 0x01))
            return true;
        
        // The upper bound is excluded, so 0x3000 to 0x30FE pass and 0x30FF itself is rejected.
        if (realProperty >= 0x3000 && realProperty < 0x30FF && (level == (byte) 0xFF || level == (byte) 0x01))
            return true;
        
        if (realProperty >= 0x3100 && realProperty < 0x3130 && (level == (byte) 0xFF || level == (byte) 0x01))
            return true;
        
        // Appears after the wide ranges but is still checked before the final false, so 0x0004 is
        // accepted; 0x0003, 0x0005 and 0x0009 match no test.
        if (realProperty >= 0x0004 && realProperty < 0x0005 && (level == (byte) 0xFF || level == (byte) 0x01))
            return true;
        
        // Accepts 0x1F00 through 0x1FFF, ending where the 0x2000 test begins.
        if (realProperty >= 0x1F00 && realProperty < 0x2000 && (level == (byte) 0xFF || level == (byte) 0x01))
            return true;
        
        if (realProperty >= 0x2007 && realProperty < 0x2008 && (level == (byte) 0xFF || level == (byte) 0x01))
            return true;
        
        if (realProperty >= 0x200D && realProperty < 0x200E && (level == (byte) 0xFF || level == (byte) 0x01))
            return true;
        
        if (realProperty >= 0x200E && realProperty < 0x200F && (level == (byte) 0xFF || level == (byte) 0x01))
            return true;
        
        if (realProperty >= 0x200F && realProperty < 0x2010 && (level == (byte) 0xFF || level == (byte) 0x01))
            return true;
        
        if (realProperty >= 0x2010 && realProperty < 0x2011 && (level == (byte) 0xFF || level == (byte) 0x01))
            return true;
        
        if (realProperty >= 0x2018 && realProperty < 0x2019 && (level == (byte) 0xFF || level == (byte) 0x01))
            return true;
        
        if (realProperty >= 0x2019 && realProperty < 0x201A && (level == (byte) 0xFF || level == (byte) 0x01))
            return true;
        
        if (realProperty >= 0x201A && realProperty < 0x201B && (level == (byte) 0xFF || level == (byte) 0x01))
            return true;
        
        // Reached for ids in no range, for example 0x000C or 0x201C.
        return false;
    }
    
    /**
     * Unlike hasProperty, each test here is an exact match. Accepted instructions are 0x0000 to
     * 0x0005, 0x0008 to 0x000A, 0x8000 to 0x8007, 0x8009 and 0x800B to 0x800F, each with level
     * 0xFF or 0x01. For example, 0x8008 and 0x0006 return false. The same mask keeps ids at 0x8000
     * and above from turning negative.
     */
    public boolean supportsInstruction(short instruction, byte level)
    {
        int realInstruction = (((int) instruction) & 0xFFFF);
        
        // 0x01 is the only specific level this release accepts; any other level gives false, even
        // for a listed instruction.
        if (realInstruction == 0x8000 && (level == (byte) 0xFF || level == (byte) 0x01)) return true;
        if (realInstruction == 0x8001 && (level == (byte) 0xFF || level == (byte) 0x01)) return true;
        if (realInstruction == 0x8002 && (level == (byte) 0xFF || level == (byte) 0x01)) return true;
        if (realInstruction == 0x8005 && (level == (byte) 0xFF || level == (byte) 0x01)) return true;
        if (realInstruction == 0x8006 && (level == (byte) 0xFF || level == (byte) 0x01)) return true;
        if (realInstruction == 0x800C && (level == (byte) 0xFF || level == (byte) 0x01)) return true;
        if (realInstruction == 0x800D && (level == (byte) 0xFF || level == (byte) 0x01)) return true;
        if (realInstruction == 0x800E && (level == (byte) 0xFF || level == (byte) 0x01)) return true;
        if (realInstruction == 0x800F && (level == (byte) 0xFF || level == (byte) 0x01)) return true;
        if (realInstruction == 0x0000 && (level == (byte) 0xFF || level == (byte) 0x01)) return true;
        if (realInstruction == 0x0002 && (level == (byte) 0xFF || level == (byte) 0x01)) return true;
        if (realInstruction == 0x0003 && (level == (byte) 0xFF || level == (byte) 0x01)) return true;
        if (realInstruction == 0x0004 && (level == (byte) 0xFF || level == (byte) 0x01)) return true;
        if (realInstruction == 0x0005 && (level == (byte) 0xFF || level == (byte) 0x01)) return true;
        if (realInstruction == 0x0008 && (level == (byte) 0xFF || level == (byte) 0x01)) return true;
        if (realInstruction == 0x0009 && (level == (byte) 0xFF || level == (byte) 0x01)) return true;
        if (realInstruction == 0x000A && (level == (byte) 0xFF || level == (byte) 0x01)) return true;
        // These tests are out of numeric order, but position does not matter since each line
        // returns on its own.
        if (realInstruction == 0x0001 && (level == (byte) 0xFF || level == (byte) 0x01)) return true;
        if (realInstruction == 0x8003 && (level == (byte) 0xFF || level == (byte) 0x01)) return true;
        if (realInstruction == 0x8004 && (level == (byte) 0xFF || level == (byte) 0x01)) return true;
        if (realInstruction == 0x8007 && (level == (byte) 0xFF || level == (byte) 0x01)) return true;
        if (realInstruction == 0x8009 && (level == (byte) 0xFF || level == (byte) 0x01)) return true;
        if (realInstruction == 0x800B && (level == (byte) 0xFF || level == (byte) 0x01)) return true;
        return false;
    }
}
