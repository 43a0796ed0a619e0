/*
 * Builds a verification screen for the forms of one pen transaction, showing each verifiable field
 * as a label and an input prefilled with its recognised handwriting value, then lets the user
 * send, discard or leave. onCreateView walks formArray and asks getViewsForForm for each field's
 * views. getViewsForForm picks createIsoViews, createIsoViewsFormatted, a check box or a cursive
 * EditText by field type, and hands the views back to the field through setFormFieldViews. Input
 * filters on those views limit the characters allowed and call back into the field objects to
 * recolour them as the user types. Sending runs in a background task: isAllowedToSend checks the
 * mandatory fields, then processTransactionList saves the typed values, records photo attachments
 * and clears the verification status. Sending, discarding and closing each end in
 * finishVerification, which hides the keyboard, starts a TransactionLocator, clears the verifying
 * flag and presses back.
 */
package com.dalnenex.router.ui.fragments.verification;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spanned;
import android.text.method.DigitsKeyListener;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalnenex.router.R;
import com.dalnenex.router.milador.Form;
import com.dalnenex.router.milador.fields.AttachPhotoTickBox;
import com.dalnenex.router.milador.fields.FieldBase;
import com.dalnenex.router.milador.fields.ISOField;
import com.dalnenex.router.milador.fields.ISOFieldFormatted;
import com.dalnenex.router.milador.mad.ISOFieldFormattedDescriptor;
import com.dalnenex.router.core.TransactionFileHandler;
import com.dalnenex.router.core.TransactionLocator;
import com.dalnenex.router.database.PenTransactionDAO;
import com.dalnenex.router.database.TransactionFilesDAO;
import com.dalnenex.router.database.beans.ParkedFieldBean;
import com.dalnenex.router.database.beans.PenTransactionBean;
import com.dalnenex.router.database.beans.TransactionFileBean;
import com.dalnenex.router.service.DestinyService;
import com.dalnenex.router.service.UploadingService;
import com.dalnenex.router.ui.NotificationHelper;
import com.dalnenex.router.ui.base.BaseFragment;
import com.dalnenex.router.ui.customviews.BaseButton;
import com.dalnenex.router.ui.customviews.BaseCheckBox;
import com.dalnenex.router.ui.fragments.attach.AttachFragment;
import com.dalnenex.router.utilities.FileTools;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * All state comes from newInstance, and the per-field views are built in onCreateView; the buttons
 * read the Form objects, whose field objects hold references to those views.
 */
public class VerificationFragment extends BaseFragment {
    private static final String TAG = VerificationFragment.class.getCanonicalName();
    /**
     * Forms in display order; an index plus one is the form number used in headers, photo dialog
     * titles, parked field records and attachment file names.
     */
    private Form[] formArray;
    private PenTransactionBean penTransactionBean;
    /**
     * When true, sending processes every history inbox transaction instead of only
     * penTransactionBean, using the values typed on this one screen for each of them.
     */
    private boolean verifyAll;
    /**
     * Its name appears in the discard dialog and the toasts, and it serves as the pgc file name
     * when only the current transaction is sent.
     */
    private File pgcFile;
    /**
     * Copied into each saved ParkedFieldBean after narrowing to int.
     */
    private long appKey;

    /**
     * Assigns plain instance fields rather than an arguments Bundle, so the values exist only on
     * the instance built here and must be passed before the view is created.
     */
    public static VerificationFragment newInstance(PenTransactionBean penTransactionBean, File pgcFile, Form[] forms, long appKey, boolean verifyAll){
        VerificationFragment fragment = new VerificationFragment();
        fragment.penTransactionBean = penTransactionBean;
        fragment.pgcFile = pgcFile;
        fragment.formArray = forms;
        fragment.appKey = appKey;
        fragment.verifyAll = verifyAll;
        return fragment;
    }

    /**
     * Kept empty; every view is built in onCreateView.
     */
    @Override
    public void onViewCreated(@NotNull View view, @Nullable Bundle savedInstanceState) { }

    /**
     * Kept empty, like onViewCreated, because all building work happens in onCreateView.
     */
    @Override
    public void initUIAfterViewCreated(@NotNull View parent, @Nullable Bundle b) { }

    /**
     * The layout is inflated directly in onCreateView, so no layout id is supplied here.
     */
    @Override
    public int getLayoutId() {
        return 0;
    }

