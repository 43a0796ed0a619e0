/*
 * Describes the PenSoftware variant that reports version V2_0. Its shape matches
 * PenSoftwareClosure3: four id sets filled by init, request-based feature checks through the
 * inherited hasFeature, fixed property and instruction tables, and constant capability answers. It
 * differs in several ways. It overrides getFeatureSet so that a particular one-byte feature report
 * from a modem matching "MILADOR" is replaced before the checks read it. It adds 0x201A to both
 * Local sets. Its fallback property family is 4, and its property and instruction tables are
 * different.
 */
package com.milador.infra.core.pensoftware;

import com.milador.infra.core.protocol.RequestDecoder;

import java.util.HashSet;
import java.util.Set;

class PenSoftwareClosure4 extends PenSoftware
{
    /**
     * Each set stays empty until init runs. The getters return these same objects, so changes made
     * through a returned set are seen by every caller.
     */
    private HashSet grantedInStartInternet = new HashSet();
    private HashSet addedInStartInternet = new HashSet();
    private HashSet grantedInStartLocal = new HashSet();
    private HashSet addedInStartLocal = new HashSet();

    /**
     * The constructor does no setup, so init must be called before the id sets contain anything.
     */
    PenSoftwareClosure4() {}
    
    /**
     * Fills the four sets with fixed Short ids, with matching contents for the two Internet sets
     * and for the two Local sets. Short equality is by value, so a repeated init adds nothing new.
     */
    public void init()
    {
       grantedInStartInternet.add(new Short((short)0x0000));
       grantedInStartInternet.add(new Short((short)0x0001));
       grantedInStartInternet.add(new Short((short)0x0006));
       grantedInStartInternet.add(new Short((short)0x000b));
       grantedInStartInternet.add(new Short((short)0x2005));
       grantedInStartInternet.add(new Short((short)0x2006));
       grantedInStartInternet.add(new Short((short)0x2008));
       grantedInStartInternet.add(new Short((short)0x000D));
       grantedInStartInternet.add(new Short((short)0x0012));

       addedInStartInternet.add(new Short((short)0x0000));
       addedInStartInternet.add(new Short((short)0x0001));
       addedInStartInternet.add(new Short((short)0x0006));
       addedInStartInternet.add(new Short((short)0x000b));
       addedInStartInternet.add(new Short((short)0x2005));
       addedInStartInternet.add(new Short((short)0x2006));
       addedInStartInternet.add(new Short((short)0x2008));
       addedInStartInternet.add(new Short((short)0x000D));
       addedInStartInternet.add(new Short((short)0x0012));

       // The Local sets swap 0x0006, 0x000b, 0x2005 and 0x2008 for 0x201B through 0x201E. They
       // also add 0x201A, which PenSoftwareClosure3 lacks.
       grantedInStartLocal.add(new Short((short)0x0000));
       grantedInStartLocal.add(new Short((short)0x0001));
       grantedInStartLocal.add(new Short((short)0x2006));
       grantedInStartLocal.add(new Short((short)0x201B));
       grantedInStartLocal.add(new Short((short)0x201C));
       grantedInStartLocal.add(new Short((short)0x201D));
       grantedInStartLocal.add(new Short((short)0x201E));
       grantedInStartLocal.add(new Short((short)0x000D));
       grantedInStartLocal.add(new Short((short)0x0012));
       grantedInStartLocal.add(new Short((short)0x201A));

       addedInStartLocal.add(new Short((short)0x0000));
       addedInStartLocal.add(new Short((short)0x0001));
       addedInStartLocal.add(new Short((short)0x2006));
       addedInStartLocal.add(new Short((short)0x201B));
       addedInStartLocal.add(new Short((short)0x201C));
       addedInStartLocal.add(new Short((short)0x201D));
       addedInStartLocal.add(new Short((short)0x201E));
       addedInStartLocal.add(new Short((short)0x000D));
       addedInStartLocal.add(new Short((short)0x0012));
       addedInStartLocal.add(new Short((short)0x201A));
    }
    
    /**
     * Takes the superclass's feature bytes and rewrites one case before the supports* checks see
     * it. Any exception from the superclass call propagates to the caller.
     */
    protected byte[] getFeatureSet(RequestDecoder requestDecoder) throws Exception
    {
        byte [] baLocalFeatureSet = super.getFeatureSet(requestDecoder);

        // An Milador modem reporting only feature byte 0x05 is treated as reporting 0x40
        if(modemContains(requestDecoder, "MILADOR") && baLocalFeatureSet.length == 1 && baLocalFeatureSet[0] == 0x05)
        {
            // A new one-element array is allocated rather than writing into the array the
            // superclass returned, so that array keeps its 0x05.
            baLocalFeatureSet = new byte[1];
            baLocalFeatureSet[0] = 0x40;

        }

        return baLocalFeatureSet;
    }

