/*
 * Binds the fragment_off_password layout to an OffPasscodeModel and an OffPasswordContract. The
 * model's currentPasscode string is shown in the password field, and edits in that field are
 * written back into it. Clicks on the confirm button go to the contract's onOffPasswordClicked.
 * Setters and the field-change callback set bits in mDirtyFlags (0x1 passcode value, 0x2 model,
 * 0x4 contract) and request a rebind. executeBindings takes and clears those bits under the lock,
 * refreshes the field when 0x1, 0x2 or the full-pass bit 0x8 is set, and on a full pass also
 * installs the click and text listeners.
 */
package com.dalnenex.router.databinding;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import com.dalnenex.router.R;
import com.dalnenex.router.ui.fragments.password.off_password.OffPasswordContract;
import com.dalnenex.router.ui.fragments.password.off_password.model.OffPasscodeModel;

public class FragmentOffPasswordBindingImpl extends FragmentOffPasswordBinding implements com.dalnenex.router.generated.callback.OnClickListener.Listener {

    @Nullable
    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Slots 3 and 4 are the two labels, which carry no binding expressions; slots 0 to 2 are the
     * views whose layout tags are cleared in the constructor.
     */
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.offPasswordMessage, 3);
        sViewsWithIds.put(R.id.currentPasswordLabel, 4);
    }
    // views
    @NonNull
    private final android.widget.RelativeLayout mboundView0;
    // listeners
    @Nullable
    private final android.view.View.OnClickListener mCallback1;

    /**
     * mapBindings fills a 5-slot array, indices 0 to 4, which the private constructor casts to
     * typed views.
     */
    public FragmentOffPasswordBindingImpl(@Nullable android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private FragmentOffPasswordBindingImpl(android.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // One observable is watched, the model's currentPasscode, under registration id 0.
        super(bindingComponent, root, 1
            , (android.widget.Button) bindings[2]
            , (com.dalnenex.router.ui.customviews.BaseEditText) bindings[1]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[3]
            );
        this.confirmOffPassword.setTag(null);
        this.currentPassword.setTag(null);
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        // listeners
        mCallback1 = new com.dalnenex.router.generated.callback.OnClickListener(this, 1);
        // Replaces the all-ones starting flags with 0x8 and schedules the first full pass.
        invalidateAll();
    }

    /**
     * Bit 0x8 is inside mask 0xb and is also tested alone, so the pass it triggers both refreshes
     * the text and installs the listeners.
     */
    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x8L;
        }
        requestRebind();
    }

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
     * Ids 7 and 4 select the model and contract; any other id changes nothing and returns false.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // 7: model, 4: contract
        if (7 == variableId) {
            setModel((OffPasscodeModel) variable);
        }
        else if (4 == variableId) {
            setContract((OffPasswordContract) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    /**
     * Bit 0x2 is inside mask 0xb, so a new model makes the next pass re-read currentPasscode and
     * move the observer to the new model's field.
     */
    @Override
    public void setModel(@Nullable OffPasscodeModel Model) {
        this.mModel = Model;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(7);
        super.requestRebind();
    }
    /**
     * Bit 0x4 is in no mask; the click handler reads mContract at click time instead.
     */
    @Override
    public void setContract(@Nullable OffPasswordContract Contract) {
        this.mContract = Contract;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(4);
        super.requestRebind();
    }

    /**
     * Registration id 0 is the only observable, so any other localFieldId returns false.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeModelCurrentPasscode((android.databinding.ObservableField<java.lang.String>) object, fieldId);
        }
        return false;
    }
    /**
     * Only fieldId 0, reported when the field's whole value is set, sets bit 0x1.
     */
    private boolean onChangeModelCurrentPasscode(android.databinding.ObservableField<java.lang.String> ModelCurrentPasscode, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    /**
     * For example, the first pass has dirtyFlags 0x8, which overlaps both 0xb and 0x8, so it reads
     * the passcode, registers on it, sets the text and installs both listeners. A later change of
     * the passcode alone gives 0x1, which overlaps only 0xb, so only the text is refreshed.
     */
    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Taking and clearing the bits in one locked step keeps changes that arrive during the
        // pass for the next one.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        android.databinding.ObservableField<java.lang.String> modelCurrentPasscode = null;
        java.lang.String modelCurrentPasscodeGet = null;
        com.dalnenex.router.ui.fragments.password.off_password.model.OffPasscodeModel model = mModel;
        com.dalnenex.router.ui.fragments.password.off_password.OffPasswordContract contract = mContract;

        if ((dirtyFlags & 0xbL) != 0) {



                if (model != null) {
                    // read model.currentPasscode
                    modelCurrentPasscode = model.getCurrentPasscode();
                }
            // Moves observer id 0 to the current model's field, or drops it when the model or
            // field is null.
            updateRegistration(0, modelCurrentPasscode);


            if ((dirtyFlags & 0xbL) != 0) {

                    if (modelCurrentPasscode != null) {
                        // read model.currentPasscode.get()
                        modelCurrentPasscodeGet = modelCurrentPasscode.get();
                    }
            }
        }
        // Listeners are attached only on a full pass; the text field gets just an after-change
        // inverse listener.
        if ((dirtyFlags & 0x8L) != 0) {

            this.confirmOffPassword.setOnClickListener(mCallback1);
            android.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.currentPassword, (android.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (android.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (android.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, currentPasswordandroidTextAttrChanged);
        }
        if ((dirtyFlags & 0xbL) != 0) {

            // With no model the text is set to null and shows as empty; an unchanged text is left
            // alone by the adapter, so the write-back from the inverse listener does not reset the
            // field.
            android.databinding.adapters.TextViewBindingAdapter.setText(this.currentPassword, modelCurrentPasscodeGet);
        }
    }
    // Inverse Binding Event Handlers
    private android.databinding.InverseBindingListener currentPasswordandroidTextAttrChanged = new android.databinding.InverseBindingListener() {
        // Writes the field's current text into model.currentPasscode, read from mModel at change
        // time. With no model or no field the edit is dropped. The set marks bit 0x1 and schedules
        // a pass that finds the text already equal.
        @Override
        public void onChange() {
            // Inverse of model.currentPasscode
            //         is model.currentPasscode.set((java.lang.String) callbackArg_0)
            
            
            // try track null variables
            java.lang.String currentPasswordgetTextJavaLangString = android.databinding.adapters.TextViewBindingAdapter.getTextString(currentPassword);
            com.dalnenex.router.ui.fragments.password.off_password.model.OffPasscodeModel model = mModel;
            boolean modelJavaLangObjectNull = false;
            android.databinding.ObservableField<java.lang.String> modelCurrentPasscode = null;
            boolean modelCurrentPasscodeJavaLangObjectNull = false;



            modelJavaLangObjectNull = (model) != (null);
            if (modelJavaLangObjectNull) {

                modelCurrentPasscode = model.getCurrentPasscode();

                modelCurrentPasscodeJavaLangObjectNull = (modelCurrentPasscode) != (null);
                if (modelCurrentPasscodeJavaLangObjectNull) {

                    modelCurrentPasscode.set(currentPasswordgetTextJavaLangString);
                }
            }
        }
    };
    /**
     * mCallback1 is the only click callback, so sourceId is not checked; the click goes to the
     * contract with the clicked view, or is ignored when no contract is set.
     */
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // contract != null
        boolean contractJavaLangObjectNull = false;
        // contract
        com.dalnenex.router.ui.fragments.password.off_password.OffPasswordContract contract = mContract;



        contractJavaLangObjectNull = (contract) != (null);
        if (contractJavaLangObjectNull) {

            contract.onOffPasswordClicked(callbackArg_0);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
