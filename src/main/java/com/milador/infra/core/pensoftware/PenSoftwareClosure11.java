/*
 * Describes one pen software variant, reporting version V3_1, by answering capability questions
 * from the rest of the program. Each feature check calls the inherited hasFeature with its own
 * fixed bit index. The property and instruction checks compare an unsigned 16-bit id and an
 * optional family against fixed tables written as if-chains. Four id sets, two for local starts
 * and two for internet starts, stay empty until init fills them, so init has to run before their
 * getters return anything useful. The remaining capability flags are hard-wired constants.
 */
package com.milador.infra.core.pensoftware;

import com.milador.infra.core.protocol.RequestDecoder;
import com.milador.util.Log;

import java.util.HashSet;
import java.util.Set;

/**
 * Holds no per-request state; the only mutable state is the four id sets, which init fills and the
 * getters hand out by reference.
 */
class PenSoftwareClosure11 extends PenSoftware
{
        /**
         * Raw sets of Short ids. Short compares by value, so a contains lookup must pass a Short
         * to match: contains(Integer.valueOf(6)) is false even though Short 6 is present.
         */
        private HashSet grantedInStartInternet = new HashSet();
        private HashSet addedInStartInternet = new HashSet();
        private HashSet grantedInStartLocal = new HashSet();
        private HashSet addedInStartLocal = new HashSet();

/**
 * Fills the four sets with fixed ids, and each granted set ends up with the same ids as its added
 * set. Running it again adds nothing, because HashSet drops values equal to ones it already holds.
 */
@Override
public void init(){
 // Internet start ids are ten values, including 0x0006, 0x000B, 0x2005 and 0x2008, which the local
 // sets lack.
 grantedInStartInternet.add(new Short((short) 0x0000));
		grantedInStartInternet.add(new Short((short) 0x0001));
		grantedInStartInternet.add(new Short((short) 0x0006));
		grantedInStartInternet.add(new Short((short) 0x000B));
		grantedInStartInternet.add(new Short((short) 0x2005));
		grantedInStartInternet.add(new Short((short) 0x2006));
		grantedInStartInternet.add(new Short((short) 0x2008));
		grantedInStartInternet.add(new Short((short) 0x000D));
		grantedInStartInternet.add(new Short((short) 0x0012));
		grantedInStartInternet.add(new Short((short) 0x2029));

		// Same ten ids as grantedInStartInternet, kept in a separate set so that changing one does
		// not change the other.
		addedInStartInternet.add(new Short((short) 0x0000));
		addedInStartInternet.add(new Short((short) 0x0001));
		addedInStartInternet.add(new Short((short) 0x0006));
		addedInStartInternet.add(new Short((short) 0x000B));
		addedInStartInternet.add(new Short((short) 0x2005));
		addedInStartInternet.add(new Short((short) 0x2006));
		addedInStartInternet.add(new Short((short) 0x2008));
		addedInStartInternet.add(new Short((short) 0x000D));
		addedInStartInternet.add(new Short((short) 0x0012));
		addedInStartInternet.add(new Short((short) 0x2029));

		// Local start ids are eleven values: the internet-only ids are dropped and 0x201A through
		// 0x201E are added.
		grantedInStartLocal.add(new Short((short) 0x0000));
		grantedInStartLocal.add(new Short((short) 0x0001));
		grantedInStartLocal.add(new Short((short) 0x2006));
		grantedInStartLocal.add(new Short((short) 0x201B));
		grantedInStartLocal.add(new Short((short) 0x201C));
		grantedInStartLocal.add(new Short((short) 0x201D));
		grantedInStartLocal.add(new Short((short) 0x201E));
		grantedInStartLocal.add(new Short((short) 0x000D));
		grantedInStartLocal.add(new Short((short) 0x0012));
		grantedInStartLocal.add(new Short((short) 0x201A));
		grantedInStartLocal.add(new Short((short) 0x2029));

		// Mirrors grantedInStartLocal id for id.
		addedInStartLocal.add(new Short((short) 0x0000));
		addedInStartLocal.add(new Short((short) 0x0001));
		addedInStartLocal.add(new Short((short) 0x2006));
		addedInStartLocal.add(new Short((short) 0x201B));
		addedInStartLocal.add(new Short((short) 0x201C));
		addedInStartLocal.add(new Short((short) 0x201D));
		addedInStartLocal.add(new Short((short) 0x201E));
		addedInStartLocal.add(new Short((short) 0x000D));
		addedInStartLocal.add(new Short((short) 0x0012));
		addedInStartLocal.add(new Short((short) 0x201A));
		addedInStartLocal.add(new Short((short) 0x2029));
}

