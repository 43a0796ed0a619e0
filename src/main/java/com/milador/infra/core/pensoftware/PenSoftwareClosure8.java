/*
 * A pen-software profile that answers capability questions from fixed data: four sets of property
 * ids filled by init, feature checks passed to the inherited hasFeature for a given decoder, and
 * range tables that accept or reject instruction and property ids for a direction byte. The sets
 * start empty and hold ids only after init has run. The set getters return the live HashSet
 * fields, so any change a caller makes is seen by later calls. The one-argument hasProperty and
 * supportsInstruction pass -1 as the direction, and every range test accepts -1 alongside its
 * specific direction.
 */
package com.milador.infra.core.pensoftware;

import com.milador.infra.core.protocol.RequestDecoder;
import com.milador.util.Log;

import java.util.HashSet;
import java.util.Set;

/**
 * Package-private, so only code in this package can refer to it; hasFeature and modemContains are
 * not defined here and come from PenSoftware or above.
 */
class PenSoftwareClosure8 extends PenSoftware {
	/**
	 * Raw sets of Short values, so a caller's contains check must pass a Short; an Integer with
	 * the same number is not equal to a Short and would not be found.
	 */
	private HashSet grantedInStartInternet = new HashSet();

    private HashSet addedInStartInternet = new HashSet();

    private HashSet grantedInStartLocal = new HashSet();

    private HashSet addedInStartLocal = new HashSet();

    /**
     * Running this more than once leaves each set unchanged, because HashSet ignores duplicate
     * adds. The two Internet sets end up with the same nine ids, and the two local sets with the
     * same ten.
     */
    public void init() {
        // grantedInStartInternet
        grantedInStartInternet.add(new Short((short) 0x0000)); //optional
        // 0x2007 is absent here, and hasProperty has no range for it either, so both report it as
        // unknown.
        grantedInStartInternet.add(new Short((short) 0x0001)); //optional
        grantedInStartInternet.add(new Short((short) 0x0006)); //Pen name
        grantedInStartInternet.add(new Short((short) 0x000b)); //Modem
        grantedInStartInternet.add(new Short((short) 0x2005)); //Http_settings
        grantedInStartInternet.add(new Short((short) 0x2006)); //WWW_settings
        grantedInStartInternet.add(new Short((short) 0x2008)); //SMTP_settings

        grantedInStartInternet.add(new Short((short) 0x000d)); //BlueTooth_name
        grantedInStartInternet.add(new Short((short) 0x0012)); //DataStorage^pod

        // addedInStartInternet
        addedInStartInternet.add(new Short((short) 0x0000)); //optional
        // Same contents as grantedInStartInternet, built separately, so changing one set through
        // its getter does not change the other.
        addedInStartInternet.add(new Short((short) 0x0001)); //optional
        addedInStartInternet.add(new Short((short) 0x0006)); //Pen name
        addedInStartInternet.add(new Short((short) 0x000b)); //Modem
        addedInStartInternet.add(new Short((short) 0x2005)); //Http_settings
        addedInStartInternet.add(new Short((short) 0x2006)); //WWW_settings
        addedInStartInternet.add(new Short((short) 0x2008)); //SMTP_settings

        addedInStartInternet.add(new Short((short) 0x000d));
        addedInStartInternet.add(new Short((short) 0x0012)); //DataStorage^pod

        // grantedInStartLocal
        grantedInStartLocal.add(new Short((short) 0x0000)); //optional
        // Compared with the Internet sets, the local sets lack 0x0006, 0x000b, 0x2005 and 0x2008
        // and add 0x201a through 0x201e.
        grantedInStartLocal.add(new Short((short) 0x0001)); //optional
        grantedInStartLocal.add(new Short((short) 0x2006)); //WWW_settings
        grantedInStartLocal.add(new Short((short) 0x201b));
        grantedInStartLocal.add(new Short((short) 0x201c));
        grantedInStartLocal.add(new Short((short) 0x201d));
        grantedInStartLocal.add(new Short((short) 0x201e));
        grantedInStartLocal.add(new Short((short) 0x000d)); //BlueTooth_name
        grantedInStartLocal.add(new Short((short) 0x0012)); //DataStorage^pod
        // 0x201a is the only id in these sets that hasProperty accepts just for direction -1 or 3,
        // not for direction 1.
        grantedInStartLocal.add(new Short((short) 0x201a));
        // addedInStartLocal
        addedInStartLocal.add(new Short((short) 0x0000)); //optional
        addedInStartLocal.add(new Short((short) 0x0001)); //optional
        addedInStartLocal.add(new Short((short) 0x2006));
        addedInStartLocal.add(new Short((short) 0x201b));
        addedInStartLocal.add(new Short((short) 0x201c));
        addedInStartLocal.add(new Short((short) 0x201d));
        addedInStartLocal.add(new Short((short) 0x201e));
        addedInStartLocal.add(new Short((short) 0x000d));
        addedInStartLocal.add(new Short((short) 0x0012)); //DataStorage^pod
        addedInStartLocal.add(new Short((short) 0x201a));
    }

