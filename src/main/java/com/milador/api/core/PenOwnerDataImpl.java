/*
 * Holds a pen owner's contact and locale details and hands them out through getters that check
 * permission and presence. All values are decoded once, at construction, from a RequestDecoder's
 * property values. Each of the five properties has a slot in two flag arrays: propertyIsAllowed is
 * filled by the constructor path taken, and propertyIsSet turns true only after that property's
 * value was decoded without an exception. The vCard and locale arrays are split into separate
 * fields right after decoding, so getters only read fields and never touch the decoder. Every
 * getter checks permission first, then presence.
 */
package com.milador.api.core;

import com.milador.infra.core.pensoftware.PropertySet;
import com.milador.infra.core.protocol.RequestDecoder;
import com.milador.infra.core.protocol.Value;
import com.milador.infra.core.protocol.ValueFactory;
import com.milador.infra.core.protocol.WrongTypeException;
import com.milador.util.Log;

public class PenOwnerDataImpl implements PenOwnerData
{
    /**
     * Length of both flag arrays; the PROPERTY_ constants below index into them.
     */
    private final int nbrOfProperties = 5;

    /**
     * Slots into propertyIsSet and propertyIsAllowed; each getter checks the slot of the property
     * its value was decoded from.
     */
    private final int PROPERTY_VCARD = 0;
    private final int PROPERTY_LOCALE = 1;
    private final int PROPERTY_EMAIL = 2;
    private final int PROPERTY_MOBILE_PHONE = 3;
    private final int PROPERTY_LANGUAGE_RESOURCE = 4;

    /**
     * Slot indexes into postalAddress and invoiceAddress, in the order the vCard stores the
     * address lines; COUNTRY (5) is the last slot, so each address array has six entries.
     */
    private final int STREET = 0;
    private final int LINE2 = 1;
    private final int CITY = 2;
    private final int ZIP = 3;
    private final int STATE = 4;
    private final int COUNTRY = 5;

    /**
     * Six address lines each, filled from vCard entries 1 to 6 and 7 to 12; every entry stays null
     * when the licensed constructor gets null licenseData.
     */
    private String postalAddress[] = new String[6];
    private String invoiceAddress[] = new String[6];

    /**
     * Set only by the licensed constructor when licenseData is non-null; toString prints field
     * values only when this is true.
     */
    private boolean licenseDataLoaded = false;

    /**
     * propertyIsSet[k] turns true only when property k was decoded without an exception; getters
     * use it to tell a missing value from a forbidden one.
     */
    private boolean propertyIsSet[] = new boolean[nbrOfProperties];

    /**
     * Whether getters may release property k: every slot is true after the unlicensed constructor,
     * and after the licensed one only the slots the license grants.
     */
    private boolean propertyIsAllowed[] = new boolean[nbrOfProperties];

    private String mobilePhone;

    private String eMail;

    /**
     * Decoded vCard array, or 18 empty unicode values when it could not be read; the constructor
     * splits it into the fields below.
     */
    private Value vCard[];

    private String fullName;

    private String homePhone;

    private String pager;

    private String homeFax;

    private String businessFax;

    private String businessPhone;

    /**
     * Decoded locale array: country code, language, time zone, ICR language, in that order.
     */
    private Value locale[];

    private String countrycode;

    private String language;

    /**
     * Decoded as shorts from locale entries 2 and 3; 0 when toShort gets a value that is not a
     * short.
     */
    private short timezone;

    private short icrLanguage;

