package com.milador.infra.core.protocol.protocol_2_0;

import com.milador.infra.core.protocol.ProtocolVersion;

public class Meta
{    
	/**
	 * The single source of the version that ClientProtocolDriverImpl reports.
	 */
	private static final ProtocolVersion version = ProtocolVersion.V2_0;
    
	/**
     * @return The protocol version number defining this protocol
     */
    
    public static ProtocolVersion getVersion() 
    {
    	return Meta.version;
    }
}
