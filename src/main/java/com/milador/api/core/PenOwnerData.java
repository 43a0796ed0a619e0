/*
 * Pen owner profile exposed only through getters: name, contact numbers, postal and invoice
 * addresses, time zone and ICR language. Every getter except isEmpty declares
 * NoSuchPropertyException and NoSuchPermissionException, so a caller must catch or rethrow both
 * for each property it reads.
 */
package com.milador.api.core;

//---------------------------------------------------------------------
public interface PenOwnerData
{

    /**
     * Language codes run from 1 to 6 and are declared short, the same type that getICRLanguage
     * returns, so a result compares against them without a cast.
     */
    public static final short ICR_LANGUAGE_ENGLISH = 1;
    public static final short ICR_LANGUAGE_FRENCH = 2;
    public static final short ICR_LANGUAGE_GERMAN = 3;
    public static final short ICR_LANGUAGE_SPANISH = 4;
    public static final short ICR_LANGUAGE_SWEDISH = 5;
    public static final short ICR_LANGUAGE_FINNISH = 6;

    /**
     * Declares no checked exceptions, so it can be called before any getter without a try block.
     */
    public boolean isEmpty();

    public String getFullName()
            throws NoSuchPropertyException, NoSuchPermissionException;

    public String getEmail()
            throws NoSuchPropertyException, NoSuchPermissionException;

    public String getCountrycode()
            throws NoSuchPropertyException, NoSuchPermissionException;

    public String getLanguage()
            throws NoSuchPropertyException, NoSuchPermissionException;

    /**
     * Returned as a short number, not a string; the ICR language is the only other property with a
     * numeric type.
     */
    public short getTimezone()
            throws NoSuchPropertyException, NoSuchPermissionException;

    /**
     * Returns the whole address as a string array, while the getPostalAddress_ getters with a part
     * suffix each return one string.
     */
    public String[] getPostalAddress()
            throws NoSuchPropertyException, NoSuchPermissionException;

    public String[] getInvoiceAddress()
            throws NoSuchPropertyException, NoSuchPermissionException;

    public String getPostalAddress_Street()
            throws NoSuchPropertyException, NoSuchPermissionException;

    public String getPostalAddress_Country()
            throws NoSuchPropertyException, NoSuchPermissionException;

    public String getPostalAddress_Line2()
            throws NoSuchPropertyException, NoSuchPermissionException;

    public String getPostalAddress_State()
            throws NoSuchPropertyException, NoSuchPermissionException;

    public String getPostalAddress_City()
            throws NoSuchPropertyException, NoSuchPermissionException;

    public String getPostalAddress_Zip()
            throws NoSuchPropertyException, NoSuchPermissionException;

    /**
     * Invoice address parts use the same suffixes as the postal ones: Street, Country, Line2,
     * State, City and Zip.
     */
    public String getInvoiceAddress_Street()
            throws NoSuchPropertyException, NoSuchPermissionException;

    public String getInvoiceAddress_Country()
            throws NoSuchPropertyException, NoSuchPermissionException;

    public String getInvoiceAddress_Line2()
            throws NoSuchPropertyException, NoSuchPermissionException;

    public String getInvoiceAddress_State()
            throws NoSuchPropertyException, NoSuchPermissionException;

    public String getInvoiceAddress_City()
            throws NoSuchPropertyException, NoSuchPermissionException;

    public String getInvoiceAddress_Zip()
            throws NoSuchPropertyException, NoSuchPermissionException;

    public String getBusinessPhone()
            throws NoSuchPropertyException, NoSuchPermissionException;

    public String getHomePhone()
            throws NoSuchPropertyException, NoSuchPermissionException;

    public String getMobilePhone()
            throws NoSuchPropertyException, NoSuchPermissionException;

    public String getBusinessFax()
            throws NoSuchPropertyException, NoSuchPermissionException;

    public String getHomeFax()
            throws NoSuchPropertyException, NoSuchPermissionException;

    public String getPager()
            throws NoSuchPropertyException, NoSuchPermissionException;

    public short getICRLanguage()
            throws NoSuchPropertyException, NoSuchPermissionException;
}