    /**
     * Reads every property without a license check, so all getters pass the permission test and
     * fail only when a property could not be decoded. licenseDataLoaded stays false here, so
     * toString reports that a license is needed even though the values are loaded.
     */
    PenOwnerDataImpl(RequestDecoder decoder)
    {
        for (int i = 0; i < nbrOfProperties; i++)
        {
            propertyIsSet[i] = false;
        }
        // Every property counts as permitted on this path, unlike the licensed constructor where
        // all slots start false.
        for (int i = 0; i < nbrOfProperties; i++)
        {
            propertyIsAllowed[i] = true;
        }

        Log.trace(this, "PenOwnerData.init(): reading mobile phone number");
        mobilePhone = this.getMobilePhone(decoder);

        Log.trace(this, "PenOwnerData.init(): reading email address");
        eMail = this.getEmail(decoder);

        Log.trace(this, "PenOwnerData.init(): reading vCard");
        // The indexes below rely on the array holding at least 18 entries; the fallback from
        // getVCard has exactly 18.
        vCard = this.getVCard(decoder);

        // vCard layout: full name, postal address (1..6), invoice address (7..12), phones and faxes (13..17)
        fullName = toUnicode(vCard[0]);

        // i is advanced in the body and j in the header: i=0,j=1 stores vCard[1] into STREET, and
        // the last pass i=5,j=6 stores vCard[6] into COUNTRY before i reaches 6.
        for (int i = 0, j = 1; i <= COUNTRY; j++)
        {
            postalAddress[i++] = toUnicode(vCard[j]);
        }

        // j starts at COUNTRY + 2 = 7, so invoiceAddress[0..5] takes vCard[7..12], directly after
        // the postal block.
        for (int i = STREET, j = COUNTRY + 2; i <= COUNTRY; i++, j++)
        {
            invoiceAddress[i] = toUnicode(vCard[j]);
        }

        // Entries 13 to 17 follow the two address blocks.
        homePhone = toUnicode(vCard[13]);
        pager = toUnicode(vCard[14]);
        homeFax = toUnicode(vCard[15]);
        businessFax = toUnicode(vCard[16]);
        businessPhone = toUnicode(vCard[17]);

        Log.trace(this, "PenOwnerData.init(): reading locale");
        // Four entries are read below, matching the size of the fallback locale array.
        locale = this.getLocaleProperties(decoder);

        countrycode = toUnicode(locale[0]);
        language = toUnicode(locale[1]);
        // If shortValue rejects an entry with WrongTypeException, toShort yields 0 instead of
        // aborting construction.
        timezone = toShort(locale[2]);
        icrLanguage = toShort(locale[3]);
    }

    /**
     * Grants only what licenseData allows: all permissions start false and each licensed helper
     * turns its own slot on. With null licenseData nothing is read, every field stays null or 0,
     * every getter throws NoSuchPermissionException and isEmpty returns true.
     */
    PenOwnerDataImpl(RequestDecoder decoder, LicenseData licenseData)
    {
        for (int i = 0; i < nbrOfProperties; i++)
        {
            propertyIsSet[i] = false;
        }
        for (int i = 0; i < nbrOfProperties; i++)
        {
            propertyIsAllowed[i] = false;
        }
        // Every helper below dereferences licenseData, so this one check guards them all.
        if (licenseData != null)
        {
            licenseDataLoaded = true;
            Log.trace(this, "PenOwnerData.init(): reading mobile phone number");
            mobilePhone = this.getMobilePhone(decoder, licenseData);

            Log.trace(this, "PenOwnerData.init(): reading email address");
            eMail = this.getEmail(decoder, licenseData);

            Log.trace(this, "PenOwnerData.init(): reading vCard");
            vCard = this.getVCard(decoder, licenseData);
            // Same vCard split as the unlicensed constructor; a forbidden vCard yields the 18
            // empty entries, so each field becomes an empty string while its permission stays
            // false.
            fullName = toUnicode(vCard[0]);

            for (int i = 0, j = 1; i <= COUNTRY; j++)
            {
                postalAddress[i++] = toUnicode(vCard[j]);
            }

            for (int i = STREET, j = COUNTRY + 2; i <= COUNTRY; i++, j++)
            {
                invoiceAddress[i] = toUnicode(vCard[j]);
            }

            homePhone = toUnicode(vCard[13]);
            pager = toUnicode(vCard[14]);
            homeFax = toUnicode(vCard[15]);
            businessFax = toUnicode(vCard[16]);
            businessPhone = toUnicode(vCard[17]);

            Log.trace(this, "PenOwnerData.init(): reading locale");
            locale = this.getLocaleProperties(decoder, licenseData);

            countrycode = toUnicode(locale[0]);
            language = toUnicode(locale[1]);
            timezone = toShort(locale[2]);
            icrLanguage = toShort(locale[3]);
        }
    }

