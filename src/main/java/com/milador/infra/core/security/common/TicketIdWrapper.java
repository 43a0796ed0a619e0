/*
 * Wraps a ticket id byte array so the cache can compare ids by content and print them as lowercase
 * hex.
 */
package com.milador.infra.core.security.common;

public class TicketIdWrapper { 
	private byte[] ticketId = null;
	
	public TicketIdWrapper(byte[] ticketId) {
		this.ticketId = ticketId;
	}
	public byte[] getTicketId() { 
		return ticketId;
	}
	public String toString() { 
		return Utilities.byteToHex(ticketId);
	}
	/**
	 * Two wrappers are equal when their arrays have the same length and the same bytes in order.
	 */
	public boolean equals(Object obj) {
		if(obj == this)
			return true;
		if(!(obj instanceof TicketIdWrapper))
			return false;
		
		TicketIdWrapper tw = (TicketIdWrapper)obj;
		byte[] id = tw.getTicketId();

		if(id.length != ticketId.length)
			return false;			

		for(int i = 0; i < id.length; i++) {
			if(id[i] != ticketId[i])
				return false;
		}
		return true;
	}
}
