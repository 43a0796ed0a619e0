/*
 * Holds one form field on a page: its rectangle (through the parent), name, type, page number and
 * mandatory flag. Optional lookup data and a custom FDT value are set after construction. Both
 * lookupKey and customFDT start at -1 to mean unset, and the lookup lists stay null until their
 * setter is called.
 */
package com.dalnenex.router.milador.mad;

import android.graphics.Color;

import java.util.HashMap;
import java.util.List;

public class FieldDescriptor extends RectangleDescriptor {

    public static final String MAD_XML_TYPE_ATTRIBUTE = "type";
    public static final String MAD_XML_lOOKUP_ATTRIBUTE = "lookup";
    public static final String MAD_XML_lOOKUP_VALUES_ATTRIBUTE = "lookupValues";
    private static final String MAD_XML_CRITICAL_ATTRIBUTE = "critical";
    private static final String MAD_XML_FIELD_NAME_ATTRIBUTE = "name";
    private static final String MAD_XML_BYPASS_ATTRIBUTE = "bypass";
    private String fieldName;
    private String fieldType;
    private int pageNo;
    private int lookupKey = -1;
    private List<String> lookupValues;
    private HashMap<String, String> lookupValuesLinked;
    private boolean mandatory;
    /**
     * HasCustomFieldsAsync treats any value other than -1 here as a custom field, so -1 must stay
     * the unset marker.
     */
    private int customFDT = -1;

    public FieldDescriptor(String fieldName, float left, float top, float width, float height, String fieldType, int pageNo, boolean mandatory) {
        // The field name is also handed to the rectangle as its last argument.
        super(left, top, width, height, fieldName);
        this.fieldName = fieldName;
        this.fieldType = fieldType;
        this.mandatory = mandatory;
        this.pageNo = pageNo;
    }

    public String getFieldType() {
        return fieldType;
    }

    public String getFieldName() {
        return fieldName;
    }

    public int getLookupKey() {
        return lookupKey;
    }

    public void setLookupKey(int lookupKey) {
        this.lookupKey = lookupKey;
    }

    public List<String> getLookupValues() {
        return lookupValues;
    }

    public void setLookupValues(List<String> lookupValues) {
        this.lookupValues = lookupValues;
    }

    public HashMap<String, String> getLookupValuesLinked() {
        return lookupValuesLinked;
    }

    public void setLookupValuesLinked(HashMap<String, String> lookupValuesLinked) {
        this.lookupValuesLinked = lookupValuesLinked;
    }

    /**
     * Mandatory fields get Color.RED and optional ones Color.YELLOW; the result is an Android
     * packed ARGB int.
     */
    public int getVerificationColor() {
        int color;
        if(isMandatory()) {
            color = Color.RED;
        } else {
            color = Color.YELLOW;
        }

        return color;

    }

    public boolean isMandatory() {
        return mandatory;
    }

    public int getCustomFDT() {
        return customFDT;
    }

    public void setCustomFDT(int customFDT) {
        this.customFDT = customFDT;
    }

    public int getPageNo() {
        return pageNo;
    }
}
