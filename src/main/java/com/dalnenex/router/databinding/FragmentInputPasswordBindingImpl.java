/*
 * Keeps the fragment_input_password views in step with an InputPasswordModel and sends
 * confirm-button clicks to an InputPasswordContract. Pending work is held as bits in mDirtyFlags:
 * setters and observable-field callbacks set bits and request a rebind. executeBindings then takes
 * and clears the bits under a lock, reads only the model values whose bits are set and writes them
 * to the views. Text typed into the password field flows back into model.getCurrentPassword()
 * through an inverse listener. Every read or write of mDirtyFlags synchronizes on this.
 */
package com.dalnenex.router.databinding;

import android.databinding.InverseBindingListener;
import android.databinding.ObservableField;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import com.dalnenex.router.R;
import com.dalnenex.router.ui.customviews.BaseEditText;
import com.dalnenex.router.ui.fragments.password.input_password.InputPasswordContract;
import com.dalnenex.router.ui.fragments.password.input_password.model.InputPasswordModel;

public class FragmentInputPasswordBindingImpl extends FragmentInputPasswordBinding implements com.dalnenex.router.generated.callback.OnClickListener.Listener {

    /**
     * No included layouts; sViewsWithIds puts inputPasswordMessage into slot 4 of the array that
     * mapBindings fills, and that view's tag is the one the constructor does not clear.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.inputPasswordMessage, 4);
    }
    // views
    @NonNull
    private final android.widget.RelativeLayout mboundView0;
    // listeners
    @Nullable
    private final android.view.View.OnClickListener mCallback5;
    // Inverse Binding Event Handlers
    private InverseBindingListener inputPasswordEditTextandroidTextAttrChanged = new InverseBindingListener() {
        // Registered as the text watcher in executeBindings and called after each edit of
        // inputPasswordEditText; it copies the current text into model.getCurrentPassword(). If
        // the model or its field is null, the typed text is not stored anywhere.
        @Override
        public void onChange() {
            // Inverse of model.getCurrentPassword()
            //         is model.getCurrentPassword().set((java.lang.String) callbackArg_0)
            String callbackArg_0 = TextViewBindingAdapter.getTextString(inputPasswordEditText);
            // localize variables for thread safety
            // model.getCurrentPassword()
            android.databinding.ObservableField<java.lang.String> modelCurrentPassword = null;
            // model != null
            boolean modelJavaLangObjectNull = false;
            // model.getCurrentPassword() != null
            boolean modelCurrentPasswordJavaLangObjectNull = false;
            // model
            InputPasswordModel model = mModel;


            modelJavaLangObjectNull = (model) != (null);
            if (modelJavaLangObjectNull) {


                modelCurrentPassword = model.getCurrentPassword();

                modelCurrentPasswordJavaLangObjectNull = (modelCurrentPassword) != (null);
                if (modelCurrentPasswordJavaLangObjectNull) {




                    modelCurrentPassword.set(((java.lang.String) (callbackArg_0)));
                }
            }
        }
    };
    // End Inverse Binding Event Handlers

    // dirty flag
    private long mDirtyFlags = -1L;

    /**
     * mapBindings collects five views, slots 0 to 4, from root using their tags and sViewsWithIds.
     */
    public FragmentInputPasswordBindingImpl(@Nullable android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private FragmentInputPasswordBindingImpl(android.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 2 reserves observable slots 0 and 1, which updateRegistration uses for
        // currentPassword and countOfTries and onFieldChange switches on.
        super(bindingComponent, root, 2
            , (android.widget.Button) bindings[3]
            , (android.widget.TextView) bindings[2]
            , (BaseEditText) bindings[1]
            , (android.widget.TextView) bindings[4]
            );
        // The tags were only needed to find the views while mapping, so they are cleared.
        this.confirmInputPassword.setTag(null);
        this.countOfTries.setTag(null);
        this.inputPasswordEditText.setTag(null);
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        // Links root to this binding so a later lookup of the binding on that view returns this
        // instance.
        setRootTag(root);
        // listeners
        mCallback5 = new com.dalnenex.router.generated.callback.OnClickListener(this, 1);
        // Sets 0x10, which lies in every mask of executeBindings, so the first pass wires the
        // listeners and shows both model values.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns instead of OR-ing, because 0x10 already selects every branch in
                // executeBindings and other pending bits would add nothing.
                mDirtyFlags = 0x10L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit, including the initial -1, counts as pending work.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // The ids match those given to notifyPropertyChanged in the setters; any other id returns
        // false, so the caller can tell the variable is not part of this layout.
        if (7 == variableId) {
            setModel((InputPasswordModel) variable);
        }
        else if (4 == variableId) {
            setContract((InputPasswordContract) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setModel(@Nullable InputPasswordModel Model) {
        // The field is stored before the flag is set, so the rebind sees the new model; 0x4 falls
        // in both masks 0x15 and 0x16, so both values are read again and re-registered.
        this.mModel = Model;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(7);
        super.requestRebind();
    }
    @Override
    public void setContract(@Nullable InputPasswordContract Contract) {
        // 0x8 is in none of the masks in executeBindings, so a new contract redraws nothing;
        // clicks read mContract at the moment they happen.
        this.mContract = Contract;
        synchronized(this) {
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(4);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the slot given to updateRegistration; returning true tells the base
        // class that a rebind is needed.
        switch (localFieldId) {
            case 0 :
                return onChangeModelCurrentPassword((android.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 1 :
                return onChangeModelCountOfTries((android.databinding.ObservableField<java.lang.String>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeModelCurrentPassword(android.databinding.ObservableField<java.lang.String> ModelCurrentPassword, int fieldId) {
        // Only fieldId 0 marks the field dirty; other ids are ignored and return false.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeModelCountOfTries(android.databinding.ObservableField<java.lang.String> ModelCountOfTries, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        // Because the flags are copied and zeroed under the lock, a change that arrives during
        // binding sets new bits and causes another pass instead of being lost.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String modelCountOfTriesGet = null;
        java.lang.String modelCurrentPasswordGet = null;
        ObservableField<java.lang.String> modelCurrentPassword = null;
        ObservableField<java.lang.String> modelCountOfTries = null;
        com.dalnenex.router.ui.fragments.password.input_password.model.InputPasswordModel model = mModel;
        com.dalnenex.router.ui.fragments.password.input_password.InputPasswordContract contract = mContract;

        // 0x17 covers 0x1, 0x2, 0x4 and 0x10 but leaves out the contract bit 0x8, since no view
        // shows contract data.
        if ((dirtyFlags & 0x17L) != 0) {


                // Example: after setModel the flags are 0x4; 0x4 & 0x15 and 0x4 & 0x16 are both
                // non-zero, so both fields are read. If only currentPassword changed, the flags
                // are 0x1 and 0x1 & 0x16 is 0, so countOfTries is skipped.
                if ((dirtyFlags & 0x15L) != 0) {

                        if (model != null) {
                            // read model.getCurrentPassword()
                            modelCurrentPassword = model.getCurrentPassword();
                        }
                        // Runs even when the field is null: a null clears slot 0's listener, and a
                        // new field moves the listener off the old model's field.
                        updateRegistration(0, modelCurrentPassword);

                        if (modelCurrentPassword != null) {
                            // read model.getCurrentPassword().get()
                            modelCurrentPasswordGet = modelCurrentPassword.get();
                        }
                }
                if ((dirtyFlags & 0x16L) != 0) {

                        if (model != null) {
                            // read model.getCountOfTries()
                            modelCountOfTries = model.getCountOfTries();
                        }
                        updateRegistration(1, modelCountOfTries);

                        if (modelCountOfTries != null) {
                            // read model.getCountOfTries().get()
                            modelCountOfTriesGet = modelCountOfTries.get();
                        }
                }
        }
        // Apart from the initial -1, only invalidateAll sets 0x10, so the click listener and text
        // watcher are wired once per full invalidation.
        if ((dirtyFlags & 0x10L) != 0) {

            this.confirmInputPassword.setOnClickListener(mCallback5);
            // Only the inverse-binding listener is installed; the three null callbacks leave the
            // before, on and after text hooks unused.
            android.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.inputPasswordEditText, (android.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (android.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (android.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, inputPasswordEditTextandroidTextAttrChanged);
        }
        if ((dirtyFlags & 0x16L) != 0) {

            // A null model or field leaves modelCountOfTriesGet null, so the counter shows empty
            // text.
            android.databinding.adapters.TextViewBindingAdapter.setText(this.countOfTries, modelCountOfTriesGet);
        }
        if ((dirtyFlags & 0x15L) != 0) {

            // TextViewBindingAdapter.setText writes only when the text differs, so text the
            // watcher has just pushed into the model is not written back.
            android.databinding.adapters.TextViewBindingAdapter.setText(this.inputPasswordEditText, modelCurrentPasswordGet);
        }
    }
    // callback: 1
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // localize variables for thread safety
        // contract != null
        boolean contractJavaLangObjectNull = false;
        // contract
        InputPasswordContract contract = mContract;


        // sourceId is not checked, since this binding creates only the one callback with id 1; a
        // click while no contract is set does nothing.
        contractJavaLangObjectNull = (contract) != (null);
        if (contractJavaLangObjectNull) {


            // The clicked view is passed on to the contract unchanged.
            contract.onConfirmPasswordClicked(callbackArg_0);
        }
    }
    /* flag mapping
        flag 0 (0x1L): model.currentPassword
        flag 1 (0x2L): model.countOfTries
        flag 2 (0x4L): model
        flag 3 (0x8L): contract
        flag 4 (0x10L): null
    flag mapping end*/
}
