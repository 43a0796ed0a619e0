package com.dalnenex.router.milador.mad;

import java.util.ArrayList;
import java.util.List;

/**
 * Splits one field rectangle into ISOFieldDescriptor sections, one for each entry in
 * splitCharCountsInt, with a separator gap between neighbouring sections.
 */
public class ISOFieldFormattedDescriptor extends FieldDescriptor {

    private int[] splitCharCountsInt;

    //Order of characters in the format string eg: DDDDMMDDHHMMSS
    private String formatString;

    //Use separatorChar to overwrite default separators
    //decimal: .
    //numbers: .
    //time:    :
    //date:    -
    //other:   _
    private char separatorChar;

    //Use of this width overrides the calculated width of the separators
    private float separatorWidth = -1f;

    private String fieldTypeStart;

    private List<ISOFieldDescriptor> isoFieldDescriptorSections;

    public ISOFieldFormattedDescriptor(String fieldName, float left, float top, float width, float height, String fieldType, int[] splitCharCountsInt, int pageNo, String formatString, Character isoFieldSeparator, boolean mandatory) {
        super(fieldName, left, top, width, height, fieldType, pageNo, mandatory);
        this.splitCharCountsInt = splitCharCountsInt;
        this.fieldTypeStart = fieldType;
        this.formatString = formatString;
        // This runs before separatorChar is chosen. Field initialisers have already run, so
        // separatorWidth is still -1 and the default spacing applies.
        constructISOFieldDescriptors();

        //If no separator is supplied use the default for the field type
        if (isoFieldSeparator != null) {
            //Use the supplied value
            separatorChar = isoFieldSeparator;
        } else if (fieldTypeStart.equalsIgnoreCase("decimal") || fieldType.equalsIgnoreCase("numbers")) {
            separatorChar = '.';
        } else if (fieldTypeStart.equalsIgnoreCase("time")) {
            separatorChar = ':';
        } else if (fieldTypeStart.equalsIgnoreCase("date")) {
            separatorChar = '-';
        } else {
            separatorChar = '_';
        }
    }

    public char getSeparatorChar() {
        return separatorChar;
    }

    /**
     * Rebuilds the list of sections from scratch. For width 100 and splits {2,2,4}, the default
     * gives 100/(8+2)=10 per char and per separator, so the sections are 20, 30 and 40 wide with
     * gaps of 10 between them. With a separator width of 5, the calculation is (100-2*5)/8=11.25
     * per char, giving 22.5, 22.5 and 45. splitCharCountsInt must not be empty and its counts must
     * not sum to 0.
     */
    private void constructISOFieldDescriptors() {

        int splitCount = splitCharCountsInt.length;

        //Calculate the width for each char so we know how much to add to the position of the separator (if any) in-between each ISOFieldDescriptor
        int charTotal = 0;
        for (int splitCount2 : splitCharCountsInt)
            charTotal += splitCount2;
        float charWidth;
        float width;
        float separatorWidth = 0;

        int separatorCount = splitCount - 1;
        float widthOfSeparators = getSeparatorWidth();
        if (widthOfSeparators != -1) {
            width = (getWidth() - separatorCount * widthOfSeparators) / charTotal;
            separatorWidth = widthOfSeparators;
        } else {
            width = getWidth() / (charTotal + separatorCount);
            separatorWidth = width;
        }
        charWidth = width;

        float height = getHeight();
        float top = getTop();
        float left = getLeft();
        isoFieldDescriptorSections = new ArrayList<ISOFieldDescriptor>();
        int pageNo = getPageNo();
        String fieldName = getFieldName();
        boolean mandatory = isMandatory();
        float tempLeft;
        for (int index = 0; index < splitCount; ++index) {
            if (index != 0)
                left += separatorWidth;
            int charCount = splitCharCountsInt[index];
            width = charWidth * charCount;
            tempLeft = left;
            // Each section is named after the field plus its index, for example "dob0" and "dob1".
            ISOFieldDescriptor isoFieldDescriptor = new ISOFieldDescriptor(fieldName + index, tempLeft, top, width, height, fieldTypeStart, charCount, pageNo, mandatory);
            isoFieldDescriptorSections.add(isoFieldDescriptor);
            left += width;
        }
    }

    public int[] getSplitCharCountsInt() {
        return splitCharCountsInt;
    }

    public String getSplitCharCountsIntAsString() {
        StringBuilder stringBuilder = new StringBuilder();
        for (int i = 0, length = splitCharCountsInt.length; i < length; ++i) {
            if (i != 0)
                stringBuilder.append(",");
            String substring = String.valueOf(splitCharCountsInt[i]);
            stringBuilder.append(substring);
        }
        return stringBuilder.toString();
    }

    @Override
    public String getFieldType() {
        return fieldTypeStart;
    }

    /**
     * Formats as "type-format", such as "date-DDMMYYYY". Decimal and numbers fields return just
     * the type. The comparison here is case-sensitive.
     */
    public String getFieldTypeWithFormat() {
        if (fieldTypeStart.equals("decimal")
                || fieldTypeStart.equals("numbers"))
            return fieldTypeStart;
        return fieldTypeStart + "-" + formatString;
    }

    public String getFormatString() {
        return formatString;
    }

    /**
     * Rebuilds the sections so the new width takes effect. Passing -1 restores the default
     * spacing. Lists fetched before this call are not updated.
     */
    public void setSeparatorWidth(float separatorWidth) {
        this.separatorWidth = separatorWidth;
        constructISOFieldDescriptors();
    }

    public float getSeparatorWidth() {
        return separatorWidth;
    }

    public List<ISOFieldDescriptor> getIsoFieldDescriptorSections() {
        return isoFieldDescriptorSections;
    }

    /**
     * Parses the formatString to give us a list of format family sections used in this field.
     * <p/>
     * Eg: Given a format String "DDDDMMYYYY" it would return a List containing 3 Strings - "DDDD", "MM", and "YYYY".
     * If a string were given as "YY" the list would contain a single String "YY".
     */
    public List<String> getFormatStringSections() {
        // A section ends wherever the character changes, so "DDMMDD" gives three sections.
        // formatString must be non-empty, otherwise chars[0] throws.
        List<String> formatStringSections = new ArrayList<String>();
        char lastFoundChar;
        char[] chars = formatString.toCharArray();
        lastFoundChar = chars[0];

        String s = String.valueOf(lastFoundChar);
        String tempSection = s;
        for (int i = 1, length = chars.length; i < length; ++i) {
            char c = chars[i];
            if (c != lastFoundChar) {
                formatStringSections.add(tempSection);
                tempSection = "";
                lastFoundChar = c;
            }
            tempSection += String.valueOf(c);
        }
        formatStringSections.add(tempSection);
        return formatStringSections;
    }
}
