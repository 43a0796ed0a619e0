/*
 * Defines the known pen software versions as constants, each pairing a 16-bit version number with
 * a description, and converts shorts, strings, protocol values and decoded requests into one of
 * them. Every constructed instance registers itself in a static list, which bestGuess walks to
 * pick the nearest lower known version when no exact match exists. Equality and hashing use only
 * the version number, so two instances with the same number are equal whatever their descriptions.
 */
package com.milador.infra.core.pensoftware;

import com.milador.infra.core.protocol.RequestDecoder;
import com.milador.infra.core.protocol.Value;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * This class contains some statically defined Software versions and
 * also some convenience methods to convert between various types and a PenSoftwareVersion
 */
public class PenSoftwareVersion {

	// ------------------------------------------------------
	// Statics
	// ------------------------------------------------------
	private static ArrayList knownVersions = new ArrayList();

	/**
	 * Static fields initialise in declaration order, so knownVersions must stay above these
	 * constants: each constructor call adds to it, and the list would still be null if declared
	 * below them. The number holds the major version in the high byte and the minor in the low,
	 * e.g. 0x205 for "2.5".
	 */
	public static final PenSoftwareVersion V1_1 = new PenSoftwareVersion((short) 0x101, "Ericsson ChatPen");
	public static final PenSoftwareVersion V1_2 = new PenSoftwareVersion((short) 0x102, "Logitech \u00ae io TM pen");
	public static final PenSoftwareVersion V1_3 = new PenSoftwareVersion((short) 0x103, "Logitech \u00ae io TM pen (Enterprise Edition)");
	public static final PenSoftwareVersion V2_0 = new PenSoftwareVersion((short) 0x200, "Nokia Digital Pen SU-1B");
	/** USys/Maxell DP-101U */
	public static final PenSoftwareVersion V2_1 = new PenSoftwareVersion((short) 0x201, "Maxell DP-101U");
	/** Pennine, reference design */
	public static final PenSoftwareVersion V2_2 = new PenSoftwareVersion((short) 0x202, "Pennine Reference");
	/** USys/Maxell DP-101B */
	public static final PenSoftwareVersion V2_3 = new PenSoftwareVersion((short) 0x203, "USYS/Maxell DP-101B");
	public static final PenSoftwareVersion V2_4 = new PenSoftwareVersion((short) 0x204, "Nokia Digital Pen 1.1");
	/** Maxell DP-101B2 */
	public static final PenSoftwareVersion V2_5 = new PenSoftwareVersion((short) 0x205, "Maxell Digital Pen DP-101B2");

	public static final PenSoftwareVersion V3_0 = new PenSoftwareVersion((short)0x300,"Logitech io Dickens 1.0");
	public static final PenSoftwareVersion V3_1 = new PenSoftwareVersion((short)0x301,"Logitech io Dickens 1.1");

	public static final PenSoftwareVersion V4_0 = new PenSoftwareVersion((short) 0x400, "R4");

	public static final PenSoftwareVersion LATEST = V4_0;

	/** create from short value, return fallback if unknown */
	public static final PenSoftwareVersion create(short shortValue, PenSoftwareVersion fallback) {
		// Matches are exact on the signed short, so a number between known versions, such as
		// 0x206, returns the fallback, which may be null.
		if (shortValue == V1_1.getVersionNumber())
			return V1_1;
		else if (shortValue == V1_2.getVersionNumber())
			return V1_2;
		else if (shortValue == V1_3.getVersionNumber())
			return V1_3;
		else if (shortValue == V2_0.getVersionNumber())
			return V2_0;
		else if (shortValue == V2_1.getVersionNumber())
			return V2_1;
		else if (shortValue == V2_2.getVersionNumber())
			return V2_2;
		else if (shortValue == V2_3.getVersionNumber())
			return V2_3;
		else if (shortValue == V2_4.getVersionNumber())
			return V2_4;
		else if (shortValue == V2_5.getVersionNumber())
			return V2_5;
		else if (shortValue == V3_0.getVersionNumber())
			return V3_0;
		else if (shortValue == V3_1.getVersionNumber())
			return V3_1;
		else if (shortValue == V4_0.getVersionNumber())
			return V4_0;
		else
			return fallback;
	}

