package com.milador.patterncore;

/**
 * Turns the key of a paper licence into the page-address range it licenses.
 * <p>
 * The key format and its check are not in this project, so no key can be
 * verified: every key is refused with an {@link InvalidLicenseException}, and
 * each caller reacts to it as it does to a bad key.
 */
public class LicenseManager {

    public static PageAddress licenseToPageAddress(String key) throws InvalidLicenseException {
        throw new InvalidLicenseException("key '" + key + "' can not be verified");
    }
}
