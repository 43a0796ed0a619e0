/*
 * Answers capability questions for one pen software version: which property and instruction ids it
 * supports per connection type, which feature codes a request advertises, and which ids belong in
 * four start-up sets. The four sets are filled only by init(), so the set getters return empty
 * sets until it has run, and they return the live fields rather than copies. Property and
 * instruction checks mask the short id to an unsigned value and compare it with hard-coded ids,
 * where a connection type of -1 matches every rule. Feature checks pass a fixed code per feature
 * to hasFeature, and the remaining flags return constants.
 */
package com.milador.infra.core.pensoftware;

import com.milador.infra.core.protocol.RequestDecoder;
import com.milador.util.Log;

import java.util.HashSet;
import java.util.Set;

class PenSoftwareClosure10 extends PenSoftware
{
    /**
     * Holds Short ids only, since init() adds Short objects, so a lookup with an Integer of the
     * same value finds nothing because Short.equals rejects other types. The set stays empty until
     * init() runs.
     */
    private HashSet grantedInStartInternet = new HashSet();
    private HashSet addedInStartInternet = new HashSet();

    /**
     * After init() this set holds 11 ids, and addedInStartLocal holds the same 11.
     */
    private HashSet grantedInStartLocal = new HashSet();
    private HashSet addedInStartLocal = new HashSet();

    /**
     * Must run before any of the four set getters is used. Each granted and added pair receives
     * identical ids: 10 for internet and 11 for local. Calling it again leaves the sets unchanged
     * because HashSet ignores duplicates.
     */
    public void init()
    {
        this.grantedInStartInternet.add(new Short((short) 0));
        this.grantedInStartInternet.add(new Short((short) 1));
        this.grantedInStartInternet.add(new Short((short) 6));
        this.grantedInStartInternet.add(new Short((short) 11));
        this.grantedInStartInternet.add(new Short((short) 8197));
        this.grantedInStartInternet.add(new Short((short) 8198));
        this.grantedInStartInternet.add(new Short((short) 8200));
        this.grantedInStartInternet.add(new Short((short) 13));
        this.grantedInStartInternet.add(new Short((short) 18));
        this.grantedInStartInternet.add(new Short((short) 8233));

        this.addedInStartInternet.add(new Short((short) 0));
        this.addedInStartInternet.add(new Short((short) 1));
        this.addedInStartInternet.add(new Short((short) 6));
        this.addedInStartInternet.add(new Short((short) 11));
        this.addedInStartInternet.add(new Short((short) 8197));
        this.addedInStartInternet.add(new Short((short) 8198));
        this.addedInStartInternet.add(new Short((short) 8200));
        this.addedInStartInternet.add(new Short((short) 13));
        this.addedInStartInternet.add(new Short((short) 18));
        this.addedInStartInternet.add(new Short((short) 8233));

        // Unlike the internet sets, the local sets omit 6, 11, 8197 and 8200 and add 8218 through
        // 8222.
        this.grantedInStartLocal.add(new Short((short) 0));
        this.grantedInStartLocal.add(new Short((short) 1));
        this.grantedInStartLocal.add(new Short((short) 8198));
        this.grantedInStartLocal.add(new Short((short) 8219));
        this.grantedInStartLocal.add(new Short((short) 8220));
        this.grantedInStartLocal.add(new Short((short) 8221));
        this.grantedInStartLocal.add(new Short((short) 8222));
        this.grantedInStartLocal.add(new Short((short) 13));
        this.grantedInStartLocal.add(new Short((short) 18));
        this.grantedInStartLocal.add(new Short((short) 8218));
        this.grantedInStartLocal.add(new Short((short) 8233));

        this.addedInStartLocal.add(new Short((short) 0));
        this.addedInStartLocal.add(new Short((short) 1));
        this.addedInStartLocal.add(new Short((short) 8198));
        this.addedInStartLocal.add(new Short((short) 8219));
        this.addedInStartLocal.add(new Short((short) 8220));
        this.addedInStartLocal.add(new Short((short) 8221));
        this.addedInStartLocal.add(new Short((short) 8222));
        this.addedInStartLocal.add(new Short((short) 13));
        this.addedInStartLocal.add(new Short((short) 18));
        this.addedInStartLocal.add(new Short((short) 8218));
        this.addedInStartLocal.add(new Short((short) 8233));
    }