    /**
     * Reads the GLOBAL_PROPERTY_FAMILY property from the request as an int. Any exception from the
     * lookup or from intValue, including a NullPointerException when the value is null, is logged
     * and turned into -1. That is the same value the family-taking checks below treat as any
     * family.
     */
    @Override
    public int getGlobalPropertyFamily(RequestDecoder request)
    {
        int i;
        try
        {
            i = request.getPropertyValue(PropertySet.GLOBAL_PROPERTY_FAMILY.id).intValue();
        } catch(Exception e){ 
           Log.logWarning("Error retrieving GLOBAL_PROPERTY_FAMILY family");
           return -1;
        }
        return i;
    }
    /**
     * Each feature check passes its own bit index to hasFeature: 0 OBEX put, 1 OBEX get, 2 OBEX
     * streaming, 3 confirm, 4 authenticate, 5 show text, 6 push HTML, 7 push WML. All but the two
     * push checks pass false as the third argument.
     */
    @Override
    public boolean supportsAuthenticate(RequestDecoder request)
    {
        return hasFeature(request, (byte)4, false);
    }
    @Override
    public boolean supportsConfirm(RequestDecoder request)
    {
        return hasFeature(request, (byte)3, false);
    }
    @Override
    public boolean supportsShowText(RequestDecoder request)
    {
        return hasFeature(request, (byte)5, false);
    }
    @Override
    public boolean supportsObexPut(RequestDecoder request)
    {
        return hasFeature(request, (byte)0, false);
    }
    @Override
    public boolean supportsObexGet(RequestDecoder request)
    {
        return hasFeature(request, (byte)1, false);
    }
    @Override
    public boolean supportsObexStreaming(RequestDecoder request)
    {
        return hasFeature(request, (byte)2, false);
    }
    /**
     * The third argument here is whether the request's modem contains "MILADOR", not the constant
     * false.
     */
    @Override
    public boolean supportsPushHtml(RequestDecoder request)
    {
        return hasFeature(request, (byte)6, modemContains(request,"MILADOR"));
    }
    /**
     * Passes the negation of the same modem check, so for one request the two push checks give
     * hasFeature opposite third arguments.
     */
    @Override
    public boolean supportsPushWml(RequestDecoder request)
    {
        return hasFeature(request, (byte)7, !modemContains(request,"MILADOR"));
    }
    @Override
    public PenSoftwareVersion getVersion()
    {
        return PenSoftwareVersion.V3_1;
    }
    /**
     * The set getters return the fields themselves, so a caller that modifies a returned set
     * changes what every later call sees. Before init they return empty sets.
     */
    @Override
    public Set grantedInStartLocal()
    {
        return grantedInStartLocal;
    }
    @Override
    public Set addedInStartLocal()
    {
        return addedInStartLocal;
    }
    @Override
    public Set grantedInStartInternet()
    {
        return grantedInStartInternet;
    }
    @Override
    public Set addedInStartInternet()
    {
        return addedInStartInternet;
    }
    /**
     * Asks with family -1, which every table entry accepts, so this only tests whether the id is
     * listed under some family.
     */
    @Override
    public boolean hasProperty(short propID)
    {
        return hasProperty(propID, (byte)-1);
    }
    /**
     * Same delegation as hasProperty: family -1 asks whether the opcode is listed under any
     * family.
     */
    @Override
    public boolean supportsInstruction(short instr)
    {
        return supportsInstruction(instr, (byte)-1);
    }

    /**
     * Constant false, independent of any request.
     */
    @Override
    public boolean ashCanWritePushData(){
        
        return false;
    }

