/*
 * Describes one pen software release for the shared PenSoftware contract: getVersion always
 * reports V2_5, and the other methods answer what that release supports. Four id sets for the
 * local and internet start lists are filled by init, so the set getters return empty sets until
 * init has run. Feature checks pass a fixed byte code to the inherited hasFeature. Property and
 * instruction checks test a 16-bit id against hard-coded tables with an optional access byte. The
 * remaining capability flags are constants.
 */
package com.milador.infra.core.pensoftware;

import com.milador.infra.core.protocol.RequestDecoder;
import com.milador.util.Log;

import java.util.HashSet;
import java.util.Set;

class PenSoftwareClosure9
extends PenSoftware {
    /**
     * The sets hold boxed Short ids, so lookups must pass a Short: contains(Integer.valueOf(13))
     * is false even though 13 is present, because Short.equals rejects every other Number type.
     */
    private HashSet grantedInStartInternet = new HashSet();
    private HashSet addedInStartInternet = new HashSet();
    private HashSet grantedInStartLocal = new HashSet();
    private HashSet addedInStartLocal = new HashSet();

    @Override
    public void init() {
        // Each id is added to the granted set and again to the matching added set, so the two
        // internet sets hold the same nine ids and the two local sets the same ten; editing one
        // list without its partner makes them differ. HashSet ignores repeats, so a second init
        // call leaves every set unchanged.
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
        // The local lists share 0, 1, 8198, 13 and 18 with the internet lists, drop 6, 11, 8197
        // and 8200, and add 8218 to 8222.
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
     * Returns the decoder's global property family value as an int. If the lookup or the
     * conversion throws, a warning is logged and -1 comes back; a null from getPropertyValue takes
     * the same path because intValue then throws. Callers must treat -1 as no family rather than
     * as a real value.
     */
    @Override
    public int getGlobalPropertyFamily(RequestDecoder requestDecoder) {
        try {
            return requestDecoder.getPropertyValue(PropertySet.GLOBAL_PROPERTY_FAMILY.id).intValue();
        }
        catch (Exception exception) {
            Log.logWarning("Error retrieving GLOBAL_PROPERTY_FAMILY family");
            return -1;
        }
    }

    @Override
    public boolean supportsAuthenticate(RequestDecoder requestDecoder) {
        // Each feature query maps to its own byte code from 0 to 7 and asks the inherited
        // hasFeature; the six plain checks all pass false as the third argument.
        return this.hasFeature(requestDecoder, (byte) 4, false);
    }

    @Override
    public boolean supportsConfirm(RequestDecoder requestDecoder) {
        return this.hasFeature(requestDecoder, (byte) 3, false);
    }

    @Override
    public boolean supportsShowText(RequestDecoder requestDecoder) {
        return this.hasFeature(requestDecoder, (byte) 5, false);
    }

    @Override
    public boolean supportsObexPut(RequestDecoder requestDecoder) {
        return this.hasFeature(requestDecoder, (byte) 0, false);
    }

    @Override
    public boolean supportsObexGet(RequestDecoder requestDecoder) {
        return this.hasFeature(requestDecoder, (byte) 1, false);
    }

    @Override
    public boolean supportsObexStreaming(RequestDecoder requestDecoder) {
        return this.hasFeature(requestDecoder, (byte) 2, false);
    }

    @Override
    public boolean supportsPushHtml(RequestDecoder requestDecoder) {
        // Here the third argument depends on the modem: push HTML passes true when modemContains
        // finds the marker string, and push WML below passes the negation, so for any one request
        // exactly one of the two calls passes true.
        return this.hasFeature(requestDecoder, (byte) 6, this.modemContains(requestDecoder, "MILADOR"));
    }

    @Override
    public boolean supportsPushWml(RequestDecoder requestDecoder) {
        return this.hasFeature(requestDecoder, (byte) 7, !this.modemContains(requestDecoder, "MILADOR"));
    }

    @Override
    public PenSoftwareVersion getVersion() {
        return PenSoftwareVersion.V2_5;
    }

    /**
     * The four set getters hand out the live field sets rather than copies, so a caller that adds
     * or removes ids changes what every later caller of this instance sees.
     */
    @Override
    public Set grantedInStartLocal() {
        return this.grantedInStartLocal;
    }

    @Override
    public Set addedInStartLocal() {
        return this.addedInStartLocal;
    }

    @Override
    public Set grantedInStartInternet() {
        return this.grantedInStartInternet;
    }

    @Override
    public Set addedInStartInternet() {
        return this.addedInStartInternet;
    }

    @Override
    public boolean hasProperty(short n) {
        // Passing -1 as the access byte matches any listed id whatever byte it requires, e.g.
        // hasProperty((short) 8218) is true although the two-argument form needs byte 3 for that
        // id.
        return this.hasProperty(n, (byte) -1);
    }

    @Override
    public boolean supportsInstruction(short n) {
        // Same any-byte rule as above, e.g. supportsInstruction((short) 32771) is true although
        // the two-argument form needs byte 2 for it.
        return this.supportsInstruction(n, (byte) -1);
    }

    @Override
    public boolean ashCanWritePushData() {
        return false;
    }

    @Override
    public boolean hasProperty(short n, byte by) {
        // Masking with 65535 reads the signed short as an unsigned id from 0 to 65535, so a
        // negative short such as (short) 0x8000 becomes 32768 and falls outside every range here.
        // Each test is a half-open range [low, high) plus a required access byte, where -1 means
        // any byte; the first match returns true.
        if ((n & 65535) >= 0 && (n & 65535) < 1 && (by == -1 || by == 1)) {
            return true;
        }
        if ((n & 65535) >= 1 && (n & 65535) < 2 && (by == -1 || by == 1)) {
            return true;
        }
        if ((n & 65535) >= 2 && (n & 65535) < 3 && (by == -1 || by == 1)) {
            return true;
        }
        if ((n & 65535) >= 6 && (n & 65535) < 7 && (by == -1 || by == 1)) {
            return true;
        }
        if ((n & 65535) >= 7 && (n & 65535) < 8 && (by == -1 || by == 1)) {
            return true;
        }
        if ((n & 65535) >= 8 && (n & 65535) < 9 && (by == -1 || by == 1)) {
            return true;
        }
        if ((n & 65535) >= 10 && (n & 65535) < 11 && (by == -1 || by == 1)) {
            return true;
        }
        if ((n & 65535) >= 11 && (n & 65535) < 12 && (by == -1 || by == 1)) {
            return true;
        }
        if ((n & 65535) >= 8192 && (n & 65535) < 8193 && (by == -1 || by == 1)) {
            return true;
        }
        if ((n & 65535) >= 8193 && (n & 65535) < 8194 && (by == -1 || by == 1)) {
            return true;
        }
        if ((n & 65535) >= 8194 && (n & 65535) < 8195 && (by == -1 || by == 1)) {
            return true;
        }
        if ((n & 65535) >= 8195 && (n & 65535) < 8196 && (by == -1 || by == 1)) {
            return true;
        }
        if ((n & 65535) >= 8196 && (n & 65535) < 8197 && (by == -1 || by == 1)) {
            return true;
        }
        if ((n & 65535) >= 8197 && (n & 65535) < 8198 && (by == -1 || by == 1)) {
            return true;
        }
        if ((n & 65535) >= 8198 && (n & 65535) < 8199 && (by == -1 || by == 1)) {
            return true;
        }
        if ((n & 65535) >= 8200 && (n & 65535) < 8201 && (by == -1 || by == 1)) {
            return true;
        }
        if ((n & 65535) >= 8201 && (n & 65535) < 8202 && (by == -1 || by == 1)) {
            return true;
        }
        if ((n & 65535) >= 8202 && (n & 65535) < 8203 && (by == -1 || by == 1)) {
            return true;
        }
        if ((n & 65535) >= 8203 && (n & 65535) < 8204 && (by == -1 || by == 1)) {
            return true;
        }
        if ((n & 65535) >= 8204 && (n & 65535) < 8205 && (by == -1 || by == 1)) {
            return true;
        }
        if ((n & 65535) >= 8219 && (n & 65535) < 8220 && (by == -1 || by == 1)) {
            return true;
        }
        // Unlike most entries, this covers 255 ids, 12288 to 12542; 12543 matches nothing, since
        // the next range starts at 12544 and ends before 12592.
        if ((n & 65535) >= 12288 && (n & 65535) < 12543 && (by == -1 || by == 1)) {
            return true;
        }
        if ((n & 65535) >= 12544 && (n & 65535) < 12592 && (by == -1 || by == 1)) {
            return true;
        }
        if ((n & 65535) >= 13 && (n & 65535) < 14 && (by == -1 || by == 1)) {
            return true;
        }
        if ((n & 65535) >= 16 && (n & 65535) < 17 && (by == -1 || by == 1)) {
            return true;
        }
        if ((n & 65535) >= 18 && (n & 65535) < 19 && (by == -1 || by == 1)) {
            return true;
        }
        if ((n & 65535) >= 19 && (n & 65535) < 20 && (by == -1 || by == 1)) {
            return true;
        }
        if ((n & 65535) >= 20 && (n & 65535) < 21 && (by == -1 || by == 1)) {
            return true;
        }
        if ((n & 65535) >= 17 && (n & 65535) < 18 && (by == -1 || by == 1)) {
            return true;
        }
        if ((n & 65535) >= 8220 && (n & 65535) < 8221 && (by == -1 || by == 1)) {
            return true;
        }
        if ((n & 65535) >= 8221 && (n & 65535) < 8222 && (by == -1 || by == 1)) {
            return true;
        }
        if ((n & 65535) >= 8222 && (n & 65535) < 8223 && (by == -1 || by == 1)) {
            return true;
        }
        if ((n & 65535) >= 8223 && (n & 65535) < 8224 && (by == -1 || by == 1)) {
            return true;
        }
        if ((n & 65535) >= 8224 && (n & 65535) < 8225 && (by == -1 || by == 1)) {
            return true;
        }
        if ((n & 65535) >= 8225 && (n & 65535) < 8226 && (by == -1 || by == 1)) {
            return true;
        }
        if ((n & 65535) >= 7 && (n & 65535) < 8 && (by == -1 || by == 1)) {
            return true;
        }
        if ((n & 65535) >= 8 && (n & 65535) < 9 && (by == -1 || by == 1)) {
            return true;
        }
        if ((n & 65535) >= 14 && (n & 65535) < 15 && (by == -1 || by == 1)) {
            return true;
        }
        if ((n & 65535) >= 15 && (n & 65535) < 16 && (by == -1 || by == 1)) {
            return true;
        }
        if ((n & 65535) >= 6912 && (n & 65535) < 6913 && (by == -1 || by == 1)) {
            return true;
        }
        // Id 8218 needs access byte 3, so hasProperty((short) 8218, (byte) 1) is false while bytes
        // 3 and -1 give true.
        if ((n & 65535) >= 8218 && (n & 65535) < 8219 && (by == -1 || by == 3)) {
            return true;
        }
        if ((n & 65535) >= 8227 && (n & 65535) < 8228 && (by == -1 || by == 1)) {
            return true;
        }
        if ((n & 65535) >= 8228 && (n & 65535) < 8229 && (by == -1 || by == 1)) {
            return true;
        }
        if ((n & 65535) >= 8229 && (n & 65535) < 8230 && (by == -1 || by == 1)) {
            return true;
        }
        if ((n & 65535) >= 8231 && (n & 65535) < 8232 && (by == -1 || by == 1)) {
            return true;
        }
        // Covers the 32 ids from 8448 to 8479.
        if ((n & 65535) >= 8448 && (n & 65535) < 8480 && (by == -1 || by == 1)) {
            return true;
        }
        if ((n & 65535) >= 22 && (n & 65535) < 23 && (by == -1 || by == 1)) {
            return true;
        }
        if ((n & 65535) >= 8232 && (n & 65535) < 8233 && (by == -1 || by == 1)) {
            return true;
        }
        if ((n & 65535) >= 8233 && (n & 65535) < 8234 && (by == -1 || by == 1)) {
            return true;
        }
        // Id 12 needs access byte 4 rather than 1.
        if ((n & 65535) >= 12 && (n & 65535) < 13 && (by == -1 || by == 4)) {
            return true;
        }
        if ((n & 65535) >= 8237 && (n & 65535) < 8238 && (by == -1 || by == 1)) {
            return true;
        }
        if ((n & 65535) >= 8705 && (n & 65535) < 8706 && (by == -1 || by == 1)) {
            return true;
        }
        if ((n & 65535) >= 8706 && (n & 65535) < 8707 && (by == -1 || by == 1)) {
            return true;
        }
        // Any id not matched above, or a listed id with the wrong byte such as 2 for an id that
        // needs 1, ends here as false.
        return false;
    }

    @Override
    public boolean supportsDebugRam() {
        // The flags from here on take no request and return fixed answers for this release.
        return true;
    }

    @Override
    public boolean supportsEpls() {
        return true;
    }

    @Override
    public boolean supportsErrorHistograms() {
        return false;
    }

    @Override
    public boolean supportsFullAshRedirection() {
        return true;
    }

    @Override
    public boolean supportsIcr() {
        return false;
    }

    @Override
    public boolean supportsInstruction(short n, byte by) {
        // Instruction ids are exact matches on the unsigned value. Ids from 32768 up fit a short
        // only as negatives, so (short) 0x8003 is -32765 and the mask turns it back into 32771
        // before the compare. Most ids need access byte 1; 32771, 32779 and 32777 need byte 2.
        if ((n & 65535) == 32768 && (by == -1 || by == 1)) {
            return true;
        }
        if ((n & 65535) == 32769 && (by == -1 || by == 1)) {
            return true;
        }
        if ((n & 65535) == 32770 && (by == -1 || by == 1)) {
            return true;
        }
        if ((n & 65535) == 32773 && (by == -1 || by == 1)) {
            return true;
        }
        if ((n & 65535) == 32774 && (by == -1 || by == 1)) {
            return true;
        }
        if ((n & 65535) == 32780 && (by == -1 || by == 1)) {
            return true;
        }
        if ((n & 65535) == 32781 && (by == -1 || by == 1)) {
            return true;
        }
        if ((n & 65535) == 32782 && (by == -1 || by == 1)) {
            return true;
        }
        if ((n & 65535) == 32783 && (by == -1 || by == 1)) {
            return true;
        }
        if ((n & 65535) == 0 && (by == -1 || by == 1)) {
            return true;
        }
        if ((n & 65535) == 2 && (by == -1 || by == 1)) {
            return true;
        }
        if ((n & 65535) == 3 && (by == -1 || by == 1)) {
            return true;
        }
        if ((n & 65535) == 4 && (by == -1 || by == 1)) {
            return true;
        }
        if ((n & 65535) == 5 && (by == -1 || by == 1)) {
            return true;
        }
        if ((n & 65535) == 8 && (by == -1 || by == 1)) {
            return true;
        }
        if ((n & 65535) == 9 && (by == -1 || by == 1)) {
            return true;
        }
        if ((n & 65535) == 10 && (by == -1 || by == 1)) {
            return true;
        }
        if ((n & 65535) == 32771 && (by == -1 || by == 2)) {
            return true;
        }
        if ((n & 65535) == 32779 && (by == -1 || by == 2)) {
            return true;
        }
        if ((n & 65535) == 32784 && (by == -1 || by == 1)) {
            return true;
        }
        if ((n & 65535) == 32787 && (by == -1 || by == 1)) {
            return true;
        }
        if ((n & 65535) == 1 && (by == -1 || by == 1)) {
            return true;
        }
        if ((n & 65535) == 32772 && (by == -1 || by == 1)) {
            return true;
        }
        if ((n & 65535) == 32775 && (by == -1 || by == 1)) {
            return true;
        }
        if ((n & 65535) == 32777 && (by == -1 || by == 2)) {
            return true;
        }
        if ((n & 65535) == 32785 && (by == -1 || by == 1)) {
            return true;
        }
        // Unlisted ids, such as 6, 7, 32776 or 32778, return false for every byte.
        return false;
    }

    @Override
    public boolean supportsPod() {
        return true;
    }

    @Override
    public boolean supportsServiceName() {
        return true;
    }
}
