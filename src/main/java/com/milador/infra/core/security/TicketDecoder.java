/*
 * Reads a ticket's id, pen id and timestamp, getters that may throw ContentNotDecryptedException.
 * Validates the ticket against a server public key, an application private key and the current
 * time, optionally with a window in minutes.
 */
package com.milador.infra.core.security;

public interface TicketDecoder {

	public byte[] getTicketId ()
		throws ContentNotDecryptedException;
	
	public long getPenId ()
		throws ContentNotDecryptedException;
	
	public long getTimestamp ()
		throws ContentNotDecryptedException;

	public void validate (PublicKey serverKey, PrivateKey applicationKey, long now)
		throws InvalidTicketException;

	public void validate (PublicKey serverKey, PrivateKey applicationKey, long now, int minuteWindowSize) 
		throws InvalidTicketException;
		
	public int getApplicationKeyId ();
	
	public int getServerKeyId ();
	
	public int getValidityTime ();
  
}// TicketDecoder
