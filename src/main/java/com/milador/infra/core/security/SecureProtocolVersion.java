/*
 * Holds a two-byte secure protocol version, major then minor, which is read from and written to
 * streams in that order. The create factory returns the shared V1_0, V2_0 and V3_0 instances for
 * known pairs and new instances otherwise. equals and hashCode compare only the bytes, so versions
 * work as HashMap keys however they were built.
 */
package com.milador.infra.core.security;

import java.io.EOFException;

public class SecureProtocolVersion
{
    private static final int VERSION_MAJOR_POS = 0;
	private static final int VERSION_MINOR_POS = 1;

	public final static SecureProtocolVersion V1_0 = new SecureProtocolVersion((byte)1, (byte)0);
	public final static SecureProtocolVersion V2_0 = new SecureProtocolVersion((byte)2, (byte)0);
	public final static SecureProtocolVersion V3_0 = new SecureProtocolVersion( (byte)3, (byte)0);
	
    private byte[] versionData = new byte[2];

    public final static SecureProtocolVersion create(java.io.InputStream data)
        throws
            java.io.IOException
    {
        byte major, minor;

        // read returns -1 at end of stream, and the cast keeps it as -1, so a stream holding fewer
        // than two bytes raises EOFException.
        major = (byte)data.read();
		if (major == (byte)-1) {
			throw (new EOFException ());
		}
		minor = (byte)data.read();
		if (minor == (byte)-1) {
			throw (new EOFException ());
		}
		if ((major == V1_0.getVersionMajor()) && (minor == V1_0.getVersionMinor())) {
			return (V1_0);
		}
		if ((major == V2_0.getVersionMajor()) && (minor == V2_0.getVersionMinor())) {
			return (V2_0);
		}
		if ((major == V3_0.getVersionMajor()) && (minor == V3_0.getVersionMinor())) {
			return (V3_0);
		}
        
        // Any other pair gets a fresh instance, equal to any other instance with the same two
        // bytes.
        return (new SecureProtocolVersion(major, minor));
    }//create

	
    /**
     * Does the same two-byte read as create, but always builds a new instance, never one of the
     * shared constants.
     */
    public SecureProtocolVersion(java.io.InputStream data)
        throws
            java.io.IOException
    {
        byte major, minor;

        major = (byte)data.read();
		if (major == (byte)-1) {
			throw (new EOFException ());
		}
		minor = (byte)data.read();
		if (minor == (byte)-1) {
			throw (new EOFException ());
		}
		versionData[SecureProtocolVersion.VERSION_MAJOR_POS] = major;
		versionData[SecureProtocolVersion.VERSION_MINOR_POS] = minor;
    }

    SecureProtocolVersion(byte major, byte minor) 
    { 
		versionData[VERSION_MAJOR_POS] = major;
		versionData[VERSION_MINOR_POS] = minor;
    }

	public boolean equals (Object other) {
		if (!(other instanceof SecureProtocolVersion)) {
			return (false);
		}
		SecureProtocolVersion another = (SecureProtocolVersion)other;

		return ((another.getVersionMajor () == getVersionMajor ()) &&
		         (another.getVersionMinor () == getVersionMinor ()) ); 
	} // equals


	/**
	 * Example: 2.0 gives 2 * 256 + 0 = 512, and 1.0 gives 256.
	 */
	public short getVersionAsShort () {
		return ( (short)(
		     ( ((short)versionData[VERSION_MAJOR_POS]) * ((short)256) ) +
		     ( ((short)versionData[VERSION_MINOR_POS]) ) ));
	} // getVersionAsShort

	/**
	 * Depends only on the two bytes, so it agrees with equals; for example, 2.0 hashes to 2 << 4 =
	 * 32 and 1.0 to 16.
	 */
	public int hashCode () {
		return ( (versionData[VERSION_MAJOR_POS] << 4) + versionData[VERSION_MINOR_POS]);
	} // hashCode

  public byte getVersionMajor()
  {
    return(this.versionData[VERSION_MAJOR_POS]);
  }
  
  public byte getVersionMinor()
  {
    return(this.versionData[VERSION_MINOR_POS]);
  }
  
  public String toString()
  {
    return(Byte.toString(this.versionData[SecureProtocolVersion.VERSION_MAJOR_POS])
      + "." + Byte.toString(this.versionData[SecureProtocolVersion.VERSION_MINOR_POS]));
  }
	
  public void write(java.io.OutputStream data)
	throws
	  java.io.IOException
  {
	  // Writes exactly two bytes starting at offset 0, the layout that create and the stream
	  // constructor read back.
	  data.write(versionData, SecureProtocolVersion.VERSION_MAJOR_POS, 2);
  }

}// SecureProtocolVersion
