/*
 * Describes one fixed capability profile, reporting version V2_2, as a PenSoftware subclass. init
 * fills four id sets that the accessors hand out. The supports* methods pass a feature code to the
 * inherited hasFeature. hasProperty and supportsInstruction answer from hard-coded id ranges
 * paired with direction codes. The set accessors return the fields themselves, so init must run
 * before they are read, and every caller shares and can change the same sets.
 */
package com.milador.infra.core.pensoftware;

import com.milador.infra.core.protocol.RequestDecoder;

import java.util.HashSet;
import java.util.Set;

class PenSoftwareClosure6 extends PenSoftware
{
	/**
	 * Raw HashSets holding Short objects. A lookup must pass a Short, because an Integer with the
	 * same value is not equal to a Short. The two Internet sets receive the same nine ids in init.
	 */
	private HashSet grantedInStartInternet = new HashSet();
	private HashSet addedInStartInternet = new HashSet();
	/**
	 * The two Local sets receive the same ten ids as each other in init.
	 */
	private HashSet grantedInStartLocal = new HashSet();
	private HashSet addedInStartLocal = new HashSet();

	/**
	 * Package-private and empty, so all four sets stay empty until init is called.
	 */
	PenSoftwareClosure6()
	{
	}

	/**
	 * Calling init more than once adds nothing new, since a HashSet ignores elements already
	 * present.
	 */
	public void init()
	{
		// Each id is boxed as a Short, so contains(Short.valueOf((short) 0)) is true after init,
		// while contains(Integer.valueOf(0)) is false.
		grantedInStartInternet.add(new Short((short) 0));
		grantedInStartInternet.add(new Short((short) 1));
		grantedInStartInternet.add(new Short((short) 6));
		grantedInStartInternet.add(new Short((short) 11));
		grantedInStartInternet.add(new Short((short) 8197));
		grantedInStartInternet.add(new Short((short) 8198));
		grantedInStartInternet.add(new Short((short) 8200));
		grantedInStartInternet.add(new Short((short) 13));
		grantedInStartInternet.add(new Short((short) 18));
		addedInStartInternet.add(new Short((short) 0));
		addedInStartInternet.add(new Short((short) 1));
		addedInStartInternet.add(new Short((short) 6));
		addedInStartInternet.add(new Short((short) 11));
		addedInStartInternet.add(new Short((short) 8197));
		addedInStartInternet.add(new Short((short) 8198));
		addedInStartInternet.add(new Short((short) 8200));
		addedInStartInternet.add(new Short((short) 13));
		addedInStartInternet.add(new Short((short) 18));
		// The Local sets share 0, 1, 8198, 13 and 18 with the Internet sets. They drop 6, 11, 8197
		// and 8200 and add 8218 through 8222.
		grantedInStartLocal.add(new Short((short) 0));
		grantedInStartLocal.add(new Short((short) 1));
		grantedInStartLocal.add(new Short((short) 8198));
		grantedInStartLocal.add(new Short((short) 8219));
		grantedInStartLocal.add(new Short((short) 8220));
		grantedInStartLocal.add(new Short((short) 8221));
		grantedInStartLocal.add(new Short((short) 8222));
		grantedInStartLocal.add(new Short((short) 13));
		grantedInStartLocal.add(new Short((short) 18));
		grantedInStartLocal.add(new Short((short) 8218));
		addedInStartLocal.add(new Short((short) 0));
		addedInStartLocal.add(new Short((short) 1));
		addedInStartLocal.add(new Short((short) 8198));
		addedInStartLocal.add(new Short((short) 8219));
		addedInStartLocal.add(new Short((short) 8220));
		addedInStartLocal.add(new Short((short) 8221));
		addedInStartLocal.add(new Short((short) 8222));
		addedInStartLocal.add(new Short((short) 13));
		addedInStartLocal.add(new Short((short) 18));
		addedInStartLocal.add(new Short((short) 8218));
	}

	/**
	 * Any exception from the lookup or the conversion yields 4. That includes the
	 * NullPointerException from intValue when the returned value is null.
	 */
	public int getGlobalPropertyFamily(RequestDecoder rd) {
		try {
			return rd.getPropertyValue(PropertySet.GLOBAL_PROPERTY_FAMILY.id).intValue();
		} catch (Exception ex) {
			// property not defined
			return 4;
		}
	}

