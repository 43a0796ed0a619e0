/*
 * Describes one fixed-length character field by adding its character count to the parent field's
 * position, type and page. ISOFieldFormattedDescriptor builds one of these for each section.
 */
package com.dalnenex.router.milador.mad;

public class ISOFieldDescriptor extends FieldDescriptor {

    private int charCount;

    public ISOFieldDescriptor(String fieldName, float left, float top, float width, float height, String fieldType, int charCount,
                              int pageNo, boolean mandatory) {
        super(fieldName, left, top, width, height, fieldType, pageNo, mandatory);
        this.charCount = charCount;
    }

    public int getCharCount() {
        return charCount;
    }
}