    /**
     * Appends to the scroll panel, for each form, a white header, a green rule and that form's
     * field views, then the buttons row; the views must be direct children of linearLayoutSV
     * because setLinkedField searches only that level.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_verification, container, false);
        LinearLayout panel = (LinearLayout) rootView.findViewById(R.id.linearLayoutSV);
        // formIterator is passed down so field indexes, tags and photo titles can tell forms
        // apart.
        for (int formIterator = 0; formIterator < formArray.length; formIterator++) {

            Form formF = formArray[formIterator];

            String formName = formF.getName();
            // Example: a form named "Survey" at index 0 gets the header "Survey 1".
            int formNumber = formIterator + 1;
            String formText = formName + " " + formNumber;
            panel.addView(getTextView(getActivity(), formText, Color.WHITE, null));

            panel.addView(getNewLineView());

            List<View> formViewList = getViewsForForm(formF, formIterator);
            for (View item : formViewList) {
                panel.addView(item);
            }
        }

        // Inflated with no parent; the buttons are then looked up inside buttonsView.
        View buttonsView = inflater.inflate(R.layout.verification_ui_buttons, null);
        LinearLayout linearLayoutBTs = (LinearLayout) buttonsView.findViewById(R.id.lLayoutBTs);
        panel.addView(linearLayoutBTs);

        // The button is final so the dialog's OK handler can enable it again after a refusal.
        final BaseButton sendButton = (BaseButton) buttonsView.findViewById(R.id.sendFormBt);
        sendButton.setOnClickListener(new View.OnClickListener()  {
            @Override
            public void onClick(final View v) {

                // Disabling the button first stops a second tap from starting another send while
                // the task runs; it is enabled again after a failed save or after the refusal
                // dialog is dismissed.
                v.setEnabled(false);
                AsyncTask<Void, Void, String[]> task = new AsyncTask<Void, Void, String[]>() {

                    @Override
                    protected String[] doInBackground(Void... params) {
                        // isAllowedToSend returns "0" when every mandatory field passes, otherwise
                        // the message to show, so the result array has two entries ("0" plus
                        // "true" or "false") or a single message entry.
                        String isAllowedToSend = isAllowedToSend();
                        if (isAllowedToSend.equals("0")) {
                            // The saving work runs here, off the UI thread, and only after
                            // validation has passed.
                            boolean result = VerificationFragment.this.processTransactionList(getActivity(), true);
                            String resultStr = result ? "true" : "false";
                            isAllowedToSend = "0";
                            return new String[]{isAllowedToSend, resultStr};
                        } else {
                            return new String[]{isAllowedToSend};
                        }
                    }

                    @Override
                    protected void onPostExecute(String[] strings) {
                        super.onPostExecute(strings);
                        // strings[1] is read only on the "0" path, the only case where the array
                        // has two entries.
                        if (strings[0].equals("0")) {
                            Log.d(TAG, "onPostExecute - result: " + strings[1]);
                            if (strings[1].equals("true")) {
                                finishVerification();
                            } else {
                                v.setEnabled(true);
                            }
                        } else {
                            // The dialog text is the validation message; the button stays disabled
                            // until OK is pressed.
                            AlertDialog.Builder builder = new AlertDialog.Builder(VerificationFragment.this.getActivity());
                            builder.setMessage(strings[0]);
                            builder.setNeutralButton(R.string.ok, new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    sendButton.setEnabled(true);
                                }
                            });
                            builder.show();
                        }
                    }
                };
                task.execute();
            }
        });

        // The discard flow confirms with the pgc file name, marks the transaction with status 10
        // in the background, shows a toast for the outcome and then leaves the screen.
        BaseButton discardButton = (BaseButton) buttonsView.findViewById(R.id.discardFormBT);
        discardButton.setOnClickListener(new View.OnClickListener() {
            boolean canRun = true;
            @Override
            public void onClick(final View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                String discardStr = getString(R.string.deleteFormWarningMsg);
                // The warning text is joined directly to the file name with no separator added.
                builder.setMessage(discardStr + pgcFile.getName());
                builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
                builder.setNeutralButton(R.string.ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        v.setEnabled(false);
                        AsyncTask<Void, Void, Boolean> deleteTask = new AsyncTask<Void, Void, Boolean>() {
                            protected Boolean doInBackground(Void... params) {
                                // The value returned by isSaved becomes the task result and picks
                                // which toast is shown.
                                penTransactionBean.updateStatus(10);
                                return penTransactionBean.isSaved();
                            }

                            protected void onPostExecute(Boolean result) {
                                super.onPostExecute(result);
                                FragmentActivity a = getActivity();
                                // Both outcomes name the pgc file in the toast, so pgcFile must
                                // still be set when the task ends.
                                if (result) {
                                    NotificationHelper.showToast(a, getString(R.string.formDeletedConfirmation) + pgcFile.getName());
                                } else {
                                    NotificationHelper.showToast(a, getString(R.string.formNotDeleted) + pgcFile.getName());
                                }
                                // Leaves the screen whether or not the status change was saved.
                                finishVerification();
                                canRun = true;
                            }
                        };
                        deleteTask.execute();
                    }
                });
                // If the dialog cannot be shown, the exception is only logged and the tap has no
                // further effect.
                try {
                    builder.show();
                } catch (Exception e) {
                    Log.d(TAG, "Exception showing message: " + e.toString(), e);
                }

            }
        });

        // The close button leaves without validating or saving anything typed.
        View.OnClickListener exitFormListener = (new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishVerification();
            }
        });
        BaseButton closeButton = (BaseButton) buttonsView.findViewById(R.id.exitFormBT);
        closeButton.setOnClickListener(exitFormListener);

        return rootView;
    }

    /**
     * Drops the bean, file and forms so they are not held after the fragment is destroyed.
     */
    public void onDestroy() {
        super.onDestroy();
        penTransactionBean = null;
        pgcFile = null;
        formArray = null;
    }