	public boolean supportsAuthenticate(RequestDecoder rd)
	{
		// Passes feature code 4 with false as the third argument. The other supports* methods
		// differ only in the code and in that argument.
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
		// The third argument is computed from the request's modem match, and the WML variant below
		// negates it. For any one request, exactly one of HTML and WML passes true.
		return hasFeature(rd, (byte) 6, modemContains(rd, "MILADOR"));
	}

	public boolean supportsPushWml(RequestDecoder rd)
	{
		return hasFeature(rd, (byte) 7, !modemContains(rd, "MILADOR"));
	}

	public PenSoftwareVersion getVersion()
	{
		// A constant, independent of any request.
		return PenSoftwareVersion.V2_2;
	}

	/**
	 * Returns the live field rather than a copy. Adding or removing through the result changes
	 * this object's set for every later caller.
	 */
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
	 * A direction of -1 makes the two-argument overload accept any direction for a matching id.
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
	 * A constant false, independent of any request.
	 */
	public boolean ashCanWritePushData()
	{
		return false;
	}

	/**
	 * Each test is a half-open range [low, high), so most match exactly one id. Three are wider:
	 * 8448 to 8479 (32 ids), 12288 to 12542 (255 ids) and 12544 to 12591 (48 ids). Every test
	 * returns true on a match, so their order does not change the result. All bounds stay below
	 * 32768, so negative short ids reach the final false.
	 */
	public boolean hasProperty(short propertyId, byte propertyDirection)
	{
		// supported property id ranges; a direction of -1 matches any direction
		if (propertyId >= 0 && propertyId < 1 && (propertyDirection == -1 || propertyDirection == 1))
			return true;
		if (propertyId >= 1 && propertyId < 2 && (propertyDirection == -1 || propertyDirection == 1))
			return true;
		if (propertyId >= 2 && propertyId < 3 && (propertyDirection == -1 || propertyDirection == 1))
			return true;
		if (propertyId >= 6 && propertyId < 7 && (propertyDirection == -1 || propertyDirection == 1))
			return true;
		if (propertyId >= 7 && propertyId < 8 && (propertyDirection == -1 || propertyDirection == 1))
			return true;
		if (propertyId >= 8 && propertyId < 9 && (propertyDirection == -1 || propertyDirection == 1))
			return true;
		if (propertyId >= 10 && propertyId < 11 && (propertyDirection == -1 || propertyDirection == 1))
			return true;
		if (propertyId >= 11 && propertyId < 12 && (propertyDirection == -1 || propertyDirection == 1))
			return true;
		if (propertyId >= 8192 && propertyId < 8193 && (propertyDirection == -1 || propertyDirection == 1))
			return true;
		if (propertyId >= 8193 && propertyId < 8194 && (propertyDirection == -1 || propertyDirection == 1))
			return true;
		if (propertyId >= 8194 && propertyId < 8195 && (propertyDirection == -1 || propertyDirection == 1))
			return true;
		if (propertyId >= 8195 && propertyId < 8196 && (propertyDirection == -1 || propertyDirection == 1))
			return true;
		if (propertyId >= 8196 && propertyId < 8197 && (propertyDirection == -1 || propertyDirection == 1))
			return true;
		if (propertyId >= 8197 && propertyId < 8198 && (propertyDirection == -1 || propertyDirection == 1))
			return true;
		if (propertyId >= 8198 && propertyId < 8199 && (propertyDirection == -1 || propertyDirection == 1))
			return true;
		if (propertyId >= 8200 && propertyId < 8201 && (propertyDirection == -1 || propertyDirection == 1))
			return true;
		if (propertyId >= 8201 && propertyId < 8202 && (propertyDirection == -1 || propertyDirection == 1))
			return true;
		if (propertyId >= 8202 && propertyId < 8203 && (propertyDirection == -1 || propertyDirection == 1))
			return true;
		if (propertyId >= 8203 && propertyId < 8204 && (propertyDirection == -1 || propertyDirection == 1))
			return true;
		if (propertyId >= 8204 && propertyId < 8205 && (propertyDirection == -1 || propertyDirection == 1))
			return true;
		if (propertyId >= 8219 && propertyId < 8220 && (propertyDirection == -1 || propertyDirection == 1))
			return true;
		// The upper bound is exclusive, so 12542 matches, while 12543 fails this test and also
		// falls below the next range's start of 12544. hasProperty((short) 12543, (byte) 1)
		// therefore returns false.
		if (propertyId >= 12288 && propertyId < 12543 && (propertyDirection == -1 || propertyDirection == 1))
			return true;
		if (propertyId >= 12544 && propertyId < 12592 && (propertyDirection == -1 || propertyDirection == 1))
			return true;
		if (propertyId >= 13 && propertyId < 14 && (propertyDirection == -1 || propertyDirection == 1))
			return true;
		if (propertyId >= 16 && propertyId < 17 && (propertyDirection == -1 || propertyDirection == 1))
			return true;
		if (propertyId >= 18 && propertyId < 19 && (propertyDirection == -1 || propertyDirection == 1))
			return true;
		if (propertyId >= 19 && propertyId < 20 && (propertyDirection == -1 || propertyDirection == 1))
			return true;
		if (propertyId >= 20 && propertyId < 21 && (propertyDirection == -1 || propertyDirection == 1))
			return true;
		if (propertyId >= 17 && propertyId < 18 && (propertyDirection == -1 || propertyDirection == 1))
			return true;
		if (propertyId >= 8220 && propertyId < 8221 && (propertyDirection == -1 || propertyDirection == 1))
			return true;
		if (propertyId >= 8221 && propertyId < 8222 && (propertyDirection == -1 || propertyDirection == 1))
			return true;
		if (propertyId >= 8222 && propertyId < 8223 && (propertyDirection == -1 || propertyDirection == 1))
			return true;
		if (propertyId >= 8223 && propertyId < 8224 && (propertyDirection == -1 || propertyDirection == 1))
			return true;
		if (propertyId >= 8224 && propertyId < 8225 && (propertyDirection == -1 || propertyDirection == 1))
			return true;
		if (propertyId >= 8225 && propertyId < 8226 && (propertyDirection == -1 || propertyDirection == 1))
			return true;
		if (propertyId >= 7 && propertyId < 8 && (propertyDirection == -1 || propertyDirection == 1))
			return true;
		if (propertyId >= 8 && propertyId < 9 && (propertyDirection == -1 || propertyDirection == 1))
			return true;
		if (propertyId >= 14 && propertyId < 15 && (propertyDirection == -1 || propertyDirection == 1))
			return true;
		if (propertyId >= 15 && propertyId < 16 && (propertyDirection == -1 || propertyDirection == 1))
			return true;
		if (propertyId >= 6912 && propertyId < 6913 && (propertyDirection == -1 || propertyDirection == 1))
			return true;
		// The only range that accepts direction 3. hasProperty((short) 8218, (byte) 1) is false,
		// while direction 3 or -1 gives true.
		if (propertyId >= 8218 && propertyId < 8219 && (propertyDirection == -1 || propertyDirection == 3))
			return true;
		if (propertyId >= 8227 && propertyId < 8228 && (propertyDirection == -1 || propertyDirection == 1))
			return true;
		if (propertyId >= 8228 && propertyId < 8229 && (propertyDirection == -1 || propertyDirection == 1))
			return true;
		if (propertyId >= 8229 && propertyId < 8230 && (propertyDirection == -1 || propertyDirection == 1))
			return true;
		if (propertyId >= 8231 && propertyId < 8232 && (propertyDirection == -1 || propertyDirection == 1))
			return true;
		if (propertyId >= 8448 && propertyId < 8480 && (propertyDirection == -1 || propertyDirection == 1))
			return true;
		// Id 12 accepts only direction 2 or -1, so hasProperty((short) 12) is true but
		// hasProperty((short) 12, (byte) 1) is false.
		if (propertyId >= 12 && propertyId < 13 && (propertyDirection == -1 || propertyDirection == 2))
			return true;

		// Reached for ids outside every range, and for a matching id whose direction is not
		// allowed, such as 0.
		return false;
	}

