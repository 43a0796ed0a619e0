/*
 * Holds a version packed into one int, with the major number in the top byte, the minor in the
 * next byte and the revision in the low 16 bits. The constructors range-check or re-pack their
 * input, valueOf parses dotted text through the three-part constructor, and the getters unpack the
 * fields by shifting and masking. Equality and the hash code compare only the packed int.
 */
package com.evtatec.internal.engine;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class Version
{
    /**
     * Major and minor allow one to three digits; group 3 is the optional dot-and-revision suffix
     * and group 4 holds its one to five digits, so "1.2" and "1.2.3" match but "1.2." does not.
     */
    private static final Pattern PATTERN = Pattern.compile("(\\d{1,3})\\.(\\d{1,3})(\\.(\\d{1,5}))?");
    
    private final int version;

    /**
     * The re-pack moves the low byte into the minor field and bits 16 to 23 into the major field,
     * dropping bits 8 to 15; for example, 0x00030002 becomes 0x03020000, which is version 3.2.0.
     */
    public Version(final int version)
    {
        // Values below 1 << 24 are re-packed into the major/minor layout.
        if (version < (1 << 24))
            this.version = (0x000000FF & version) << 16 | ((0x00FF0000 & version) << 8);
        else
            this.version = version;
    }

    /**
     * Capping both parts at 127 keeps the sign bit clear, so the packed value stays non-negative;
     * Version(2, 5) packs to 0x02050000 with revision 0.
     */
    public Version(final int major, final int minor) throws IllegalArgumentException
    {
        if ((major < 0) || (major > 127))
            throw new IllegalArgumentException("invalid major version number: must lie in the 0 ... 127 range");
        if ((minor < 0) || (minor > 127))
            throw new IllegalArgumentException("invalid minor version number: must lie in the 0 ... 127 range");
        this.version = major << 24 | minor << 16;
    }

    /**
     * A revision of at most 32767 fits in the low 16 bits without reaching the minor byte;
     * Version(1, 2, 3) packs to 0x01020003.
     */
    public Version(final int major, final int minor, final int revision) throws IllegalArgumentException
    {
        if ((major < 0) || (major > 127))
            throw new IllegalArgumentException("invalid major version number: must lie in the 0 ... 127 range");
        if ((minor < 0) || (minor > 127))
            throw new IllegalArgumentException("invalid minor version number: must lie in the 0 ... 127 range");
        if ((revision < 0) || (revision > 32767))
            throw new IllegalArgumentException("invalid revision version number: must lie in the 0 ... 32767 range");
        this.version = major << 24 | minor << 16 | revision;
    }

    /**
     * Text can match the pattern and still be out of range, such as "200.1"; the three-argument
     * constructor then throws IllegalArgumentException directly, outside the catch.
     */
    public static final Version valueOf(final String string)
            throws NullPointerException,
                   IllegalArgumentException
    {
        if (string == null)
            throw new NullPointerException("invalid version string: null is not allowed");
        
        final Matcher matcher = PATTERN.matcher(string); 
        if (!matcher.matches())
            throw new IllegalArgumentException("invalid version format: " + string);
        
        try
        {
            final int major = Integer.parseInt(matcher.group(1));
            final int minor = Integer.parseInt(matcher.group(2));
            // A missing suffix leaves group 3 null, so "4.1" yields revision 0.
            final int revision = (matcher.group(3) != null) ? Integer.parseInt(matcher.group(4)) : 0;
            
            return new Version(major, minor, revision);
        }
        catch (final NumberFormatException e)
        {
            throw (IllegalArgumentException)(new IllegalArgumentException(
                "invalid version format: " + string)
                    .initCause(e));
        }
    }
    
    @Override
    public final boolean equals(final Object object)
    {
        if (this == object)
            return true;

        if ((object == null) || (object.getClass() != getClass()))
            return false;

        return (this.version == ((Version)object).version);
    }

    public final int getMajor()
    {
        return (this.version >> 24) & 0xFF;
    }

    public final int getMinor()
    {
        return (this.version >> 16) & 0xFF;
    }

    public final int getRevision()
    {
        return this.version & 0xFFFF;
    }

    public final int getValue()
    {
        return this.version;
    }

    @Override
    public final int hashCode()
    {
        return this.version;
    }

    @Override
    public final String toString()
    {
        // Always prints three parts, so a version parsed from "1.2" prints as "1.2.0"; the
        // StringBuffer capacity of 5 is only an initial size.
        return new StringBuffer(5)
        .append(getMajor())
        .append('.')
        .append(getMinor())
        .append('.')
        .append(getRevision())
        .toString();
    }
}
