package com.milador.infra.core.protocol.protocol_1_0;

import com.milador.infra.core.protocol.ProtocolVersion;

public class Meta {
    
    /**
     * 0x200000 is 2097152, that is 2 MiB.
     */
    public static final int MAX_BINARY_SIZE = 0x200000;
    private static final ProtocolVersion version = ProtocolVersion.V1_0;

    /**
     * PPDF uses codes 0 to 9 with the same numbers as ValueType. Terminator, term array, escaped
     * and any have no PPDF code.
     */
    public interface PpdfValueType {
    	

    	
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

        /**
         * Must equal the TYPENAME length. Some names differ from ValueType, such as integer and
         * list array.
         */
        int NUM_TYPES = 10;

        String[] TYPENAME = new String[]{"null",  /* Id = 0x00 */
                                       "boolean", /* Id = 0x01 */                     
                                       "byte",    /* Id = 0x02 */                  
                                       "short",   /* Id = 0x03 */                       
                                       "integer", /* Id = 0x04 */                  
                                       "long",    /* Id = 0x05 */                      
                                       "unicode", /* Id = 0x06 */                  
                                       "binary",  /* Id = 0x07 */               
                                       "value array", /* Id = 0x08 */                  
                                       "list array"  /* Id = 0x09 */            
                                       };
                                                  
                                       
    }

    public static ProtocolVersion getVersion(){
    	return version;
    }
    
    public interface PpdfStringEncoding {
        /**
         * Charset name for UNICODE strings.
         */
        public static final String UNICODE_STRING_ENCODING = "UTF-8";
    }
    
    /**
     * The summed sizes are: response 10, request 24, instruction 3.
     */
    public interface HeaderSize {
    	
    
    //! Amount of data for a response header
    public static final int RESPONSE_HEADER = 4+2+2+1+1;
    
    //! Amount of data for a request header
    public static final int REQUEST_HEADER = 4+4+4+2+2+4+4;
    
    //! Amount of data for a page header
    public static final int PAGE_HEADER = 15; 
    
    //! Amount of data for a pidget header
    public static final int PIDGET_HEADER = 2;
    
    //! Amount of data for a value header
    public static final int VALUE_HEADER = 1;
    
    //! Amount of data for a property header
    public static final int PROPERTY_HEADER = 2;
    
    //! Amount of data for a parameter header
    public static final int PARAMETER_HEADER = 1;

    //! Amount of data for a Instruction header
    public static final int INSTRUCTION_HEADER =2+1; 

    }

}
