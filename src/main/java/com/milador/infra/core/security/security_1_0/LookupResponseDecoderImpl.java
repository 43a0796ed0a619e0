/*
 * Client-side reader of a lookup response (communication type 1). Like the request decoder, it
 * parses the stream in its constructor and needs decrypt with the symmetric key before encrypted
 * content can be read. Besides pen data, a response may carry two extras. One is an application
 * public key, marked by flag 8 and readable without decryption. The other is a ticket, marked by
 * flag 4 and stored encrypted in front of the pen data. When the application key is present, the
 * header digest also covers its modulus and exponent, so those bytes are checked too.
 */
package com.milador.infra.core.security.security_1_0;

import com.milador.infra.core.security.ContentNotDecryptedException;
import com.milador.infra.core.security.KeyFactory;
import com.milador.infra.core.security.LookupResponseDecoder;
import com.milador.infra.core.security.PublicKey;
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

public class LookupResponseDecoderImpl implements LookupResponseDecoder
{
    private SymmetricCrypto crypto = null;
    private SymmetricCrypto hash = null;
    private SecurityDataDecoder secDecoder = null;
    private boolean decrypted = false;
    private byte[] randomPadding = null;
    private byte[] ppData = null;
    private byte[] ticket = null;
    private byte[] commonHash  = null;

    /**
     * Constructor
     * @param input
     * @throws IOException
     * @throws MiladorException
     */
    public LookupResponseDecoderImpl(InputStream input) throws IOException, MiladorException
    {
       secDecoder = new SecurityDataDecoder( input );

       // Validate correct communication type
       if( secDecoder.getCommunicationType() != 1 )
       {
           throw new MiladorException("Invalid decoder for communication type " + secDecoder.getCommunicationType());
       }

       try
       {
           // The cipher and digest objects share the Rijndael class. A load failure is logged and
           // rethrown as MiladorException.
           crypto = SymmetricCryptoFactory.create( "com.milador.infra.core.security.common.Rijndael" );
           hash = SymmetricCryptoFactory.create( "com.milador.infra.core.security.common.Rijndael" );
       } catch ( Exception e )
       {
           Log.logFatal(" Failed to initiate symmetric crypto : " + e);
           throw new MiladorException( " Failed to initiate symmetric crypto : " + e );
       }
    }

    /**
     * @return pen id in the trusted network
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
        // Flag 2 marks encrypted content. For example, flags 0x0E give 0x02 > 0, which is true.
        return  ((secDecoder.getEncryptionFlags() & 2)>0);
    }

    public PublicKey getApplicationKey()
    {
        // Flag 8 marks an attached application key. Its exponent, modulus and id come from the
        // decoded header, so this works before decrypt and returns null when the flag is clear.
        if (( secDecoder.getEncryptionFlags() & 8 )== 8)
            return KeyFactory.createPublicKey(secDecoder.getAppExponent() ,secDecoder.getAppModulo(), secDecoder.getAppKeyId());
        else
            return null;
    }

    public byte[] getTicket() throws ContentNotDecryptedException
    {
        // Flag 4 marks a ticket. With the flag set, the ticket exists only after decrypt; without
        // it, null is returned whether or not decrypt has run.
        if (( secDecoder.getEncryptionFlags() & 4 )== 4)
        {
            if( !decrypted ) throw new ContentNotDecryptedException( " Ticket: " );
            return ticket;
        }
        return null;
    }


    /**
     * Decrypting the protocol data
     *
     * @throws IOException
     * @throws MiladorException
     */
    public void decrypt( final byte[] key ) throws IOException, MiladorException
    {
        if ( !isEncrypted()  ) throw new MiladorException( "Content not encrypted" );

        byte randomPaddingSize = secDecoder.getRandomPaddingSize();
        int ppDataSize = secDecoder.getPenProtocolDataSize(); 
        // A ticket size of 0 takes the ticket-less branch below.
        short ticketSize = secDecoder.getTicketSize(); 

        // The padding size is also used as the cipher block size, as on the encoding side.
        crypto.setBlockSize( randomPaddingSize );
        crypto.setKey( key );
        crypto.setInitialVector( secDecoder.getIv() );

        hash.setBlockSize( secDecoder.getHashSize() );

        // Encrypted padding first, pen data after, the same layout the request decoder rebuilds.
        byte[] encryptedData = new byte[ secDecoder.getEncryptedPenData().length + secDecoder.getEncryptedRandomPadding().length ];
        System.arraycopy( secDecoder.getEncryptedRandomPadding(), 0, encryptedData, 0, secDecoder.getEncryptedRandomPadding().length );
        System.arraycopy( secDecoder.getEncryptedPenData(), 0, encryptedData, secDecoder.getEncryptedRandomPadding().length, secDecoder.getEncryptedPenData().length );

        // The plain length requested is pen data plus ticket. For example, 100 + 20 = 120 bytes.
        BlockDecryptor bd = new BlockDecryptor( encryptedData, secDecoder.getPpBlockSize(), ppDataSize+ticketSize, crypto,hash );
        byte[] decryptedData = bd.getData();

        randomPadding = bd.getRandomPadding(); // Extract the random padding. Needed when hashing

        // This runs after the padding is known and before verifyHashes, which needs commonHash. A
        // mismatch throws and decrypted stays false.
        checkHash();                           // check hash
        bd.verifyHashes( commonHash );

        // The ticket leads the plain data. With ticketSize 20 and ppDataSize 100, bytes 0-19
        // become the ticket and bytes 20-119 the pen data.
        if(ticketSize!=0){
        	ticket = new byte[ ticketSize ];
        	System.arraycopy( decryptedData, 0, ticket, 0, ticketSize );
        	ppData = new byte[ ppDataSize ];
        	System.arraycopy( decryptedData, ticketSize, ppData, 0, ppDataSize );
        }else{
        	// With no ticket, the pen data starts at offset 0 and ticket stays null.
        	ppData = new byte[ ppDataSize ];
            System.arraycopy( decryptedData, 0, ppData, 0, ppDataSize );
        }

        decrypted = true;
    }