    /**
     * Returns the owner e-mail, or an empty string if decoding throws any exception.
     */
    private String getEmail(RequestDecoder decoder)
    {
        String tmpEmail = "";
        try
        {
            tmpEmail = decoder.getPropertyValue(PropertySet.PEN_OWNER_EMAIL.id)
                    .unicodeValue();
            // Runs only after unicodeValue succeeded, so a failure leaves the flag false and
            // getEmail() then throws NoSuchPropertyException.
            propertyIsSet[PROPERTY_EMAIL] = true;
        }
        catch (Exception e)
        {
        }
        return tmpEmail;
    }

    /**
     * Checks the license first and marks permission before decoding; if the decode then fails, the
     * property is allowed but not set, so getEmail() throws NoSuchPropertyException rather than
     * NoSuchPermissionException.
     */
    private String getEmail(RequestDecoder decoder, LicenseData licenseData)
    {
        String tmpEmail = "";
        try
        {
            if (licenseData.propertyIsAllowed(PropertySet.PEN_OWNER_EMAIL.id))
            {
                propertyIsAllowed[PROPERTY_EMAIL] = true;
                tmpEmail = decoder.getPropertyValue(PropertySet.PEN_OWNER_EMAIL.id).unicodeValue();
                propertyIsSet[PROPERTY_EMAIL] = true;
            }
        }
        catch (Exception e)
        {
        }
        return tmpEmail;
    }

    private Value[] getLocaleProperties(RequestDecoder decoder)
    {
        Log.trace(this, "PenOwnerData.getLocaleProperties() entered");
        try
        {
            // The locale is stored as one array-valued property; arrayValue unpacks it into the
            // four entries.
            Value tmpLocale = decoder.getPropertyValue(new Short(PropertySet.PEN_OWNER_LOCALE.id));
            propertyIsSet[PROPERTY_LOCALE] = true;
            return tmpLocale.arrayValue();
        }
        catch (Exception e)
        {
            // Four empty entries keep the constructor's reads of locale[0] to locale[3] within
            // bounds when the property is missing.
            return new Value[] {
                    ValueFactory.createUnicode(""), ValueFactory.createUnicode(""),
                    ValueFactory.createUnicode(""), ValueFactory.createUnicode("") };
        }
    }

    /**
     * A forbidden locale and a decode failure both fall through to the empty four-entry array,
     * with propertyIsSet left false.
     */
    private Value[] getLocaleProperties(RequestDecoder decoder, LicenseData licenseData)
    {
        Log.trace(this, "PenOwnerData.getLocaleProperties() entered");
        try
        {
            if (licenseData.propertyIsAllowed(PropertySet.PEN_OWNER_LOCALE.id))
            {
                propertyIsAllowed[PROPERTY_LOCALE] = true;
                Value tmpLocale = decoder.getPropertyValue(new Short(PropertySet.PEN_OWNER_LOCALE.id));
                propertyIsSet[PROPERTY_LOCALE] = true;
                return tmpLocale.arrayValue();
            }
        }
        catch (Exception e)
        {
        }
        return new Value[] {
                ValueFactory.createUnicode(""), ValueFactory.createUnicode(""),
                ValueFactory.createUnicode(""), ValueFactory.createUnicode("") };
    }

    /**
     * Same pattern as getEmail(decoder), for the cell phone property id.
     */
    private String getMobilePhone(RequestDecoder decoder)
    {
        String tmpMobilePhone = "";
        try
        {
            tmpMobilePhone = decoder.getPropertyValue(PropertySet.PEN_OWNER_CELL_PHONE.id)
                    .unicodeValue();
            propertyIsSet[PROPERTY_MOBILE_PHONE] = true;
        }
        catch (Exception e)
        {
        }
        return tmpMobilePhone;
    }