    /**
     * Returns the request's global property family. If the lookup throws, or yields null so that
     * intValue throws, the catch returns the fallback.
     */
    public int getGlobalPropertyFamily(RequestDecoder requestDecoder)
    {
        try
        {
            return requestDecoder.getPropertyValue(PropertySet.GLOBAL_PROPERTY_FAMILY.id).intValue();
        }
        catch (Exception e)
        {
            // This class falls back to 4, where PenSoftwareClosure3 falls back to 3.
            return 4;
        }
    }

    /**
     * Each check passes one fixed byte to hasFeature. Because hasFeature reads the features
     * through getFeatureSet, these checks see the rewritten 0x40 byte for a modem matching
     * "MILADOR".
     */
    public boolean supportsAuthenticate(RequestDecoder requestDecoder)
    {
       return hasFeature(requestDecoder, (byte)4, false);
    }

    public boolean supportsConfirm(RequestDecoder requestDecoder)
    {
       return hasFeature(requestDecoder, (byte)3, false);
    }

    public boolean supportsShowText(RequestDecoder requestDecoder)
    {
       return hasFeature(requestDecoder, (byte)5, false);
    }

    public boolean supportsObexPut(RequestDecoder requestDecoder)
    {
       return hasFeature(requestDecoder, (byte)0, false);
    }

    public boolean supportsObexGet(RequestDecoder requestDecoder)
    {
       return hasFeature(requestDecoder, (byte)1, false);
    }

    public boolean supportsObexStreaming(RequestDecoder requestDecoder)
    {
        return hasFeature(requestDecoder, (byte)2, false);
    }

    public boolean supportsPushHtml(RequestDecoder requestDecoder)
    {
        // The third argument tracks the modem match here and its negation in supportsPushWml. For
        // any one request, HTML and WML therefore pass opposite flags.
        return hasFeature(requestDecoder, (byte)6, modemContains(requestDecoder, "MILADOR"));
    }

    public boolean supportsPushWml(RequestDecoder requestDecoder)
    {
        return hasFeature(requestDecoder, (byte)7, !modemContains(requestDecoder, "MILADOR"));
    }

    public PenSoftwareVersion getVersion()
    {
       return PenSoftwareVersion.V2_0;
    }
    
    public Set grantedInStartLocal()
    {
       return grantedInStartLocal;
    }

    public Set addedInStartLocal()
    {
       return addedInStartLocal;
    }
    
    public Set grantedInStartInternet()
    {
       return grantedInStartInternet;
    }
    
    public Set addedInStartInternet()
    {
       return addedInStartInternet;
    }   

    /**
     * Uses -1, which matches every entry's mask in the two-argument form.
     */
    public boolean hasProperty(short id)
    {
        return hasProperty(id, (byte)-1);
    }
    
    public boolean supportsInstruction(short id)
    {
        return supportsInstruction(id, (byte)-1);
    }  

    public boolean ashCanWritePushData()
    {
        return false;
    }    

