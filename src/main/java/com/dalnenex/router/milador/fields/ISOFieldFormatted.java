/*
 * Represents one form field made of several fixed-width ISO sub-fields, such as year, month and
 * day blocks, built in order from the descriptor's sections when the field is constructed. Pen and
 * Neo strokes are offered to the sub-fields in turn, and setFormFieldViews binds each sub-field to
 * its EditText by tag name. changeColorWithData and changeColorDelete predict each sub-field's
 * text after an edit and pass the values to checkFormat. checkFormat validates date or time ranges
 * and sets the field colour through changeColor. getInputValue joins the zero-padded sub-values
 * with the descriptor's separator.
 */
package com.dalnenex.router.milador.fields;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.dalnenex.router.milador.CustomPenStroke;
import com.dalnenex.router.milador.mad.ISOFieldDescriptor;
import com.dalnenex.router.milador.mad.ISOFieldFormattedDescriptor;
import com.dalnenex.router.neopen.NeoStroke;
import com.dalnenex.router.ui.fragments.verification.TagInfo;
import com.dalnenex.router.utilities.BaseLogger;

import java.util.ArrayList;
import java.util.List;

public class ISOFieldFormatted extends Field {

    private static final String TAG = ISOFieldFormatted.class.getSimpleName();

    /**
     * Sub-fields in descriptor section order; each index matches the numeric suffix used to bind
     * views in setFormFieldViews. The constructor fills this list once.
     */
    private List<ISOField> isoFields;

    public ISOFieldFormatted(ISOFieldFormattedDescriptor descriptor, boolean isNeoType) {
        super(descriptor, isNeoType);
        // Runs in the constructor so isoFields exists before any stroke, view or validation call
        // walks it.
        constructIsoFields();
    }

    public ISOFieldFormatted(ISOFieldFormattedDescriptor descriptor) {
        this(descriptor, false);
    }

    @Override
    public String getFieldType() {
        return ((ISOFieldFormattedDescriptor) fieldDesc).getFieldType();
    }

    @Override
    public void setHWRValue(String hwrValue) {
        // Stored on the composite only; the value is not passed down to the sub-fields.
        this.hwrValue = hwrValue;
    }

    @Override
    public boolean hasPenStrokes() {
        // True as soon as any sub-field holds strokes; false otherwise, including when there are
        // no sub-fields.
        for (ISOField isoField : isoFields
        ) {
            if (isoField.hasPenStrokes())
                return true;
        }
        return false;
    }

    @Override
    public void setFormFieldViews(List<View> views) {

        this.formFieldViews = views;
        // Index of the next sub-field to bind; it only advances on a match, so tags must appear in
        // order, e.g. for field name dob the first match must be dob0, then dob1.
        int count = 0;

        String parentFieldName = getFieldName();

        //child EditTexts are matched to the ISO fields by tag name: parent field name followed by the field index
        for (View v : views
        ) {
            // Only direct EditText children of LinearLayout views are searched, and other views
            // are skipped; each such EditText's tag must be a TagInfo or the cast fails.
            if (v instanceof LinearLayout) {
                LinearLayout layout = (LinearLayout) v;

                int layoutCount = layout.getChildCount();

                for (int i = 0; i < layoutCount; i++) {

                    View view = layout.getChildAt(i);
                    if (view instanceof EditText) {

                        TagInfo info = ((TagInfo) view.getTag());

                        if (info.getFieldName().equals(parentFieldName + count)) {

                            List<View> childViews = new ArrayList<>();
                            childViews.add(view);

                            // Each matched EditText becomes the sole view of the sub-field at the
                            // same index.
                            ISOField field = isoFields.get(count);
                            field.setFormFieldViews(childViews);

                            count++;
                        }


                    }
                }

            }
        }


    }

    /**
     * For field blocks like YYYY MM DD
     *
     * @return the zero-padded values joined by the separator, or "" if all of them are zero
     */
    @Override
    public String getInputValue() {
        String[] inputValues = getInputValues();
        int len = inputValues.length;

        if (len < 1)
            return "";

        char separatorChar = ((ISOFieldFormattedDescriptor) fieldDesc).getSeparatorChar();

        StringBuilder strBuilder = new StringBuilder();

        strBuilder.append(inputValues[0]);
        for (int i = 1; i < len; i++) {
            strBuilder.append(separatorChar).append(inputValues[i]);
        }

        // Removing the separator and every '0' digit leaves text only if some block holds a
        // non-zero digit, e.g. 0000-00-00 leaves nothing while 2024-01-05 leaves 22415.
        String result = strBuilder.toString().replace("" + separatorChar, "").replace("0", "");

        if (result.equals("")) {
            return "";
        } else {
            return strBuilder.toString();
        }
    }

