/*
 * Connects the notary-details layout to a NotaryModel and a NotaryDetailsContract. Five observable
 * model fields are pushed into views: a Boolean into a switch's checked state and four strings
 * into EditTexts. Edits the user makes in those views are written back into the same fields.
 * Setters and field-change callbacks only set bits in mDirtyFlags and request a rebind.
 * executeBindings later takes and clears those bits under the object lock and updates just the
 * views whose bits are set. Bit 0x80 marks a full pass that also installs the text watchers, the
 * switch's inverse listener and the save-button click callback, which forwards clicks to the
 * contract's onSaveButtonClicked when a contract is set.
 */
package com.dalnenex.router.databinding;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import com.dalnenex.router.R;
import com.dalnenex.router.ui.fragments.notary.NotaryDetailsContract;
import com.dalnenex.router.ui.fragments.notary.model.NotaryModel;

/**
 * Implements the click Listener interface so the save-button callback built in the constructor,
 * which is given this object, can call back into _internalCallbackOnClick here.
 */
public class FragmentNotaryDetailsBindingImpl extends FragmentNotaryDetailsBinding implements com.dalnenex.router.generated.callback.OnClickListener.Listener {

    @Nullable
    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Maps ids of views that carry no binding expression to their slots in the bindings array.
     * Slots 7 to 15 come from here, while slots 0 to 6 are the views whose layout tags are cleared
     * in the constructor.
     */
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // A null IncludedLayouts tells mapBindings there are no included layouts to bind.
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.secLabel, 7);
        sViewsWithIds.put(R.id.textView7, 8);
        sViewsWithIds.put(R.id.textView8, 9);
        sViewsWithIds.put(R.id.textView9, 10);
        sViewsWithIds.put(R.id.textView10, 11);
        sViewsWithIds.put(R.id.textView11, 12);
        sViewsWithIds.put(R.id.textView12, 13);
        sViewsWithIds.put(R.id.textView13, 14);
        sViewsWithIds.put(com.dalnenex.RouterRQ.R.id.buttonLayout, 15);
    }
    // views
    @NonNull
    private final android.widget.ScrollView mboundView0;
    // listeners
    @Nullable
    private final android.view.View.OnClickListener mCallback13;

    /**
     * mapBindings walks the view tree under root and fills a 16-slot array, one slot for each
     * index 0 to 15 used below, which the private constructor then casts into typed view
     * references.
     */
    public FragmentNotaryDetailsBindingImpl(@Nullable android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 16, sIncludes, sViewsWithIds));
    }
    private FragmentNotaryDetailsBindingImpl(android.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 5 is how many observables this binding can watch, matching registration ids 0 to 4
        // in executeBindings and onFieldChange. Each cast must agree with the view type at that
        // slot, or it throws ClassCastException.
        super(bindingComponent, root, 5
            , (android.widget.LinearLayout) bindings[15]
            , (android.widget.Switch) bindings[5]
            , (android.widget.EditText) bindings[4]
            , (android.widget.EditText) bindings[2]
            , (android.widget.EditText) bindings[3]
            , (android.widget.EditText) bindings[1]
            , (android.widget.Button) bindings[6]
            , (android.widget.TextView) bindings[7]
            , (android.widget.TextView) bindings[11]
            , (android.widget.TextView) bindings[12]
            , (android.widget.TextView) bindings[13]
            , (android.widget.TextView) bindings[14]
            , (android.widget.TextView) bindings[8]
            , (android.widget.TextView) bindings[9]
            , (android.widget.TextView) bindings[10]
            );
        this.mboundView0 = (android.widget.ScrollView) bindings[0];
        // mapBindings located these views by the tags the layout gave them; clearing each tag once
        // the view is found leaves it free for other use.
        this.mboundView0.setTag(null);
        this.notaryComplete.setTag(null);
        this.notaryFileName.setTag(null);
        this.notaryPages.setTag(null);
        this.notaryPagesAfter.setTag(null);
        this.pinCode.setTag(null);
        this.saveButton.setTag(null);
        // Stores this binding on the root view so it can be looked up from that view later, as
        // DataBindingUtil.getBinding does.
        setRootTag(root);
        // listeners
        mCallback13 = new com.dalnenex.router.generated.callback.OnClickListener(this, 1);
        // Replaces the all-ones starting value of mDirtyFlags with 0x80 and schedules the first
        // pass, which fills every bound view and installs all listeners.
        invalidateAll();
    }

    /**
     * Assigning 0x80 rather than OR-ing it is enough, because every mask tested in executeBindings
     * includes 0x80. The next pass therefore refreshes all views and reinstalls the listeners
     * whatever other bits were set.
     */
    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x80L;
        }
        requestRebind();
    }

    /**
     * Reports true while any bit waits for executeBindings, including the contract bit 0x20 that
     * no view update tests.
     */
    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Routes a value by its numeric id, 4 for the contract and 1 for the notary. Any other id
     * changes nothing and returns false. A value of the wrong type for a known id throws
     * ClassCastException.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // 4: contract, 1: notary
        if (4 == variableId) {
            setContract((NotaryDetailsContract) variable);
        }
        else if (1 == variableId) {
            setNotary((NotaryModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    /**
     * Stores the contract and sets bit 0x20. No view reads the contract, because the click handler
     * reads mContract at click time, so a new contract takes effect on the next click.
     */
    @Override
    public void setContract(@Nullable NotaryDetailsContract Contract) {
        this.mContract = Contract;
        synchronized(this) {
            mDirtyFlags |= 0x20L;
        }
        notifyPropertyChanged(4);
        super.requestRebind();
    }
    /**
     * Bit 0x40 is part of all five model masks (0xc1, 0xd0, 0xc2, 0xc4, 0xc8). Swapping the notary
     * therefore makes the next pass re-read every observable field and move each registration to
     * the new model's fields.
     */
    @Override
    public void setNotary(@Nullable NotaryModel Notary) {
        this.mNotary = Notary;
        synchronized(this) {
            mDirtyFlags |= 0x40L;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    /**
     * Called when a registered observable changes. localFieldId is the id given to
     * updateRegistration for it (0 switch value, 1 pin code, 2 pages, 3 file name, 4 pages after)
     * and picks the dirty bit to set. A true result makes the caller request a rebind, and an
     * unknown id returns false.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeNotaryNotaryComplete((android.databinding.ObservableField<java.lang.Boolean>) object, fieldId);
            case 1 :
                return onChangeNotaryPinCode((android.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 2 :
                return onChangeNotaryNotaryPages((android.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 3 :
                return onChangeNotaryNotaryFileName((android.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 4 :
                return onChangeNotaryNotaryPagesAfter((android.databinding.ObservableField<java.lang.String>) object, fieldId);
        }
        return false;
    }
    /**
     * Only fieldId 0, which an ObservableField reports when its whole value is set, marks it
     * dirty; here that is bit 0x1 for the switch value.
     */
    private boolean onChangeNotaryNotaryComplete(android.databinding.ObservableField<java.lang.Boolean> NotaryNotaryComplete, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    /**
     * Same rule as above, setting bit 0x2 for the pin code text.
     */
    private boolean onChangeNotaryPinCode(android.databinding.ObservableField<java.lang.String> NotaryPinCode, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    /**
     * Same rule, setting bit 0x4 for the pages text.
     */
    private boolean onChangeNotaryNotaryPages(android.databinding.ObservableField<java.lang.String> NotaryNotaryPages, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    /**
     * Same rule, setting bit 0x8 for the file name text.
     */
    private boolean onChangeNotaryNotaryFileName(android.databinding.ObservableField<java.lang.String> NotaryNotaryFileName, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }
    /**
     * Same rule, setting bit 0x10 for the pages-after text.
     */
    private boolean onChangeNotaryNotaryPagesAfter(android.databinding.ObservableField<java.lang.String> NotaryNotaryPagesAfter, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }

    /**
     * For each observable whose mask meets the dirty bits, this reads the field from the notary,
     * re-registers on it and reads its value, then writes the views. For example, if only the pin
     * code field was set, dirtyFlags is 0x2. Of the masks 0xc1, 0xd0, 0xc2, 0xc4, 0xc8 and 0x80,
     * only 0xc2 overlaps 0x2, so only the pin code is re-read and only its EditText is written.
     */
    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Taking and clearing the bits in one locked step means a change that arrives during this
        // pass sets fresh bits and leads to another pass, instead of being wiped.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        boolean notaryNotaryComplete = false;
        java.lang.Boolean notaryNotaryCompleteGet = null;
        java.lang.String notaryPinCodeGet = null;
        java.lang.String notaryNotaryPagesGet = null;
        java.lang.String notaryNotaryFileNameGet = null;
        android.databinding.ObservableField<java.lang.Boolean> notaryNotaryComplete1 = null;
        java.lang.String notaryNotaryPagesAfterGet = null;
        // The notary is copied into a local once, so every block of this pass reads the same model
        // object.
        com.dalnenex.router.ui.fragments.notary.model.NotaryModel notary = mNotary;
        android.databinding.ObservableField<java.lang.String> notaryPinCode = null;
        android.databinding.ObservableField<java.lang.String> notaryNotaryFileName = null;
        android.databinding.ObservableField<java.lang.String> notaryNotaryPages = null;
        android.databinding.ObservableField<java.lang.String> notaryNotaryPagesAfter = null;
        com.dalnenex.router.ui.fragments.notary.NotaryDetailsContract contract = mContract;

        // 0xc1 is bit 0x1 (switch value set), 0x40 (new notary) or 0x80 (full pass).
        if ((dirtyFlags & 0xc1L) != 0) {



                if (notary != null) {
                    // read notary.notaryComplete
                    notaryNotaryComplete1 = notary.getNotaryComplete();
                }
            // Moves observer id 0 to whatever field the current notary returns. A null field or
            // null notary just drops the old observation.
            updateRegistration(0, notaryNotaryComplete1);


            if ((dirtyFlags & 0xc1L) != 0) {

                    if (notaryNotaryComplete1 != null) {
                        // read notary.notaryComplete.get()
                        notaryNotaryCompleteGet = notaryNotaryComplete1.get();
                    }
                    // a null value counts as unchecked
                    notaryNotaryComplete = android.databinding.ViewDataBinding.safeUnbox(notaryNotaryCompleteGet);
            }
        }
        // The later blocks repeat this pattern with their own bits: 0xd0 uses 0x10 for pages
        // after, 0xc2 uses 0x2 for the pin code, 0xc4 uses 0x4 for pages and 0xc8 uses 0x8 for the
        // file name.
        if ((dirtyFlags & 0xd0L) != 0) {

                if (notary != null) {
                    // read notary.notaryPagesAfter
                    notaryNotaryPagesAfter = notary.getNotaryPagesAfter();
                }
            updateRegistration(4, notaryNotaryPagesAfter);


            if ((dirtyFlags & 0xd0L) != 0) {

                    if (notaryNotaryPagesAfter != null) {
                        // read notary.notaryPagesAfter.get()
                        notaryNotaryPagesAfterGet = notaryNotaryPagesAfter.get();
                    }
            }
        }
        if ((dirtyFlags & 0xc2L) != 0) {

                if (notary != null) {
                    // read notary.pinCode
                    notaryPinCode = notary.getPinCode();
                }
            updateRegistration(1, notaryPinCode);


            if ((dirtyFlags & 0xc2L) != 0) {

                    if (notaryPinCode != null) {
                        // read notary.pinCode.get()
                        notaryPinCodeGet = notaryPinCode.get();
                    }
            }
        }
        if ((dirtyFlags & 0xc4L) != 0) {

                if (notary != null) {
                    // read notary.notaryPages
                    notaryNotaryPages = notary.getNotaryPages();
                }
            updateRegistration(2, notaryNotaryPages);


            if ((dirtyFlags & 0xc4L) != 0) {

                    if (notaryNotaryPages != null) {
                        // read notary.notaryPages.get()
                        notaryNotaryPagesGet = notaryNotaryPages.get();
                    }
            }
        }
        if ((dirtyFlags & 0xc8L) != 0) {

                if (notary != null) {
                    // read notary.notaryFileName
                    notaryNotaryFileName = notary.getNotaryFileName();
                }
            updateRegistration(3, notaryNotaryFileName);


            if ((dirtyFlags & 0xc8L) != 0) {

                    if (notaryNotaryFileName != null) {
                        // read notary.notaryFileName.get()
                        notaryNotaryFileNameGet = notaryNotaryFileName.get();
                    }
            }
        }
        // All view writes follow the reads. With no notary or no field, each value stays null or
        // false, so the switch ends up unchecked and each text is set to null, which shows as
        // empty.
        if ((dirtyFlags & 0xc1L) != 0) {

            android.databinding.adapters.CompoundButtonBindingAdapter.setChecked(this.notaryComplete, notaryNotaryComplete);
        }
        // Listeners are attached only on a full pass, at construction and after each
        // invalidateAll. The switch gets no plain checked-change listener, only the inverse
        // listener. Each EditText gets only an after-change inverse listener that copies its text
        // into the model.
        if ((dirtyFlags & 0x80L) != 0) {

            android.databinding.adapters.CompoundButtonBindingAdapter.setListeners(this.notaryComplete, (android.widget.CompoundButton.OnCheckedChangeListener)null, notaryCompleteandroidCheckedAttrChanged);
            android.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.notaryFileName, (android.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (android.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (android.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, notaryFileNameandroidTextAttrChanged);
            android.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.notaryPages, (android.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (android.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (android.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, notaryPagesandroidTextAttrChanged);
            android.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.notaryPagesAfter, (android.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (android.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (android.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, notaryPagesAfterandroidTextAttrChanged);
            android.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.pinCode, (android.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (android.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (android.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, pinCodeandroidTextAttrChanged);
            this.saveButton.setOnClickListener(mCallback13);
        }
        // The library setText leaves a view alone when its text already matches. So an edit copied
        // into the model by an inverse listener, and then echoed back by the rebind it causes,
        // does not reset the text or cursor.
        if ((dirtyFlags & 0xc8L) != 0) {

            android.databinding.adapters.TextViewBindingAdapter.setText(this.notaryFileName, notaryNotaryFileNameGet);
        }
        if ((dirtyFlags & 0xc4L) != 0) {

            android.databinding.adapters.TextViewBindingAdapter.setText(this.notaryPages, notaryNotaryPagesGet);
        }
        if ((dirtyFlags & 0xd0L) != 0) {

            android.databinding.adapters.TextViewBindingAdapter.setText(this.notaryPagesAfter, notaryNotaryPagesAfterGet);
        }
        if ((dirtyFlags & 0xc2L) != 0) {

            android.databinding.adapters.TextViewBindingAdapter.setText(this.pinCode, notaryPinCodeGet);
        }
    }
    // Inverse Binding Event Handlers
    private android.databinding.InverseBindingListener notaryCompleteandroidCheckedAttrChanged = new android.databinding.InverseBindingListener() {
        // Copies the switch's checked state into notary.notaryComplete; with no notary or no such
        // field the change is dropped. The set fires the field's change, setting bit 0x1, and the
        // resulting pass calls setChecked with the value the switch already shows.
        @Override
        public void onChange() {
            // Inverse of notary.notaryComplete
            //         is notary.notaryComplete.set((java.lang.Boolean) callbackArg_0)
            
            
            // try track null variables
            boolean notaryCompleteandroidChecked = notaryComplete.isChecked();
            // mNotary is read at change time, so the edit goes to whichever notary is bound at
            // that moment.
            com.dalnenex.router.ui.fragments.notary.model.NotaryModel contractNotary = mNotary;
            boolean contractNotaryJavaLangObjectNull = false;
            android.databinding.ObservableField<java.lang.Boolean> contractNotaryNotaryComplete = null;
            boolean contractNotaryNotaryCompleteJavaLangObjectNull = false;



            contractNotaryJavaLangObjectNull = (contractNotary) != (null);
            if (contractNotaryJavaLangObjectNull) {


                contractNotaryNotaryComplete = contractNotary.getNotaryComplete();
                contractNotaryNotaryCompleteJavaLangObjectNull = (contractNotaryNotaryComplete) != (null);
                if (contractNotaryNotaryCompleteJavaLangObjectNull) {

                    contractNotaryNotaryComplete.set(notaryCompleteandroidChecked);
                }
            }
        }
    };
    /**
     * Same pattern for the file name: the EditText's text, as a String, is written into
     * notary.notaryFileName when both the notary and the field exist.
     */
    private android.databinding.InverseBindingListener notaryFileNameandroidTextAttrChanged = new android.databinding.InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of notary.notaryFileName
            //         is notary.notaryFileName.set((java.lang.String) callbackArg_0)
            
            
            // try track null variables
            java.lang.String notaryFileNamegetTextJavaLangString = android.databinding.adapters.TextViewBindingAdapter.getTextString(notaryFileName);
            boolean contractNotaryJavaLangObjectNull = false;
            com.dalnenex.router.ui.fragments.notary.model.NotaryModel contractNotary = mNotary;
            android.databinding.ObservableField<java.lang.String> contractNotaryNotaryFileName = null;
            boolean contractNotaryNotaryFileNameJavaLangObjectNull = false;



            contractNotaryJavaLangObjectNull = (contractNotary) != (null);
            if (contractNotaryJavaLangObjectNull) {


                contractNotaryNotaryFileName = contractNotary.getNotaryFileName();
                contractNotaryNotaryFileNameJavaLangObjectNull = (contractNotaryNotaryFileName) != (null);
                if (contractNotaryNotaryFileNameJavaLangObjectNull) {

                    contractNotaryNotaryFileName.set(notaryFileNamegetTextJavaLangString);
                }
            }
        }
    };
    /**
     * Same pattern, writing the pages EditText's text into notary.notaryPages.
     */
    private android.databinding.InverseBindingListener notaryPagesandroidTextAttrChanged = new android.databinding.InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of notary.notaryPages
            //         is notary.notaryPages.set((java.lang.String) callbackArg_0)
            
            
            // try track null variables
            java.lang.String notaryPagesgetTextJavaLangString = android.databinding.adapters.TextViewBindingAdapter.getTextString(notaryPages);
            boolean contractNotaryJavaLangObjectNull = false;
            com.dalnenex.router.ui.fragments.notary.model.NotaryModel contractNotary = mNotary;
            android.databinding.ObservableField<java.lang.String> contractNotaryNotaryPages = null;
            boolean contractNotaryNotaryPagesJavaLangObjectNull = false;



            contractNotaryJavaLangObjectNull = (contractNotary) != (null);
            if (contractNotaryJavaLangObjectNull) {


                contractNotaryNotaryPages = contractNotary.getNotaryPages();
                contractNotaryNotaryPagesJavaLangObjectNull = (contractNotaryNotaryPages) != (null);
                if (contractNotaryNotaryPagesJavaLangObjectNull) {

                    contractNotaryNotaryPages.set(notaryPagesgetTextJavaLangString);
                }
            }
        }
    };
    /**
     * Same pattern, writing the pages-after EditText's text into notary.notaryPagesAfter.
     */
    private android.databinding.InverseBindingListener notaryPagesAfterandroidTextAttrChanged = new android.databinding.InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of notary.notaryPagesAfter
            //         is notary.notaryPagesAfter.set((java.lang.String) callbackArg_0)
            
            
            // try track null variables
            java.lang.String notaryPagesAftergetTextJavaLangString = android.databinding.adapters.TextViewBindingAdapter.getTextString(notaryPagesAfter);
            boolean contractNotaryJavaLangObjectNull = false;
            com.dalnenex.router.ui.fragments.notary.model.NotaryModel contractNotary = mNotary;
            android.databinding.ObservableField<java.lang.String> contractNotaryNotaryPagesAfter = null;
            boolean contractNotaryNotaryPagesAfterJavaLangObjectNull = false;



            contractNotaryJavaLangObjectNull = (contractNotary) != (null);
            if (contractNotaryJavaLangObjectNull) {


                contractNotaryNotaryPagesAfter = contractNotary.getNotaryPagesAfter();
                contractNotaryNotaryPagesAfterJavaLangObjectNull = (contractNotaryNotaryPagesAfter) != (null);
                if (contractNotaryNotaryPagesAfterJavaLangObjectNull) {

                    contractNotaryNotaryPagesAfter.set(notaryPagesAftergetTextJavaLangString);
                }
            }
        }
    };
    /**
     * Same pattern, writing the pin code EditText's text into notary.pinCode.
     */
    private android.databinding.InverseBindingListener pinCodeandroidTextAttrChanged = new android.databinding.InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of notary.pinCode
            //         is notary.pinCode.set((java.lang.String) callbackArg_0)
            
            
            // try track null variables
            java.lang.String pinCodegetTextJavaLangString = android.databinding.adapters.TextViewBindingAdapter.getTextString(pinCode);
            boolean contractNotaryJavaLangObjectNull = false;
            com.dalnenex.router.ui.fragments.notary.model.NotaryModel contractNotary = mNotary;
            android.databinding.ObservableField<java.lang.String> contractNotaryPinCode = null;
            boolean contractNotaryPinCodeJavaLangObjectNull = false;



            contractNotaryJavaLangObjectNull = (contractNotary) != (null);
            if (contractNotaryJavaLangObjectNull) {


                contractNotaryPinCode = contractNotary.getPinCode();
                contractNotaryPinCodeJavaLangObjectNull = (contractNotaryPinCode) != (null);
                if (contractNotaryPinCodeJavaLangObjectNull) {

                    contractNotaryPinCode.set(pinCodegetTextJavaLangString);
                }
            }
        }
    };
    /**
     * mCallback13 is the only click callback created here, so sourceId is not checked. The click
     * goes to the contract together with the clicked view, or is ignored when no contract is set.
     */
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // contract != null
        boolean contractJavaLangObjectNull = false;
        // contract
        com.dalnenex.router.ui.fragments.notary.NotaryDetailsContract contract = mContract;



        contractJavaLangObjectNull = (contract) != (null);
        if (contractJavaLangObjectNull) {






            contract.onSaveButtonClicked(callbackArg_0);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
