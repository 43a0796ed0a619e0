/*
 * A form field type adding no behaviour to the base Field.
 */
package com.dalnenex.router.milador.fields;

import com.dalnenex.router.milador.mad.FieldDescriptor;

public class TickBox extends Field {
    public TickBox(FieldDescriptor fieldDesc) {
        super(fieldDesc);
    }
}
