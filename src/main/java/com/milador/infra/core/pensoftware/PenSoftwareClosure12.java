/*
 * Answers capability queries for one pen software profile that reports version V4_0, overriding
 * PenSoftware with fixed answers. init fills four sets of 16-bit ids, and the four set getters
 * hand out those live objects, so init has to run before the getters return anything but empty
 * sets. hasProperty and supportsInstruction test an id and a mode against hard-coded tables; their
 * one-argument forms pass -1 to match any mode. The decoder-based methods read the request through
 * the decoder and the inherited helpers hasFeature and modemContains, while the remaining support
 * methods return constants.
 */
package com.milador.infra.core.pensoftware;

import com.milador.infra.core.protocol.RequestDecoder;
import com.milador.util.Log;

import java.util.HashSet;
import java.util.Set;

class PenSoftwareClosure12 extends PenSoftware {
    /**
     * Raw sets of boxed Short ids, empty until init runs. Each granted set is filled with the same
     * ids as its matching added set: ten for the Internet pair and eleven for the Local pair.
     */
    private HashSet grantedInStartInternet = new HashSet();
    private HashSet addedInStartInternet = new HashSet();
    private HashSet grantedInStartLocal = new HashSet();
    private HashSet addedInStartLocal = new HashSet();
    
    public void init() {
        // Ids are boxed as Short, so a contains lookup must also pass a Short, because
        // Short.equals returns false for an Integer of the same value. A repeated init call adds
        // nothing new, since a HashSet ignores equal elements.
        grantedInStartInternet.add(new Short((short) 0x0000));
        grantedInStartInternet.add(new Short((short) 0x0001));
        grantedInStartInternet.add(new Short((short) 0x0006));
        grantedInStartInternet.add(new Short((short) 0x000b));
        grantedInStartInternet.add(new Short((short) 0x2005));
        grantedInStartInternet.add(new Short((short) 0x2006));
        grantedInStartInternet.add(new Short((short) 0x2008));
        grantedInStartInternet.add(new Short((short) 0x000D));
        grantedInStartInternet.add(new Short((short) 0x0012));
        grantedInStartInternet.add(new Short((short) 0x2029));

        addedInStartInternet.add(new Short((short) 0x0000));
        addedInStartInternet.add(new Short((short) 0x0001));
        addedInStartInternet.add(new Short((short) 0x0006));
        addedInStartInternet.add(new Short((short) 0x000b));
        addedInStartInternet.add(new Short((short) 0x2005));
        addedInStartInternet.add(new Short((short) 0x2006));
        addedInStartInternet.add(new Short((short) 0x2008));
        addedInStartInternet.add(new Short((short) 0x000D));
        addedInStartInternet.add(new Short((short) 0x0012));
        addedInStartInternet.add(new Short((short) 0x2029));

        // The Local sets add 0x201a through 0x201e. They leave out 0x0006, 0x000b, 0x2005 and
        // 0x2008, which only the Internet sets contain; 0x0000, 0x0001, 0x2006, 0x000D, 0x0012 and
        // 0x2029 appear in both.
        grantedInStartLocal.add(new Short((short) 0x0000));
        grantedInStartLocal.add(new Short((short) 0x0001));
        grantedInStartLocal.add(new Short((short) 0x2006));
        grantedInStartLocal.add(new Short((short) 0x201b));
        grantedInStartLocal.add(new Short((short) 0x201c));
        grantedInStartLocal.add(new Short((short) 0x201d));
        grantedInStartLocal.add(new Short((short) 0x201e));
        grantedInStartLocal.add(new Short((short) 0x000D));
        grantedInStartLocal.add(new Short((short) 0x0012));
        grantedInStartLocal.add(new Short((short) 0x201a));
        grantedInStartLocal.add(new Short((short) 0x2029));

        addedInStartLocal.add(new Short((short) 0x0000));
        addedInStartLocal.add(new Short((short) 0x0001));
        addedInStartLocal.add(new Short((short) 0x2006));
        addedInStartLocal.add(new Short((short) 0x201b));
        addedInStartLocal.add(new Short((short) 0x201c));
        addedInStartLocal.add(new Short((short) 0x201d));
        addedInStartLocal.add(new Short((short) 0x201e));
        addedInStartLocal.add(new Short((short) 0x000D));
        addedInStartLocal.add(new Short((short) 0x0012));
        addedInStartLocal.add(new Short((short) 0x201a));
        addedInStartLocal.add(new Short((short) 0x2029));
    }
    
