/*
 * Holds what a verification form field's view carries: field type, form index, field name, input
 * id, whether it is an input view, and an optional map of linked lookup values.
 */
package com.dalnenex.router.ui.fragments.verification;

import java.util.HashMap;

public class TagInfo {
    private int fieldInputId;
    private int formIndex;
    private String formFieldType;
    private String fieldName;
    private boolean inputView;
    private HashMap<String, String> lookupValuesLinked;
    public TagInfo(String formFieldType, int formIndex, String fieldName, int fieldInputId,boolean inputView) {
        this.formFieldType = formFieldType;
        this.formIndex = formIndex;
        this.fieldName = fieldName;
        this.inputView = inputView;
        this.fieldInputId = fieldInputId;
    }

    public String getFormFieldType() {
        return formFieldType;
    }

    public int getFormIndex() {
        return formIndex;
    }

    public String getFieldName() {
        return fieldName;
    }

    public int getFieldInputId() {
        return fieldInputId;
    }

    public boolean isInputView() {
        return inputView;
    }

    public void setLookupValuesLinked(HashMap<String, String> valuesLinked) {

        lookupValuesLinked = valuesLinked;
    }


    /**
     * The map starts null, so setLookupValuesLinked must be called before this; a key not in the
     * map gives null.
     */
    public String getLookupValueLinked(String key) {
        return lookupValuesLinked.get(key);
    }
}
