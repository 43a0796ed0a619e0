package com.milador.api.core;

import com.milador.util.Log;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * A stroke format version held as signed major and minor bytes.
 */
public class StrokeFormatVersion {
    private static int MAJOR_VERSION_MASK = 0xE0;
    private static int MINOR_VERSION_MASK = 0x1C;

    private byte majorVersion;
    private byte minorVersion;
    private String versionString;

    public StrokeFormatVersion(byte majorVersion, byte minorVersion) {
        this.majorVersion = majorVersion;
        this.minorVersion = minorVersion;
        // Produces text such as "1.0".
        versionString = Integer.toString(majorVersion) + "." + Integer.toString(minorVersion);
        Log.trace(this, "StrokeFormatVersion constructor. version = " + majorVersion + "." + minorVersion);
    }

    /**
     * Reads the format version of a stroke file from an stream.
     */
    public StrokeFormatVersion(InputStream in) throws IOException {
        // Reads major then minor, the order write() emits; fewer than two bytes throws
        // EOFException.
        DataInputStream dis = new DataInputStream(in);
        majorVersion = dis.readByte();
        minorVersion = dis.readByte();
        Log.trace(this, "StrokeFormatVersion constructor. version = " + majorVersion + "." + minorVersion);
        versionString = Integer.toString(majorVersion) + "." + Integer.toString(minorVersion);
    }

    /**
     * Reads the stroke version from a short representation.
     */
    public StrokeFormatVersion(short version) {
        // High byte is major, low byte is minor: 0x0102 gives 1.2.
        majorVersion = (byte)((version & 0xFF00) >> 8);
        minorVersion = (byte)(version & 0xFF);
        versionString = Integer.toString(majorVersion) + "." + Integer.toString(minorVersion);
        Log.trace(this, "StrokeFormatVersion constructor. version = " + majorVersion + "." + minorVersion);
    }

    /**
     * Checks if two StrokeFormatVersion objects are equal.
     */
    public boolean equals(Object obj) {
        if (!(obj instanceof StrokeFormatVersion)) {
            return false;
        }

        StrokeFormatVersion version = (StrokeFormatVersion)obj;
        return (version.getMajorVersion() == majorVersion && version.getMinorVersion() == minorVersion);
    }

    public byte getMajorVersion() {
        return majorVersion;
    }

    public byte getMinorVersion() {
        return minorVersion;
    }


    /**
     * Converts the Stroke Format version to a short representation computed as majorVersion * 16 + minorVersion.
     */
    public short toShort() {
        // 1.0 gives 16 and 0.3 gives 3; a minor above 15 reaches the next major's range, so 0.16
        // and 1.0 both give 16.
        return (short)(majorVersion * 16 + minorVersion);
    }

    /**
     * Returns the version as a string.
     */
    public String toString() {
        return versionString;
    }

    /**
     * Writes the format version data to a stream.
     */
    public void write(OutputStream outputStream) throws IOException {
        // Writes the low 8 bits of each, major first, matching the stream constructor.
        outputStream.write(majorVersion);
        outputStream.write(minorVersion);
    }
}