    /**
     * Permission is marked before the decode, so a failed decode leaves the number allowed but
     * unset and returns the empty string.
     */
    private String getMobilePhone(RequestDecoder decoder, LicenseData licenseData)
    {
        String tmpMobilePhone = "";
        try
        {
            if (licenseData.propertyIsAllowed(PropertySet.PEN_OWNER_CELL_PHONE.id))
            {
                propertyIsAllowed[PROPERTY_MOBILE_PHONE] = true;
                tmpMobilePhone = decoder.getPropertyValue(PropertySet.PEN_OWNER_CELL_PHONE.id)
                        .unicodeValue();
                propertyIsSet[PROPERTY_MOBILE_PHONE] = true;
            }
        }
        catch (Exception e)
        {
        }
        return tmpMobilePhone;
    }

    /**
     * Decodes the vCard array; on any exception returns 18 empty unicode values so the fixed
     * indexes 0 to 17 used by the constructors stay in range.
     */
    private Value[] getVCard(RequestDecoder decoder)
    {
        try
        {
            Value tmpVCard = decoder.getPropertyValue(new Short(PropertySet.PEN_OWNER_VCARD.id));
            propertyIsSet[PROPERTY_VCARD] = true;
            return tmpVCard.arrayValue();
        }
        catch (Exception e)
        {
            return new Value[] {
                    ValueFactory.createUnicode(""), ValueFactory.createUnicode(""),
                    ValueFactory.createUnicode(""), ValueFactory.createUnicode(""),
                    ValueFactory.createUnicode(""), ValueFactory.createUnicode(""),
                    ValueFactory.createUnicode(""), ValueFactory.createUnicode(""),
                    ValueFactory.createUnicode(""), ValueFactory.createUnicode(""),
                    ValueFactory.createUnicode(""), ValueFactory.createUnicode(""),
                    ValueFactory.createUnicode(""), ValueFactory.createUnicode(""),
                    ValueFactory.createUnicode(""), ValueFactory.createUnicode(""),
                    ValueFactory.createUnicode(""), ValueFactory.createUnicode("") };
        }
    }

    /**
     * An exception from propertyIsAllowed or from the decoder is swallowed and ends like a
     * refusal, in the 18-entry empty array.
     */
    private Value[] getVCard(RequestDecoder decoder, LicenseData licenseData)
    {
        try
        {
            if (licenseData.propertyIsAllowed(PropertySet.PEN_OWNER_VCARD.id))
            {
                Log.trace(this, "PenOwnerVCard property is allowed");
                propertyIsAllowed[PROPERTY_VCARD] = true;
                Value tmpVCard = decoder.getPropertyValue(new Short(PropertySet.PEN_OWNER_VCARD.id));
                propertyIsSet[PROPERTY_VCARD] = true;
                return tmpVCard.arrayValue();
            }
            else
            {
                Log.trace(this, "PenOwnerVCard property is not allowed");
            }
        }
        catch (Exception e)
        {
        }
        return new Value[] {
                ValueFactory.createUnicode(""), ValueFactory.createUnicode(""),
                ValueFactory.createUnicode(""), ValueFactory.createUnicode(""),
                ValueFactory.createUnicode(""), ValueFactory.createUnicode(""),
                ValueFactory.createUnicode(""), ValueFactory.createUnicode(""),
                ValueFactory.createUnicode(""), ValueFactory.createUnicode(""),
                ValueFactory.createUnicode(""), ValueFactory.createUnicode(""),
                ValueFactory.createUnicode(""), ValueFactory.createUnicode(""),
                ValueFactory.createUnicode(""), ValueFactory.createUnicode(""),
                ValueFactory.createUnicode(""), ValueFactory.createUnicode("") };
    }

    /**
     * Returns 0 when shortValue throws WrongTypeException; other exceptions are not caught here.
     */
    private short toShort(Value value)
    {
        short tmp = 0;
        try
        {
            tmp = value.shortValue();
        }
        catch (WrongTypeException e)
        {
        }
        return tmp;
    }

