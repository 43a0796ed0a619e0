/*
 * Package-private license view: a type (core, open or paper), the key as a long, a persistence
 * flag, and per-property permission checks.
 */
package com.milador.api;

interface LicenseData {
    public static final int LICENSE_TYPE_CORE = 1;
    public static final int LICENSE_TYPE_OPEN = 2;
    public static final int LICENSE_TYPE_PAPER = 3;

    long getKeyAsLong();

    boolean getPersist();

    int getType();

    boolean propertyIsAllowed(short s);

    boolean propertyIsAllowed(short s, String str) throws IllegalValueException;
}