    /**
     * Masks the id to 0..65535 so that a negative short is compared by its unsigned value. No
     * entry reaches past 12639, so any id from 0x8000 upward gives false. A check passes when the
     * id falls in its half-open range and family is -1 or the entry's own family. The first
     * passing check returns true, and reordering the checks does not change the answer.
     */
    @Override
    public boolean hasProperty(short propID, byte family)
    {
        int uWord0 = propID & 0xffff; //unsigned short
        if(uWord0 >= 0 && uWord0 < 1 && (family == -1 || family == 1))
            return true;
        if(uWord0 >= 1 && uWord0 < 2 && (family == -1 || family == 1))
            return true;
        if(uWord0 >= 2 && uWord0 < 3 && (family == -1 || family == 1))
            return true;
        if(uWord0 >= 6 && uWord0 < 7 && (family == -1 || family == 1))
            return true;
        if(uWord0 >= 7 && uWord0 < 8 && (family == -1 || family == 1))
            return true;
        if(uWord0 >= 8 && uWord0 < 9 && (family == -1 || family == 1))
            return true;
        if(uWord0 >= 10 && uWord0 < 11 && (family == -1 || family == 1))
            return true;
        if(uWord0 >= 11 && uWord0 < 12 && (family == -1 || family == 1))
            return true;
        if(uWord0 >= 8192 && uWord0 < 8193 && (family == -1 || family == 1))
            return true;
        if(uWord0 >= 8193 && uWord0 < 8194 && (family == -1 || family == 1))
            return true;
        if(uWord0 >= 8194 && uWord0 < 8195 && (family == -1 || family == 1))
            return true;
        if(uWord0 >= 8195 && uWord0 < 8196 && (family == -1 || family == 1))
            return true;
        if(uWord0 >= 8196 && uWord0 < 8197 && (family == -1 || family == 1))
            return true;
        if(uWord0 >= 8197 && uWord0 < 8198 && (family == -1 || family == 1))
            return true;
        if(uWord0 >= 8198 && uWord0 < 8199 && (family == -1 || family == 1))
            return true;
        if(uWord0 >= 8200 && uWord0 < 8201 && (family == -1 || family == 1))
            return true;
        if(uWord0 >= 8201 && uWord0 < 8202 && (family == -1 || family == 1))
            return true;
        if(uWord0 >= 8202 && uWord0 < 8203 && (family == -1 || family == 1))
            return true;
        if(uWord0 >= 8203 && uWord0 < 8204 && (family == -1 || family == 1))
            return true;
        if(uWord0 >= 8204 && uWord0 < 8205 && (family == -1 || family == 1))
            return true;
        if(uWord0 >= 8219 && uWord0 < 8220 && (family == -1 || family == 1))
            return true;
        // A wider entry covering 12288 to 12542. Together with the next check and the 12592 check,
        // every id from 12544 to 12639 is accepted.
        if(uWord0 >= 12288 && uWord0 < 12543 && (family == -1 || family == 1))
            return true;
        if(uWord0 >= 12544 && uWord0 < 12592 && (family == -1 || family == 1))
            return true;
        if(uWord0 >= 13 && uWord0 < 14 && (family == -1 || family == 1))
            return true;
        if(uWord0 >= 16 && uWord0 < 17 && (family == -1 || family == 1))
            return true;
        if(uWord0 >= 18 && uWord0 < 19 && (family == -1 || family == 1))
            return true;
        if(uWord0 >= 19 && uWord0 < 20 && (family == -1 || family == 1))
            return true;
        if(uWord0 >= 20 && uWord0 < 21 && (family == -1 || family == 1))
            return true;
        if(uWord0 >= 17 && uWord0 < 18 && (family == -1 || family == 1))
            return true;
        if(uWord0 >= 8220 && uWord0 < 8221 && (family == -1 || family == 1))
            return true;
        if(uWord0 >= 8221 && uWord0 < 8222 && (family == -1 || family == 1))
            return true;
        if(uWord0 >= 8222 && uWord0 < 8223 && (family == -1 || family == 1))
            return true;
        if(uWord0 >= 8223 && uWord0 < 8224 && (family == -1 || family == 1))
            return true;
        if(uWord0 >= 8224 && uWord0 < 8225 && (family == -1 || family == 1))
            return true;
        if(uWord0 >= 8225 && uWord0 < 8226 && (family == -1 || family == 1))
            return true;
        if(uWord0 >= 3 && uWord0 < 4 && (family == -1 || family == 1))
            return true;
        if(uWord0 >= 21 && uWord0 < 22 && (family == -1 || family == 1))
            return true;
        if(uWord0 >= 23 && uWord0 < 24 && (family == -1 || family == 1))
            return true;
        if(uWord0 >= 24 && uWord0 < 25 && (family == -1 || family == 1))
            return true;
        if(uWord0 >= 25 && uWord0 < 26 && (family == -1 || family == 1))
            return true;
        if(uWord0 >= 26 && uWord0 < 27 && (family == -1 || family == 1))
            return true;
        if(uWord0 >= 27 && uWord0 < 28 && (family == -1 || family == 1))
            return true;
        if(uWord0 >= 28 && uWord0 < 29 && (family == -1 || family == 1))
            return true;
        if(uWord0 >= 29 && uWord0 < 30 && (family == -1 || family == 1))
            return true;
        // Unlike its neighbours, 8199 is listed only for family 2: hasProperty(8199, 1) is false,
        // while families -1 and 2 pass.
        if(uWord0 >= 8199 && uWord0 < 8200 && (family == -1 || family == 2))
            return true;
        if(uWord0 >= 8233 && uWord0 < 8234 && (family == -1 || family == 1))
            return true;
        if(uWord0 >= 12592 && uWord0 < 12640 && (family == -1 || family == 1))
            return true;
        if(uWord0 >= 8234 && uWord0 < 8235 && (family == -1 || family == 1))
            return true;
        if(uWord0 >= 8235 && uWord0 < 8236 && (family == -1 || family == 1))
            return true;
        if(uWord0 >= 8236 && uWord0 < 8237 && (family == -1 || family == 1))
            return true;
        if(uWord0 >= 8237 && uWord0 < 8238 && (family == -1 || family == 1))
            return true;
        if(uWord0 >= 8704 && uWord0 < 8705 && (family == -1 || family == 1))
            return true;
        // 8218 is accepted only for family 4, and 12 on the next check only for family 5.
        if(uWord0 >= 8218 && uWord0 < 8219 && (family == -1 || family == 4))
            return true;
        if(uWord0 >= 12 && uWord0 < 13 && (family == -1 || family == 5))
            return true;
        // 16 already matched family 1 earlier, so it passes for families -1, 1 and 2. A family
        // such as 3 gets false for every id.
        if(uWord0 >= 16 && uWord0 < 17 && (family == -1 || family == 2))
            return true;
        return false;
    }

/**
 * Fixed answers, independent of any request: debug RAM, EPLS and full ASH redirection are reported
 * supported; error histograms and ICR are not.
 */
@Override
public boolean supportsDebugRam(){
    return true;
}
@Override
public boolean supportsEpls(){
    return true;
}
@Override
public boolean supportsErrorHistograms(){
    return false;
}
@Override
public boolean supportsFullAshRedirection(){
    return true;
}
@Override
public boolean supportsIcr(){
    return false;
}


