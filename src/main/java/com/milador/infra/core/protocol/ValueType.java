package com.milador.infra.core.protocol;

/**
 * Defines the different types of values that can be used as instructionParams and
 * returned values in PPM.
 */

public interface ValueType
{
	//! Value type terminator. Cannot be used in PPDF, only in PPM.	
	byte TERMINATOR = 11;
	
	//! No value. Note: This is also used as 'any' type.
	byte NULL = 0;
	
	//! Boolean value.
	byte BOOLEAN = 1;
	
	//! Unisigned integer value.
	byte BYTE = 2;
	
	//! Unisigned iShort value.
	byte SHORT = 3;
	//! Signed integer value.
	byte INT = 4;
	//! Signed iLong value.
	byte LONG = 5;
	//! Unicode string.
	byte UNICODE = 6;
	//! Binary data.
	byte BINARY = 7;
	//! Array of binary data.
	byte VALUEARRAY = 8;
	//! Unlimited array of binary data.
	byte DATAARRAY = 9;
	//! Array of TERMINATED Values.
	byte TERMARRAY = 10;
	//! Value type ANY. Cannot be used in PPDF, only in PPM
	byte ANY = 15;
	//! NOTUSED1 Deprecated - DO NOT USE
	byte NOTUSED1 = 12; 
	//! NOTUSED2 Deprecated - DO NOT USE
	byte NOTUSED2 = 13;
	//! ESCAPED Binary data
	byte ESCAPED = 14;

	/**
	 * ANY equals NUM_TYPES, so a loop below NUM_TYPES never reaches ANY.
	 */
	int NUM_TYPES = 15;
	
	/**
	 * The array index equals the type code, including the unused codes 12 and 13. A new type needs
	 * its name at the matching index, or ValueImpl error messages index past the end.
	 */
	public static String[] TYPENAME = new String[]{"null",  /* Id = 0x00 */
							 "boolean", /* Id = 0x01 */                     
							 "byte",    /* Id = 0x02 */                   
							 "short",   /* Id = 0x03 */                       
							 "int",     /* Id = 0x04 */                   
							 "long",    /* Id = 0x05 */                      
							 "unicode", /* Id = 0x06 */                   
							 "binary",  /* Id = 0x07 */                
							 "value_array", /* Id = 0x08 */            
							 "data_array",  /* Id = 0x09 */            
							 "term_array",  /* Id = 0x0A */            
							 "terminator",  /* Id = 0x0B */            
							 "n/a",     /* Id = 0x0C */                   
							 "n/a",     /* Id = 0x0D */                     
							 "escaped", /* Id = 0x0E */                   
							 "any"};
	
}