    /**
     * Returns -1 when the lookup or its intValue() conversion throws, including the
     * NullPointerException from a null value. Only a warning is logged, so callers must check for
     * -1 themselves.
     */
    public int getGlobalPropertyFamily(RequestDecoder rd)
    {
        try
        {
            return rd.getPropertyValue(PropertySet.GLOBAL_PROPERTY_FAMILY.id).intValue();
        }
        catch (Exception e)
        {
            Log.logWarning("Error retrieving GLOBAL_PROPERTY_FAMILY family");
        }

        return -1;
    }

    public boolean supportsAuthenticate(RequestDecoder rd)
    {
        // Each feature check passes a fixed feature code to hasFeature along with a third
        // argument, and the six plain features pass false.
        return hasFeature(rd, (byte) 4, false);
    }

    public boolean supportsConfirm(RequestDecoder rd)
    {
        return hasFeature(rd, (byte) 3, false);
    }

    public boolean supportsShowText(RequestDecoder rd)
    {
        return hasFeature(rd, (byte) 5, false);
    }

    public boolean supportsObexPut(RequestDecoder rd)
    {
        return hasFeature(rd, (byte) 0, false);
    }

    public boolean supportsObexGet(RequestDecoder rd)
    {
        return hasFeature(rd, (byte) 1, false);
    }

    public boolean supportsObexStreaming(RequestDecoder rd)
    {
        return hasFeature(rd, (byte) 2, false);
    }

    public boolean supportsPushHtml(RequestDecoder rd)
    {
        // Push HTML and push WML pass opposite results of the same modemContains test as the third
        // argument: when that test is true, HTML gets true and WML gets false.
        return hasFeature(rd, (byte) 6, modemContains(rd, "MILADOR"));
    }

    public boolean supportsPushWml(RequestDecoder rd)
    {
        return hasFeature(rd, (byte) 7, !modemContains(rd, "MILADOR"));
    }

    public PenSoftwareVersion getVersion()
    {
        return PenSoftwareVersion.V3_0;
    }

    /**
     * Returns the field itself, so a change made by one caller is seen by every later caller.
     */
    public Set grantedInStartLocal()
    {
        return this.grantedInStartLocal;
    }

    public Set addedInStartLocal()
    {
        return this.addedInStartLocal;
    }

    public Set grantedInStartInternet()
    {
        return this.grantedInStartInternet;
    }

    public Set addedInStartInternet()
    {
        return this.addedInStartInternet;
    }

    /**
     * Asks with connection type -1, so the result is true for an id listed under any connection
     * type, for example 8199 (type 2 only) and 12 (type 4 only).
     */
    public boolean hasProperty(short propertyId)
    {
        return hasProperty(propertyId, (byte) -1);
    }

    public boolean supportsInstruction(short instructionId)
    {
        return supportsInstruction(instructionId, (byte) -1);
    }

    /**
     * Like the other constant flags in this class, gives the same answer for every caller:
     * supportsDebugRam, supportsEpls, supportsFullAshRedirection, supportsPod and
     * supportsServiceName return true, while this one, supportsErrorHistograms and supportsIcr
     * return false.
     */
    public boolean ashCanWritePushData()
    {
        return false;
    }