    /**
     * Returns the empty string when unicodeValue throws WrongTypeException, so a wrong-typed vCard
     * or locale entry reads as empty rather than aborting construction.
     */
    private String toUnicode(Value value)
    {
        String tmp = "";
        try
        {
            tmp = value.unicodeValue();
        }
        catch (WrongTypeException e)
        {
        }
        return tmp;
    }

    /**
     * Like every getter here, tests permission before presence: a property both forbidden and
     * unset raises NoSuchPermissionException. Values come from fields filled at construction, not
     * from the decoder.
     */
    public String getBusinessFax()
            throws NoSuchPropertyException, NoSuchPermissionException
    {
        if (!propertyIsAllowed[PROPERTY_VCARD])
        {
            throw new NoSuchPermissionException("PenOwnerData.getBusinessFax()");
        }
        if (propertyIsSet[PROPERTY_VCARD] == false)
        {
            throw new NoSuchPropertyException("PenOwnerData.getBusinessFax()");
        }
        return businessFax;
    }

    public String getBusinessPhone()
            throws NoSuchPropertyException, NoSuchPermissionException
    {
        if (!propertyIsAllowed[PROPERTY_VCARD])
        {
            throw new NoSuchPermissionException("PenOwnerData.getBusinessPhone()");
        }
        if (propertyIsSet[PROPERTY_VCARD] == false)
        {
            throw new NoSuchPropertyException("PenOwnerData.getBusinessPhone()");
        }
        return businessPhone;
    }

    /**
     * Locale-derived getters depend on the PROPERTY_LOCALE flags only.
     */
    public String getCountrycode()
            throws NoSuchPropertyException, NoSuchPermissionException
    {
        if (!propertyIsAllowed[PROPERTY_LOCALE])
        {
            throw new NoSuchPermissionException("PenOwnerData.getCountryCode()");
        }
        if (propertyIsSet[PROPERTY_LOCALE] == false)
        {
            throw new NoSuchPropertyException("PenOwnerData.getCountryCode()");
        }
        return countrycode;
    }

    /**
     * E-mail has its own slot, so its flags are independent of the vCard's.
     */
    public String getEmail() throws NoSuchPropertyException, NoSuchPermissionException
    {
        if (!propertyIsAllowed[PROPERTY_EMAIL])
        {
            throw new NoSuchPermissionException("PenOwnerData.getEmail()");
        }
        if (propertyIsSet[PROPERTY_EMAIL] == false)
        {
            throw new NoSuchPropertyException("PenOwnerData.getEmail()");
        }
        return eMail;
    }

    public String getFullName()
            throws NoSuchPropertyException, NoSuchPermissionException
    {
        if (!propertyIsAllowed[PROPERTY_VCARD])
        {
            throw new NoSuchPermissionException("PenOwnerData.getFullName()");
        }
        if (propertyIsSet[PROPERTY_VCARD] == false)
        {
            throw new NoSuchPropertyException("PenOwnerData.getFullName()");
        }
        return fullName;
    }

    public String getHomeFax()
            throws NoSuchPropertyException, NoSuchPermissionException
    {
        if (!propertyIsAllowed[PROPERTY_VCARD])
        {
            throw new NoSuchPermissionException("PenOwnerData.getHomeFax");
        }
        if (propertyIsSet[PROPERTY_VCARD] == false)
        {
            throw new NoSuchPropertyException("PenOwnerData.getHomeFax()");
        }
        return homeFax;
    }

    public String getHomePhone()
            throws NoSuchPropertyException, NoSuchPermissionException
    {
        if (!propertyIsAllowed[PROPERTY_VCARD])
        {
            throw new NoSuchPermissionException("PenOwnerData.getHomePhone()");
        }
        if (propertyIsSet[PROPERTY_VCARD] == false)
        {
            throw new NoSuchPropertyException("PenOwnerData.getHomePhone()");
        }
        return homePhone;
    }