     /**
     * @return Pen Protocol InputStream.
     * @throws IOException
     * @throws MiladorException
     */
    public InputStream getPenProtocolInputStream() throws IOException, MiladorException, ContentNotDecryptedException
    {
        // Plain responses are served from the decoded data without a decrypt call.
        if( isEncrypted() ) {
            if( !decrypted ) throw new ContentNotDecryptedException();
            return  new ByteArrayInputStream( ppData );
        } else
        {
            return new ByteArrayInputStream( secDecoder.getPenProtocolData() );
        }
    }

    /**
     * Verifies the received hash.
     * @throws IOException
     * @throws MiladorException
     */
    private void checkHash() throws IOException, MiladorException
    {
        ByteArrayOutputStream output = new ByteArrayOutputStream();

        output.write( secDecoder.getCommunicationHeader() );
        output.write( secDecoder.getSecurityHeader() );
        output.write( secDecoder.getIv() );
        // The key material sits between the IV and the padding, modulus before exponent. The side
        // that builds the digest must use the same order.
        if ((secDecoder.getEncryptionFlags() & 8) == 8){
            output.write( secDecoder.getAppModulo() );
            output.write( secDecoder.getAppExponent() );
        }
        output.write( randomPadding );

        byte[] buf = output.toByteArray();

        Utilities.traceByteArray( this, buf, "Hash base" );

        // check received hash with the calculated hash
        byte[] receivedHash = secDecoder.getHashedOutput();
        Utilities.traceByteArray( this, receivedHash, "receivedHash" );
        // The digest length follows the received hash, overriding the size set in decrypt.
        hash.setBlockSize( receivedHash.length );
        byte[] calculatedHash = hash.hashCode( buf, 0, buf.length );
        Utilities.traceByteArray( this, calculatedHash, "calculatedHash" );
        if ( calculatedHash.length != receivedHash.length )
        {
            throw new MiladorException( "Hashcode length mismatch" );
        }

        // Any differing byte throws before commonHash is assigned, so getTicket and the pen data
        // stay unavailable.
        for (int i=0; i < calculatedHash.length; i++) 
        {
        	if ( calculatedHash[i] != receivedHash[i] )
            {
        	    throw new MiladorException( "Hashcode mismatch" );
            }
        }

        commonHash = calculatedHash;
    }
}
