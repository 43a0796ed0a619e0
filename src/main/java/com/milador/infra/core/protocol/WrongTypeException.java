/*
 * Signals a Value read as a type it does not hold; the message is built from the two type names or
 * given whole.
 */
package com.milador.infra.core.protocol;

import com.milador.util.MiladorException;

public class WrongTypeException extends MiladorException
{
	public WrongTypeException(String requestedType, String actualType){
		super("Wrong type. Requested '"+requestedType+"'. Is '" +
				actualType + "'.");
		
	}

	public WrongTypeException(String error){
		super(error);
		
	}
}