    /**
     * Returns true at the first half-open range [low, high) that contains the id and whose mask
     * test passes. Mask -1 always passes; any other mask must equal the entry's value.
     */
    public boolean hasProperty(final short id, final byte mask)
    {
        // Converts the signed short to its unsigned value, so that a negative short becomes a
        // value from 0x8000 upward rather than below zero.
        int sh = 0x0000FFFF & id;
        
        if (sh >= 0x0000 && sh < 0x0001 && (mask == (byte)-1 || mask == 1) ) return true;
        if (sh >= 0x0001 && sh < 0x0002 && (mask == (byte)-1 || mask == 1) ) return true;
        if (sh >= 0x0002 && sh < 0x0003 && (mask == (byte)-1 || mask == 1) ) return true;
        if (sh >= 0x0006 && sh < 0x0007 && (mask == (byte)-1 || mask == 1) ) return true;
        if (sh >= 0x0007 && sh < 0x0008 && (mask == (byte)-1 || mask == 1) ) return true;
        if (sh >= 0x0008 && sh < 0x0009 && (mask == (byte)-1 || mask == 1) ) return true;
        if (sh >= 0x000A && sh < 0x000B && (mask == (byte)-1 || mask == 1) ) return true;
        if (sh >= 0x000B && sh < 0x000C && (mask == (byte)-1 || mask == 1) ) return true;
        if (sh >= 0x2000 && sh < 0x2001 && (mask == (byte)-1 || mask == 1) ) return true;
        if (sh >= 0x2001 && sh < 0x2002 && (mask == (byte)-1 || mask == 1) ) return true;
        if (sh >= 0x2002 && sh < 0x2003 && (mask == (byte)-1 || mask == 1) ) return true;
        if (sh >= 0x2003 && sh < 0x2004 && (mask == (byte)-1 || mask == 1) ) return true;
        if (sh >= 0x2004 && sh < 0x2005 && (mask == (byte)-1 || mask == 1) ) return true;
        if (sh >= 0x2005 && sh < 0x2006 && (mask == (byte)-1 || mask == 1) ) return true;
        if (sh >= 0x2006 && sh < 0x2007 && (mask == (byte)-1 || mask == 1) ) return true;
        if (sh >= 0x2008 && sh < 0x2009 && (mask == (byte)-1 || mask == 1) ) return true;
        if (sh >= 0x2009 && sh < 0x200A && (mask == (byte)-1 || mask == 1) ) return true;
        if (sh >= 0x200A && sh < 0x200B && (mask == (byte)-1 || mask == 1) ) return true;
        if (sh >= 0x200B && sh < 0x200C && (mask == (byte)-1 || mask == 1) ) return true;
        if (sh >= 0x200C && sh < 0x200D && (mask == (byte)-1 || mask == 1) ) return true;
        if (sh >= 0x201B && sh < 0x201C && (mask == (byte)-1 || mask == 1) ) return true;
        // Spans 0x3000 through 0x30FE and 0x3100 through 0x312F. The exclusive bound leaves 0x30FF
        // out.
        if (sh >= 0x3000 && sh < 0x30FF && (mask == (byte)-1 || mask == 1) ) return true;
        if (sh >= 0x3100 && sh < 0x3130 && (mask == (byte)-1 || mask == 1) ) return true;
        if (sh >= 0x000D && sh < 0x000E && (mask == (byte)-1 || mask == 1) ) return true;
        if (sh >= 0x0010 && sh < 0x0011 && (mask == (byte)-1 || mask == 1) ) return true;
        if (sh >= 0x0012 && sh < 0x0013 && (mask == (byte)-1 || mask == 1) ) return true;
        if (sh >= 0x0013 && sh < 0x0014 && (mask == (byte)-1 || mask == 1) ) return true;
        if (sh >= 0x0014 && sh < 0x0015 && (mask == (byte)-1 || mask == 1) ) return true;
        if (sh >= 0x0011 && sh < 0x0012 && (mask == (byte)-1 || mask == 1) ) return true;
        if (sh >= 0x201C && sh < 0x201D && (mask == (byte)-1 || mask == 1) ) return true;
        if (sh >= 0x201D && sh < 0x201E && (mask == (byte)-1 || mask == 1) ) return true;
        if (sh >= 0x201E && sh < 0x201F && (mask == (byte)-1 || mask == 1) ) return true;
        if (sh >= 0x201F && sh < 0x2020 && (mask == (byte)-1 || mask == 1) ) return true;
        if (sh >= 0x2020 && sh < 0x2021 && (mask == (byte)-1 || mask == 1) ) return true;
        if (sh >= 0x2021 && sh < 0x2022 && (mask == (byte)-1 || mask == 1) ) return true;
        if (sh >= 0x0007 && sh < 0x0008 && (mask == (byte)-1 || mask == 1) ) return true;
        if (sh >= 0x0008 && sh < 0x0009 && (mask == (byte)-1 || mask == 1) ) return true;
        if (sh >= 0x000E && sh < 0x000F && (mask == (byte)-1 || mask == 1) ) return true;
        if (sh >= 0x000F && sh < 0x0010 && (mask == (byte)-1 || mask == 1) ) return true;
        // This table adds 0x000E, 0x000F, 0x1B00, 0x2023 to 0x2025 and 0x2027 compared with
        // PenSoftwareClosure3. It has no entries for 0x0003, 0x0005, 0x0015 or 0x2007.
        if (sh >= 0x1B00 && sh < 0x1B01 && (mask == (byte)-1 || mask == 1) ) return true;
        // 0x201A only passes with mask 3 or -1 here, whereas PenSoftwareClosure3 pairs 0x201A with
        // mask 2.
        if (sh >= 0x201A && sh < 0x201B && (mask == (byte)-1 || mask == 3) ) return true;
        if (sh >= 0x2023 && sh < 0x2024 && (mask == (byte)-1 || mask == 1) ) return true;
        if (sh >= 0x2024 && sh < 0x2025 && (mask == (byte)-1 || mask == 1) ) return true;
        if (sh >= 0x2025 && sh < 0x2026 && (mask == (byte)-1 || mask == 1) ) return true;
        if (sh >= 0x2027 && sh < 0x2028 && (mask == (byte)-1 || mask == 1) ) return true;
        // Covers 0x2100 through 0x211F, so 0x2120 returns false.
        if (sh >= 0x2100 && sh < 0x2120 && (mask == (byte)-1 || mask == 1) ) return true;
        // 0x000C needs mask 2 or -1 in this class, while PenSoftwareClosure3 pairs it with mask 3.
        // So hasProperty((short)0x000C, (byte)3) is false here.
        if (sh >= 0x000C && sh < 0x000D && (mask == (byte)-1 || mask == 2) ) return true;

        // Reached for unlisted ids such as 0x0003, 0x0016 or 0x2026, and for listed ids whose mask
        // does not match.
        return false;
    }

