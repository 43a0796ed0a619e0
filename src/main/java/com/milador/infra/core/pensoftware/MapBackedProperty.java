/*
 * Exposes one entry of a shared property map as a Property, looking the value up by its id on
 * every call so it reflects later map changes.
 */
package com.milador.infra.core.pensoftware;

import com.milador.infra.core.protocol.Property;
import com.milador.infra.core.protocol.Value;

import java.util.Map;

class MapBackedProperty implements Property {
    private final Short id;
    private final Map properties;

    public short getId() {
        return id.shortValue();
    }

    MapBackedProperty(Short id, Map properties) {
        this.id = id;
        this.properties = properties;
    }

    /**
     * Returns null when the map holds no entry for this id.
     */
    public Value getValue() {
        return (Value) properties.get(id);
    }

}