    /**
     * Returns each sub-field's text left-padded with '0' to that sub-field's char count, e.g. 7 in
     * a two-character block becomes 07, and an empty block becomes all zeros.
     */
    private String[] getInputValues() {
        int fieldCount = isoFields.size();
        String[] inputValues = new String[fieldCount];

        for (int i = 0; i < fieldCount; i++) {
            ISOField currentIsoField = isoFields.get(i);

            String inputVal = currentIsoField.getInputValue();
            int charCount = currentIsoField.getCharCount();

            while (inputVal.length() != charCount) {
                inputVal = "0" + inputVal;
            }

            inputValues[i] = inputVal;
        }

        return inputValues;
    }


    /**
     * Requires every sub-field to hold text, then validates the padded values; checkFormat sets
     * the colour for both outcomes, while an empty sub-field resets it here.
     */
    public boolean isAllowedToSend() {

        for (ISOField iso : isoFields
        ) {
            String val = iso.getInputValue();

            //if any of the isofields are empty, don't send
            if (val == null || val.length() == 0) {
                changeColor(null);

                return false;
            }
        }

        //if we have a valid date/time format, we should be allowed to send
        return checkFormat(getInputValues());
    }

    /**
     * Predicts the sub-field values after the first character of s is inserted at start in
     * changedField, then validates them; unlike in isAllowedToSend, the values are not zero-padded
     * here.
     */
    public void changeColorWithData(ISOField changedField, CharSequence s, int start, int count) {

        // An empty non-null s adds nothing, so the current values are validated as they stand.
        if (s != null && s.length() == 0) {
            isAllowedToSend();  //calling this will also change color to red if necessary
            return;
        }

        //if any of the other fields is empty, the color is reset and no format check is done

        int fieldCount = isoFields.size();

        String[] inputValues = new String[fieldCount];

        //build the values as they will be once the new character is inserted
        for (int i = 0; i < fieldCount; i++) {
            ISOField currentIsoField = isoFields.get(i);

            String inputVal = currentIsoField.getInputValue();

            if (currentIsoField != changedField) {
                {

                    //if anything apart from the changed field is empty, don't send
                    if (inputVal == null || inputVal.length() == 0) {
                        changeColor(null);
                        return;
                    }
                }
            } else {
                //this is the field that was edited
                char[] usedFields = inputVal.toCharArray();
                int maxLength = currentIsoField.getCharCount();

                // Unused slots stay as the null character, which trim() removes afterwards.
                char[] newInput = new char[maxLength];

                int oldLength = usedFields.length;

                for (int j = 0; j < oldLength; j++) {
                    newInput[j] = usedFields[j];
                }


                char newChar = s.charAt(0);

                //if there is room in the field, push the values from the insert position over one to make way for the new char
                if (oldLength < maxLength) {
                    if (start <= oldLength) {

                        for (int j = oldLength - 1; j > -1; j--) {
                            if (j >= start) {
                                newInput[j + 1] = usedFields[j];
                            }

                        }

                    }
                }


                newInput[start] = newChar;

                // e.g. 12 with char count 4 and 5 inserted at index 1 gives 1, 5, 2 and an empty
                // slot, trimmed to 152.
                inputVal = String.valueOf(newInput).trim();
            }


            inputValues[i] = inputVal;
        }

        //we have all the inputs, we can freely change colour
        checkFormat(inputValues);

    }

    /**
     * Predicts the sub-field values after the character at start is removed from changedField,
     * then validates them; only that one character is dropped, whatever count holds.
     */
    public void changeColorDelete(ISOField changedField, int start, int count) {
        for (ISOField iso : isoFields
        ) {
            String inputVal = iso.getInputValue();

            //if anything is empty, don't send
            if (inputVal == null || inputVal.length() == 0) {
                changeColor(null);
                return;
            }

            //the changed field only has a single character, which is going to be deleted
            if (inputVal.length() - 1 == 0 && iso == changedField) {
                changeColor(null);
                return;
            }
        }

        int fieldCount = isoFields.size();

        String[] inputValues = new String[fieldCount];

        //build the values as they will be once the character at start is deleted
        for (int i = 0; i < fieldCount; i++) {
            ISOField currentIsoField = isoFields.get(i);

            String inputVal = currentIsoField.getInputValue();

            if (currentIsoField == changedField) {
                //this is the field that was edited
                char[] usedFields = inputVal.toCharArray();

                String newInput = "";

                int oldLength = usedFields.length;

                // Copies every character except the one at index start, e.g. 152 with start 1
                // becomes 12.
                for (int j = 0; j < oldLength; j++) {
                    if (j != start) {
                        newInput = newInput + usedFields[j];
                    }
                }

                inputVal = newInput.trim();
            }


            inputValues[i] = inputVal;
        }

        checkFormat(inputValues);
    }

