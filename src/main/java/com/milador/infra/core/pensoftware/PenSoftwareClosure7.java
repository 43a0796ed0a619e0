/*
 * Describes the capabilities of one pen software release, reported as version V2_3. Feature
 * queries that depend on a request pass a numeric feature code to the inherited hasFeature.
 * Property and instruction support is answered from hard-coded codes filtered by a mode byte,
 * where -1 accepts any mode. Four sets of Short codes say what is granted and added at start for
 * the Internet and local scopes. They stay empty until init runs, so init must be called before
 * any of the four set getters are used.
 */
package com.milador.infra.core.pensoftware;

import com.milador.infra.core.protocol.RequestDecoder;
import com.milador.util.Log;

import java.util.HashSet;
import java.util.Set;

class PenSoftwareClosure7 extends PenSoftware {
    /**
     * Raw set of Short values, filled only by init; lookups must use Short objects, since a Short
     * never equals an Integer, so contains(Integer.valueOf(6)) is false even after init adds the
     * short 6.
     */
    private HashSet grantedInStartInternet = new HashSet();

    /**
     * Filled by init with the same nine codes as grantedInStartInternet; the two are separate
     * objects, so changing one leaves the other as it is.
     */
    private HashSet addedInStartInternet = new HashSet();

    /**
     * Local counterpart holding ten codes after init; it shares 0, 1, 8198, 13 and 18 with the
     * Internet sets and adds 8218 through 8222.
     */
    private HashSet grantedInStartLocal = new HashSet();

    private HashSet addedInStartLocal = new HashSet();

    /**
     * Adds to the sets instead of replacing them, so a second call changes nothing because sets
     * ignore duplicates; the granted and added set of each scope receive the same codes in the
     * same order.
     */
    public void init() {
        this.grantedInStartInternet.add(new Short((short) 0));
        this.grantedInStartInternet.add(new Short((short) 1));
        this.grantedInStartInternet.add(new Short((short) 6));
        this.grantedInStartInternet.add(new Short((short) 11));
        this.grantedInStartInternet.add(new Short((short) 8197));
        this.grantedInStartInternet.add(new Short((short) 8198));
        this.grantedInStartInternet.add(new Short((short) 8200));
        this.grantedInStartInternet.add(new Short((short) 13));
        this.grantedInStartInternet.add(new Short((short) 18));
        this.addedInStartInternet.add(new Short((short) 0));
        this.addedInStartInternet.add(new Short((short) 1));
        this.addedInStartInternet.add(new Short((short) 6));
        this.addedInStartInternet.add(new Short((short) 11));
        this.addedInStartInternet.add(new Short((short) 8197));
        this.addedInStartInternet.add(new Short((short) 8198));
        this.addedInStartInternet.add(new Short((short) 8200));
        this.addedInStartInternet.add(new Short((short) 13));
        this.addedInStartInternet.add(new Short((short) 18));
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
    }

    /**
     * Reads the GLOBAL_PROPERTY_FAMILY value from the decoded request and narrows it to int; any
     * exception from the lookup or the conversion is logged as a warning and turned into -1, so
     * callers must treat -1 as no family rather than a real one.
     */
    public int getGlobalPropertyFamily(RequestDecoder rd) {
        try {
            return rd.getPropertyValue(PropertySet.GLOBAL_PROPERTY_FAMILY.id).intValue();
        } catch (Exception ex) {
            Log.logWarning("Error retrieving GLOBAL_PROPERTY_FAMILY family");
            return -1;
        }
    }

    /**
     * Like every supports method here that takes a request, except the two push methods, this
     * passes a fixed feature code and false as the third argument to the inherited hasFeature.
     */
    public boolean supportsAuthenticate(RequestDecoder reqDec) {
        return hasFeature(reqDec, (byte) 4, false);
    }

    public boolean supportsConfirm(RequestDecoder reqDec) {
        return hasFeature(reqDec, (byte) 3, false);
    }

