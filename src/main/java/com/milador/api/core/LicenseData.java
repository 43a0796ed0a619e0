package com.milador.api.core;

public interface LicenseData {
    /**
     * License type codes that getType can report. LicenseDataImpl returns the PadLicense type
     * unchanged.
     */
    public static final int LICENSE_TYPE_CORE = 1;
    public static final int LICENSE_TYPE_OPEN = 2;
    public static final int LICENSE_TYPE_PAPER = 3;
    
    /**
    * @return license type.
    */
    public int getType();

    /**
    * @return license key as a page address value.
    */
    public long getKeyAsLong();

    /**
    * @return persist value of the license entry.
    */
    public boolean getPersist();

    /**
    * @return whether the given property is allowed.
    */
    public boolean propertyIsAllowed(short pdl);

    /**
    * @return whether the given property is allowed with the given access type (null matches any).
    */
    public boolean propertyIsAllowed(short pdl, String accessType) throws IllegalValueException;
}