    /**
     * Validates the values against the descriptor's field type and colours the field: each failure
     * calls changeColor(null) and returns false, and success calls changeColor("input") and
     * returns true. Field types other than date and time pass unchecked.
     */
    private boolean checkFormat(String[] inputValues) {

        if (!fieldDesc.getFieldType().equals("date")) {

            if (fieldDesc.getFieldType().equals("time")) {

                try {

                    int inputLen = inputValues.length;

                    List<String> formatStrings = new ArrayList<>();


                    // An empty format string makes formatChars[0] throw, which the catch below
                    // reports as an invalid field.
                    char[] formatChars = ((ISOFieldFormattedDescriptor) fieldDesc).getFormatString().toCharArray();

                    //split the format string into runs of the same character, e.g. hhmm into hh,mm

                    char check = formatChars[0];

                    String current = String.valueOf(check);

                    int len = formatChars.length;
                    for (int n = 1; n < len; n++) {
                        char c = formatChars[n];
                        if (c != check) {
                            formatStrings.add(current);
                            current = "";
                            check = c;
                        }

                        current = current + c;
                    }

                    formatStrings.add(current);

                    // When the values don't match the sections one to one, only the first value is
                    // cut into consecutive pieces of each section's length, e.g. 0930 with hhmm
                    // gives 09 and 30; any further values are ignored.
                    if (inputLen != formatStrings.size()) {
                        String oldTime = inputValues[0];

                        int ideLen = oldTime.length();

                        int strLen = formatStrings.size();
                        String[] newStrings = new String[strLen];
                        int currentStringStart = 0;
                        for (int o = 0; o < strLen; o++) {
                            String currentString = formatStrings.get(o);
                            int currentStartLen = currentString.length();
                            // Returns on the first pass, so the loop body never repeats.
                            while (currentStartLen + currentStringStart > ideLen) {
                                //the input is too short to be split into the format sections
                                changeColor(null);
                                return false;

                            }

                            String addSection = oldTime.substring(currentStringStart, currentStartLen + currentStringStart);
                            newStrings[o] = addSection;
                            currentStringStart = currentStartLen + currentStringStart;
                        }

                        inputValues = newStrings;
                        inputLen = inputValues.length;
                    }
                    int[] inputInts = new int[inputLen];

                    for (int i = 0; i < inputLen; i++) {
                        // A non-numeric section makes parseInt throw, which the catch below
                        // reports as an invalid field.
                        int val = Integer.parseInt(inputValues[i]);


                        inputInts[i] = val;
                    }


                    int hour = 0;
                    int minute = 0;


                    // Hour must be 0 to 23 and minute 0 to 59; sections with other letters are
                    // parsed but not range-checked.
                    for (int i = 0; i < inputLen; i++) {
                        int val = inputInts[i];
                        String section = formatStrings.get(i);

                        if (section.equals("hh")) {
                            hour = val;

                            if (hour < 0 || hour > 23) {
                                BaseLogger.INSTANCE.logError(TAG, "invalid hour: " + val);
                                changeColor(null);
                                return false;
                            }
                        } else if (section.equals("mm")) {
                            minute = val;

                            if (minute < 0 || minute > 59) {
                                BaseLogger.INSTANCE.logError(TAG, "invalid minute: " + val);
                                changeColor(null);
                                return false;
                            }
                        }

                    }

                } catch (Exception e) {
                    BaseLogger.INSTANCE.logError(TAG, "Exception checking field " + getFieldName() + " format: " + e.toString());
                    changeColor(null);
                    return false;
                }
            }
        } else {

            try {

                int inputLen = inputValues.length;


                // Date sections come ready-split from the descriptor, rather than from the run
                // split used for times.
                List<String> formatStrings = ((ISOFieldFormattedDescriptor) fieldDesc).getFormatStringSections();


                // Same slicing as for times, e.g. a single value 20240105 with sections yyyy, mm
                // and dd gives 2024, 01 and 05.
                if (inputLen != formatStrings.size()) {
                    String oldDate = inputValues[0];

                    int ideLen = oldDate.length();

                    int strLen = formatStrings.size();
                    String[] newStrings = new String[strLen];
                    int currentStringStart = 0;
                    for (int i = 0; i < strLen; i++) {
                        String currentString = formatStrings.get(i);
                        int currentStartLen = currentString.length();
                        while (currentStartLen + currentStringStart > ideLen) {
                            //the input is too short to be split into the format sections
                            changeColor(null);
                            return false;

                        }

                        String addSection = oldDate.substring(currentStringStart, currentStartLen + currentStringStart);
                        newStrings[i] = addSection;
                        currentStringStart = currentStartLen + currentStringStart;
                    }

                    inputValues = newStrings;
                    inputLen = inputValues.length;
                }

                //treat all date field values as ints once they reach this stage

                int[] inputInts = new int[inputLen];

                for (int i = 0; i < inputLen; i++) {
                    int val = Integer.parseInt(inputValues[i]);

                    inputInts[i] = val;
                }


                // -1 marks a part the format does not contain, since every accepted value is at
                // least 1.
                int d = -1, m = -1, y = -1;

                // Ranges are day 1 to 31, month 1 to 12, two-digit year 1 to 99 and four-digit
                // year 1 to 9999; the first value out of range fails the check.
                for (int i = 0; i < inputLen; i++) {

                    int val = inputInts[i];

                    String section = formatStrings.get(i);

                    if (section.equals("dd")) {

                        d = val;

                        if (d < 1 || d > 31) {
                            BaseLogger.INSTANCE.logError(TAG, "invalid day: " + d);
                            changeColor(null);
                            return false;
                        }

                    } else if (section.equals("mm")) {
                        m = val;

                        if (m < 1 || m > 12) {
                            BaseLogger.INSTANCE.logError(TAG, "invalid month: " + m);
                            changeColor(null);
                            return false;
                        }

                    } else if (section.equals("yy")) {
                        y = val;

                        if (y < 1 || y > 99) {
                            BaseLogger.INSTANCE.logError(TAG, "invalid year: " + y);
                            changeColor(null);
                            return false;
                        }

                    } else if (section.equals("yyyy")) {
                        y = val;

                        if (y < 1 || y > 9999) {
                            BaseLogger.INSTANCE.logError(TAG, "invalid year: " + y);
                            changeColor(null);
                            return false;
                        }
                    }


                }


                // Cross-checks run only when the format has a day, and a day needs a month to be
                // checked against.
                if (d != -1) {
                    if (m == -1) {
                        changeColor(null);
                        return false;
                    }


                    if (d == 31 && (m == 4 || m == 6 || m == 9 || m == 11)) {
                        BaseLogger.INSTANCE.logError(TAG, "months have 30, not 31 days");
                        changeColor(null);
                        return false;
                    }

                    // A February day past 28 passes only as the 29th with a year present and
                    // divisible by 4, e.g. 29 02 2024 passes and 29 02 2023 fails, since 2023 % 4
                    // is 3.
                    if (m == 2 && d > 28) {
                        if (d != 29) {
                            changeColor(null);
                            return false;
                        }

                        //Leap year
                        if (y == -1) {
                            changeColor(null);
                            return false;
                        }

                        if ((y % 4) != 0) {
                            changeColor(null);
                            return false;
                        }

                        changeColor("input");
                    }


                }
            } catch (Exception e) {
                BaseLogger.INSTANCE.logError(TAG, "Exception checking field " + getFieldName() + " format: " + e.toString());
                changeColor(null);
                return false;
            }
        }


        changeColor("input");
        return true;

    }