	/**
	 * Any exception from the lookup or from intValue is logged and turned into -1. If the decoder
	 * returns null, the intValue call throws and takes the same path. Callers must therefore read
	 * -1 as "unknown" rather than as a family number.
	 */
	public int getGlobalPropertyFamily(final RequestDecoder decoder) {
		try {
			return decoder.getPropertyValue(
						PropertySet.GLOBAL_PROPERTY_FAMILY.id).intValue();
		}
		catch (final Exception e) {
			Log.logWarning("Error retrieving GLOBAL_PROPERTY_FAMILY family");
			return -1;
		}		
	}

	/**
	 * Each supports check asks hasFeature for one feature index: 0 OBEX put, 1 get, 2 streaming, 3
	 * confirm, 4 authenticate, 5 show text, 6 push HTML, 7 push WML. These six pass a constant
	 * false as the third argument.
	 */
	public boolean supportsAuthenticate(final RequestDecoder decoder) {
		return hasFeature(decoder,(byte) 4,false);
	}

	public boolean supportsConfirm(final RequestDecoder decoder) {
		return hasFeature(decoder,(byte) 3,false);
	}

	public boolean supportsShowText(final RequestDecoder decoder) {
		return hasFeature(decoder,(byte) 5,false);
	}

	public boolean supportsObexPut(final RequestDecoder decoder) {
		return hasFeature(decoder,(byte) 0,false);
	}

	public boolean supportsObexGet(final RequestDecoder decoder) {
		return hasFeature(decoder,(byte) 1,false);
	}

	public boolean supportsObexStreaming(final RequestDecoder decoder) {
		return hasFeature(decoder,(byte) 2,false);
	}

	/**
	 * The third argument comes from a modemContains check on the same marker text. HTML passes
	 * that result, and WML below passes its negation, so for any one decoder the two calls always
	 * pass opposite values.
	 */
	public boolean supportsPushHtml(final RequestDecoder decoder) {
	    return hasFeature(decoder,(byte) 6,modemContains(decoder,"MILADOR"));
	}

    public boolean supportsPushWml(final RequestDecoder decoder) {
        return hasFeature(decoder,(byte) 7,!modemContains(decoder,"MILADOR"));
    }    
	
	public PenSoftwareVersion getVersion() {
		return PenSoftwareVersion.V2_4;
	}

    /**
     * Returns the field itself, so it is empty before init and any change by a caller persists.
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
	 * With direction -1 every range below matches on id alone, so this answers whether the id is
	 * listed for any direction.
	 */
	public boolean hasProperty(final short property) {
		return hasProperty(property, (byte)-1);
	}

	public boolean supportsInstruction(final short instruction) {
		return supportsInstruction(instruction, (byte)-1);
	}

