package com.milador.infra.core.protocol.protocol_2_0;

import com.milador.infra.core.protocol.ClientProtocolDriver;
import com.milador.infra.core.protocol.ProtocolPage;
import com.milador.infra.core.protocol.ProtocolVersion;
import com.milador.infra.core.protocol.RequestEncoder;
import com.milador.infra.core.protocol.ResponseDecoder;
import com.milador.patterncore.PageAddress;
import com.milador.patterncore.PidgetAddress;
import com.milador.util.MiladorException;

import java.io.IOException;
import java.io.InputStream;

/**
 * The Protocol Driver is responsible for creating requests and handling responses following a certain protocol.
 */
public class ClientProtocolDriverImpl implements ClientProtocolDriver
{
    /**
     * Create an empty request encoder for the specified trigger address.
     * @param trigger The pidget address that triggered the request
     * @return The request
     */
    public RequestEncoder createRequestEncoder(PidgetAddress trigger)
    {
        // The encoder starts with no properties, pages or lookup pages; the trigger is written
        // into every record it encodes.
        return new RequestEncoderImpl(trigger);
    }

    /**
     * Construct a response decoder from raw response data
     * @param rawData
     * @return The response decoder
     * @throws MiladorException
     * @throws IOException
     */
    public ResponseDecoder createResponseDecoder(InputStream rawData) throws IOException, MiladorException
    {
        return new ResponseDecoderImpl(rawData);
    }
    
    /**
     * Delegates to Meta, so this driver and Meta always report the same version.
     */
    public ProtocolVersion getVersion() 
    {
    	return Meta.getVersion();
    }
    
    /**
     * The new page has no pidgets and no stroke data until they are put into it.
     */
    public ProtocolPage createPage(PageAddress pageAddress) {
    	return new ProtocolPageImpl(pageAddress);
    }
        
}