    /**
     * Returns the short decoded from locale entry 3, or 0 if that entry was not a short.
     */
    public short getICRLanguage()
            throws NoSuchPropertyException, NoSuchPermissionException
    {
        if (!propertyIsAllowed[PROPERTY_LOCALE])
        {
            throw new NoSuchPermissionException("PenOwnerData.getICRLanguage()");
        }
        if (propertyIsSet[PROPERTY_LOCALE] == false)
        {
            throw new NoSuchPropertyException("PenOwnerData.getICRLanguage()");
        }
        return icrLanguage;
    }

    /**
     * Returns the field itself, not a copy, so writes by the caller into the array are seen by
     * later getters and by toString.
     */
    public String[] getInvoiceAddress()
            throws NoSuchPropertyException, NoSuchPermissionException
    {
        if (!propertyIsAllowed[PROPERTY_VCARD])
        {
            throw new NoSuchPermissionException("PenOwnerData.getInvoiceAddress()");
        }
        if (propertyIsSet[PROPERTY_VCARD] == false)
        {
            throw new NoSuchPropertyException("PenOwnerData.getInvoiceAddress()");
        }
        return invoiceAddress;
    }

    /**
     * The single-line invoice getters index invoiceAddress with the slot constants; CITY is 2,
     * which holds vCard[9].
     */
    public String getInvoiceAddress_City()
            throws NoSuchPropertyException, NoSuchPermissionException
    {
        if (!propertyIsAllowed[PROPERTY_VCARD])
        {
            throw new NoSuchPermissionException("PenOwnerData.getInvoiceAddress()");
        }
        if (propertyIsSet[PROPERTY_VCARD] == false)
        {
            throw new NoSuchPropertyException("PenOwnerData.getInvoiceAddress()");
        }
        return invoiceAddress[CITY];
    }

    public String getInvoiceAddress_Country()
            throws NoSuchPropertyException, NoSuchPermissionException
    {
        if (!propertyIsAllowed[PROPERTY_VCARD])
        {
            throw new NoSuchPermissionException("PenOwnerData.getInvoiceAddress()");
        }
        if (propertyIsSet[PROPERTY_VCARD] == false)
        {
            throw new NoSuchPropertyException("PenOwnerData.getInvoiceAddress()");
        }
        return invoiceAddress[COUNTRY];
    }

    public String getInvoiceAddress_Line2()
            throws NoSuchPropertyException, NoSuchPermissionException
    {
        if (!propertyIsAllowed[PROPERTY_VCARD])
        {
            throw new NoSuchPermissionException("PenOwnerData.getInvoiceAddress()");
        }
        if (propertyIsSet[PROPERTY_VCARD] == false)
        {
            throw new NoSuchPropertyException("PenOwnerData.getInvoiceAddress()");
        }
        return invoiceAddress[LINE2];
    }

    public String getInvoiceAddress_State()
            throws NoSuchPropertyException, NoSuchPermissionException
    {
        if (!propertyIsAllowed[PROPERTY_VCARD])
        {
            throw new NoSuchPermissionException("PenOwnerData.getInvoiceAddress()");
        }
        if (propertyIsSet[PROPERTY_VCARD] == false)
        {
            throw new NoSuchPropertyException("PenOwnerData.getInvoiceAddress()");
        }
        return invoiceAddress[STATE];
    }

    public String getInvoiceAddress_Street()
            throws NoSuchPropertyException, NoSuchPermissionException
    {
        if (!propertyIsAllowed[PROPERTY_VCARD])
        {
            throw new NoSuchPermissionException("PenOwnerData.getInvoiceAddress()");
        }
        if (propertyIsSet[PROPERTY_VCARD] == false)
        {
            throw new NoSuchPropertyException("PenOwnerData.getInvoiceAddress()");
        }
        return invoiceAddress[STREET];
    }

    public String getInvoiceAddress_Zip()
            throws NoSuchPropertyException, NoSuchPermissionException
    {
        if (!propertyIsAllowed[PROPERTY_VCARD])
        {
            throw new NoSuchPermissionException("PenOwnerData.getInvoiceAddress()");
        }
        if (propertyIsSet[PROPERTY_VCARD] == false)
        {
            throw new NoSuchPropertyException("PenOwnerData.getInvoiceAddress()");
        }
        return invoiceAddress[ZIP];
    }

