/*
 * Declares a read-only view of a pen owner's personal and contact details, with each field exposed
 * through its own getter. Every getter may throw NoSuchPropertyException or
 * NoSuchPermissionException, so callers must handle both on each access rather than once per
 * object. Short constants fix the ICR language codes.
 */
package com.milador.api;

public abstract interface PenOwnerData
{
	/**
	 * The codes run from 1 to 6 without gaps, so a short outside that range matches none of these
	 * constants.
	 */
	public static final short ICR_LANGUAGE_ENGLISH = 1;
	public static final short ICR_LANGUAGE_FRENCH = 2;
	public static final short ICR_LANGUAGE_GERMAN = 3;
	public static final short ICR_LANGUAGE_SPANISH = 4;
	public static final short ICR_LANGUAGE_SWEDISH = 5;
	public static final short ICR_LANGUAGE_FINNISH = 6;

	/**
	 * Every getter declares the same two exceptions, so the signature does not tell a caller which
	 * fields may be absent or restricted.
	 */
	public abstract String getBusinessFax()
	throws NoSuchPropertyException, NoSuchPermissionException;

	public abstract String getBusinessPhone()
	throws NoSuchPropertyException, NoSuchPermissionException;

	public abstract String getCountrycode()
	throws NoSuchPropertyException, NoSuchPermissionException;

	public abstract String getEmail()
	throws NoSuchPropertyException, NoSuchPermissionException;

	public abstract String getFullName()
	throws NoSuchPropertyException, NoSuchPermissionException;

	public abstract String getHomeFax()
	throws NoSuchPropertyException, NoSuchPermissionException;

	public abstract String getHomePhone()
	throws NoSuchPropertyException, NoSuchPermissionException;

	/**
	 * Returns a short that callers can compare with the ICR_LANGUAGE constants above, unlike
	 * getLanguage, which returns a String.
	 */
	public abstract short getICRLanguage()
	throws NoSuchPropertyException, NoSuchPermissionException;

	/**
	 * Invoice address fields come as separate strings for city, country, second line, state,
	 * street and zip, matching the postal address group below.
	 */
	public abstract String getInvoiceAddress_City()
	throws NoSuchPropertyException, NoSuchPermissionException;

	public abstract String getInvoiceAddress_Country()
	throws NoSuchPropertyException, NoSuchPermissionException;

	public abstract String getInvoiceAddress_Line2()
	throws NoSuchPropertyException, NoSuchPermissionException;

	public abstract String getInvoiceAddress_State()
	throws NoSuchPropertyException, NoSuchPermissionException;

	public abstract String getInvoiceAddress_Street()
	throws NoSuchPropertyException, NoSuchPermissionException;

	public abstract String getInvoiceAddress_Zip()
	throws NoSuchPropertyException, NoSuchPermissionException;

	public abstract String getLanguage()
	throws NoSuchPropertyException, NoSuchPermissionException;

	public abstract String getMobilePhone()
	throws NoSuchPropertyException, NoSuchPermissionException;

	public abstract String getPager()
	throws NoSuchPropertyException, NoSuchPermissionException;

	public abstract String getPostalAddress_City()
	throws NoSuchPropertyException, NoSuchPermissionException;

	public abstract String getPostalAddress_Country()
	throws NoSuchPropertyException, NoSuchPermissionException;

	public abstract String getPostalAddress_Line2()
	throws NoSuchPropertyException, NoSuchPermissionException;

	public abstract String getPostalAddress_State()
	throws NoSuchPropertyException, NoSuchPermissionException;

	public abstract String getPostalAddress_Street()
	throws NoSuchPropertyException, NoSuchPermissionException;

	public abstract String getPostalAddress_Zip()
	throws NoSuchPropertyException, NoSuchPermissionException;

	/**
	 * Returned as a short like getICRLanguage. The interface defines no constants or unit for it.
	 */
	public abstract short getTimezone()
	throws NoSuchPropertyException, NoSuchPermissionException;
}
