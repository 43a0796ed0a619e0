/*
 * Forwards each LicenseData call to a wrapped core license, converting the core
 * IllegalValueException into the public one.
 */
package com.milador.api;

class LicenseDataImpl implements LicenseData {
    private com.milador.api.core.LicenseData coreLicenseData = null;

    public LicenseDataImpl(com.milador.api.core.LicenseData coreLicData) {
        this.coreLicenseData = coreLicData;
    }

    public long getKeyAsLong() {
        return coreLicenseData.getKeyAsLong();
    }

    public boolean getPersist() {
        return coreLicenseData.getPersist();
    }

    public int getType() {
        return coreLicenseData.getType();
    }

    public boolean propertyIsAllowed(short key) {
        return coreLicenseData.propertyIsAllowed(key);
    }

    /**
     * The rejected value, not the key, becomes the new exception's message, and the core exception
     * becomes its originator, so callers still reach the original cause.
     */
    public boolean propertyIsAllowed(short key, String value) throws IllegalValueException {
        try {
            return coreLicenseData.propertyIsAllowed(key, value);
        } catch (com.milador.api.core.IllegalValueException e) {
            throw new IllegalValueException(value, e);
        }
    }
}