    public boolean supportsShowText(RequestDecoder reqDec) {
        return hasFeature(reqDec, (byte) 5, false);
    }

    public boolean supportsObexPut(RequestDecoder reqDec) {
        return hasFeature(reqDec, (byte) 0, false);
    }

    public boolean supportsObexGet(RequestDecoder reqDec) {
        return hasFeature(reqDec, (byte) 1, false);
    }

    public boolean supportsObexStreaming(RequestDecoder reqDec) {
        return hasFeature(reqDec, (byte) 2, false);
    }

    /**
     * The third argument is the result of modemContains for MILADOR, the reverse of what
     * supportsPushWml passes, so for any one request the two push calls give hasFeature opposite
     * values, with codes 6 and 7.
     */
    public boolean supportsPushHtml(RequestDecoder reqDec) {
        return hasFeature(reqDec, (byte) 6, modemContains(reqDec, "MILADOR"));
    }

    /**
     * Uses feature code 7 and the negated MILADOR check, mirroring supportsPushHtml.
     */
    public boolean supportsPushWml(RequestDecoder reqDec) {
        return hasFeature(reqDec, (byte) 7, !modemContains(reqDec, "MILADOR"));
    }

    /**
     * Constant, independent of any request.
     */
    public PenSoftwareVersion getVersion() {
        return PenSoftwareVersion.V2_3;
    }

    /**
     * Returns the field itself, not a copy, so a caller that adds or removes codes changes what
     * every later caller of this getter sees.
     */
    public Set grantedInStartLocal() {
        return this.grantedInStartLocal;
    }

    public Set addedInStartLocal() {
        return this.addedInStartLocal;
    }

    public Set grantedInStartInternet() {
        return this.grantedInStartInternet;
    }

    public Set addedInStartInternet() {
        return this.addedInStartInternet;
    }

    /**
     * Passes -1 as mode, which every check in the two-argument overload accepts, so this tells
     * whether the property is supported in any mode.
     */
    public boolean hasProperty(short propertyName) {
        return hasProperty(propertyName, (byte) -1);
    }

    /**
     * Passes -1 as mode, so any listed instruction gives true whatever mode its entry allows.
     */
    public boolean supportsInstruction(short instructionName) {
        return supportsInstruction(instructionName, (byte) -1);
    }

    /**
     * Always false for this release, unlike the request-based checks.
     */
    public boolean ashCanWritePushData() {
        return false;
    }

