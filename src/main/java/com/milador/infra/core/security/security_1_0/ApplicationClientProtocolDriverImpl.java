package com.milador.infra.core.security.security_1_0;

import com.milador.infra.core.security.ApplicationClientProtocolDriver;
import com.milador.infra.core.security.ApplicationRequestEncoder;
import com.milador.infra.core.security.ApplicationResponseDecoder;
import com.milador.infra.core.security.SecureProtocolVersion;
import com.milador.util.MiladorException;

import java.io.IOException;
import java.io.InputStream;

public class ApplicationClientProtocolDriverImpl implements
        ApplicationClientProtocolDriver {
    
    @Override
    public ApplicationRequestEncoder createApplicationRequestEncoder() {
        return new ApplicationRequestEncoderImpl();
    }
    
    @Override
    public ApplicationResponseDecoder createApplicationResponseDecoder(
            InputStream is) throws IOException, MiladorException {
        return new ApplicationResponseDecoderImpl(is);
    }
    
	@Override
	public SecureProtocolVersion getVersion() {
		return Meta.getVersion();
	}
}
