/*
 * Signals a protocol version with no support, naming the version in its message.
 */
package com.milador.infra.core.security;

import com.milador.util.MiladorException;

public class UnsupportedSecureProtocolException extends MiladorException
{
    public UnsupportedSecureProtocolException(SecureProtocolVersion version)
    {
        super("No support for protocol '"+version+"'");
    }
}