 /**
  * Same scheme as hasProperty, but each entry is a single opcode compared by equality. The masking
  * matters here: (short)0x8000 is -32768 as a short, becomes 32768 after the mask and so matches
  * the first check.
  */
 @Override
 public boolean supportsInstruction(short instr, byte family)
    {
        int uword0 = (instr & 0xffff);

        if(uword0 == 32768 && (family == -1 || family == 1))
            return true;
        if(uword0 == 32769 && (family == -1 || family == 1))
            return true;
        if(uword0 == 32770 && (family == -1 || family == 1))
            return true;
        if(uword0 == 32773 && (family == -1 || family == 1))
            return true;
        if(uword0 == 32774 && (family == -1 || family == 1))
            return true;
        if(uword0 == 32780 && (family == -1 || family == 1))
            return true;
        if(uword0 == 32781 && (family == -1 || family == 1))
            return true;
        if(uword0 == 32782 && (family == -1 || family == 1))
            return true;
        if(uword0 == 32783 && (family == -1 || family == 1))
            return true;
        if(uword0 == 0 && (family == -1 || family == 1))
            return true;
        if(uword0 == 2 && (family == -1 || family == 1))
            return true;
        if(uword0 == 4 && (family == -1 || family == 1))
            return true;
        if(uword0 == 3 && (family == -1 || family == 1))
            return true;
        if(uword0 == 8 && (family == -1 || family == 1))
            return true;
        if(uword0 == 10 && (family == -1 || family == 1))
            return true;
        if(uword0 == 5 && (family == -1 || family == 1))
            return true;
        if(uword0 == 9 && (family == -1 || family == 1))
            return true;
        // Opcodes 32771, 32779, 32777 and 1 are listed under family 2 only. For example,
        // supportsInstruction((short)1, (byte)1) returns false, while family -1 or 2 returns true.
        if(uword0 == 32771 && (family == -1 || family == 2))
            return true;
        if(uword0 == 32779 && (family == -1 || family == 2))
            return true;
        if(uword0 == 32784 && (family == -1 || family == 1))
            return true;
        if(uword0 == 32787 && (family == -1 || family == 1))
            return true;
        if(uword0 == 1 && (family == -1 || family == 2))
            return true;
        if(uword0 == 32777 && (family == -1 || family == 2))
            return true;
        if(uword0 == 32785 && (family == -1 || family == 1))
            return true;
        // Any opcode that is not listed, such as 6, 7 or 32772, falls through to false.
        return false;
    }
    /**
     * Like the flags above, POD and service name support are fixed at true.
     */
    @Override
    public boolean supportsPod(){
        return true;
    }
    @Override
    public boolean supportsServiceName(){
        return true;
    }

}