	/**
	 * Like the other no-argument supports* methods, a fixed answer that ignores any request.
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
	 * Masking with 0xFFFF reads the signed short as unsigned (0 to 65535), so ids of 32768 and up
	 * can match. For example, (short) 32768 is -32768, and -32768 & 0xFFFF is 32768, which the
	 * first test accepts.
	 */
	public boolean supportsInstruction(short instructionId, byte instructionDirection)
	{
		// supported instruction ids; a direction of -1 matches any direction
		if ((instructionId & 0xFFFF) == 32768 && (instructionDirection == -1 || instructionDirection == 1))
			return true;
		if ((instructionId & 0xFFFF) == 32769 && (instructionDirection == -1 || instructionDirection == 1))
			return true;
		if ((instructionId & 0xFFFF) == 32770 && (instructionDirection == -1 || instructionDirection == 1))
			return true;
		if ((instructionId & 0xFFFF) == 32773 && (instructionDirection == -1 || instructionDirection == 1))
			return true;
		if ((instructionId & 0xFFFF) == 32774 && (instructionDirection == -1 || instructionDirection == 1))
			return true;
		if ((instructionId & 0xFFFF) == 32780 && (instructionDirection == -1 || instructionDirection == 1))
			return true;
		if ((instructionId & 0xFFFF) == 32781 && (instructionDirection == -1 || instructionDirection == 1))
			return true;
		if ((instructionId & 0xFFFF) == 32782 && (instructionDirection == -1 || instructionDirection == 1))
			return true;
		if ((instructionId & 0xFFFF) == 32783 && (instructionDirection == -1 || instructionDirection == 1))
			return true;
		if ((instructionId & 0xFFFF) == 0 && (instructionDirection == -1 || instructionDirection == 1))
			return true;
		if ((instructionId & 0xFFFF) == 2 && (instructionDirection == -1 || instructionDirection == 1))
			return true;
		if ((instructionId & 0xFFFF) == 3 && (instructionDirection == -1 || instructionDirection == 1))
			return true;
		if ((instructionId & 0xFFFF) == 4 && (instructionDirection == -1 || instructionDirection == 1))
			return true;
		if ((instructionId & 0xFFFF) == 5 && (instructionDirection == -1 || instructionDirection == 1))
			return true;
		if ((instructionId & 0xFFFF) == 8 && (instructionDirection == -1 || instructionDirection == 1))
			return true;
		if ((instructionId & 0xFFFF) == 9 && (instructionDirection == -1 || instructionDirection == 1))
			return true;
		if ((instructionId & 0xFFFF) == 10 && (instructionDirection == -1 || instructionDirection == 1))
			return true;
		// Ids 32771, 32777 and 32779 accept only direction 2 or -1. Every other listed id accepts
		// only direction 1 or -1.
		if ((instructionId & 0xFFFF) == 32771 && (instructionDirection == -1 || instructionDirection == 2))
			return true;
		if ((instructionId & 0xFFFF) == 32779 && (instructionDirection == -1 || instructionDirection == 2))
			return true;
		if ((instructionId & 0xFFFF) == 32784 && (instructionDirection == -1 || instructionDirection == 1))
			return true;
		if ((instructionId & 0xFFFF) == 32787 && (instructionDirection == -1 || instructionDirection == 1))
			return true;
		if ((instructionId & 0xFFFF) == 1 && (instructionDirection == -1 || instructionDirection == 1))
			return true;
		if ((instructionId & 0xFFFF) == 32772 && (instructionDirection == -1 || instructionDirection == 1))
			return true;
		if ((instructionId & 0xFFFF) == 32775 && (instructionDirection == -1 || instructionDirection == 1))
			return true;
		if ((instructionId & 0xFFFF) == 32777 && (instructionDirection == -1 || instructionDirection == 2))
			return true;
		if ((instructionId & 0xFFFF) == 32785 && (instructionDirection == -1 || instructionDirection == 1))
			return true;

		// Any unlisted id, or a listed id paired with any other direction such as 0 or 3, ends
		// here as false.
		return false;
	}

	public boolean supportsPod()
	{
		return true;
	}

	/**
	 * A constant true, independent of any request.
	 */
	public boolean supportsServiceName()
	{
		return true;
	}

}