    public String getLanguage() throws NoSuchPropertyException, NoSuchPermissionException
    {
        if (!propertyIsAllowed[PROPERTY_LOCALE])
        {
            throw new NoSuchPermissionException("PenOwnerData.getLanguage()");
        }
        if (propertyIsSet[PROPERTY_LOCALE] == false)
        {
            throw new NoSuchPropertyException("PenOwnerData.getLanguage()");
        }
        return language;
    }

    /**
     * Mobile phone has its own slot, separate from the phone numbers taken from the vCard.
     */
    public String getMobilePhone()
            throws NoSuchPropertyException, NoSuchPermissionException
    {
        if (!propertyIsAllowed[PROPERTY_MOBILE_PHONE])
        {
            throw new NoSuchPermissionException("PenOwnerData.getMobilePhone()");
        }
        if (propertyIsSet[PROPERTY_MOBILE_PHONE] == false)
        {
            throw new NoSuchPropertyException("PenOwnerData.getMobilePhone()");
        }
        return mobilePhone;
    }

    /**
     * pager holds vCard[14].
     */
    public String getPager() throws NoSuchPropertyException, NoSuchPermissionException
    {
        if (!propertyIsAllowed[PROPERTY_VCARD])
        {
            throw new NoSuchPermissionException("PenOwnerData.getPager()");
        }
        if (propertyIsSet[PROPERTY_VCARD] == false)
        {
            throw new NoSuchPropertyException("PenOwnerData.getPager()");
        }
        return pager;
    }

    /**
     * As with getInvoiceAddress, the internal array is handed out directly.
     */
    public String[] getPostalAddress()
            throws NoSuchPropertyException, NoSuchPermissionException
    {
        if (!propertyIsAllowed[PROPERTY_VCARD])
        {
            throw new NoSuchPermissionException("PenOwnerData.getPostalAddress()");
        }
        if (propertyIsSet[PROPERTY_VCARD] == false)
        {
            throw new NoSuchPropertyException("PenOwnerData.getPostalAddress()");
        }
        return postalAddress;
    }

    /**
     * postalAddress[CITY] holds vCard[3].
     */
    public String getPostalAddress_City()
            throws NoSuchPropertyException, NoSuchPermissionException
    {
        if (!propertyIsAllowed[PROPERTY_VCARD])
        {
            throw new NoSuchPermissionException("PenOwnerData.getPostalAddress()");
        }
        if (propertyIsSet[PROPERTY_VCARD] == false)
        {
            throw new NoSuchPropertyException("PenOwnerData.getPostalAddress()");
        }
        return postalAddress[CITY];
    }

    public String getPostalAddress_Country()
            throws NoSuchPropertyException, NoSuchPermissionException
    {
        if (!propertyIsAllowed[PROPERTY_VCARD])
        {
            throw new NoSuchPermissionException("PenOwnerData.getPostalAddress()");
        }
        if (propertyIsSet[PROPERTY_VCARD] == false)
        {
            throw new NoSuchPropertyException("PenOwnerData.getPostalAddress()");
        }
        return postalAddress[COUNTRY];
    }

    public String getPostalAddress_Line2()
            throws NoSuchPropertyException, NoSuchPermissionException
    {
        if (!propertyIsAllowed[PROPERTY_VCARD])
        {
            throw new NoSuchPermissionException("PenOwnerData.getPostalAddress()");
        }
        if (propertyIsSet[PROPERTY_VCARD] == false)
        {
            throw new NoSuchPropertyException("PenOwnerData.getPostalAddress()");
        }
        return postalAddress[LINE2];
    }

    public String getPostalAddress_State()
            throws NoSuchPropertyException, NoSuchPermissionException
    {
        if (!propertyIsAllowed[PROPERTY_VCARD])
        {
            throw new NoSuchPermissionException("PenOwnerData.getPostalAddress()");
        }
        if (propertyIsSet[PROPERTY_VCARD] == false)
        {
            throw new NoSuchPropertyException("PenOwnerData.getPostalAddress()");
        }
        return postalAddress[STATE];
    }

