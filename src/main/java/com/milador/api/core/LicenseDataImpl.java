/*
 * Adapts a PadLicense to the LicenseData interface. Type and persist flag pass straight through.
 * The key is converted to a page address value through LicenseManager. Property checks scan the
 * license's property access list.
 */
package com.milador.api.core;

import com.milador.patterncore.InvalidLicenseException;
import com.milador.patterncore.LicenseManager;
import com.milador.patterncore.pad.PadLicense;
import com.milador.patterncore.pad.PadProperty;
import com.milador.patterncore.pad.PadPropertyAccess;
import com.milador.util.Log;

import java.util.Iterator;

/**
 * A LicenseDataImpl is a class that holds license information about a
 * PadParser.
 */

public class LicenseDataImpl implements LicenseData {
    private PadLicense padLicense = null;
    public LicenseDataImpl(PadLicense padLicense) {
        this.padLicense = padLicense;
    }

    public long getKeyAsLong() {
        long retval = 0;
        String licString;
        try {
            licString = padLicense.getKey();
            if (licString == null) {
                return retval;
            }
            // A missing key and an invalid key both end up returning 0, because
            // InvalidLicenseException is swallowed.
            retval = LicenseManager.licenseToPageAddress(licString).longValue();
        } catch (InvalidLicenseException ile) {
        }
        return retval;
    }

    public boolean getPersist() {
        return padLicense.getPersist();
    }

    public int getType() {
        return padLicense.getType();
    }

    public boolean propertyIsAllowed(short propertyId) {
        boolean retval = false;
        try {
            // With a null access type the validation branch is never taken. So this answers only
            // whether the property id is listed at all, and the catch yields false otherwise.
            retval = propertyIsAllowed(propertyId, null);
        } catch (IllegalValueException e) {
        }
        return retval;
    }

    public boolean propertyIsAllowed(short propertyId, String accessType)
            throws IllegalValueException {
        Log.trace(this,
                "propertyIsAllowed() entered. propertyId == " + propertyId
                        + " accessType == " + accessType);
        // Only null, "read", "mandatory" and "optional" pass; any other value throws before the
        // license is consulted.
        if (accessType != null && !accessType.equals("read")
                && !accessType.equals("mandatory")
                && !accessType.equals("optional")) {
            throw new IllegalValueException("accessType == " + accessType
                    + " is not a legal value");
        } else {
            PadPropertyAccess padPropertyAccess = padLicense
                    .getPropertyAccess();
            if (padPropertyAccess != null) {
                Iterator iterator = padPropertyAccess.getProperties();
                while (iterator.hasNext()) {
                    PadProperty padProperty = (PadProperty) iterator.next();
                    // The first property with a matching id decides the result. For example, a
                    // property listed as "optional" asked about "read" returns false, even if a
                    // later entry with the same id has "read". A license without a property access
                    // list returns false.
                    if (padProperty.getId() == propertyId) {
                        if (accessType != null
                                && !padProperty.getAccess().equals(accessType)) {
                            return false;
                        }
                        return true;
                    }
                }
            }
            return false;
        }
    }
}