    /**
     * Reads the GLOBAL_PROPERTY_FAMILY value from the request. Any exception on the way, including
     * the NullPointerException from intValue when the lookup yields null, is caught, logged as a
     * warning and turned into -1, so -1 means the family could not be read.
     */
    public int getGlobalPropertyFamily(RequestDecoder decoder) {
        try {
            return decoder.getPropertyValue(PropertySet.GLOBAL_PROPERTY_FAMILY.id).intValue();
        } catch (Exception e) {
            Log.logWarning("Error retrieving GLOBAL_PROPERTY_FAMILY family");
            return -1;
        }
    }
    
    /**
     * Authenticate, confirm, show text and the three OBEX methods each ask the inherited
     * hasFeature about a fixed byte index (4, 3, 5, 0, 1 and 2 in that order), always passing
     * false as the third argument.
     */
    public boolean supportsAuthenticate(RequestDecoder decoder) {
        return hasFeature(decoder, (byte) 4, false);
    }
    public boolean supportsConfirm(RequestDecoder decoder) {
        return hasFeature(decoder, (byte) 3, false);
    }
    public boolean supportsShowText(RequestDecoder decoder) {
        return hasFeature(decoder, (byte) 5, false);
    }
    public boolean supportsObexPut(RequestDecoder decoder) {
        return hasFeature(decoder, (byte) 0, false);
    }
    public boolean supportsObexGet(RequestDecoder decoder) {
        return hasFeature(decoder, (byte) 1, false);
    }
    public boolean supportsObexStreaming(RequestDecoder decoder) {
        return hasFeature(decoder, (byte) 2, false);
    }
    /**
     * Push HTML and push WML use indexes 6 and 7, and their third arguments are opposite. HTML
     * passes the result of modemContains(decoder, "MILADOR") and WML passes the negation of the
     * same check.
     */
    public boolean supportsPushHtml(RequestDecoder decoder) {
        return hasFeature(decoder, (byte) 6, modemContains(decoder, "MILADOR"));
    }
    public boolean supportsPushWml(RequestDecoder decoder) {
        return hasFeature(decoder, (byte) 7, !modemContains(decoder, "MILADOR"));
    }
    
    public PenSoftwareVersion getVersion() {
        return PenSoftwareVersion.V4_0;
    }
    
    /**
     * Each set getter returns the field itself rather than a copy, so a caller that adds or
     * removes ids changes what later calls on this instance see.
     */
    public Set grantedInStartLocal() {
        return grantedInStartLocal;
    }
    
    public Set addedInStartLocal() {
        return addedInStartLocal;
    }
    
    public Set grantedInStartInternet() {
        return grantedInStartInternet;
    }
    
    public Set addedInStartInternet() {
        return addedInStartInternet;
    }
    
    /**
     * Passing -1 as the mode lets every table row match regardless of mode, so this answers
     * whether the id is listed for any mode at all.
     */
    public boolean hasProperty(short id) {
        return hasProperty(id, (byte) -1);
    }
    
    public boolean supportsInstruction(short id) {
        return supportsInstruction(id, (byte) -1);
    }
    
    public boolean ashCanWritePushData() {
        return false;
    }
    