    /**
     * Masks the short with 0xFFFF so it is read as unsigned, e.g. (short) -1 becomes 65535. Each
     * check is a half-open range [low, high) joined with the modes it allows, and the first match
     * returns true. Most entries cover a single code and allow mode 1. The wider ranges are 8448
     * to 8479, 12288 to 12542 and 12544 to 12591. A code outside every range, which includes every
     * masked value of 32768 or more, gives false.
     */
    public boolean hasProperty(short property, byte mode) {
        int property2 = property & 0xFFFF;
        if (property2 >= 0 && property2 < 1 && (mode == -1 || mode == 1))
            return true;
        if (property2 >= 1 && property2 < 2 && (mode == -1 || mode == 1))
            return true;
        if (property2 >= 2 && property2 < 3 && (mode == -1 || mode == 1))
            return true;
        if (property2 >= 6 && property2 < 7 && (mode == -1 || mode == 1))
            return true;
        if (property2 >= 7 && property2 < 8 && (mode == -1 || mode == 1))
            return true;
        if (property2 >= 8 && property2 < 9 && (mode == -1 || mode == 1))
            return true;
        if (property2 >= 10 && property2 < 11 && (mode == -1 || mode == 1))
            return true;
        if (property2 >= 11 && property2 < 12 && (mode == -1 || mode == 1))
            return true;
        if (property2 >= 8192 && property2 < 8193 && (mode == -1 || mode == 1))
            return true;
        if (property2 >= 8193 && property2 < 8194 && (mode == -1 || mode == 1))
            return true;
        if (property2 >= 8194 && property2 < 8195 && (mode == -1 || mode == 1))
            return true;
        if (property2 >= 8195 && property2 < 8196 && (mode == -1 || mode == 1))
            return true;
        if (property2 >= 8196 && property2 < 8197 && (mode == -1 || mode == 1))
            return true;
        if (property2 >= 8197 && property2 < 8198 && (mode == -1 || mode == 1))
            return true;
        if (property2 >= 8198 && property2 < 8199 && (mode == -1 || mode == 1))
            return true;
        if (property2 >= 8200 && property2 < 8201 && (mode == -1 || mode == 1))
            return true;
        if (property2 >= 8201 && property2 < 8202 && (mode == -1 || mode == 1))
            return true;
        if (property2 >= 8202 && property2 < 8203 && (mode == -1 || mode == 1))
            return true;
        if (property2 >= 8203 && property2 < 8204 && (mode == -1 || mode == 1))
            return true;
        if (property2 >= 8204 && property2 < 8205 && (mode == -1 || mode == 1))
            return true;
        if (property2 >= 8219 && property2 < 8220 && (mode == -1 || mode == 1))
            return true;
        // The upper bound is excluded, so 12543 gives false, and the next range only starts at
        // 12544.
        if (property2 >= 12288 && property2 < 12543 && (mode == -1 || mode == 1))
            return true;
        if (property2 >= 12544 && property2 < 12592 && (mode == -1 || mode == 1))
            return true;
        if (property2 >= 13 && property2 < 14 && (mode == -1 || mode == 1))
            return true;
        if (property2 >= 16 && property2 < 17 && (mode == -1 || mode == 1))
            return true;
        if (property2 >= 18 && property2 < 19 && (mode == -1 || mode == 1))
            return true;
        if (property2 >= 19 && property2 < 20 && (mode == -1 || mode == 1))
            return true;
        if (property2 >= 20 && property2 < 21 && (mode == -1 || mode == 1))
            return true;
        if (property2 >= 17 && property2 < 18 && (mode == -1 || mode == 1))
            return true;
        if (property2 >= 8220 && property2 < 8221 && (mode == -1 || mode == 1))
            return true;
        if (property2 >= 8221 && property2 < 8222 && (mode == -1 || mode == 1))
            return true;
        if (property2 >= 8222 && property2 < 8223 && (mode == -1 || mode == 1))
            return true;
        if (property2 >= 8223 && property2 < 8224 && (mode == -1 || mode == 1))
            return true;
        if (property2 >= 8224 && property2 < 8225 && (mode == -1 || mode == 1))
            return true;
        if (property2 >= 8225 && property2 < 8226 && (mode == -1 || mode == 1))
            return true;
        if (property2 >= 7 && property2 < 8 && (mode == -1 || mode == 1))
            return true;
        if (property2 >= 8 && property2 < 9 && (mode == -1 || mode == 1))
            return true;
        if (property2 >= 14 && property2 < 15 && (mode == -1 || mode == 1))
            return true;
        if (property2 >= 15 && property2 < 16 && (mode == -1 || mode == 1))
            return true;
        if (property2 >= 6912 && property2 < 6913 && (mode == -1 || mode == 1))
            return true;
        // The only entry that allows mode 3: hasProperty((short) 8218, (byte) 3) is true, while
        // the same code with mode 1 is false.
        if (property2 >= 8218 && property2 < 8219 && (mode == -1 || mode == 3))
            return true;
        if (property2 >= 8227 && property2 < 8228 && (mode == -1 || mode == 1))
            return true;
        if (property2 >= 8228 && property2 < 8229 && (mode == -1 || mode == 1))
            return true;
        if (property2 >= 8229 && property2 < 8230 && (mode == -1 || mode == 1))
            return true;
        if (property2 >= 8231 && property2 < 8232 && (mode == -1 || mode == 1))
            return true;
        if (property2 >= 8448 && property2 < 8480 && (mode == -1 || mode == 1))
            return true;
        if (property2 >= 22 && property2 < 23 && (mode == -1 || mode == 1))
            return true;
        if (property2 >= 8232 && property2 < 8233 && (mode == -1 || mode == 1))
            return true;
        if (property2 >= 8233 && property2 < 8234 && (mode == -1 || mode == 1))
            return true;
        // Code 12 is accepted only in mode 2 or with -1, so hasProperty((short) 12, (byte) 1)
        // falls through to false.
        if (property2 >= 12 && property2 < 13 && (mode == -1 || mode == 2))
            return true;
        return false;
    }

