/*
 * Client-side driver for protocol version 1.0: each factory call returns a new request encoder
 * bound to a pidget address, a response decoder reading from the given stream, or a protocol page
 * for a page address, and getVersion reports the version held by Meta.
 */
package com.milador.infra.core.protocol.protocol_1_0;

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

public class ClientProtocolDriverImpl implements ClientProtocolDriver
{
	public RequestEncoder createRequestEncoder(PidgetAddress address) {
		return new RequestEncoderImpl(address);
	}
	
	public ResponseDecoder createResponseDecoder(InputStream input)
		throws IOException, MiladorException {
		return new ResponseDecoderImpl(input);
	}

	public ProtocolVersion getVersion(){
		return Meta.getVersion();
	} 
	
	public ProtocolPage createPage(PageAddress pageAddress){
		return new ProtocolPageImpl(pageAddress);
	}
}