    // A mode of -1 matches any mode.
    public boolean hasProperty(short id, byte mode) {
        // Masking with 0xffff reads the short as unsigned, so a negative short such as (short)
        // 0xffff becomes 65535 rather than -1 and cannot fall into one of the low ranges.
        int n = ((int) id) & 0xffff;
        // Each test is a half-open range lo <= n < hi plus a mode check, and most ranges hold a
        // single id. Any matching row returns true, so row order does not change the result. For
        // example, 0x0004 and 0x0009 have no row and end in false.
        if( n >= 0x0000 && n < 0x0001 && (mode == (byte) -1 || mode == (byte) 1) )
            return true;
        if( n >= 0x0001 && n < 0x0002 && (mode == (byte) -1 || mode == (byte) 1) )
            return true;
        if( n >= 0x0002 && n < 0x0003 && (mode == (byte) -1 || mode == (byte) 1) )
            return true;
        if( n >= 0x0006 && n < 0x0007 && (mode == (byte) -1 || mode == (byte) 1) )
            return true;
        if( n >= 0x0007 && n < 0x0008 && (mode == (byte) -1 || mode == (byte) 1) )
            return true;
        if( n >= 0x0008 && n < 0x0009 && (mode == (byte) -1 || mode == (byte) 1) )
            return true;
        if( n >= 0x000a && n < 0x000b && (mode == (byte) -1 || mode == (byte) 1) )
            return true;
        if( n >= 0x000b && n < 0x000c && (mode == (byte) -1 || mode == (byte) 1) )
            return true;
        if( n >= 0x2000 && n < 0x2001 && (mode == (byte) -1 || mode == (byte) 1) )
            return true;
        if( n >= 0x2001 && n < 0x2002 && (mode == (byte) -1 || mode == (byte) 1) )
            return true;
        if( n >= 0x2002 && n < 0x2003 && (mode == (byte) -1 || mode == (byte) 1) )
            return true;
        if( n >= 0x2003 && n < 0x2004 && (mode == (byte) -1 || mode == (byte) 1) )
            return true;
        if( n >= 0x2004 && n < 0x2005 && (mode == (byte) -1 || mode == (byte) 1) )
            return true;
        if( n >= 0x2005 && n < 0x2006 && (mode == (byte) -1 || mode == (byte) 1) )
            return true;
        if( n >= 0x2006 && n < 0x2007 && (mode == (byte) -1 || mode == (byte) 1) )
            return true;
        if( n >= 0x2008 && n < 0x2009 && (mode == (byte) -1 || mode == (byte) 1) )
            return true;
        if( n >= 0x2009 && n < 0x200a && (mode == (byte) -1 || mode == (byte) 1) )
            return true;
        if( n >= 0x200a && n < 0x200b && (mode == (byte) -1 || mode == (byte) 1) )
            return true;
        if( n >= 0x200b && n < 0x200c && (mode == (byte) -1 || mode == (byte) 1) )
            return true;
        if( n >= 0x200c && n < 0x200d && (mode == (byte) -1 || mode == (byte) 1) )
            return true;
        if( n >= 0x201b && n < 0x201c && (mode == (byte) -1 || mode == (byte) 1) )
            return true;
        // The wide rows accept 0x3000 through 0x30fe, because the bound 0x30ff is excluded, and
        // 0x3100 through 0x312f. For example, 0x3050 with mode 1 matches the first of them.
        if( n >= 0x3000 && n < 0x30ff && (mode == (byte) -1 || mode == (byte) 1) )
            return true;
        if( n >= 0x3100 && n < 0x3130 && (mode == (byte) -1 || mode == (byte) 1) )
            return true;
        if( n >= 0x000D && n < 0x000E && (mode == (byte) -1 || mode == (byte) 1) )
            return true;
        if( n >= 0x0010 && n < 0x0011 && (mode == (byte) -1 || mode == (byte) 1) )
            return true;
        if( n >= 0x0012 && n < 0x0013 && (mode == (byte) -1 || mode == (byte) 1) )
            return true;
        if( n >= 0x0013 && n < 0x0014 && (mode == (byte) -1 || mode == (byte) 1) )
            return true;
        if( n >= 0x0014 && n < 0x0015 && (mode == (byte) -1 || mode == (byte) 1) )
            return true;
        if( n >= 0x0011 && n < 0x0012 && (mode == (byte) -1 || mode == (byte) 1) )
            return true;
        if( n >= 0x201c && n < 0x201d && (mode == (byte) -1 || mode == (byte) 1) )
            return true;
        if( n >= 0x201d && n < 0x201e && (mode == (byte) -1 || mode == (byte) 1) )
            return true;
        if( n >= 0x201e && n < 0x201f && (mode == (byte) -1 || mode == (byte) 1) )
            return true;
        if( n >= 0x201f && n < 0x2020 && (mode == (byte) -1 || mode == (byte) 1) )
            return true;
        if( n >= 0x2020 && n < 0x2021 && (mode == (byte) -1 || mode == (byte) 1) )
            return true;
        if( n >= 0x2021 && n < 0x2022 && (mode == (byte) -1 || mode == (byte) 1) )
            return true;
        if( n >= 0x0003 && n < 0x0004 && (mode == (byte) -1 || mode == (byte) 1) )
            return true;
        if( n >= 0x0015 && n < 0x0016 && (mode == (byte) -1 || mode == (byte) 1) )
            return true;
        if( n >= 0x0017 && n < 0x0018 && (mode == (byte) -1 || mode == (byte) 1) )
            return true;
        if( n >= 0x0018 && n < 0x0019 && (mode == (byte) -1 || mode == (byte) 1) )
            return true;
        if( n >= 0x0019 && n < 0x001a && (mode == (byte) -1 || mode == (byte) 1) )
            return true;
        if( n >= 0x001a && n < 0x001b && (mode == (byte) -1 || mode == (byte) 1) )
            return true;
        if( n >= 0x001b && n < 0x001c && (mode == (byte) -1 || mode == (byte) 1) )
            return true;
        if( n >= 0x001c && n < 0x001d && (mode == (byte) -1 || mode == (byte) 1) )
            return true;
        if( n >= 0x001d && n < 0x001e && (mode == (byte) -1 || mode == (byte) 1) )
            return true;
        // 0x2007 is the only id in this method that is accepted for mode 2 and not mode 1. So
        // hasProperty((short) 0x2007, (byte) 1) returns false, while mode 2 or -1 returns true.
        if( n >= 0x2007 && n < 0x2008 && (mode == (byte) -1 || mode == (byte) 2) )
            return true;
        if( n >= 0x2029 && n < 0x202a && (mode == (byte) -1 || mode == (byte) 1) )
            return true;
        // Together with the 0x3100 row, this accepts every id from 0x3100 through 0x315f in mode
        // 1.
        if( n >= 0x3130 && n < 0x3160 && (mode == (byte) -1 || mode == (byte) 1) )
            return true;
        if( n >= 0x202a && n < 0x202b && (mode == (byte) -1 || mode == (byte) 1) )
            return true;
        if( n >= 0x202b && n < 0x202c && (mode == (byte) -1 || mode == (byte) 1) )
            return true;
        if( n >= 0x202c && n < 0x202d && (mode == (byte) -1 || mode == (byte) 1) )
            return true;
        if( n >= 0x202d && n < 0x202e && (mode == (byte) -1 || mode == (byte) 1) )
            return true;
        if( n >= 0x2200 && n < 0x2201 && (mode == (byte) -1 || mode == (byte) 1) )
            return true;
        // These two rows accept modes other than 1: 0x201a only with mode 4 (or -1) and 0x000C
        // only with mode 5 (or -1).
        if( n >= 0x201a && n < 0x201b && (mode == (byte) -1 || mode == (byte) 4) )
            return true;
        if( n >= 0x000C && n < 0x000D && (mode == (byte) -1 || mode == (byte) 5) )
            return true;
        // 0x0010 also has a mode-1 row above, so with this second row it answers true for mode 1,
        // mode 2 or -1, and false for any other mode.
        if( n >= 0x0010 && n < 0x0011 && (mode == (byte) -1 || mode == (byte) 2) )
            return true;
        if( n >= 0x001f && n < 0x0020 && (mode == (byte) -1 || mode == (byte) 1) )
            return true;
        if( n >= 0x0020 && n < 0x0021 && (mode == (byte) -1 || mode == (byte) 1) )
            return true;
        if( n >= 0x0021 && n < 0x0022 && (mode == (byte) -1 || mode == (byte) 1) )
            return true;
         
        // Reached only when no row accepted both the id and the mode.
        return false;
    }
    
