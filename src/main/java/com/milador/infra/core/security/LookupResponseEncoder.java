/*
 * Declares the write side of a lookup response: callers set ids, the application key,
 * communication type, ticket and block size, pass a message to encrypt, and obtain the resulting
 * bytes from encode.
 */
package com.milador.infra.core.security;

import com.milador.util.MiladorException;

import java.io.IOException;
import java.io.OutputStream;

public interface LookupResponseEncoder  {

	public void setPenId (long penId);
	
	public void setRoundTripId (long roundTripId);
	
	public void setApplicationEncryptionKey (PublicKey key);
	
	public void setCommunicationType (byte communicationType)	
		throws MiladorException;
	
	public void setTicket (byte[] ticket);
	
	public void encrypt (byte[] message) 
		throws MiladorException, IOException;
		
	public byte[] encode ()
		throws IOException, MiladorException;
		
	public OutputStream getPenProtocolOutputStream ()	
		throws IOException;

	public void setPenProtocolBlockSize (short size);		
  
}// LookupResponseEncoder