    /**
     * Creates one ISOField per descriptor section in order, passes on the Neo flag and links each
     * one to this field as its parent.
     */
    private void constructIsoFields() {

        isoFields = new ArrayList<>();

        for (ISOFieldDescriptor isoFieldDescriptor : ((ISOFieldFormattedDescriptor) fieldDesc).getIsoFieldDescriptorSections()) {
            ISOField f = new ISOField(isoFieldDescriptor, isNeoField());
            f.setParentField(this);
            isoFields.add(f);

        }
    }

    /**
     * Offers the stroke to the sub-fields in order and stops at the first that accepts it, so a
     * stroke goes to at most one sub-field.
     */
    @Override
    public boolean checkAndAssignNeoStroke(NeoStroke neoStroke) {
        for (ISOField field : isoFields
        ) {
            if (field.checkAndAssignNeoStroke(neoStroke))
                return true;
        }

        return false;
    }

    /**
     * Same first-match routing as for Neo strokes.
     */
    @Override
    public boolean checkAndAssignPenStroke(CustomPenStroke penStroke) {
        for (ISOField field : isoFields
        ) {
            if (field.checkAndAssignPenStroke(penStroke))
                return true;
        }

        return false;
    }


    /**
     * Returns the live list, so changes made by callers affect this field.
     */
    public List<ISOField> getIsoFields() {
        return isoFields;
    }
}