	/**
	 * The answers from here down to supportsServiceName are constants that do not depend on any
	 * decoder.
	 */
	public boolean ashCanWritePushData() {
		return false;
	}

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
	 * Each test is a half-open range [low, high), all one id wide here, and the first match
	 * returns true. The ranges are disjoint, so their order does not change the result. Most ids
	 * pass for direction 1 or -1. Only 0x8003, 0x8009 and 0x800b need direction 2 or -1. Any other
	 * direction, such as 0, makes every id return false.
	 */
	public boolean supportsInstruction(
		final short instruction,
		final byte direction)
	{
		// Masks to 0..65535 so high ids compare correctly: (short)0x8000 is -32768, and -32768 &
		// 0xFFFF gives 32768, which is 0x8000 and hits the first range.
		final int intValue = 0xFFFF & instruction;
		if (intValue >= 0x8000 && intValue < 0x8001
			&& (direction == -1 || direction == 1)) {
			return true;
		}
		if (intValue >= 0x8001 && intValue < 0x8002
			&& (direction == -1 || direction == 1)) {
			return true;
		}
		if (intValue >= 0x8002 && intValue < 0x8003
			&& (direction == -1 || direction == 1)) {
			return true;
		}
		if (intValue >= 0x8005 && intValue < 0x8006
			&& (direction == -1 || direction == 1)) {
			return true;
		}
		if (intValue >= 0x8006 && intValue < 0x8007
			&& (direction == -1 || direction == 1)) {
			return true;
		}
		if (intValue >= 0x800c && intValue < 0x800d
			&& (direction == -1 || direction == 1)) {
			return true;
		}
		if (intValue >= 0x800d && intValue < 0x800e
			&& (direction == -1 || direction == 1)) {
			return true;
		}
		if (intValue >= 0x800e && intValue < 0x800f
			&& (direction == -1 || direction == 1)) {
			return true;
		}
		if (intValue >= 0x800f && intValue < 0x8010
			&& (direction == -1 || direction == 1)) {
			return true;
		}
		if (intValue >= 0x0000 && intValue < 0x0001
			&& (direction == -1 || direction == 1)) {
			return true;
		}
		if (intValue >= 0x0002 && intValue < 0x0003
			&& (direction == -1 || direction == 1)) {
			return true;
		}
		if (intValue >= 0x0003 && intValue < 0x0004
			&& (direction == -1 || direction == 1)) {
			return true;
		}
		if (intValue >= 0x0004 && intValue < 0x0005
			&& (direction == -1 || direction == 1)) {
			return true;
		}
		if (intValue >= 0x0005 && intValue < 0x0006
			&& (direction == -1 || direction == 1)) {
			return true;
		}
		if (intValue >= 0x0008 && intValue < 0x0009
			&& (direction == -1 || direction == 1)) {
			return true;
		}
		if (intValue >= 0x0009 && intValue < 0x000a
			&& (direction == -1 || direction == 1)) {
			return true;
		}
		if (intValue >= 0x000a && intValue < 0x000b
			&& (direction == -1 || direction == 1)) {
			return true;
		}
		// The entries below this point are not in id order. Ids in the gaps, such as 0x0006,
		// 0x0007, 0x8008, 0x800a and 0x8012, match no test and reach the final false.
		if (intValue >= 0x8003 && intValue < 0x8004
			&& (direction == -1 || direction == 2)) {
			return true;
		}
		if (intValue >= 0x800b && intValue < 0x800c
			&& (direction == -1 || direction == 2)) {
			return true;
		}
		if (intValue >= 0x8010 && intValue < 0x8011
			&& (direction == -1 || direction == 1)) {
			return true;
		}
		if (intValue >= 0x8013 && intValue < 0x8014
			&& (direction == -1 || direction == 1)) {
			return true;
		}
		if (intValue >= 0x0001 && intValue < 0x0002
			&& (direction == -1 || direction == 1)) {
			return true;
		}
		if (intValue >= 0x8004 && intValue < 0x8005
			&& (direction == -1 || direction == 1)) {
			return true;
		}
		if (intValue >= 0x8007 && intValue < 0x8008
			&& (direction == -1 || direction == 1)) {
			return true;
		}
		if (intValue >= 0x8009 && intValue < 0x800a
			&& (direction == -1 || direction == 2)) {
			return true;
		}
		if (intValue >= 0x8011 && intValue < 0x8012
			&& (direction == -1 || direction == 1)) {
			return true;
		}
		return false;
	}

