/*
 * Raised by ProtocolDriverFinder when neither an explicit driver nor a default driver matches the
 * version.
 */
package com.milador.infra.core.protocol;

import com.milador.util.MiladorException;

public class UnsupportedProtocolException extends MiladorException
{
    public UnsupportedProtocolException(ProtocolVersion protocolVersion)
    {
        super("No support for protocol '" + protocolVersion + "'");
    }
}
