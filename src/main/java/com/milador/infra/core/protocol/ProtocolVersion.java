/*
 * Represents a pen protocol version as a major and a minor byte, kept in a two-byte array in that
 * order. The create factories parse a version from a stream, a packed short or a dotted string.
 * They return the shared V1_0 or V2_0 instance when the numbers match and a new object otherwise.
 * equals and hashCode use only the two numbers, so any instance works as a map key, as in
 * ProtocolDriverFinder's driver lookup.
 */
package com.milador.infra.core.protocol;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Serializable;

/**
 * The protocol version models the version of the underlying
 * protocol implementation. It consists of a major and a minor
 * version number.
 */
public class ProtocolVersion implements Serializable
{
    /**
     * Indices into versionData, with the major number first, which is also the order write puts on
     * the stream.
     */
    private static final int VERSION_MAJOR_POS = 0;
    private static final int VERSION_MINOR_POS = 1;

    public static final ProtocolVersion V1_0 = new ProtocolVersion((byte)1, (byte)0);
    public static final ProtocolVersion V2_0 = new ProtocolVersion((byte)2, (byte)0);

    private byte[] versionData = new byte[2];

    /**
     * Factory method.
     */
    public static final ProtocolVersion create(InputStream is) throws IOException
    {
        // Reads the major byte and then the minor byte, and raises EOFException if the stream ends
        // before both are read.
        int b = (byte)is.read();
        if (b == -1)
        {
            throw new EOFException();
        }
        byte major = (byte)b;

        b = (byte)is.read();
        if (b == -1)
        {
            throw new EOFException();
        }
        byte minor = (byte)b;

        // Known versions map to the shared constants, while other versions still compare equal by
        // value through equals.
        if (    ( major == V1_0.getVersionMajor() )
             && ( minor == V1_0.getVersionMinor() )
           )
        {
            return V1_0;
        }
        else if (    ( major == V2_0.getVersionMajor() )
                  && ( minor == V2_0.getVersionMinor() )
                )
        {
            return V2_0;
        }
        else
        {
            return new ProtocolVersion(major, minor);
        }
    }

    /**
     * Factory method.
     */
    public static final ProtocolVersion create(short sa) throws IOException
    {
        // The short packs the major number in the high byte and the minor number in the low byte,
        // so 0x100 is 1.0 and 0x200 is 2.0.
        if (   sa == 0x100)
        {
            return V1_0;
        }
        else if (   sa == 0x200)
        {
            return V2_0;
        }
        else
        {
            return new ProtocolVersion(sa);
        }
    }

    /**
     * Factory method.
     */
    public static final ProtocolVersion create(String ver) throws IOException
    {
        // Splits at the first dot, so "2.0" gives major 2 and minor 0. A string without a dot, or
        // a part outside -128..127, throws from substring or Byte.valueOf.
        int index = ver.indexOf(".");
        byte major = Byte.valueOf(ver.substring(0, index)).byteValue();
        byte minor = Byte.valueOf(ver.substring(index+1)).byteValue();

        if (    ( major == V1_0.getVersionMajor() )
             && ( minor == V1_0.getVersionMinor() )
           )
        {
            return V1_0;
        }
        else if (    ( major == V2_0.getVersionMajor() )
                  && ( minor == V2_0.getVersionMinor() )
                )
        {
            return V2_0;
        }
        else
        {
            return new ProtocolVersion(major, minor);
        }
    }

    /**
     * Constructor.
     */
    ProtocolVersion(InputStream is) throws IOException
    {
        int b = (byte)is.read();
        if (b == -1)
        {
            throw new EOFException();
        }
        byte major = (byte)b;

        b = (byte)is.read();
        if (b == -1)
        {
            throw new EOFException();
        }
        byte minor = (byte)b;

        versionData[VERSION_MAJOR_POS] = major;
        versionData[VERSION_MINOR_POS] = minor;
    }

    /**
     * Constructor.
     */
    public ProtocolVersion(short sa) throws IOException
    {
        // Example: 0x0301 gives major 3 from the high byte and minor 1 from the low byte.
        versionData[VERSION_MAJOR_POS] = (byte)( (sa >> 8) & 0xFF);
        versionData[VERSION_MINOR_POS] = (byte)(sa & 0xFF);
    }

    /**
     * Constructor.
     */
    ProtocolVersion(byte major, byte minor)
    {
        versionData[VERSION_MAJOR_POS] = major;
        versionData[VERSION_MINOR_POS] = minor;
    }

    public final boolean equals(Object ver)
    {
        if (!(ver instanceof ProtocolVersion))
        {
            return false;
        }

        ProtocolVersion ca = (ProtocolVersion)ver;

        return (    ( ca.getVersionMajor() == getVersionMajor() )
                 && ( ca.getVersionMinor() == getVersionMinor() )
               );
    }

    /**
     * Orders by the major number first and then by the minor number, comparing signed bytes, so
     * 2.0 against 1.5 returns 1.
     */
    public final int compareTo(ProtocolVersion ca)
    {
        if (    ( getVersionMajor() == ca.getVersionMajor() )
             && ( getVersionMinor() == ca.getVersionMinor() )
           )
        {
            return 0;
        }
        else if (    ( getVersionMajor() > ca.getVersionMajor() )
                  || (    ( getVersionMajor() == ca.getVersionMajor() )
                       && ( getVersionMinor() > ca.getVersionMinor() )
                     )
                )
        {
            return 1;
        }
        else
        {
            return -1;
        }
    }

    public final int hashCode()
    {
        // Packs the two numbers like the short form, so 1.0 hashes to 256 and versions that are
        // equal share a hash.
        return (256*versionData[VERSION_MAJOR_POS]) + versionData[VERSION_MINOR_POS];
    }

    public final byte getVersionMajor()
    {
        return versionData[VERSION_MAJOR_POS];
    }

    public final byte getVersionMinor()
    {
        return versionData[VERSION_MINOR_POS];
    }

    public final String toString()
    {
        return Byte.toString(versionData[VERSION_MAJOR_POS]) + "." + Byte.toString(versionData[VERSION_MINOR_POS]);
    }

    /**
     * Writes the major byte and then the minor byte, the layout that create(InputStream) reads
     * back.
     */
    public final void write(OutputStream os) throws IOException
    {
        os.write(versionData,
                 0,
                 2
                );
    }
}