    public boolean supportsInstruction(short id, byte mode) {
        // The same unsigned mask matters here: without it, (short) 0x8000 would be -32768 as an
        // int and would never equal 0x8000.
        int n = ((int) id) & 0xffff;
        // Instructions are matched by exact id rather than by range. Each row names one id and the
        // single mode it accepts besides -1.
        if( n == 0x8000 && (mode == (byte) -1 || mode == (byte) 1) )
            return true;
        if( n == 0x8001 && (mode == (byte) -1 || mode == (byte) 1) )
            return true;
        if( n == 0x8002 && (mode == (byte) -1 || mode == (byte) 1) )
            return true;
        if( n == 0x8005 && (mode == (byte) -1 || mode == (byte) 1) )
            return true;
        if( n == 0x8006 && (mode == (byte) -1 || mode == (byte) 1) )
            return true;
        if( n == 0x800c && (mode == (byte) -1 || mode == (byte) 1) )
            return true;
        if( n == 0x800d && (mode == (byte) -1 || mode == (byte) 1) )
            return true;
        if( n == 0x800e && (mode == (byte) -1 || mode == (byte) 1) )
            return true;
        if( n == 0x800f && (mode == (byte) -1 || mode == (byte) 1) )
            return true;
        if( n == 0x0000 && (mode == (byte) -1 || mode == (byte) 1) )
            return true;
        if( n == 0x0002 && (mode == (byte) -1 || mode == (byte) 1) )
            return true;
        if( n == 0x0003 && (mode == (byte) -1 || mode == (byte) 1) )
            return true;
        if( n == 0x0004 && (mode == (byte) -1 || mode == (byte) 1) )
            return true;
        if( n == 0x0005 && (mode == (byte) -1 || mode == (byte) 1) )
            return true;
        if( n == 0x0008 && (mode == (byte) -1 || mode == (byte) 1) )
            return true;
        if( n == 0x0009 && (mode == (byte) -1 || mode == (byte) 1) )
            return true;
        if( n == 0x000a && (mode == (byte) -1 || mode == (byte) 1) )
            return true;
        // 0x8003, 0x800b, 0x0001 and 0x8009 are accepted only with mode 2 (or -1), so, for
        // example, supportsInstruction((short) 0x8003, (byte) 1) returns false.
        if( n == 0x8003 && (mode == (byte) -1 || mode == (byte) 2) )
            return true;
        if( n == 0x800b && (mode == (byte) -1 || mode == (byte) 2) )
            return true;
        if( n == 0x8010 && (mode == (byte) -1 || mode == (byte) 1) )
            return true;
        if( n == 0x8013 && (mode == (byte) -1 || mode == (byte) 1) )
            return true;
        if( n == 0x0001 && (mode == (byte) -1 || mode == (byte) 2) )
            return true;
        if( n == 0x8009 && (mode == (byte) -1 || mode == (byte) 2) )
            return true;
        if( n == 0x8011 && (mode == (byte) -1 || mode == (byte) 1) )
            return true;
         
        // Any id with no row, such as 0x8004 or 0x0006, ends here.
        return false;
    }
    
    /**
     * The support methods that take no request are fixed for this profile. supportsPod,
     * supportsServiceName, supportsEpls, supportsFullAshRedirection and supportsDebugRam return
     * true, while supportsIcr and supportsErrorHistograms return false.
     */
    public boolean supportsPod() {
        return true;
    }
    
    public boolean supportsServiceName() {
        return true;
    }
    
    public boolean supportsIcr() {
        return false;
    }
    
    public boolean supportsErrorHistograms() {
        return false;
    }
    
    public boolean supportsEpls() {
        return true;
    }
    
    public boolean supportsFullAshRedirection() {
        return true;
    }
    
    public boolean supportsDebugRam() {
        return true;
    }
}
