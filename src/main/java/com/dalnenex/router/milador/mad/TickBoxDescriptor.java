/*
 * Field descriptor for a tick box; it adds nothing to FieldDescriptor and passes every argument
 * through unchanged.
 */
package com.dalnenex.router.milador.mad;

public class TickBoxDescriptor extends FieldDescriptor
{
    private static final String MAD_XML_VALUE_ATTRIBUTE = "value";

    public TickBoxDescriptor(String name, float left, float top, float width, float height,String valueType,int id,boolean bypass) {
        super(name, left, top, width, height, valueType,id,bypass);
    }
}
