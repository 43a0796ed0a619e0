/*
 * Server-side reader of a lookup request (communication type 0). The constructor parses the stream
 * with SecurityDataDecoder and prepares two Rijndael-backed SymmetricCrypto objects: one for
 * decryption and one used only to compute a digest. Header values can be read at once. For
 * encrypted content, decrypt must succeed before getSymmetricKey or getPenProtocolInputStream;
 * otherwise they throw ContentNotDecryptedException. decrypt rebuilds the ciphertext, extracts the
 * random padding and checks the transmitted header digest in checkHash. Only after that does it
 * copy out the pen protocol data and mark the object decrypted.
 */
package com.milador.infra.core.security.security_1_0;

import com.milador.infra.core.security.ContentNotDecryptedException;
import com.milador.infra.core.security.LookupRequestDecoder;
import com.milador.infra.core.security.SymmetricCrypto;
import com.milador.infra.core.security.SymmetricCryptoFactory;
import com.milador.infra.core.security.common.BlockDecryptor;
import com.milador.infra.core.security.common.Utilities;
import com.milador.util.MiladorException;
import com.milador.util.Log;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class LookupRequestDecoderImpl implements LookupRequestDecoder
{
    private SymmetricCrypto crypto = null;
    private SymmetricCrypto hash = null;
    private SecurityDataDecoder secDecoder = null;
    private boolean decrypted = false;
    private byte[] symKey = null;
    private byte[] randomPadding = null;
    private byte[] ppData = null;
    private byte[] commonHash  = null;

    /**
     * Constructor
     * @param input
     * @throws IOException
     * @throws MiladorException
     */
    public LookupRequestDecoderImpl(InputStream input) throws IOException, MiladorException
    {
       secDecoder = new SecurityDataDecoder( input );

       // Validate correct communication type
       if( secDecoder.getCommunicationType() != 0 )
       {
           throw new MiladorException( "Invalid decoder for communication type " + secDecoder.getCommunicationType() );
       }

       try
       {
           // Both objects come from the same cipher class; hash is used only through setBlockSize
           // and hashCode. A load failure is logged and rethrown, so no half-built decoder is
           // returned.
           crypto = SymmetricCryptoFactory.create( "com.milador.infra.core.security.common.Rijndael" );
           hash = SymmetricCryptoFactory.create( "com.milador.infra.core.security.common.Rijndael" );
       } catch ( Exception e )
       {
           Log.logFatal(" Failed to initiate symmetric crypto : " + e);
           throw new MiladorException( " Failed to initiate symmetric crypto : " + e );
       }
    }

   /**
    * @return pen id in trusted network
    */
    public long getPenId()
    {
        return secDecoder.getPenId();
    }

   /**
    * @return round trip id
    */
    public long getRoundTripId()
    {
        return secDecoder.getSessionId();
    }

   /**
    * @return pen protocol version in use
    */
    public short getPenProtocolVersion()
    {
        return secDecoder.getPpVersion();
    }

   /**
    * @return pen protocol block size
    */
    public short getPenProtocolBlockSize()
    {
        return secDecoder.getPpBlockSize();
    }

    /**
     * @return true if protocol data is encrypted
     */
    public boolean isEncrypted()
    {
        // Flag value 2 marks encrypted content. For example, flags 0x0A give 0x02 > 0, which is
        // true, while flags 0x08 give 0, which is false.
        return  ((secDecoder.getEncryptionFlags() & 2)>0);
    }

    /**
     * @return symmetric key
     * @throws ContentNotDecryptedException
     * @throws MiladorException
     */
    public byte[] getSymmetricKey() throws ContentNotDecryptedException, MiladorException
    {
        if ( !isEncrypted()  ) throw new MiladorException( "Content not encrypted" );

        if( !decrypted ) throw new ContentNotDecryptedException( " Symmetric key not available: " );
        return symKey;
    }

    /**
     * Decrypting the protocol data
     *
     * @param key the symmetric key for decryption
     * @throws IOException
     * @throws MiladorException
     */
    public void decrypt( final byte[] key ) throws IOException, MiladorException
    {
        symKey = key; 
        if ( !isEncrypted()  ) throw new MiladorException( "Content not encrypted" );

        // The random padding size is also used as the cipher block size, as on the encoding side,
        // which sets both to 16.
        byte randomPaddingSize = secDecoder.getRandomPaddingSize();
        int ppDataSize = secDecoder.getPenProtocolDataSize(); 

        crypto.setBlockSize( randomPaddingSize );
        crypto.setKey( symKey );
        crypto.setInitialVector( secDecoder.getIv() );

        hash.setBlockSize( secDecoder.getHashSize() );

        // The encrypted padding goes first, then the pen data. For example, 16 padding bytes and
        // 48 data bytes give a 64-byte array with the data starting at offset 16.
        byte[] encryptedData = new byte[ secDecoder.getEncryptedPenData().length + secDecoder.getEncryptedRandomPadding().length ];
        System.arraycopy( secDecoder.getEncryptedRandomPadding(), 0, encryptedData, 0, secDecoder.getEncryptedRandomPadding().length );
        System.arraycopy( secDecoder.getEncryptedPenData(), 0, encryptedData, secDecoder.getEncryptedRandomPadding().length, secDecoder.getEncryptedPenData().length );

        // ppDataSize tells the decryptor how much pen data to expect; below, only the first
        // ppDataSize bytes of its output are copied into ppData.
        BlockDecryptor bd = new BlockDecryptor( encryptedData, secDecoder.getPpBlockSize(), ppDataSize, crypto, hash );
        byte[] decryptedData = bd.getData();

        randomPadding = bd.getRandomPadding(); // Extract the random padding. Needed for hashing

        // This must run after the padding is extracted, because the padding is the last part of
        // the hash base. It also sets commonHash, which verifyHashes needs next, so these steps
        // must keep this order. Any mismatch throws and leaves decrypted false.
        checkHash();

        bd.verifyHashes( commonHash );

        ppData = new byte[ ppDataSize ];

        System.arraycopy( decryptedData, 0, ppData, 0, ppDataSize );

        decrypted = true;
    }

   /**
    * @return Pen Protocol InputStream
    * @throws IOException
    * @throws MiladorException
    */
    public InputStream getPenProtocolInputStream() throws IOException, MiladorException, ContentNotDecryptedException
    {
        // Unencrypted requests are read straight from the decoded data with no decrypt call;
        // encrypted ones need a successful decrypt first.
        if( isEncrypted() ) {
            if( !decrypted ) throw new ContentNotDecryptedException();
            return  new ByteArrayInputStream( ppData );
        } else
        {
            return new ByteArrayInputStream( secDecoder.getPenProtocolData() );
        }
    }

    /**
     * Verifies the received hash
     * @throws IOException
     * @throws MiladorException
     */
    private void checkHash() throws IOException, MiladorException
    {
        ByteArrayOutputStream output = new ByteArrayOutputStream();

        // The hash base is the communication header, security header, IV, then random padding, the
        // same order the encoder hashes. Changing the order on one side only makes every check
        // fail.
        output.write( secDecoder.getCommunicationHeader() );
        output.write( secDecoder.getSecurityHeader() );
        output.write( secDecoder.getIv() );
        output.write( randomPadding );

        byte[] buf = output.toByteArray();

        Utilities.traceByteArray( this, buf, "Hash base" );

        // check received hash with the calculated hash
        byte[] receivedHash = secDecoder.getHashedOutput();
        Utilities.traceByteArray( this, receivedHash, "receivedHash" );
        // This overrides the block size set in decrypt, so the computed digest has the length of
        // the received one.
        hash.setBlockSize( receivedHash.length );

        byte[] calculatedHash = hash.hashCode( buf, 0, buf.length );
        Utilities.traceByteArray( this, calculatedHash, "calculatedHash" );
        if( calculatedHash.length != receivedHash.length ) throw new MiladorException( "Hashcode length mismatch" );
        // The bytes are compared one by one, and the first difference throws, so commonHash is set
        // only when the digests fully match.
        for (int i=0; i < calculatedHash.length; i++) if( calculatedHash[i] != receivedHash[i] ) throw new MiladorException( "Hashcode mismatch" );

        commonHash = calculatedHash;
    }

   /**
    * @return Communication type LookupRequest
    */
    public byte getCommunicationType()
    {
        // This constant matches the type the constructor requires.
        return 0;
    }

}