    // A connection type of -1 matches any connection type.
    public boolean hasProperty(short propertyId, byte connectionType)
    {
        // Masking turns the signed short into 0..65535, so the id < 0 tests below never hold and a
        // short such as -32768 is checked as 32768.
        int id = propertyId & 0xFFFF;
        // True only when no listed id matches with connection type -1 or 1, and any such match
        // skips to return true. Listed ids are 0-3, 6-8, 10, 11, 13, 16-21, 23-29, 8192-8198,
        // 8200-8204, 8219-8225, 12288-12542 and 12544-12591. Each clause excludes its upper bound,
        // so 12288 to 12543 stops at 12542. For example, id 12300 with type 1 fails its clause, so
        // the method returns true.
        if (((id < 0) || (id >= 1) || ((connectionType != -1) && (connectionType != 1)))
        && ((id < 1) || (id >= 2) || ((connectionType != -1) && (connectionType != 1)))
        && ((id < 2) || (id >= 3) || ((connectionType != -1) && (connectionType != 1)))
        && ((id < 6) || (id >= 7) || ((connectionType != -1) && (connectionType != 1)))
        && ((id < 7) || (id >= 8) || ((connectionType != -1) && (connectionType != 1)))
        && ((id < 8) || (id >= 9) || ((connectionType != -1) && (connectionType != 1)))
        && ((id < 10) || (id >= 11) || ((connectionType != -1) && (connectionType != 1)))
        && ((id < 11) || (id >= 12) || ((connectionType != -1) && (connectionType != 1)))
        && ((id < 8192) || (id >= 8193) || ((connectionType != -1) && (connectionType != 1)))
        && ((id < 8193) || (id >= 8194) || ((connectionType != -1) && (connectionType != 1)))
        && ((id < 8194) || (id >= 8195) || ((connectionType != -1) && (connectionType != 1)))
        && ((id < 8195) || (id >= 8196) || ((connectionType != -1) && (connectionType != 1)))
        && ((id < 8196) || (id >= 8197) || ((connectionType != -1) && (connectionType != 1)))
        && ((id < 8197) || (id >= 8198) || ((connectionType != -1) && (connectionType != 1)))
        && ((id < 8198) || (id >= 8199) || ((connectionType != -1) && (connectionType != 1)))
        && ((id < 8200) || (id >= 8201) || ((connectionType != -1) && (connectionType != 1)))
        && ((id < 8201) || (id >= 8202) || ((connectionType != -1) && (connectionType != 1)))
        && ((id < 8202) || (id >= 8203) || ((connectionType != -1) && (connectionType != 1)))
        && ((id < 8203) || (id >= 8204) || ((connectionType != -1) && (connectionType != 1)))
        && ((id < 8204) || (id >= 8205) || ((connectionType != -1) && (connectionType != 1)))
        && ((id < 8219) || (id >= 8220) || ((connectionType != -1) && (connectionType != 1)))
        && ((id < 12288) || (id >= 12543) || ((connectionType != -1) && (connectionType != 1)))
        && ((id < 12544) || (id >= 12592) || ((connectionType != -1) && (connectionType != 1)))
        && ((id < 13) || (id >= 14) || ((connectionType != -1) && (connectionType != 1)))
        && ((id < 16) || (id >= 17) || ((connectionType != -1) && (connectionType != 1)))
        && ((id < 18) || (id >= 19) || ((connectionType != -1) && (connectionType != 1)))
        && ((id < 19) || (id >= 20) || ((connectionType != -1) && (connectionType != 1)))
        && ((id < 20) || (id >= 21) || ((connectionType != -1) && (connectionType != 1)))
        && ((id < 17) || (id >= 18) || ((connectionType != -1) && (connectionType != 1)))
        && ((id < 8220) || (id >= 8221) || ((connectionType != -1) && (connectionType != 1)))
        && ((id < 8221) || (id >= 8222) || ((connectionType != -1) && (connectionType != 1)))
        && ((id < 8222) || (id >= 8223) || ((connectionType != -1) && (connectionType != 1)))
        && ((id < 8223) || (id >= 8224) || ((connectionType != -1) && (connectionType != 1)))
        && ((id < 8224) || (id >= 8225) || ((connectionType != -1) && (connectionType != 1)))
        && ((id < 8225) || (id >= 8226) || ((connectionType != -1) && (connectionType != 1)))
        && ((id < 3) || (id >= 4) || ((connectionType != -1) && (connectionType != 1)))
        && ((id < 21) || (id >= 22) || ((connectionType != -1) && (connectionType != 1)))
        && ((id < 23) || (id >= 24) || ((connectionType != -1) && (connectionType != 1)))
        && ((id < 24) || (id >= 25) || ((connectionType != -1) && (connectionType != 1)))
        && ((id < 25) || (id >= 26) || ((connectionType != -1) && (connectionType != 1)))
        && ((id < 26) || (id >= 27) || ((connectionType != -1) && (connectionType != 1)))
        && ((id < 27) || (id >= 28) || ((connectionType != -1) && (connectionType != 1)))
        && ((id < 28) || (id >= 29) || ((connectionType != -1) && (connectionType != 1)))
        && ((id < 29) || (id >= 30) || ((connectionType != -1) && (connectionType != 1))))
        {
            // Ids get here if they are absent from the list above or were asked with a type other
            // than -1 and 1. Id 8199 holds only for type 2 or -1: hasProperty(8199, 1) falls
            // through both checks and returns false, while hasProperty(8199, 2) returns true.
            if ((id >= 8199) && (id < 8200) && ((connectionType == -1) || (connectionType == 2)))
            {
                return true;
            }
            // Ids 8233-8237, 8704 and 12592-12639 hold for type 1, while 8218 and 12 hold for type
            // 4; -1 matches all of them.
            if (((id >= 8233) && (id < 8234) && ((connectionType == -1) || (connectionType == 1)))
            || ((id >= 12592) && (id < 12640) && ((connectionType == -1) || (connectionType == 1)))
            || ((id >= 8234) && (id < 8235) && ((connectionType == -1) || (connectionType == 1)))
            || ((id >= 8235) && (id < 8236) && ((connectionType == -1) || (connectionType == 1)))
            || ((id >= 8236) && (id < 8237) && ((connectionType == -1) || (connectionType == 1)))
            || ((id >= 8237) && (id < 8238) && ((connectionType == -1) || (connectionType == 1)))
            || ((id >= 8704) && (id < 8705) && ((connectionType == -1) || (connectionType == 1)))
            || ((id >= 8218) && (id < 8219) && ((connectionType == -1) || (connectionType == 4)))
            || ((id >= 12) && (id < 13) && ((connectionType == -1) || (connectionType == 4))))
            {
                return true;
            }
            // Any other pairing, for example 8198 asked with type 2, is reported unsupported.
            return false;
        }

        return true;
    }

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

