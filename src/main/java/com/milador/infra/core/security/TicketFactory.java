/*
 * Maps a SecureProtocolVersion to the version-specific encoder or decoder in the security_1_0,
 * security_2_0 or security_3_0 package. Each overload compares the version with V1_0, V2_0 and
 * V3_0 in turn using equals, and passes its other arguments unchanged to the chosen constructor.
 * Any other version throws MiladorException with the version's toString in the message. Three
 * overloads build encoders from none, some or all of time stamp, signature and ticket id, and the
 * fourth builds a decoder over an InputStream.
 */
package com.milador.infra.core.security;

import com.milador.util.MiladorException;

import java.io.IOException;
import java.io.InputStream;

/**
 * 
 * Factory used to create Ticket encoders and decoders.
 */
public final class TicketFactory
{

    /**
     * 
     * Creates a TicketEncoder from the specified SecureProtocolVersion
     */
    public static final TicketEncoder create (SecureProtocolVersion version) throws MiladorException
    {
        // The ifs need no else between them because each branch returns; a null version fails here
        // with NullPointerException rather than MiladorException.
        if (version.equals(SecureProtocolVersion.V1_0))
            return new com.milador.infra.core.security.security_1_0.TicketEncoderImpl();
        if (version.equals(SecureProtocolVersion.V2_0))
            return new com.milador.infra.core.security.security_2_0.TicketEncoderImpl();
        if (version.equals(SecureProtocolVersion.V3_0))
            return new com.milador.infra.core.security.security_3_0.TicketEncoderImpl();
        else
            throw new MiladorException(" Unknown secure protocol version : "+version.toString());
    }
    
    /**
     * 
     * Creates a TicketEncoder from a SecureProtocolVersion, timestamp and Signature.
     */
    public static final TicketEncoder create (SecureProtocolVersion version, long timeStamp, Signature signature) throws MiladorException
    {
        // Same dispatch as the single-argument overload, with the time stamp and signature handed
        // to the chosen encoder's constructor.
        if (version.equals(SecureProtocolVersion.V1_0))
            return new com.milador.infra.core.security.security_1_0.TicketEncoderImpl(timeStamp, signature);
        if (version.equals(SecureProtocolVersion.V2_0))
            return new com.milador.infra.core.security.security_2_0.TicketEncoderImpl(timeStamp, signature);
        if (version.equals(SecureProtocolVersion.V3_0))
            return new com.milador.infra.core.security.security_3_0.TicketEncoderImpl(timeStamp, signature);
        else
            throw new MiladorException(" Unknown secure protocol version : "+version.toString());
    }
    
    /**
     * 
     * Creates a TicketEncoder from a SecureProtocolVersion, timestamp and Signature.
     */
    public static final TicketEncoder create (SecureProtocolVersion version, 
                                              long timeStamp, 
                                              Signature signature,
                                              int ticketId) throws MiladorException
    {
        // Also forwards the ticket id; a supported version has to appear in all four chains for
        // every overload to accept it.
        if (version.equals(SecureProtocolVersion.V1_0))
            return new com.milador.infra.core.security.security_1_0.TicketEncoderImpl(timeStamp, signature, ticketId);
        if (version.equals(SecureProtocolVersion.V2_0))
            return new com.milador.infra.core.security.security_2_0.TicketEncoderImpl(timeStamp, signature, ticketId);
        if (version.equals(SecureProtocolVersion.V3_0))
            return new com.milador.infra.core.security.security_3_0.TicketEncoderImpl(timeStamp, signature, ticketId);
        else
            throw new MiladorException(" Unknown secure protocol version : "+version.toString());
    }
    
    /**
     * 
     * Creates a TicketDecoder from a SecureProtocolVersion and InputStream.
     */
    public static final TicketDecoder create (SecureProtocolVersion version, InputStream inputStream) throws IOException, MiladorException
    {
        // The equals checks cannot raise IOException, so the declared IOException can only come
        // from the decoder constructors that read the stream.
        if (version.equals(SecureProtocolVersion.V1_0))
            return new com.milador.infra.core.security.security_1_0.TicketDecoderImpl(inputStream);
        if (version.equals(SecureProtocolVersion.V2_0))
            return new com.milador.infra.core.security.security_2_0.TicketDecoderImpl(inputStream);
        if (version.equals(SecureProtocolVersion.V3_0))
            return new com.milador.infra.core.security.security_3_0.TicketDecoderImpl(inputStream);
        else
            throw new MiladorException(" Unknown secure protocol version : "+version.toString());
    }

}