    /**
     * Returns every view for one form in display order, and as a side effect gives each field the
     * list of its own views.
     */
    private List<View> getViewsForForm (final Form form, final int formIterator) {

        List<View> formViewList = new ArrayList<View>();
        List<FieldBase> allFields = form.getAllVerifiableFields();

        final int fieldCount = allFields.size();
        // Gives each field an index that runs across forms when they share a field count; example:
        // with 5 fields per form, field 3 of form index 2 gets 3 + 10 = 13.
        int fieldOffset = (fieldCount * formIterator);

        for (int fieldIterator = 0; fieldIterator < fieldCount; fieldIterator++) {

            final FieldBase field;
            field = allFields.get(fieldIterator);

            List<View> fieldViewsList = new ArrayList<View>();

            int color;
            // The field's own verification colour is used only when no handwriting value was
            // recognised.
            String hwrValue = field.getHWRValue();

            // if hwr symbol exists, then set text colour to green
            if (hwrValue != null && hwrValue.length() > 0) {
                color = Color.GREEN;
            } else {
                color = field.getVerificationColor();
            }
            String fieldType = field.getFieldType();
            String fieldName = field.getFieldName();

            // Text-style types go to createIsoViews with a label and a single input, while
            // decimal, time, date and numbers go to createIsoViewsFormatted with one input per
            // sub-field.
            if (fieldType.equalsIgnoreCase("uppercase")) {

                fieldViewsList.addAll(createIsoViews(field, fieldName, color, fieldType, formIterator, fieldIterator + fieldOffset));

            } else if (fieldType.equalsIgnoreCase("upper+symbol")) {

                fieldViewsList.addAll(createIsoViews(field, fieldName, color, fieldType, formIterator, fieldIterator + fieldOffset));

            } else if (fieldType.equalsIgnoreCase("upper+digit")) {

                fieldViewsList.addAll(createIsoViews(field, fieldName, color, fieldType, formIterator, fieldIterator + fieldOffset));

            } else if (fieldType.equalsIgnoreCase("upper+num+sym")) {

                fieldViewsList.addAll(createIsoViews(field, fieldName, color, fieldType, formIterator, fieldIterator + fieldOffset));

            } else if (fieldType.equalsIgnoreCase("alpha")) {

                fieldViewsList.addAll(createIsoViews(field, fieldName, color, fieldType, formIterator, fieldIterator + fieldOffset));

            } else if (fieldType.equalsIgnoreCase("alpha+digit")) {

                fieldViewsList.addAll(createIsoViews(field, fieldName, color, fieldType, formIterator, fieldIterator + fieldOffset));

            } else if (fieldType.equalsIgnoreCase("decimal")) {

                fieldViewsList.addAll(createIsoViewsFormatted(field, fieldName, color, fieldType, formIterator, fieldIterator + fieldOffset));

            } else if (fieldType.equalsIgnoreCase("alpha+symbol")) {

                fieldViewsList.addAll(createIsoViews(field, fieldName, color, fieldType, formIterator, fieldIterator + fieldOffset));

            } else if (fieldType.equalsIgnoreCase("alpha+symbol+digit")) {

                fieldViewsList.addAll(createIsoViews(field, fieldName, color, fieldType, formIterator, fieldIterator + fieldOffset));

            } else if (fieldType.equalsIgnoreCase("digit")) {

                fieldViewsList.addAll(createIsoViews(field, fieldName, color, fieldType, formIterator, fieldIterator + fieldOffset));

            } else if (fieldType.equalsIgnoreCase("time")) {

                fieldViewsList.addAll(createIsoViewsFormatted(field, fieldName, color, fieldType, formIterator, fieldIterator + fieldOffset));

            } else if (fieldType.equalsIgnoreCase("date")) {

                fieldViewsList.addAll(createIsoViewsFormatted(field, fieldName, color, fieldType, formIterator, fieldIterator + fieldOffset));

            } else if (fieldType.equals("decimal") || fieldType.equalsIgnoreCase("numbers")) {

                // Since "decimal" already matched an earlier branch, only "numbers" gets this far.
                fieldViewsList.addAll(createIsoViewsFormatted(field, fieldName, color, fieldType, formIterator, fieldIterator + fieldOffset));

            } else if (fieldType.equalsIgnoreCase("photo")) {

                // The cast needs every field of type photo to be an AttachPhotoTickBox.
                final AttachPhotoTickBox attachPhotoBox = (AttachPhotoTickBox)field;
                TagInfo tagInfo = new TagInfo(fieldType, formIterator, fieldName, fieldIterator + fieldOffset, true);
                final BaseCheckBox checkBox = getCheckBox(fieldName, color, tagInfo);

                checkBox.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Tapping opens the attach dialog, which gets both the photo field and its
                        // check box; the title carries the one-based form number.
                        AttachFragment attachFragment = AttachFragment.Companion.newInstance(attachPhotoBox, checkBox);
                        attachFragment.setTitle(getString(R.string.attachPhotoTitle) + " " + attachPhotoBox.getFieldName() + " " + (formIterator + 1));
                        attachFragment.show(getActivity().getSupportFragmentManager(), "GALLERY");
                    }
                });
                fieldViewsList.add(checkBox);

            } else if (fieldType.equalsIgnoreCase("tickbox")) {

                // Its text colour follows the checked state: green when ticked, red when unticked
                // and required, yellow when unticked and optional.
                TagInfo tagInfo = new TagInfo(fieldType, formIterator, fieldName, fieldIterator + fieldOffset, true);
                final BaseCheckBox checkBox = getCheckBox(fieldName, color, tagInfo);

                checkBox.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // isChecked already shows the new state here, because the click listener
                        // runs after the box has toggled.
                        if (checkBox.isChecked()) {
                            checkBox.setTextColor(Color.GREEN);
                        } else {
                            if (field.isInputRequired()) {
                                checkBox.setTextColor(Color.RED);
                            } else {
                                checkBox.setTextColor(Color.YELLOW);
                            }
                        }
                    }
                });
                fieldViewsList.add(checkBox);

            } else if (fieldType.equalsIgnoreCase("cursive")) {

                // The editable EditText's tag is marked true and the label's tag false, the same
                // split used by the other view builders.
                TagInfo tagInfo = new TagInfo(fieldType, formIterator, fieldName, fieldIterator + fieldOffset, true);
                EditText editTextView = getCursive(getActivity(),field, tagInfo);
                // The label is added before the EditText so it sits above it in the panel.
                fieldViewsList.add(getTextView(getActivity(), fieldName, color, new TagInfo(fieldType, formIterator, fieldName, fieldIterator + fieldOffset, false)));
                fieldViewsList.add(editTextView);

            } else {

                // An unknown type gets no views, but the empty list is still handed to the field
                // below.
                Log.d(TAG, "unknown fieldType: " + fieldType);
            }

            // Formatted fields also run isAllowedToSend straight after getting their views; its
            // result is discarded here, so only its effect on the field matters.
            if (field instanceof ISOFieldFormatted) {
                ((ISOFieldFormatted) field).setFormFieldViews(fieldViewsList);
                ((ISOFieldFormatted) field).isAllowedToSend();
            } else {
                field.setFormFieldViews(fieldViewsList);
            }

            formViewList.addAll(fieldViewsList);
        }

        return formViewList;
    }

    /**
     * Builds a label plus one input for a plain ISO field: a suggestion box when the descriptor
     * has a lookup list, two linked suggestion boxes when it has a linked lookup map, otherwise a
     * filtered EditText.
     */
    private List<View> createIsoViews(FieldBase f, String fieldName, int color, String fieldType, int formIterator, int fieldIterator){

        List<View> l = new ArrayList<>();

        TagInfo tagInfo = new TagInfo(fieldType, formIterator, fieldName, fieldIterator, false);
        l.add(getTextView(getActivity(), fieldName, color, tagInfo));

        // The cast needs callers to pass only ISOField instances; the switch in getViewsForForm
        // decides which types arrive here.
        ISOField isoField = (ISOField) f;

        // A lookup list takes priority, so the linked map is only checked when the list is null.
        List<String> autoCompleteListFinal = f.getFieldDesc().getLookupValues();
        if (autoCompleteListFinal != null) {

            tagInfo = new TagInfo(fieldType, formIterator, fieldName, fieldIterator, true);

            l.add(getAutoCompleteTextView(getActivity(), f.getFieldName(), f.getHWRValue(), fieldType, isoField.getCharCount(), autoCompleteListFinal, tagInfo, null, null));

        } else {

            // The map keys are what the user types, and the values fill a second, read-only view.
            HashMap<String, String> linkedLookup = f.getFieldDesc().getLookupValuesLinked();
            if (linkedLookup != null) {

                // The suffix makes a separate name that setLinkedField looks up by tag, and
                // getAutoCompleteTextView checks for it to skip the length limit.
                String linkedFieldName = fieldName + "_LinkedFieldNameAddition";

                List<String> autoCompleteList = new ArrayList<String>(linkedLookup.keySet());
                tagInfo = new TagInfo(fieldType, formIterator, fieldName, fieldIterator, true);

                l.add(getAutoCompleteTextView(getActivity(), fieldName, f.getHWRValue(), fieldType, isoField.getCharCount(), autoCompleteList, tagInfo, linkedFieldName, null));

                // The second view suggests the map values; it is given the partner name and no
                // linked name of its own, so its filter never updates another view.
                autoCompleteList = new ArrayList<String>(linkedLookup.values());
                tagInfo = new TagInfo(fieldType, formIterator, linkedFieldName, fieldIterator, false);

                // Passing the map disables this view and stores the map on its tag for later
                // lookups.
                AutoCompleteTextView linkedView = getAutoCompleteTextView(getActivity(), linkedFieldName, f.getHWRValue(), fieldType, isoField.getCharCount(), autoCompleteList, tagInfo, null, linkedLookup);
                l.add(linkedView);

                // When the recognised value is one of the map values, the view text is replaced
                // with the result of the tag's linked lookup for that value.
                if (linkedLookup.values().contains(f.getHWRValue())) {
                    linkedView.setText(tagInfo.getLookupValueLinked(f.getHWRValue()));
                }


            } else {

                // With no lookup data, a plain EditText limited to the field's character count and
                // character set is used.
                tagInfo = new TagInfo(fieldType, formIterator, fieldName, fieldIterator, true);
                EditText editTextView = getEditTextView(getActivity(), f, fieldType, isoField.getCharCount(), tagInfo);
                l.add(editTextView);
            }
        }

        return l;
    }

    /**
     * Builds a label plus a horizontal row with one EditText per sub-field, split by separator
     * views, and seeds each sub-field with its slice of the recognised value.
     */
    private List<View> createIsoViewsFormatted(FieldBase f, String fieldName, int color, String fieldType, int formIterator, int fieldIterator){

        List<View> l = new ArrayList<>();

        TagInfo tagInfo = new TagInfo(fieldType, formIterator, fieldName, fieldIterator, false);
        l.add(getTextView(getActivity(), fieldName, color, tagInfo));

        ISOFieldFormatted fieldFormatted = (ISOFieldFormatted) f;
        ISOFieldFormattedDescriptor fieldDesc = (ISOFieldFormattedDescriptor) fieldFormatted.getFieldDesc();
        // The descriptor must be an ISOFieldFormattedDescriptor, since it supplies the separator
        // and the format hints.
        char sepChar = fieldDesc.getSeparatorChar();
        // The separator is padded with spaces for display; ':' becomes " : ".
        String sepChar2 = " " + sepChar + " ";

        // The row's tag names the whole formatted field, while each EditText inside gets its own
        // tag with the sub-field's name.
        LinearLayout currentPropertyLo = new LinearLayout(getActivity());
        currentPropertyLo.setOrientation(LinearLayout.HORIZONTAL);
        tagInfo = new TagInfo(fieldType, formIterator, fieldName, fieldIterator, true);
        currentPropertyLo.setTag(tagInfo);

        String pieceTogether = ((ISOFieldFormattedDescriptor) fieldFormatted.getFieldDesc()).getFormatString();
        List<ISOField> listForLo = fieldFormatted.getIsoFields();

        int listSize = listForLo.size();
        String hwrValue = f.getHWRValue();
        String[] arrayPieces = new String[listSize];
        // Splits the recognised value into listSize pieces, the first listSize - 1 ending at each
        // separator and the last taking the rest; example: "12:34:56" with three sub-fields gives
        // "12", "34", "56".
        if (hwrValue != null && !hwrValue.equals("")) {
            int listSizeLess = listSize - 1;
            int iteratorHold = 0;
            for(int x = 0; x < listSizeLess; x++) {
                // The search starts just after the previous separator so that each piece is found
                // in turn.
                int index = hwrValue.indexOf(sepChar, iteratorHold);
                arrayPieces[x] = hwrValue.substring(iteratorHold, index);
                iteratorHold = index + 1;
            }
            // When the value is null or empty, arrayPieces stays all null, so every sub-field
            // below gets a null recognised value.
            arrayPieces[listSizeLess] = hwrValue.substring(iteratorHold);
        }

        // A single sub-field takes the whole format string as its hint; several sub-fields each
        // take the matching section.
        if (listSize == 1) {
            ISOField isoField = listForLo.get(0);
            isoField.setHWRValue(arrayPieces[0]);
            EditText editTextView = getEditTextViewWidth(isoField, isoField.getFieldName(), fieldType, formIterator, fieldIterator,isoField.getCharCount());
            // The hint is set only for a non-empty format string, so an empty one leaves the field
            // without a hint.
            if (pieceTogether != null && pieceTogether.length() != 0) {
                editTextView.setHint(pieceTogether);
            }
            currentPropertyLo.addView(editTextView);

        } else {

            int x = 0;
            List<String> hints = null;
            if (pieceTogether != null && pieceTogether.length() != 0) {
                // Hints are read by position, so the descriptor must supply at least one section
                // per sub-field.
                hints = ((ISOFieldFormattedDescriptor) fieldFormatted.getFieldDesc()).getFormatStringSections();
            }
            for (ISOField iF : listForLo) {
                // A separator goes before every sub-field except the first, giving n - 1
                // separators for n inputs.
                if (x != 0) {
                    TextView dateSlashView = getTextViewSeparator(sepChar2);
                    currentPropertyLo.addView(dateSlashView);
                }
                iF.setHWRValue(arrayPieces[x]);
                EditText editTextView = getEditTextViewWidth(iF, iF.getFieldName(), fieldType, formIterator, fieldIterator,iF.getCharCount());
                if (hints != null) {
                    // hints.get(x) uses the same position as arrayPieces[x], keeping each hint
                    // beside its piece.
                    editTextView.setHint(hints.get(x));
                }
                currentPropertyLo.addView(editTextView);
                x++;
            }
        }

        l.add(currentPropertyLo);

        return l;
    }

    private TextView getTextViewSeparator(String sepChar2){
        TextView dateSlashView = new TextView(getActivity());
        dateSlashView.setTextColor(Color.WHITE);
        dateSlashView.setText(sepChar2);
        return dateSlashView;
    }

    /**
     * Makes a sub-field input wide enough for its character count, on top of the usual filtering
     * from getEditTextView.
     */
    private EditText getEditTextViewWidth(FieldBase f, final String fieldName, String fieldType, int formIterator, int fieldIterator, int charCount){

        TagInfo tagInfo = new TagInfo(fieldType, formIterator, fieldName, fieldIterator, true);
        EditText editTextView = getEditTextView(getActivity(), f, fieldType, charCount, tagInfo);
        int pixels = (int) editTextView.getTextSize();
        // Width is the text size in pixels times the character count plus 30; example: a 40px text
        // size and 4 characters give 190px.
        editTextView.setWidth((pixels * charCount) + 30);

        return editTextView;
    }

    /**
     * Builds an EditText prefilled with the recognised value that keeps its length limit and, for
     * known types, adds a character filter that also updates the field's colour.
     */
    private EditText getEditTextView(Context context, FieldBase f, String fieldType, int charCount, TagInfo tagInfo){

        EditText editTextView = new EditText(context);
        editTextView.setText(f.getHWRValue());
        editTextView.setTag(tagInfo);
        // The no-extract flag keeps the input method from opening its full-screen editor, so the
        // form stays in view while typing.
        editTextView.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);

        InputFilter.LengthFilter lengthFilter = null;
        // A zero or negative count means no length limit; setFilters replaces the whole array,
        // which is why the limit is set again alongside the character filter below.
        if (charCount > 0) {
            lengthFilter = new InputFilter.LengthFilter(charCount);
            editTextView.setFilters(new InputFilter[]{lengthFilter});
        }

        String filterText = null;

        // Each type gets an allowed character set, and the caps and number types also pick an
        // input type that shapes the keyboard shown.
        if (fieldType.equalsIgnoreCase("uppercase")) {
            filterText = "ABCDEFGHIJKLMNOPQRSTUVWXYZ ";
            editTextView.setInputType(InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS);
        } else if (fieldType.equalsIgnoreCase("upper+symbol")) {
            filterText = "ABCDEFGHIJKLMNOPQRSTUVWXYZ +=-_@:;#?/|\\!\"£$%^&*() ";
            editTextView.setInputType(InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS);
        } else if (fieldType.equalsIgnoreCase("upper+digit")) {
            filterText = "ABCDEFGHIJKLMNOPQRSTUVWXYZ 0123456789 ";
            editTextView.setInputType(InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS);
        } else if (fieldType.equalsIgnoreCase("upper+num+sym")) {
            filterText = "ABCDEFGHIJKLMNOPQRSTUVWXYZ 0123456789 +=-_@:;#?/|\\!\"£$%^&*() ";
            editTextView.setInputType(InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS);
        } else if (fieldType.equalsIgnoreCase("alpha")) {
            filterText = "ABCDEFGHIJKLMNOPQRSTUVWXYZ abcdefghijklmnopqrstuvwxyz ";
        } else if (fieldType.equalsIgnoreCase("alpha+digit")) {
            filterText = "ABCDEFGHIJKLMNOPQRSTUVWXYZ abcdefghijklmnopqrstuvwxyz 0123456789 ";
        } else if (fieldType.equalsIgnoreCase("alpha+symbol")) {
            filterText = "ABCDEFGHIJKLMNOPQRSTUVWXYZ abcdefghijklmnopqrstuvwxyz +=-_@:;#?/|\\!\"£$%^&*() ";
        } else if (fieldType.equalsIgnoreCase("alpha+symbol+digit")) {
            filterText = "ABCDEFGHIJKLMNOPQRSTUVWXYZ abcdefghijklmnopqrstuvwxyz 0123456789 +=-_@:;#?/|\\!\"£$%^&*() ";
        } else if (fieldType.equalsIgnoreCase("digit")) {
            filterText = "0123456789 ";
            editTextView.setInputType(InputType.TYPE_CLASS_NUMBER);
        } else if (fieldType.equals("decimal") || fieldType.equalsIgnoreCase("numbers")) {
            filterText = "0123456789 ";
            editTextView.setInputType(InputType.TYPE_CLASS_NUMBER);
        } else if (fieldType.equalsIgnoreCase("time")) {
            filterText = "0123456789 ";
            editTextView.setInputType(InputType.TYPE_CLASS_NUMBER);
        } else if (fieldType.equalsIgnoreCase("date")) {
            filterText = "0123456789 ";
            editTextView.setInputType(InputType.TYPE_CLASS_NUMBER);
        }

        // Any other type keeps only the length filter, if one was set.
        if (filterText != null) {

            final String filterTextFinal = filterText;
            // The cast needs every field reaching this point to be an ISOField.
            final ISOField isoField = (ISOField) f;

            InputFilter inputFilter;

            // A sub-field of a formatted field sends colour changes to its parent, so the row as a
            // whole can reflect what is typed.
            if (isoField.getParentField() != null) {

                final ISOFieldFormatted isoFieldFormatted = isoField.getParentField();
                inputFilter = new InputFilter() {

                    @Override
                    public CharSequence filter(CharSequence s, int start, int end, Spanned dest, int dstart, int dend) {
                        // An empty source with a non-empty destination range is a deletion; the
                        // parent recolours only when the stored input is null or one character
                        // long, meaning the last character is going.
                        if (s.length() == 0) {
                            if (dstart != dend) {
                                String inputStr = isoField.getInputValue();
                                Log.d(TAG, "input: " + inputStr);
                                // getInputValue is the field's own stored value, which can differ
                                // from the text in the view at this moment.
                                if (inputStr == null || inputStr.length() == 1) {
                                    isoFieldFormatted.changeColorDelete(isoField, dstart, dend);
                                }
                            }
                        } else {
                            // contains checks for a substring, so a multi-character insert passes
                            // only if it appears in that exact order in the allowed set; example:
                            // "AB" passes the uppercase set, "AC" is rejected whole.
                            if (filterTextFinal.contains(s)) {
                                isoFieldFormatted.changeColorWithData(isoField, s, dstart, dend);
                                return s;
                            }
                        }
                        return "";
                    }
                };

            } else {

                // A stand-alone field keeps only the allowed characters of an insert and drops the
                // rest; example: "A1b" into an uppercase field becomes "A".
                inputFilter = new InputFilter() {
                    @Override
                    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                        int len = source.length();

                        // A deletion resets the colour only when it starts at the first position
                        // and the stored input is null or one character long.
                        if (len == 0) { // this is delete
                            if ((dstart != dend) && (dstart == 0)) {
                                String inputStr = isoField.getInputValue();
                                Log.d(TAG, "input: " + inputStr);
                                if (inputStr == null || inputStr.length() == 1) {
                                    isoField.changeColor(null);
                                }
                            }
                            return "";
                        }

                        // Characters are checked one by one, unlike the parent-field filter, which
                        // accepts or rejects the insert as a whole.
                        StringBuilder inputValue = new StringBuilder();
                        for (int i = start; i < end; i++) {
                            char charSequence = source.charAt(i);
                            if (filterTextFinal.contains(String.valueOf(charSequence))) {
                                inputValue.append(charSequence);
                            }
                        }
                        // The colour switches to the input state on any insert, even when every
                        // character was dropped.
                        isoField.changeColor("input");
                        return inputValue.toString();
                    }
                };
            }

            // The length filter runs first, so the character filter sees the already shortened
            // insert.
            if (lengthFilter != null) {
                editTextView.setFilters(new InputFilter[]{lengthFilter, inputFilter});
            } else {
                editTextView.setFilters(new InputFilter[]{inputFilter});
            }
        }

        return editTextView;
    }

    /**
     * Gives the same per-type character sets as getEditTextView but sets no input type; the
     * suggestion boxes use it, and types not listed get null.
     */
    private String getFilterText(String fieldType){

        String filterText$ = null;
        if (fieldType.equalsIgnoreCase("uppercase")) {
            filterText$ = "ABCDEFGHIJKLMNOPQRSTUVWXYZ ";
        } else if (fieldType.equalsIgnoreCase("upper+symbol")) {
            filterText$ = "ABCDEFGHIJKLMNOPQRSTUVWXYZ +=-_@:;#?/|\\!\"£$%^&*() ";
        } else if (fieldType.equalsIgnoreCase("upper+digit")) {
            filterText$ = "ABCDEFGHIJKLMNOPQRSTUVWXYZ 0123456789 ";
        } else if (fieldType.equalsIgnoreCase("upper+num+sym")) {
            filterText$ = "ABCDEFGHIJKLMNOPQRSTUVWXYZ 0123456789 +=-_@:;#?/|\\!\"£$%^&*() ";
        } else if (fieldType.equalsIgnoreCase("alpha")) {
            filterText$ = "ABCDEFGHIJKLMNOPQRSTUVWXYZ abcdefghijklmnopqrstuvwxyz ";
        } else if (fieldType.equalsIgnoreCase("alpha+digit")) {
            filterText$ = "ABCDEFGHIJKLMNOPQRSTUVWXYZ abcdefghijklmnopqrstuvwxyz 0123456789 ";
        } else if (fieldType.equalsIgnoreCase("alpha+symbol")) {
            filterText$ = "ABCDEFGHIJKLMNOPQRSTUVWXYZ abcdefghijklmnopqrstuvwxyz +=-_@:;#?/|\\!\"£$%^&*() ";
        } else if (fieldType.equalsIgnoreCase("alpha+symbol+digit")) {
            filterText$ = "ABCDEFGHIJKLMNOPQRSTUVWXYZ abcdefghijklmnopqrstuvwxyz 0123456789 +=-_@:;#?/|\\!\"£$%^&*() ";
        } else if (fieldType.equalsIgnoreCase("digit")) {
            filterText$ = "0123456789 ";
        } else if (fieldType.equals("decimal") || fieldType.equalsIgnoreCase("numbers")) {
            filterText$ = "0123456789 ";
        } else if (fieldType.equalsIgnoreCase("time")) {
            filterText$ = "0123456789 ";
        } else if (fieldType.equalsIgnoreCase("date")) {
            filterText$ = "0123456789 ";
        }

        return filterText$;
    }

    /**
     * Cursive fields accept letters, digits, spaces and the symbol set through DigitsKeyListener,
     * with no length limit and no colour updates.
     */
    private EditText getCursive(Context context, FieldBase f, TagInfo tagInfo){

        EditText editTextView = new EditText(context);
        editTextView.setText(f.getHWRValue());
        editTextView.setTag(tagInfo);
        editTextView.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);

        String filterText = "ABCDEFGHIJKLMNOPQRSTUVWXYZ abcdefghijklmnopqrstuvwxyz 0123456789 +=-_@:;#?/|\\!\"£$%^&*() ";

        // DigitsKeyListener works as an InputFilter here, removing any typed character missing
        // from the accepted string.
        InputFilter[] filter = new InputFilter[] {
                DigitsKeyListener.getInstance(filterText),
        };
        editTextView.setFilters(filter);

        return editTextView;
    }

    /**
     * The tag may be null, as for form headers, which setLinkedField never reads because it checks
     * only suggestion boxes.
     */
    private TextView getTextView(Context context, String fieldName, int textColour, TagInfo tagInfo) {

        TextView fieldNameView = new TextView(context);
        fieldNameView.setTextColor(textColour);
        fieldNameView.setText(fieldName);
        fieldNameView.setTag(tagInfo);
        return fieldNameView;
    }

    /**
     * A green rule at least 3px high and 200px wide that separates a form's header from its
     * fields.
     */
    private View getNewLineView(){
        View newLine = new View(getActivity());
        newLine.setBackgroundColor(Color.GREEN);
        newLine.setMinimumHeight(3);
        newLine.setMinimumWidth(200);
        return newLine;
    }

    /**
     * Builds a suggestion box prefilled with the recognised value; for a key box with a linked
     * name, its filter also fills or clears the partner box.
     */
    private AutoCompleteTextView getAutoCompleteTextView(Context context, final String fieldName, final String hwrValue,
                                                         final String fieldType, final int charCount, final List<String> autoCompleteListFinal,
                                                         TagInfo tagInfo, final String linkedFieldName, HashMap<String, String> linkedLookup) {

        final AutoCompleteTextView autoCompleteTextView = new AutoCompleteTextView(context);
        autoCompleteTextView.setText(hwrValue);
        // The linked value box cannot be edited, and its tag keeps the map that setLinkedField
        // uses to turn a key into its value.
        if (linkedLookup != null) {
            autoCompleteTextView.setEnabled(false);
            tagInfo.setLookupValuesLinked(linkedLookup);
        }

        autoCompleteTextView.setTag(tagInfo);

        // Suggestions come from the given list through the platform's one-line dropdown item
        // layout.
        ArrayAdapter<String> autoCompleteAdapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_dropdown_item_1line, autoCompleteListFinal);
        autoCompleteTextView.setAdapter(autoCompleteAdapter);
        autoCompleteTextView.setMaxLines(2);

        InputFilter.LengthFilter lengthFilter = null;
        // The linked value box is found by its name suffix and gets no length limit even when
        // charCount is positive.
        if (charCount > 0 && (!fieldName.contains("_LinkedFieldNameAddition"))) {
            lengthFilter = new InputFilter.LengthFilter(charCount);
            autoCompleteTextView.setFilters(new InputFilter[]{lengthFilter});
        }

        // A type with no character set gets no character filter, so only the length limit applies.
        final String filterText = getFilterText(fieldType);
        if (filterText != null) {

            InputFilter inputFilter;

            if (linkedFieldName == null) {

                // Accepts text that is a substring of the allowed set or exactly a list entry,
                // which lets a whole suggestion through when one replaces the text.
                inputFilter = new InputFilter() {
                    @Override
                    public CharSequence filter(CharSequence s, int start, int end, Spanned dest, int dstart, int dend) {
                        // An empty source, as in a deletion, is a substring of any string, so
                        // deletions always pass.
                        if (filterText.contains(s)) {
                            return s;
                        } else {
                            // Anything else becomes empty, dropping the whole insert.
                            if (autoCompleteListFinal.contains(s.toString())) {
                                return s;
                            }
                            return "";
                        }
                    }
                };

            } else {

                // Same acceptance rules as above, and each accepted change also updates the
                // partner value box when charCount is positive.
                inputFilter = new InputFilter() {
                    @Override
                    public CharSequence filter(CharSequence s, int start, int end, Spanned dest, int dstart, int dend) {
                        if (filterText.contains(s)) {
                            // With no positive character count the partner box is never updated
                            // from here.
                            if (charCount > 0) {
                                // An insert longer than one character is treated as a full key and
                                // looked up; a single character or a deletion clears the partner,
                                // so typing key letters one by one leaves it empty.
                                if (s.length() > 1) {
                                    setLinkedField(linkedFieldName, s.toString());
                                } else {
                                    setLinkedField(linkedFieldName, null);
                                }
                            }
                            return s;
                        } else {
                            String sString = s.toString();
                            if (autoCompleteListFinal.contains(sString)) {
                                if (charCount > 0) {
                                    if (s.length() > 1) {
                                        setLinkedField(linkedFieldName, sString);
                                    } else {
                                        setLinkedField(linkedFieldName, null);
                                    }
                                }
                                return s;
                            } else {
                                return "";
                            }
                        }
                    }
                };
            }

            if (lengthFilter != null) {
                autoCompleteTextView.setFilters(new InputFilter[]{lengthFilter, inputFilter});
            } else {
                autoCompleteTextView.setFilters(new InputFilter[]{inputFilter});
            }

        }

        return autoCompleteTextView;
    }

    /**
     * Finds the first suggestion box directly under linearLayoutSV whose tag names fieldName and
     * sets its text to the looked-up value, or clears it when lookup is null.
     */
    private void setLinkedField(String fieldName, String lookup) {

        // getView is non-null only while the fragment's view exists, which holds while the user is
        // typing.
        View view = getView();
        LinearLayout linearLayoutSV = (LinearLayout) view.findViewById(R.id.linearLayoutSV);
        int count = linearLayoutSV.getChildCount();
        for (int i = 0; i < count; i++) {
            View item = linearLayoutSV.getChildAt(i);
            if (item instanceof AutoCompleteTextView) {
                AutoCompleteTextView autoCompleteTextView = (AutoCompleteTextView) item;
                TagInfo tagInfo = (TagInfo) autoCompleteTextView.getTag();
                // Every suggestion box gets a TagInfo tag in getAutoCompleteTextView, so the cast
                // and the name read hold for each one here.
                if (tagInfo.getFieldName().equals(fieldName)) {

                    if (lookup == null) {
                        autoCompleteTextView.setText("");
                    } else {
                        String lookupValue = tagInfo.getLookupValueLinked(lookup);
                        autoCompleteTextView.setText(lookupValue);
                    }
                    // Only the first match is updated, so with the same field name in several
                    // forms the earliest form's box changes.
                    return;
                }
            }
        }

    }

    /**
     * The tag travels with the check box so the field's entry can be told apart among the form's
     * views.
     */
    private BaseCheckBox getCheckBox(String fieldName, int textColour, TagInfo tagInfo) {

        BaseCheckBox propertyCheckBox = new BaseCheckBox(getActivity());
        propertyCheckBox.setText(fieldName);
        propertyCheckBox.setTextColor(textColour);
        propertyCheckBox.setTag(tagInfo);

        return propertyCheckBox;
    }

    /**
     * Checks only required fields across all forms and returns "0" when all pass, otherwise the
     * message naming the first problem found.
     */
    private String isAllowedToSend() {

        //test data values first
        for (Form aFormArray : formArray) {
            List<FieldBase> fieldArray = aFormArray.getAllVerifiableFields();
            for (FieldBase field : fieldArray) {
                if (field.isInputRequired()) {    // if field is mandatory
                    // A required photo field passes when its attachment count is between the
                    // minimum and maximum, both inclusive; example: minimum 1, maximum 3 and 4
                    // photos fails.
                    if (field.getFieldType().equals("photo")) {

                        AttachPhotoTickBox attachPhotoTickBox = (AttachPhotoTickBox) field;
                        List<String> attachmentList = attachPhotoTickBox.getAttachmentPathList();
                        int minimumAllowedPhotos = attachPhotoTickBox.getMinimumAllowedPhotos();
                        // A null list fails only when the minimum is above zero, and then with the
                        // attach-specific message rather than the general one.
                        if (attachmentList != null) {
                            int attachmentListSize = attachmentList.size();
                            if (minimumAllowedPhotos <= attachmentListSize) {
                                int maxAllowedAttachments = attachPhotoTickBox.getMaximumAllowedPhotos();
                                if (maxAllowedAttachments >= attachmentListSize) {
                                    continue;
                                }
                            }
                            Log.d(TAG, "isAllowedToSend - false, - field.getFieldName(): " + field.getFieldName());
                            return getString(R.string.enterMandatory);
                        } else {
                            // A null list with a minimum of zero falls through and the field
                            // counts as valid.
                            if (minimumAllowedPhotos > 0) {
                                // there are no attachments, therefore can't send
                                Log.d(TAG, "isAllowedToSend - false, - field.getFieldName(): " + field.getFieldName());
                                return getString(R.string.toastAttachMandatory);
                            }
                        }
                    } else if (field instanceof ISOFieldFormatted) {
                        // Formatted fields decide for themselves through their own
                        // isAllowedToSend.
                        boolean allowedToSend = ((ISOFieldFormatted) field).isAllowedToSend();
                        if (!allowedToSend) {
                            Log.d(TAG, "isAllowedToSend - false, - field.getFieldName(): " + field.getFieldName());
                            return getString(R.string.enterMandatory);
                        }
                    } else {
                        // Any other required field must be non-empty, and if it has lookup data it
                        // must also match that data.
                        String inputValue = field.getInputValue();
                        if (inputValue == null || inputValue.length() == 0) {
                            Log.d(TAG, "isAllowedToSend - false, - field.getFieldName(): " + field.getFieldName() + " input: " + inputValue);
                            return getString(R.string.enterMandatory);
                        }
                        // With a lookup list the input must equal an entry exactly; with a linked
                        // map it must be one of the keys; with neither, any non-empty value
                        // passes.
                        List<String> autoCompleteList = field.getFieldDesc().getLookupValues();
                        if (autoCompleteList != null) { //// means an auto complete textView

                            if (!autoCompleteList.contains(inputValue)) {
                                Log.d(TAG, "isAllowedToSend - false, field.getFieldName(): " + field.getFieldName() + " input: " + inputValue);
                                return getString(R.string.enterMandatory);
                            }
                        } else {  //// means a linked text view

                            // The map keys are checked because the key box holds the user's entry,
                            // not the value box.
                            HashMap<String, String> linkedLookup = field.getFieldDesc().getLookupValuesLinked();
                            if ((linkedLookup != null) && (!linkedLookup.keySet().contains(inputValue))) {
                                Log.d(TAG, "isAllowedToSend - false, - field.getFieldName(): " + field.getFieldName() + " input: " + inputValue);
                                return getString(R.string.enterMandatory);
                            }
                        }
                    }
                }
            }
        }
        Log.d(TAG, "isAllowedToSend true");
        // The caller compares this result with "0", so a message string must never equal "0".
        return "0";
    }

    /**
     * Returns true only when every transaction handled is saved, stopping at the first failure.
     */
    private boolean processTransactionList(Context context, boolean deleteTransactionFlag) {

        List<PenTransactionBean> penTransactionBeanList;

        // Each inbox transaction is matched to its own pgc file name, but all of them get the
        // field values from formArray.
        if (verifyAll) {
            Log.d(TAG, "processTransactionList - verifyAll is true");
            try {
                PenTransactionDAO penTransactionDAO = (PenTransactionDAO) PenTransactionDAO.getInstance();
                penTransactionBeanList = penTransactionDAO.getHistoryInboxTransactions(context);
                for (PenTransactionBean item : penTransactionBeanList) {
                    String pgcFileName = getPgcFileNameForPenTransactionBean(item);
                    // Earlier transactions in the list stay processed when a later one fails.
                    boolean result = processTransaction(item, pgcFileName);
                    if (!result) {
                        Log.d(TAG, "processForms - form failed processing");
                        return false;
                    }
                }
                Log.d(TAG, "processTransactionList - forms all successfully processed");
                return true;
            } catch (Exception e) {
                Log.e(TAG, "processTransactionList - Exception retrieving inbox transactions for sending: " + e.toString(), e);
                return false;
            }
        } else {
            // The single-transaction path uses the name of the file passed to newInstance.
            return processTransaction(penTransactionBean, pgcFile.getName());
        }
    }

    /**
     * Returns the name of the first file record of type "pgc" for the transaction, or null when
     * there is none; errors from the lookup pass to the caller.
     */
    private String getPgcFileNameForPenTransactionBean(PenTransactionBean penTransactionBean) throws Exception {
        TransactionFilesDAO transactionFilesDAO = new TransactionFilesDAO();
        Activity activity = getActivity();
        List<TransactionFileBean> transactionFileBeans = transactionFilesDAO.getTransactionFiles(penTransactionBean.getKey(), activity);
        TransactionFileBean pgcBean = null;
        for (TransactionFileBean transactionFileBean : transactionFileBeans) {
            // The type is matched exactly and case-sensitively.
            if (transactionFileBean.getFileType().equals("pgc")) {
                pgcBean = transactionFileBean;
                break;
            }
        }
        // A null name is passed on as is to processTransaction and then to the photo file naming.
        if (pgcBean == null) {
            return null;
        }
        return pgcBean.getFileName();
    }

    /**
     * Saves the typed values first, then records every attached photo as a file of the
     * transaction, and finally clears the verification status; any exception gives false.
     */
    private boolean processTransaction(PenTransactionBean currentBean, String pgcFileName) {

        int transactionKey = currentBean.getKey();
        try {

            Log.d(TAG, "processTransaction - transactionKey: " + transactionKey);

            TransactionFileHandler transactionFileHandler = TransactionFileHandler.getInstance();

            // first save all property values to database where there is something to save
            boolean isSaved = saveVerificationData(transactionKey);
            // When the field save fails, no photos are recorded and the status stays as it was.
            if (isSaved) {

                int noForms = formArray.length;
                for (int formIterator = 0; formIterator < noForms; formIterator++) {

                    // photo numbering runs across all tick boxes of a form
                    int iteration = 1;
                    // Example: a form whose first tick box holds two photos and second holds one
                    // names them with iterations 1, 2 and 3.
                    List<AttachPhotoTickBox> photoTickBoxList = formArray[formIterator].getAllAttachPhotoTickBoxes();
                    for (AttachPhotoTickBox aPhotoTickBoxList : photoTickBoxList) {
                        List<String> attachmentList = aPhotoTickBoxList.getAttachmentPathList();
                        if (attachmentList != null) {
                            for (String imagePathStr : attachmentList) {
                                try {
                                    // The name is built from the pgc file name, the one-based form
                                    // number and the running photo number.
                                    String fileNameNew = FileTools.getV2AttachPhotoFileName(getActivity(), pgcFileName, "", "AttachPhoto", (formIterator + 1), iteration);
                                    Log.d(TAG, "processFiles - imageItem.getPath(): " + imagePathStr);

                                    // Each record carries the source path, the new name, type
                                    // "jpg", the transaction key and the constant 2.
                                    transactionFileHandler.createAndInsertTransactionFileBean(imagePathStr, fileNameNew, "jpg", transactionKey, 2);
                                } catch (Exception e) {
                                    Log.e(TAG, "processFiles - Exception Occurred while Inserting image record in Destiny DB..." + imagePathStr + "  PGC FileName:" + pgcFileName, e);
                                }
                                // The counter still advances when inserting a photo fails, so
                                // later photos keep their numbers.
                                iteration++;
                            }
                        }
                    }
                }

                // The result of the status update becomes the overall result.
                return removeVerificationStatus(currentBean, true);
            } else {
                return false;
            }
        } catch (Exception ex) {
            Log.e(TAG, " Exception occurred while processing Verification forms: " + ex.toString(), ex);
            return false;
        }
    }

    /**
     * Saves the values that the user has typed into the verification fields
     *
     * @param transactionKey The current transaction to save to
     */
    private boolean saveVerificationData(int transactionKey) {

        // Only non-empty inputs are stored; each becomes one ParkedFieldBean with the one-based
        // form number, and any failed save stops the loop and returns false.
        int noForms = formArray.length;
        for (int formIterator = 0; formIterator < noForms; formIterator++) {

            List<FieldBase> fieldArray = formArray[formIterator].getAllVerifiableFields();

            for (FieldBase field : fieldArray) {
                String inputValue = field.getInputValue();
                // Fields left blank create no record at all.
                if (inputValue != null && !inputValue.equals("")) {
                    Log.d(TAG, "saveVerificationData - field.getFieldName(): " + field.getFieldName() + ", formIterator: " + formIterator);
                    ParkedFieldBean parkedFieldBean = new ParkedFieldBean(getActivity());
                    // The cast drops the high bits of appKey, so keys outside the int range are
                    // stored as different numbers.
                    parkedFieldBean.setAppKey((int) appKey);
                    parkedFieldBean.setFieldName(field.getFieldName());
                    parkedFieldBean.setFieldValue(inputValue);
                    parkedFieldBean.setFormNumber(formIterator + 1);
                    parkedFieldBean.setTransactionKey(transactionKey);
                    parkedFieldBean.setFieldType(field.getFieldType());
                    // Records saved before a failure are not undone here.
                    boolean isSaved = parkedFieldBean.isSaved();
                    if (!isSaved) {
                        return false;
                    }
                }
            }
        }
        Log.d(TAG, "saveVerificationData - succuessful for transactionKey: " + transactionKey);
        return true;
    }

    /**
     * Delegates to the bean to remove the Verification status
     *
     * @param penTransactionBean The bean
     * @param updateVersion      Passed on to the bean
     */
    private boolean removeVerificationStatus(PenTransactionBean penTransactionBean, boolean updateVersion) {
        // The bean is checked through isSaved straight after the status change, and that check is
        // what is returned.
        penTransactionBean.removeVerificationStatus(updateVersion);
        boolean isSaved = penTransactionBean.isSaved();
        if (isSaved) {
            int status = penTransactionBean.getStatus();
            // A status of 0 after the update makes the uploading service stop sleeping and act on
            // its next cycle.
            if (status == 0) {
                UploadingService.getInstance().interruptSleeping();
            }
        }
        return isSaved;
    }

    /**
     * Started from finishVerification each time the screen closes.
     */
    private void startTransactionLocator() {
        TransactionLocator locator = new TransactionLocator(getActivity());
        locator.start();
    }

    /**
     * Every way out of the screen runs this sequence: hide the keyboard, start a transaction
     * locator, clear the verifying flag, then go back.
     */
    private void finishVerification() {
        /* make sure to close keyboard when finished */
        Activity activity = getActivity();
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // The window token comes from the focused view; with none focused, the keyboard is left as
        // it is.
        View rootView = activity.getCurrentFocus();
        if (rootView != null) {
            imm.hideSoftInputFromWindow(rootView.getWindowToken(), 0);
        }
        // The locator starts before the verifying flag is cleared.
        startTransactionLocator();
        DestinyService.setVerifying(false);
        pressActivityBackButton();
    }
}