    /**
     * Constant answers that ignore the request: true for debug RAM, Epls, full ash redirection,
     * Pod and service name, and false for error histograms, Icr and ashCanWritePushData.
     */
    public boolean supportsDebugRam()
    {
      return true;
    }
    public boolean supportsEpls()
    {
      return true;
    }
    public boolean supportsErrorHistograms()
    {
        return false;
    }
    public boolean supportsFullAshRedirection()
    {
        return true;
    }
    public boolean supportsIcr()
    {
        return false;
    }
    /**
     * Exact-id lookup with the same wildcard rule. Compared with PenSoftwareClosure3 it adds
     * 0x8004, 0x8007 and 0x8011, and it moves 0x8009 from mask 1 to mask 2.
     */
    public boolean supportsInstruction(final short id, final byte mask)
    {
        // Most ids here are 0x8000 or above, so the unsigned conversion is needed for them to
        // equal the literals.
        int sh = 0x0000FFFF & id;
        if (sh == 0x8000 && (mask == (byte)-1 || mask == 1) ) return true;
        if (sh == 0x8001 && (mask == (byte)-1 || mask == 1) ) return true;
        if (sh == 0x8002 && (mask == (byte)-1 || mask == 1) ) return true;
        if (sh == 0x8005 && (mask == (byte)-1 || mask == 1) ) return true;
        if (sh == 0x8006 && (mask == (byte)-1 || mask == 1) ) return true;
        if (sh == 0x800C && (mask == (byte)-1 || mask == 1) ) return true;
        if (sh == 0x800D && (mask == (byte)-1 || mask == 1) ) return true;
        if (sh == 0x800E && (mask == (byte)-1 || mask == 1) ) return true;
        if (sh == 0x800F && (mask == (byte)-1 || mask == 1) ) return true;
        if (sh == 0x0000 && (mask == (byte)-1 || mask == 1) ) return true;
        if (sh == 0x0002 && (mask == (byte)-1 || mask == 1) ) return true;
        if (sh == 0x0003 && (mask == (byte)-1 || mask == 1) ) return true;
        if (sh == 0x0004 && (mask == (byte)-1 || mask == 1) ) return true;
        if (sh == 0x0005 && (mask == (byte)-1 || mask == 1) ) return true;
        if (sh == 0x0008 && (mask == (byte)-1 || mask == 1) ) return true;
        if (sh == 0x0009 && (mask == (byte)-1 || mask == 1) ) return true;
        if (sh == 0x000A && (mask == (byte)-1 || mask == 1) ) return true;
        // 0x8003, 0x800B and 0x8009 need mask 2 or -1. For example
        // supportsInstruction((short)0x8009, (byte)1) is false, while
        // supportsInstruction((short)0x8009) is true.
        if (sh == 0x8003 && (mask == (byte)-1 || mask == 2) ) return true;
        if (sh == 0x800B && (mask == (byte)-1 || mask == 2) ) return true;
        if (sh == 0x8010 && (mask == (byte)-1 || mask == 1) ) return true;
        if (sh == 0x8013 && (mask == (byte)-1 || mask == 1) ) return true;
        if (sh == 0x0001 && (mask == (byte)-1 || mask == 1) ) return true;
        if (sh == 0x8004 && (mask == (byte)-1 || mask == 1) ) return true;
        if (sh == 0x8007 && (mask == (byte)-1 || mask == 1) ) return true;
        if (sh == 0x8009 && (mask == (byte)-1 || mask == 2) ) return true;
        if (sh == 0x8011 && (mask == (byte)-1 || mask == 1) ) return true;
        // Unmatched ids, such as 0x0006 or 0x8008, end here.
        return false;
    }
     public boolean supportsPod()
     {
        return true;
     }
    
    public boolean supportsServiceName()
    {
        return true;
    }
}
