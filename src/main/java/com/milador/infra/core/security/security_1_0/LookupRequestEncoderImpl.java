/*
 * Client-side builder of a lookup request (communication type 0). The caller sets header fields
 * and writes pen protocol bytes into the stream from getPenProtocolOutputStream. It may then call
 * encrypt with a symmetric key, and finally calls encode for the wire bytes. encrypt copies the
 * written bytes and sets an IV and random padding. It digests the headers, IV and padding with the
 * hash object, then passes data, padding and digest state to BlockEncryptor. encode stores either
 * the digest (encrypted) or the plain pen data (unencrypted) in the SecurityDataEncoder before
 * serializing it.
 */
package com.milador.infra.core.security.security_1_0;

import com.milador.infra.core.security.LookupRequestEncoder;
import com.milador.infra.core.security.SymmetricCrypto;
import com.milador.infra.core.security.SymmetricCryptoFactory;
import com.milador.infra.core.security.common.BlockEncryptor;
import com.milador.infra.core.security.common.RandomGenerator;
import com.milador.infra.core.security.common.Utilities;
import com.milador.util.MiladorException;
import com.milador.util.Log;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class LookupRequestEncoderImpl implements LookupRequestEncoder
{
    /**
     * Cipher block size and random padding length in bytes; the decoder reads the padding size
     * back as its block size.
     */
    private static final int ENCRYPT_BLOCKSIZE = 16;
    /**
     * Digest length in bytes; also the size of the placeholder set before the headers are
     * serialized.
     */
    private static final int HASHSIZE = 32;

    /**
     * Collects the pen protocol bytes. They must all be written before encrypt, which copies the
     * buffer once, or before encode when sending unencrypted.
     */
    private ByteArrayOutputStream protocolStream = new ByteArrayOutputStream();
    private SymmetricCrypto crypto = null;
    private SymmetricCrypto hash = null;
    private SecurityDataEncoder secEncoder = null;
    private byte[] iv = null;
    private byte[] randomPadding = null;
    private byte[] ppData = null;
    private byte[] encPpData = null;
    private byte[] commonHash = null;
    private short ppBlockSize = 0;

    /**
     * Constructor
     */
    public LookupRequestEncoderImpl()
    {
        secEncoder = new SecurityDataEncoder();
        secEncoder.setCommunicationType( (byte)0 );
        try
        {
            crypto = SymmetricCryptoFactory.create( "com.milador.infra.core.security.common.Rijndael" );
            hash = SymmetricCryptoFactory.create( "com.milador.infra.core.security.common.Rijndael" );
        } catch ( Exception e )
        {
            Log.logFatal(" Failed to initiate symmetric crypto : " + e);
        }
    }


    /**
     * @param penId to put in com header
     */
    public void setPenId( final long penId )
    {
        secEncoder.setPenId( penId );
    }

    /**
     * @param roundTripId to put in com header
     */
    public void setRoundTripId( final long roundTripId )
    {
        secEncoder.setSessionId( roundTripId );
    }

    /**
     * @param penProtocolVersion to put in sec header
     */
    public void setPenProtocolVersion( final short penProtocolVersion )
    {
        secEncoder.setPpVersion( penProtocolVersion );
    }

    /**
     * @param penProtocolBlockSize to put in encrypted part of sec header
     */
    public void setPenProtocolBlockSize( final short penProtocolBlockSize )
    {
        // The value is also kept locally, because encrypt passes ppBlockSize to BlockEncryptor and
        // initiate replaces a 0 with 512.
        secEncoder.setPpBlockSize( ppBlockSize = penProtocolBlockSize );
    }

    /**
     * Encrypts the protocol data
     *
     * @param key the symmetric key for encryption
     * @throws MiladorException
     * @throws IOException
     */
    public void encrypt( final byte[] key ) throws MiladorException, IOException
    {
        initiate( key );
        createHash();
        // The header digest seeds the hash object's IV before block encryption. The same value
        // goes out as the hashed output in encode, where the decoder recomputes and compares it.
        hash.setInitialVector( commonHash );
        BlockEncryptor be = new BlockEncryptor( ppData, ppBlockSize, randomPadding, crypto, hash );
        encPpData = be.getEncryptedArray();
        secEncoder.setEncryptedPenData( encPpData, ppData.length );
        byte[] encRandomPadding = be.getEncryptedRandomPadding();
        secEncoder.setEncryptedRandomPadding( encRandomPadding );
    }

   /**
    * @return Pen Protocol OutputStream
    * @throws IOException
    */
    public OutputStream getPenProtocolOutputStream() throws IOException
    {
        // Each call wraps the same buffer, so bytes from several returned streams end up in one
        // body.
        return new DataOutputStream( protocolStream );
    }

   /**
    * @return encoded datastream
    * @throws IOException
    * @throws MiladorException
    */
    public byte[] encode() throws IOException, MiladorException
    {
        // encrypt sets flag 2. Without it, the buffered bytes are sent as plain pen data and no
        // digest is attached.
        if( (secEncoder.getEncryptionFlags() & 2)>0 )
        {
            secEncoder.setHashedOutput( commonHash );
        }else
        {
            secEncoder.setPenProtocolData( protocolStream.toByteArray() );
        }

        return secEncoder.getBytes();
    }

    /**
     * Initiates required attributes for encryption
     * @throws IOException
     * @throws MiladorException
     */
    private void initiate( final byte[] key ) throws IOException, MiladorException
    {
        // Marks the content encrypted, which also switches encode to the digest branch.
        secEncoder.setEncryptionFlag( (byte)2 );


        ppData = protocolStream.toByteArray();
        secEncoder.setPenProtocolDataSize( ppData.length );


        crypto.setBlockSize( ENCRYPT_BLOCKSIZE );
        crypto.setKey( key );
        // The IV read back right after this call is what goes into the header and into the hash
        // base.
        crypto.setInitialVector( null );
        hash.setBlockSize( HASHSIZE );
        iv = crypto.getInitialVector();
        secEncoder.setIv( iv );

        try
        {
            RandomGenerator rg = new RandomGenerator();
            randomPadding = rg.getRandom( ENCRYPT_BLOCKSIZE );
        } catch ( IOException ioe )
        {
            Log.logInformation("Failed to generate new random padding.Using default." + ioe);
            randomPadding = iv;
        }

        secEncoder.setRandomPaddingSize( (byte)ENCRYPT_BLOCKSIZE );

        // A block size left at 0 becomes 512 and is written to the header as well, so the
        // receiver's BlockDecryptor uses the same value.
        if( ppBlockSize == 0 )
        {
            ppBlockSize = 512;
            secEncoder.setPpBlockSize( ppBlockSize );
        }
    }

    /**
     * Creates the digest over communication header, security header, initial vector and random padding
     *
     * @throws IOException
     * @throws MiladorException
     */
    private void createHash() throws IOException, MiladorException
    {
        byte[] hashedOutput = new byte[ HASHSIZE ];
        secEncoder.setHashedOutput( hashedOutput ); //placeholder to make .getBytes() working

        // The headers are serialized and parsed back, so the digest covers exactly the
        // communication and security header bytes that will be sent.
        SecurityHashDecoder hd = new SecurityHashDecoder( new ByteArrayInputStream( secEncoder.getHeaders() ) );

        ByteArrayOutputStream output = new ByteArrayOutputStream();

        // Same order as the decoders' checkHash: headers, IV, random padding. Both sides must
        // agree or verification fails.
        output.write( hd.getCommunicationHeader() );
        output.write( hd.getSecurityHeader() );
        output.write( iv );
        output.write( randomPadding );

        byte[] buf = output.toByteArray();

        Utilities.traceByteArray( this, buf, "Hash base" );

	 	// Forces the digest length to HASHSIZE, 32 bytes, matching the placeholder size.
	 	hash.setBlockSize( hashedOutput.length );
    	byte[] outputHash = hash.hashCode( buf, 0, buf.length );

    	Utilities.traceByteArray( this, outputHash, "Hash" );

    	commonHash = outputHash;
    }

}