    /**
     * This and the other no-argument supports methods return constants for this release and never
     * look at a request.
     */
    public boolean supportsDebugRam() {
        return true;
    }

    public boolean supportsEpls() {
        return true;
    }

    public boolean supportsErrorHistograms() {
        return false;
    }

    public boolean supportsFullAshRedirection() {
        return true;
    }

    public boolean supportsIcr() {
        return false;
    }

    /**
     * Instruction codes from 32768 up do not fit a signed short, so callers pass them cast:
     * (short) 32768 is -32768, and the mask turns it back into 32768 before the equality checks.
     * Each code is compared exactly, and the first match returns true. Codes that are not listed,
     * such as 6, 7 or 32776, give false for every mode.
     */
    public boolean supportsInstruction(short instr, byte mode) {
        int instr2 = instr & 0xFFFF;
        if (instr2 == 32768 && (mode == -1 || mode == 1))
            return true;
        if (instr2 == 32769 && (mode == -1 || mode == 1))
            return true;
        if (instr2 == 32770 && (mode == -1 || mode == 1))
            return true;
        if (instr2 == 32773 && (mode == -1 || mode == 1))
            return true;
        if (instr2 == 32774 && (mode == -1 || mode == 1))
            return true;
        if (instr2 == 32780 && (mode == -1 || mode == 1))
            return true;
        if (instr2 == 32781 && (mode == -1 || mode == 1))
            return true;
        if (instr2 == 32782 && (mode == -1 || mode == 1))
            return true;
        if (instr2 == 32783 && (mode == -1 || mode == 1))
            return true;
        if (instr2 == 0 && (mode == -1 || mode == 1))
            return true;
        if (instr2 == 2 && (mode == -1 || mode == 1))
            return true;
        if (instr2 == 3 && (mode == -1 || mode == 1))
            return true;
        if (instr2 == 4 && (mode == -1 || mode == 1))
            return true;
        if (instr2 == 5 && (mode == -1 || mode == 1))
            return true;
        if (instr2 == 8 && (mode == -1 || mode == 1))
            return true;
        if (instr2 == 9 && (mode == -1 || mode == 1))
            return true;
        if (instr2 == 10 && (mode == -1 || mode == 1))
            return true;
        // Only three instructions, 32771, 32779 and 32777, are accepted in mode 2 (or with -1);
        // every other listed instruction needs mode 1 or -1.
        if (instr2 == 32771 && (mode == -1 || mode == 2))
            return true;
        if (instr2 == 32779 && (mode == -1 || mode == 2))
            return true;
        if (instr2 == 32784 && (mode == -1 || mode == 1))
            return true;
        if (instr2 == 32787 && (mode == -1 || mode == 1))
            return true;
        if (instr2 == 1 && (mode == -1 || mode == 1))
            return true;
        if (instr2 == 32772 && (mode == -1 || mode == 1))
            return true;
        if (instr2 == 32775 && (mode == -1 || mode == 1))
            return true;
        if (instr2 == 32777 && (mode == -1 || mode == 2))
            return true;
        if (instr2 == 32785 && (mode == -1 || mode == 1))
            return true;
        return false;
    }

    /**
     * Constant true, like supportsServiceName below.
     */
    public boolean supportsPod() {
        return true;
    }

    public boolean supportsServiceName() {
        return true;
    }
}
