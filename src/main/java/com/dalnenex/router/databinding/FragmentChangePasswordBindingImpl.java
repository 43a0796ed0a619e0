/*
 * Keeps the change-password screen and a ChangePasswordModel in step both ways. The model and
 * contract setters, the three observable password fields and invalidateAll each set a bit in
 * mDirtyFlags and request a rebind. executeBindings later takes those bits, clears them, and
 * refreshes only the views that depend on the bits that were set. Typing in any of the three edit
 * texts runs an inverse listener that writes the text back into the matching ObservableField, and
 * the confirm button forwards clicks to the contract. mDirtyFlags is shared by all these paths and
 * is only read or changed inside synchronized(this).
 */
package com.dalnenex.router.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.InverseBindingListener;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;

import com.dalnenex.router.R;
import com.dalnenex.router.generated.callback.OnClickListener;

/**
 * Implementing OnClickListener.Listener lets mCallback14 route button clicks back into
 * _internalCallbackOnClick.
 */
public class FragmentChangePasswordBindingImpl extends FragmentChangePasswordBinding implements OnClickListener.Listener {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // Both tables are null: the layout includes no other bound layout, and no view is looked
        // up by id alone.
        sIncludes = null;
        sViewsWithIds = null;
    }
    @NonNull
    private final android.widget.RelativeLayout mboundView0;
    /**
     * Created once in the constructor and installed on the confirm button only on a full refresh,
     * when bit 0x20 is set.
     */
    @Nullable
    private final android.view.View.OnClickListener mCallback14;

    public FragmentChangePasswordBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings fills an array of 7 slots: slot 0 is the root RelativeLayout and slots 1 to
        // 6 are the widgets handed to the super constructor.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }
    private FragmentChangePasswordBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 3 reserves observable registration slots 0, 1 and 2, which updateRegistration and
        // onFieldChange use for currentPassword, confirmedPassword and newPassword.
        super(bindingComponent, root, 3
            , (android.widget.TextView) bindings[1]
            , (com.dalnenex.router.ui.customviews.BaseEditText) bindings[4]
            , (com.dalnenex.router.ui.customviews.BaseEditText) bindings[5]
            , (android.widget.Button) bindings[6]
            , (com.dalnenex.router.ui.customviews.BaseEditText) bindings[3]
            , (android.widget.TextView) bindings[2]
            );
        // Each view's tag is cleared once the view is held in a field, and setRootTag then ties
        // this binding to the root view.
        this.changePasswordMessage.setTag(null);
        this.changePasswordNew.setTag(null);
        this.changePasswordNewConfirm.setTag(null);
        this.confirmChangePassword.setTag(null);
        this.currentPassword.setTag(null);
        this.currentPasswordLabel.setTag(null);
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        // listeners
        mCallback14 = new OnClickListener(this, 1);
        // Replaces the all-ones starting flags with the full-refresh bit and schedules the first
        // pass, so the views are filled even before any variable is set.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x20 is the full-refresh bit. Every mask tested in executeBindings (0x20, 0x28,
                // 0x29, 0x2a, 0x2c) contains it, so the next pass applies all texts, visibilities,
                // watchers and the click listener.
                mDirtyFlags = 0x20L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // True from construction until the first executeBindings, and again after any setter
            // or observed field change until the next pass runs.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Only ids 7 (model) and 4 (contract) are recognised; any other id stores nothing and
        // returns false.
        if (7 == variableId) {
            setModel((com.dalnenex.router.ui.fragments.password.change_password.model.ChangePasswordModel) variable);
        }
        else if (4 == variableId) {
            setContract((com.dalnenex.router.ui.fragments.password.change_password.ChangePasswordContract) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setModel(@Nullable com.dalnenex.router.ui.fragments.password.change_password.model.ChangePasswordModel Model) {
        this.mModel = Model;
        synchronized(this) {
            // Bit 0x8 is in every model-derived mask (0x28, 0x29, 0x2a, 0x2c). A new model
            // therefore refreshes the mode-dependent texts and visibility and all three password
            // texts, and moves the observers onto the new model's fields.
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(7);
        super.requestRebind();
    }
    @Override
    public void setContract(@Nullable com.dalnenex.router.ui.fragments.password.change_password.ChangePasswordContract Contract) {
        this.mContract = Contract;
        synchronized(this) {
            // Bit 0x10 appears in no mask in executeBindings, so a new contract redraws nothing;
            // the click callback reads mContract directly.
            mDirtyFlags |= 0x10L;
        }
        notifyPropertyChanged(4);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the slot that was given to updateRegistration: 0 is currentPassword, 1
        // is confirmedPassword and 2 is newPassword. Returning true asks the base class to
        // schedule a rebind.
        switch (localFieldId) {
            case 0 :
                return onChangeModelCurrentPassword((android.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 1 :
                return onChangeModelConfirmedPassword((android.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 2 :
                return onChangeModelNewPassword((android.databinding.ObservableField<java.lang.String>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeModelCurrentPassword(android.databinding.ObservableField<java.lang.String> ModelCurrentPassword, int fieldId) {
        // Only fieldId 0 sets bit 0x1; any other id returns false, so no rebind is queued.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeModelConfirmedPassword(android.databinding.ObservableField<java.lang.String> ModelConfirmedPassword, int fieldId) {
        // Same rule for the confirmation field, which sets bit 0x2.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeModelNewPassword(android.databinding.ObservableField<java.lang.String> ModelNewPassword, int fieldId) {
        // Same rule for the new-password field, which sets bit 0x4.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Taking the flags and zeroing them under one lock means a change that arrives during
            // this pass sets fresh bits and gets its own pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.dalnenex.router.ui.fragments.password.change_password.model.ChangePasswordModel model = mModel;
        java.lang.String stringValueOfCurrentPassword = null;
        android.databinding.ObservableField<java.lang.String> modelCurrentPassword = null;
        com.dalnenex.router.ui.fragments.password.change_password.ChangePasswordFragment.ChangeMode modelCurrentMode = null;
        java.lang.String stringValueOfConfirmedPassword = null;
        java.lang.String stringValueOfNewPassword = null;
        android.databinding.ObservableField<java.lang.String> modelNewPassword = null;
        int androidVisibilityTernaryModelCurrentModeChange8 = 0;
        android.databinding.ObservableField<java.lang.String> modelConfirmedPassword = null;
        boolean modelCurrentModeEqualsChangePasswordFragmentChangeModeCHANGE = false;
        java.lang.String stringValueOfSetupPen_password_setup = null;
        java.lang.String stringValueOfChangePen_password_change_text = null;

        // 0x29 covers a full refresh (0x20), a new model (0x8) or a change in currentPassword
        // (0x1).
        if ((dirtyFlags & 0x29L) != 0) {
            if (model != null) {
                // read model.currentPassword
                modelCurrentPassword = model.getCurrentPassword();
            }
            // Called even when the field is null, so the slot no longer points at the previous
            // model's field.
            updateRegistration(0, modelCurrentPassword);

            if (modelCurrentPassword != null) {
                // read model.currentPassword.get()
                stringValueOfCurrentPassword = modelCurrentPassword.get();
            }
        }
        // currentMode is read only on a full refresh or a new model (0x28) and is not observed. A
        // mode change inside the same model shows nothing until the model is set again or
        // invalidateAll runs.
        if ((dirtyFlags & 0x28L) != 0) {

            if (model != null) {
                // read model.currentMode
                modelCurrentMode = model.getCurrentMode();
            }
            // A null model leaves modelCurrentMode null, and null is not CHANGE. The screen then
            // shows the setup texts and hides the current-password views.
            modelCurrentModeEqualsChangePasswordFragmentChangeModeCHANGE = (modelCurrentMode) == (com.dalnenex.router.ui.fragments.password.change_password.ChangePasswordFragment.ChangeMode.CHANGE);
            if((dirtyFlags & 0x28L) != 0) {
                if(modelCurrentModeEqualsChangePasswordFragmentChangeModeCHANGE) {
                        dirtyFlags |= 0x80L;
                        dirtyFlags |= 0x200L;
                        dirtyFlags |= 0x800L;
                }
                else {
                        dirtyFlags |= 0x40L;
                        dirtyFlags |= 0x100L;
                        dirtyFlags |= 0x400L;
                }
            }
            // current password fields are shown only when changing an existing password
            androidVisibilityTernaryModelCurrentModeChange8 = ((modelCurrentModeEqualsChangePasswordFragmentChangeModeCHANGE) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
        }
        // 0x2a covers a full refresh, a new model, or a change in confirmedPassword (0x2).
        if ((dirtyFlags & 0x2aL) != 0) {
            if (model != null) {
                // read model.confirmedPassword
                modelConfirmedPassword = model.getConfirmedPassword();
            }
            updateRegistration(1, modelConfirmedPassword);

            if (modelConfirmedPassword != null) {
                // read model.confirmedPassword.get()
                stringValueOfConfirmedPassword = modelConfirmedPassword.get();
            }
        }
        // 0x2c covers a full refresh, a new model, or a change in newPassword (0x4).
        if ((dirtyFlags & 0x2cL) != 0) {
            if (model != null) {
                // read model.newPassword
                modelNewPassword = model.getNewPassword();
            }
            updateRegistration(2, modelNewPassword);

            if (modelNewPassword != null) {
                // read model.newPassword.get()
                stringValueOfNewPassword = modelNewPassword.get();
            }
        }

        if ((dirtyFlags & 0x28L) != 0) {
            // message text: pen_password_change_text when changing, pen_password_setup otherwise
            stringValueOfSetupPen_password_setup = ((modelCurrentModeEqualsChangePasswordFragmentChangeModeCHANGE) ? (changePasswordMessage.getResources().getString(R.string.pen_password_change_text)) : (changePasswordMessage.getResources().getString(R.string.pen_password_setup)));
            // button text: pen_password_change_confirm when changing, pen_password_setup_confirm otherwise
            stringValueOfChangePen_password_change_text = ((modelCurrentModeEqualsChangePasswordFragmentChangeModeCHANGE) ? (confirmChangePassword.getResources().getString(R.string.pen_password_change_confirm)) : (confirmChangePassword.getResources().getString(R.string.pen_password_setup_confirm)));
        }
        // All four mode-dependent updates share mask 0x28 so that they switch together. With mode
        // CHANGE, both current-password views become VISIBLE and the change texts are shown; with
        // any other mode, they become GONE and the setup texts are shown.
        if ((dirtyFlags & 0x28L) != 0) {

            android.databinding.adapters.TextViewBindingAdapter.setText(this.changePasswordMessage, stringValueOfSetupPen_password_setup);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.confirmChangePassword, stringValueOfChangePen_password_change_text);
            this.currentPassword.setVisibility(androidVisibilityTernaryModelCurrentModeChange8);
            this.currentPasswordLabel.setVisibility(androidVisibilityTernaryModelCurrentModeChange8);
        }
        if ((dirtyFlags & 0x2cL) != 0) {

            // When the model or its newPassword field is null, a null string is passed here.
            android.databinding.adapters.TextViewBindingAdapter.setText(this.changePasswordNew, stringValueOfNewPassword);
        }
        if ((dirtyFlags & 0x20L) != 0) {

            // Watchers are attached only on a full refresh, so each edit text gets one watcher.
            // Every text change then calls the matching inverse listener below.
            android.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.changePasswordNew, (android.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (android.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (android.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, changePasswordNewandroidTextAttrChanged);
            android.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.changePasswordNewConfirm, (android.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (android.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (android.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, changePasswordNewConfirmandroidTextAttrChanged);
            this.confirmChangePassword.setOnClickListener(mCallback14);
            android.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.currentPassword, (android.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (android.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (android.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, currentPasswordandroidTextAttrChanged);
        }
        if ((dirtyFlags & 0x2aL) != 0) {

            android.databinding.adapters.TextViewBindingAdapter.setText(this.changePasswordNewConfirm, stringValueOfConfirmedPassword);
        }
        if ((dirtyFlags & 0x29L) != 0) {

            android.databinding.adapters.TextViewBindingAdapter.setText(this.currentPassword, stringValueOfCurrentPassword);
        }
    }
    // callback impls
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // localize variables for thread safety
        // contract
        com.dalnenex.router.ui.fragments.password.change_password.ChangePasswordContract contract = mContract;
        // contract != null
        boolean contractJavaLangObjectNull = false;



        // A click before any contract has been set does nothing.
        contractJavaLangObjectNull = (contract) != (null);
        if (contractJavaLangObjectNull) {


            contract.onChangeButtonClicked(callbackArg_0);
        }
    }
    // Inverse Binding Event Handlers
    private InverseBindingListener changePasswordNewandroidTextAttrChanged = new InverseBindingListener() {
        // Reads the current text of changePasswordNew and stores it in model.newPassword. That
        // store reaches onFieldChange slot 2, sets bit 0x4 and queues a setText back onto the same
        // view.
        @Override
        public void onChange() {


            // Inverse of model.newPassword.get()
            //         is model.newPassword.set((java.lang.String) callbackArg_0)
            java.lang.String callbackArg0 = android.databinding.adapters.TextViewBindingAdapter.getTextString(changePasswordNew);
            // localize variables for thread safety
            // model.newPassword
            android.databinding.ObservableField<java.lang.String> modelNewPassword = null;
            // model
            com.dalnenex.router.ui.fragments.password.change_password.model.ChangePasswordModel model = mModel;
            // model != null
            boolean modelJavaLangObjectNull = false;
            // model.newPassword != null
            boolean modelNewPasswordJavaLangObjectNull = false;


            // With no model or no newPassword field, the write is skipped and the typed text stays
            // only in the view.
            modelJavaLangObjectNull = (model) != (null);
            if (modelJavaLangObjectNull) {


                modelNewPassword = model.getNewPassword();

                modelNewPasswordJavaLangObjectNull = (modelNewPassword) != (null);
                if (modelNewPasswordJavaLangObjectNull) {




                    modelNewPassword.set(((java.lang.String) (callbackArg0)));
                }
            }
        }
    };
    /**
     * Same round trip for changePasswordNewConfirm and model.confirmedPassword, through slot 1 and
     * bit 0x2.
     */
    private InverseBindingListener changePasswordNewConfirmandroidTextAttrChanged = new InverseBindingListener() {
        @Override
        public void onChange() {


            // Inverse of model.confirmedPassword.get()
            //         is model.confirmedPassword.set((java.lang.String) callbackArg_0)
            java.lang.String callbackArg0 = android.databinding.adapters.TextViewBindingAdapter.getTextString(changePasswordNewConfirm);
            // localize variables for thread safety
            // model.confirmedPassword != null
            boolean modelConfirmedPasswordJavaLangObjectNull = false;
            // model.confirmedPassword
            android.databinding.ObservableField<java.lang.String> modelConfirmedPassword = null;
            // model
            com.dalnenex.router.ui.fragments.password.change_password.model.ChangePasswordModel model = mModel;
            // model != null
            boolean modelJavaLangObjectNull = false;


            modelJavaLangObjectNull = (model) != (null);
            if (modelJavaLangObjectNull) {


                modelConfirmedPassword = model.getConfirmedPassword();

                modelConfirmedPasswordJavaLangObjectNull = (modelConfirmedPassword) != (null);
                if (modelConfirmedPasswordJavaLangObjectNull) {




                    modelConfirmedPassword.set(((java.lang.String) (callbackArg0)));
                }
            }
        }
    };
    /**
     * Same round trip for currentPassword and model.currentPassword, through slot 0 and bit 0x1.
     */
    private InverseBindingListener currentPasswordandroidTextAttrChanged = new InverseBindingListener() {
        @Override
        public void onChange() {


            // Inverse of model.currentPassword.get()
            //         is model.currentPassword.set((java.lang.String) callbackArg_0)
            java.lang.String callbackArg0 = android.databinding.adapters.TextViewBindingAdapter.getTextString(currentPassword);
            // localize variables for thread safety
            // model
            com.dalnenex.router.ui.fragments.password.change_password.model.ChangePasswordModel model = mModel;
            // model.currentPassword != null
            boolean modelCurrentPasswordJavaLangObjectNull = false;
            // model != null
            boolean modelJavaLangObjectNull = false;
            // model.currentPassword
            android.databinding.ObservableField<java.lang.String> modelCurrentPassword = null;


            modelJavaLangObjectNull = (model) != (null);
            if (modelJavaLangObjectNull) {


                modelCurrentPassword = model.getCurrentPassword();

                modelCurrentPasswordJavaLangObjectNull = (modelCurrentPassword) != (null);
                if (modelCurrentPasswordJavaLangObjectNull) {




                    modelCurrentPassword.set(((java.lang.String) (callbackArg0)));
                }
            }
        }
    };
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
