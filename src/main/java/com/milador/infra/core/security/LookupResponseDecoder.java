/*
 * Declares the read side of a lookup response: a decoder is given encrypted bytes through decrypt
 * and exposes pen and round-trip ids, the application key, the ticket, a pen-protocol stream and
 * its block size.
 */
package com.milador.infra.core.security;

import com.milador.util.MiladorException;

import java.io.IOException;
import java.io.InputStream;

public interface LookupResponseDecoder  {

	public void decrypt (byte[] encryptedMessage) 
		throws IOException, MiladorException;
		
	public boolean isEncrypted ();
	
	public PublicKey getApplicationKey ();
	
	public long getPenId ();
	
	public long getRoundTripId ();
		
	public InputStream getPenProtocolInputStream ()
		throws IOException, MiladorException, ContentNotDecryptedException;

	public byte[] getTicket ()
		throws ContentNotDecryptedException;
    
    public short getPenProtocolBlockSize ();		
}