    public String getPostalAddress_Street()
            throws NoSuchPropertyException, NoSuchPermissionException
    {
        if (!propertyIsAllowed[PROPERTY_VCARD])
        {
            throw new NoSuchPermissionException("PenOwnerData.getPostalAddress()");
        }
        if (propertyIsSet[PROPERTY_VCARD] == false)
        {
            throw new NoSuchPropertyException("PenOwnerData.getPostalAddress()");
        }
        return postalAddress[STREET];
    }

    public String getPostalAddress_Zip()
            throws NoSuchPropertyException, NoSuchPermissionException
    {
        if (!propertyIsAllowed[PROPERTY_VCARD])
        {
            throw new NoSuchPermissionException("PenOwnerData.getPostalAddress()");
        }
        if (propertyIsSet[PROPERTY_VCARD] == false)
        {
            throw new NoSuchPropertyException("PenOwnerData.getPostalAddress()");
        }
        return postalAddress[ZIP];
    }

    /**
     * Returns the short from locale entry 2, or 0 if that entry was not a short.
     */
    public short getTimezone()
            throws NoSuchPropertyException, NoSuchPermissionException
    {
        if (!propertyIsAllowed[PROPERTY_LOCALE])
        {
            throw new NoSuchPermissionException("PenOwnerData.getTimezone()");
        }
        if (propertyIsSet[PROPERTY_LOCALE] == false)
        {
            throw new NoSuchPropertyException("PenOwnerData.getTimezone()");
        }
        return timezone;
    }

    /**
     * True when no property was decoded, whether it was forbidden or its decode failed; the
     * permission flags play no part. For example, a licensed instance granting only e-mail whose
     * decode failed is empty.
     */
    public boolean isEmpty()
    {
        for (int i = 0; i < propertyIsSet.length; i++)
        {
            if (propertyIsSet[i] == true)
            {
                return false;
            }
        }
        return true;
    }

    /**
     * Only instances built by the licensed constructor with non-null licenseData print their
     * fields; each line ends with a carriage return only, and the invoice address is printed under
     * the delivery address label.
     */
    public String toString()
    {
        if (licenseDataLoaded == false)
        {
            return "Not available. License needed";
        }
        else
        {
            // The getter checks are bypassed here, so forbidden or missing properties print as
            // empty strings or 0.
            String s = "";
            s += "full name:         " + fullName + "\r";
            s += "e-mail address:    " + eMail + "\r";
            s += "mobile phone:      " + mobilePhone + "\r";
            s += "postal address:    " + postalAddress[STREET] + "\r";
            s += "                   " + postalAddress[LINE2] + "\r";
            s += "                   " + postalAddress[CITY] + "\r";
            s += "                   " + postalAddress[ZIP] + "\r";
            s += "                   " + postalAddress[STATE] + "\r";
            s += "                   " + postalAddress[COUNTRY] + "\r";
            s += "delivery address:  " + invoiceAddress[STREET] + "\r";
            s += "                   " + invoiceAddress[LINE2] + "\r";
            s += "                   " + invoiceAddress[CITY] + "\r";
            s += "                   " + invoiceAddress[ZIP] + "\r";
            s += "                   " + invoiceAddress[STATE] + "\r";
            s += "                   " + invoiceAddress[COUNTRY] + "\r";
            s += "home phone:        " + homePhone + "\r";
            s += "pager:             " + pager + "\r";
            s += "home fax:          " + homeFax + "\r";
            s += "business fax:      " + businessFax + "\r";
            s += "business phone:    " + businessPhone + "\r";
            s += "language:          " + language + "\r";
            s += "countrycode:       " + countrycode + "\r";
            s += "timezone:          " + timezone + "\r";
            s += "ICR language:      " + icrLanguage + "\r";
            return s;
        }
    }
}