	public boolean supportsPod() {
		return true;
	}

	public boolean supportsServiceName() {
		return true;
	}
	
		/**
		 * Uses the same masked, half-open range scheme as supportsInstruction. No range here
		 * reaches 0x8000, so any id whose short value is negative returns false.
		 */
		public boolean hasProperty(
		final short createProperty,
		final byte direction)
	{
		// For example, 0x2006 masks to 8198 and matches the [0x2006, 0x2007) test, whereas 0x2007
		// matches nothing and returns false.
		final int intValue = 0xFFFF & createProperty;
		if (intValue >= 0x0000 && intValue < 0x0001
			&& (direction == -1 || direction == 1)) {
			return true;
		}
		if (intValue >= 0x0001 && intValue < 0x0002
			&& (direction == -1 || direction == 1)) {
			return true;
		}
		if (intValue >= 0x0002 && intValue < 0x0003
			&& (direction == -1 || direction == 1)) {
			return true;
		}
		if (intValue >= 0x0006 && intValue < 0x0007
			&& (direction == -1 || direction == 1)) {
			return true;
		}
		if (intValue >= 0x0007 && intValue < 0x0008
			&& (direction == -1 || direction == 1)) {
			return true;
		}
		if (intValue >= 0x0008 && intValue < 0x0009
			&& (direction == -1 || direction == 1)) {
			return true;
		}
		if (intValue >= 0x000a && intValue < 0x000b
			&& (direction == -1 || direction == 1)) {
			return true;
		}
		if (intValue >= 0x000b && intValue < 0x000c
			&& (direction == -1 || direction == 1)) {
			return true;
		}
		if (intValue >= 0x2000 && intValue < 0x2001
			&& (direction == -1 || direction == 1)) {
			return true;
		}
		if (intValue >= 0x2001 && intValue < 0x2002
			&& (direction == -1 || direction == 1)) {
			return true;
		}
		if (intValue >= 0x2002 && intValue < 0x2003
			&& (direction == -1 || direction == 1)) {
			return true;
		}
		if (intValue >= 0x2003 && intValue < 0x2004
			&& (direction == -1 || direction == 1)) {
			return true;
		}
		if (intValue >= 0x2004 && intValue < 0x2005
			&& (direction == -1 || direction == 1)) {
			return true;
		}
		if (intValue >= 0x2005 && intValue < 0x2006
			&& (direction == -1 || direction == 1)) {
			return true;
		}
		if (intValue >= 0x2006 && intValue < 0x2007
			&& (direction == -1 || direction == 1)) {
			return true;
		}
		if (intValue >= 0x2008 && intValue < 0x2009
			&& (direction == -1 || direction == 1)) {
			return true;
		}
		if (intValue >= 0x2009 && intValue < 0x200a
			&& (direction == -1 || direction == 1)) {
			return true;
		}
		if (intValue >= 0x200a && intValue < 0x200b
			&& (direction == -1 || direction == 1)) {
			return true;
		}
		if (intValue >= 0x200b && intValue < 0x200c
			&& (direction == -1 || direction == 1)) {
			return true;
		}
		if (intValue >= 0x200c && intValue < 0x200d
			&& (direction == -1 || direction == 1)) {
			return true;
		}
		if (intValue >= 0x201b && intValue < 0x201c
			&& (direction == -1 || direction == 1)) {
			return true;
		}
		// Two block ranges cover many ids at once: 0x3000 to 0x30fe and 0x3100 to 0x312f. Because
		// the upper bound is exclusive, 0x30ff is rejected while 0x30fe is accepted.
		if (intValue >= 0x3000 && intValue < 0x30ff
			&& (direction == -1 || direction == 1)) {
			return true;
		}
		if (intValue >= 0x3100 && intValue < 0x3130
			&& (direction == -1 || direction == 1)) {
			return true;
		}
		if (intValue >= 0x000d && intValue < 0x000e
			&& (direction == -1 || direction == 1)) {
			return true;
		}
		if (intValue >= 0x0010 && intValue < 0x0011
			&& (direction == -1 || direction == 1)) {
			return true;
		}
		if (intValue >= 0x0012 && intValue < 0x0013
			&& (direction == -1 || direction == 1)) {
			return true;
		}
		if (intValue >= 0x0013 && intValue < 0x0014
			&& (direction == -1 || direction == 1)) {
			return true;
		}
		if (intValue >= 0x0014 && intValue < 0x0015
			&& (direction == -1 || direction == 1)) {
			return true;
		}
		if (intValue >= 0x0011 && intValue < 0x0012
			&& (direction == -1 || direction == 1)) {
			return true;
		}
		if (intValue >= 0x201c && intValue < 0x201d
			&& (direction == -1 || direction == 1)) {
			return true;
		}
		if (intValue >= 0x201d && intValue < 0x201e
			&& (direction == -1 || direction == 1)) {
			return true;
		}
		if (intValue >= 0x201e && intValue < 0x201f
			&& (direction == -1 || direction == 1)) {
			return true;
		}
		if (intValue >= 0x201f && intValue < 0x2020
			&& (direction == -1 || direction == 1)) {
			return true;
		}
		if (intValue >= 0x2020 && intValue < 0x2021
			&& (direction == -1 || direction == 1)) {
			return true;
		}
		if (intValue >= 0x2021 && intValue < 0x2022
			&& (direction == -1 || direction == 1)) {
			return true;
		}
		if (intValue >= 0x0007 && intValue < 0x0008
			&& (direction == -1 || direction == 1)) {
			return true;
		}
		if (intValue >= 0x0008 && intValue < 0x0009
			&& (direction == -1 || direction == 1)) {
			return true;
		}
		if (intValue >= 0x000e && intValue < 0x000f
			&& (direction == -1 || direction == 1)) {
			return true;
		}
		if (intValue >= 0x000f && intValue < 0x0010
			&& (direction == -1 || direction == 1)) {
			return true;
		}
		if (intValue >= 0x1b00 && intValue < 0x1b01
			&& (direction == -1 || direction == 1)) {
			return true;
		}
		// The one entry tied to direction 3. A call with direction 1 for 0x201a returns false,
		// even though init puts 0x201a in both local sets.
		if (intValue >= 0x201a && intValue < 0x201b
			&& (direction == -1 || direction == 3)) {
			return true;
		}
		if (intValue >= 0x2023 && intValue < 0x2024
			&& (direction == -1 || direction == 1)) {
			return true;
		}
		if (intValue >= 0x2024 && intValue < 0x2025
			&& (direction == -1 || direction == 1)) {
			return true;
		}
		if (intValue >= 0x2025 && intValue < 0x2026
			&& (direction == -1 || direction == 1)) {
			return true;
		}
		if (intValue >= 0x2027 && intValue < 0x2028
			&& (direction == -1 || direction == 1)) {
			return true;
		}
		// Covers the 32 ids from 0x2100 through 0x211f, since 0x2120 is excluded by the upper
		// bound.
		if (intValue >= 0x2100 && intValue < 0x2120
			&& (direction == -1 || direction == 1)) {
			return true;
		}
		if (intValue >= 0x0016 && intValue < 0x0017
			&& (direction == -1 || direction == 1)) {
			return true;
		}
		if (intValue >= 0x2028 && intValue < 0x2029
			&& (direction == -1 || direction == 1)) {
			return true;
		}
		if (intValue >= 0x2029 && intValue < 0x202a
			&& (direction == -1 || direction == 1)) {
			return true;
		}
		// 0x000c is accepted only for direction 2 or -1. It is the only property tied to direction
		// 2, and it appears in none of the four sets.
		if (intValue >= 0x000c && intValue < 0x000d
			&& (direction == -1 || direction == 2)) {
			return true;
		}
		// Reached when no range matched, or when the direction fits none of the matching ranges:
		// for example, id 0x0006 with direction 3.
		return false;
	}

}