    public boolean supportsInstruction(short instructionId, byte connectionType)
    {
        // Instruction ids above 32767 arrive as negative shorts, and masking restores them:
        // (short) -32768 becomes 32768, which the first list accepts for type 1 or -1.
        int id = instructionId & 0xFFFF;
        // True only when no id in this list matches with type -1 or 1, and any such match returns
        // true at the end. The ids are 0, 2-5, 8-10, 32768-32770, 32773, 32774 and 32780-32783.
        if (((id != 32768) || ((connectionType != -1) && (connectionType != 1)))
        && ((id != 32769) || ((connectionType != -1) && (connectionType != 1)))
        && ((id != 32770) || ((connectionType != -1) && (connectionType != 1)))
        && ((id != 32773) || ((connectionType != -1) && (connectionType != 1)))
        && ((id != 32774) || ((connectionType != -1) && (connectionType != 1)))
        && ((id != 32780) || ((connectionType != -1) && (connectionType != 1)))
        && ((id != 32781) || ((connectionType != -1) && (connectionType != 1)))
        && ((id != 32782) || ((connectionType != -1) && (connectionType != 1)))
        && ((id != 32783) || ((connectionType != -1) && (connectionType != 1)))
        && ((id != 0) || ((connectionType != -1) && (connectionType != 1)))
        && ((id != 2) || ((connectionType != -1) && (connectionType != 1)))
        && ((id != 3) || ((connectionType != -1) && (connectionType != 1)))
        && ((id != 4) || ((connectionType != -1) && (connectionType != 1)))
        && ((id != 5) || ((connectionType != -1) && (connectionType != 1)))
        && ((id != 8) || ((connectionType != -1) && (connectionType != 1)))
        && ((id != 9) || ((connectionType != -1) && (connectionType != 1)))
        && ((id != 10) || ((connectionType != -1) && (connectionType != 1))))
        {
            // Type 2 ids are 32771 and 32779 here, plus 1 and 32777 in the next check.
            if (((id == 32771) && ((connectionType == -1) || (connectionType == 2)))
            || ((id == 32779) && ((connectionType == -1) || (connectionType == 2))))
            {
                return true;
            }
            // Mixes type 1 ids 32784, 32785 and 32787 with type 2 ids 1 and 32777. For example,
            // supportsInstruction((short) 1, (byte) 1) reaches the false below, while type 2 or -1
            // returns true.
            if (((id == 32784) && ((connectionType == -1) || (connectionType == 1)))
            || ((id == 32787) && ((connectionType == -1) || (connectionType == 1)))
            || ((id == 1) && ((connectionType == -1) || (connectionType == 2)))
            || ((id == 32777) && ((connectionType == -1) || (connectionType == 2)))
            || ((id == 32785) && ((connectionType == -1) || (connectionType == 1))))
            {
                return true;
            }
            return false;
        }
        return true;
    }

    /**
     * Constant true, with no request or connection type considered.
     */
    public boolean supportsPod()
    {
        return true;
    }

    /**
     * Constant true, the same for every caller, like supportsPod above.
     */
    public boolean supportsServiceName()
    {
        return true;
    }
}
