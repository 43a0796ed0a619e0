package com.milador.infra.core.protocol;

/**
 * A property encapsulates the value of a pod protocol
 * tag-length-value element.
 */
public interface Property
{
    /**
     * Get the field id for this property element.
     */
    public short getId();

    /**
     * Get the value for this property element.
     *
     * @return Property value
     */
    public Value  getValue();
}