	/** create from string value, return fallback if unknown */
	public static final PenSoftwareVersion create(String stringValue, PenSoftwareVersion fallback) {
		// Only the exact strings listed here match, with no trimming; a null string throws
		// NullPointerException from equals.
		if (stringValue.equals("1.1"))
			return V1_1;
		else if (stringValue.equals("1.2"))
			return V1_2;
		else if (stringValue.equals("1.3"))
			return V1_3;
		else if (stringValue.equals("2.0"))
			return V2_0;
		else if (stringValue.equals("2.1"))
			return V2_1;
		else if (stringValue.equals("2.2"))
			return V2_2;
		else if (stringValue.equals("2.3"))
			return V2_3;
		else if (stringValue.equals("2.4"))
			return V2_4;
		else if (stringValue.equals("2.5"))
			return V2_5;
		else if (stringValue.equals("3.0"))
			return V3_0;
		else if (stringValue.equals("3.1"))
			return V3_1;
		else if (stringValue.equals("4.0"))
			return V4_0;
		else
			return fallback;
	}

	/** create from Value, return fallback if unknown */
	public static final PenSoftwareVersion create(Value value, PenSoftwareVersion fallback) {
		try {
			// Any exception while reading the value as a short, including a null value, yields the
			// fallback.
			return create(value.shortValue(), fallback);
		} catch (Exception ex) {
			return fallback;
		}
	}

	/** create from RequestDecoder, return fallback if unknown */
	public static final PenSoftwareVersion create(RequestDecoder requestDecoder, PenSoftwareVersion fallback) {
		try {
			// Delegates to the Value overload, so a failed lookup and an unreadable value both
			// yield the fallback.
			return create(requestDecoder.getPropertyValue(PropertySet.PEN_SOFTWARE_VERSION.id), fallback);
		} catch (Exception ex) {
			return fallback;
		}
	}

	/** create from short value, return best guess if not found */
	public static final PenSoftwareVersion bestGuess(short shortValue) {
		PenSoftwareVersion ret = null;
		try {
			ret = create(shortValue, null);
			if (ret == null) {
				// Masking reads the short as unsigned, so (short) 0x8000 becomes 32768, lies above
				// every known version, and resolves to V4_0 with diff 31744.
				int val = (shortValue & 0xFFFF);

				// Find the "most-nearest-that-are-lower" version.
				Iterator k = knownVersions.iterator();
				int lowestDiff = 0xFFFF;
				while (k.hasNext()) {
					PenSoftwareVersion next = (PenSoftwareVersion) k.next();
					int nextVal = (next.getVersionNumber() & 0xFFFF);
					// Example: 0x206 (518) has no exact match; V2_5 at 517 gives diff 1, the
					// smallest, so it wins, while 0x300 and up lie above 518 and get
					// Integer.MAX_VALUE.
					int diff = val - nextVal;

					// Versions above the requested one count as farthest away.
					if (diff < 0) {
						diff = Integer.MAX_VALUE;
					}

					// The ret == null test makes the first listed version the initial pick; if
					// every known version is above the value, all diffs are Integer.MAX_VALUE,
					// none is smaller, and V1_1 is returned, e.g. for 0x050.
					if (ret == null || diff < lowestDiff) {
						lowestDiff = diff;
						ret = next;
					}
				}
			}
		} catch (Exception ex) {
			ret = LATEST;
		}
		return ret;
	}

	// ------------------------------------------------------
	// End of statics
	// ------------------------------------------------------

	private short version;
	private String description;

	PenSoftwareVersion(short version, String description) {
		this.version = version;
		this.description = description;
		knownVersions.add(this);
	}

	public short getVersionNumber() {
		return version;
	}

	public boolean equals(Object obj) {
		if (!(obj instanceof PenSoftwareVersion)) {
			return false;
		}

		return (((PenSoftwareVersion) obj).getVersionNumber() == getVersionNumber());
	}

	public int compareTo(PenSoftwareVersion other) {
		// Compares as signed shorts, so a number of 0x8000 or more sorts below all known versions,
		// whereas bestGuess reads numbers as unsigned.
		return (new Short(version)).compareTo(new Short(other.getVersionNumber()));
	}

	public int hashCode() {
		// Uses only the version number, matching equals, which compares nothing else.
		return version;
	}

	public String toString() {
		return description;
	}
}
