/*
 * Exception whose message names the value id that could not be found.
 */
package com.milador.infra.core.protocol;

import com.milador.util.MiladorException;

public class ValueNotFoundException extends MiladorException
{
	public ValueNotFoundException(String id)
	{
		super("Value '"+id+"' not found");
	}
	
}
