/*
 * Builds ticket bytes through encode from a pen id, a validity time in minutes and a Signature;
 * encodeDummy needs only a pen id.
 */
package com.milador.infra.core.security;

import com.milador.util.MiladorException;

import java.io.IOException;

public interface TicketEncoder  {

	public void sign (Signature signature);
		
	public byte[] getTicketId ();
	
	public void setPenId (long penId);
	
	public long getTimestamp ();
	
	public void setValidityTime (int minutes);
	
	public byte[] encode ()
		throws IOException, MiladorException;
	
	public byte[] encodeDummy (long penId)
		throws IOException, MiladorException;
	
} // TicketEncoder
