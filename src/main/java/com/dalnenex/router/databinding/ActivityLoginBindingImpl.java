/*
 * Binds the login layout to a LoginViewModel and a LoginActivityContract in both directions. On a
 * rebind, executeBindings follows viewModel.getUserModel() to the phone, password and login
 * observable fields, registers for their changes and copies their values into the number, password
 * and username edit texts. Each edit text's watcher sends typed text back through the matching
 * inverse listener into the same field. A 64-bit dirty mask, guarded by synchronized(this), links
 * setters and field callbacks to the rebind: each source sets one bit, and executeBindings updates
 * only the views whose bits are set. Clicks on the login button go through one callback to the
 * contract.
 */
package com.dalnenex.router.databinding;

import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import com.dalnenex.router.R;
import com.dalnenex.router.ui.activity.login.LoginActivityContract;
import com.dalnenex.router.ui.activity.login.LoginViewModel;

public class ActivityLoginBindingImpl extends ActivityLoginBinding implements com.dalnenex.router.generated.callback.OnClickListener.Listener {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Only the two plain text views are found by id here. The views with binding expressions
        // (slots 0 to 4) are found by the tags the layout gave them, which the constructor clears
        // afterwards.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.offPasswordMessage, 5);
        sViewsWithIds.put(R.id.textView, 6);
    }
    // listeners
    @Nullable
    private final View.OnClickListener mCallback15;
    // Inverse Binding Event Handlers
    private android.databinding.InverseBindingListener numberandroidTextAttrChanged = new android.databinding.InverseBindingListener() {
        // Runs when the number field's text changes. It reads the current text and stores it in
        // viewModel.userModel.phone, checking for null at each step. If the view model, user model
        // or field is null, the typed text is dropped and nothing is thrown.
        @Override
        public void onChange() {
            // Inverse of viewModel.userModel.phone.get()
            //         is viewModel.userModel.phone.set((java.lang.String) callbackArg_0)
            java.lang.String callbackArg_0 = android.databinding.adapters.TextViewBindingAdapter.getTextString(number);
            // localize variables for thread safety
            // viewModel.userModel != null
            boolean viewModelUserModelJavaLangObjectNull = false;
            // viewModel.userModel.phone
            android.databinding.ObservableField<java.lang.String> viewModelUserModelPhone = null;
            // viewModel.userModel.phone != null
            boolean viewModelUserModelPhoneJavaLangObjectNull = false;
            // viewModel
            com.dalnenex.router.ui.activity.login.LoginViewModel viewModel = mViewModel;
            // viewModel != null
            boolean viewModelJavaLangObjectNull = false;
            // viewModel.userModel
            com.dalnenex.router.models.UserModel viewModelUserModel = null;



            viewModelJavaLangObjectNull = (viewModel) != (null);
            if (viewModelJavaLangObjectNull) {


                viewModelUserModel = viewModel.getUserModel();

                viewModelUserModelJavaLangObjectNull = (viewModelUserModel) != (null);
                if (viewModelUserModelJavaLangObjectNull) {


                    viewModelUserModelPhone = viewModelUserModel.getPhone();

                    viewModelUserModelPhoneJavaLangObjectNull = (viewModelUserModelPhone) != (null);
                    if (viewModelUserModelPhoneJavaLangObjectNull) {




                        // Setting the field fires its change callback, which raises bit 0x2L and
                        // schedules a rebind that writes the same text back into the number view.
                        viewModelUserModelPhone.set(((java.lang.String) (callbackArg_0)));
                    }
                }
            }
        }
    };
    private android.databinding.InverseBindingListener passwordandroidTextAttrChanged = new android.databinding.InverseBindingListener() {
        // Same write-back as for the number field, but into viewModel.userModel.password, with the
        // same null checks at each step.
        @Override
        public void onChange() {
            // Inverse of viewModel.userModel.password.get()
            //         is viewModel.userModel.password.set((java.lang.String) callbackArg_0)
            java.lang.String callbackArg_0 = android.databinding.adapters.TextViewBindingAdapter.getTextString(password);
            // localize variables for thread safety
            // viewModel.userModel != null
            boolean viewModelUserModelJavaLangObjectNull = false;
            // viewModel.userModel
            com.dalnenex.router.models.UserModel viewModelUserModel = null;
            // viewModel.userModel.password
            android.databinding.ObservableField<java.lang.String> viewModelUserModelPassword = null;
            // viewModel
            com.dalnenex.router.ui.activity.login.LoginViewModel viewModel = mViewModel;
            // viewModel.userModel.password != null
            boolean viewModelUserModelPasswordJavaLangObjectNull = false;
            // viewModel != null
            boolean viewModelJavaLangObjectNull = false;



            viewModelJavaLangObjectNull = (viewModel) != (null);
            if (viewModelJavaLangObjectNull) {


                viewModelUserModel = viewModel.getUserModel();

                viewModelUserModelJavaLangObjectNull = (viewModelUserModel) != (null);
                if (viewModelUserModelJavaLangObjectNull) {


                    viewModelUserModelPassword = viewModelUserModel.getPassword();

                    viewModelUserModelPasswordJavaLangObjectNull = (viewModelUserModelPassword) != (null);
                    if (viewModelUserModelPasswordJavaLangObjectNull) {




                        // This set raises bit 0x1L through onChangeViewModelUserModelPassword.
                        viewModelUserModelPassword.set(((java.lang.String) (callbackArg_0)));
                    }
                }
            }
        }
    };
    private android.databinding.InverseBindingListener usernameandroidTextAttrChanged = new android.databinding.InverseBindingListener() {
        // Same write-back as the other two listeners, into viewModel.userModel.login.
        @Override
        public void onChange() {
            // Inverse of viewModel.userModel.login.get()
            //         is viewModel.userModel.login.set((java.lang.String) callbackArg_0)
            java.lang.String callbackArg_0 = android.databinding.adapters.TextViewBindingAdapter.getTextString(username);
            // localize variables for thread safety
            // viewModel.userModel.login != null
            boolean viewModelUserModelLoginJavaLangObjectNull = false;
            // viewModel
            com.dalnenex.router.ui.activity.login.LoginViewModel viewModel = mViewModel;
            // viewModel.userModel.login
            android.databinding.ObservableField<java.lang.String> viewModelUserModelLogin = null;
            // viewModel.userModel != null
            boolean viewModelUserModelJavaLangObjectNull = false;
            // viewModel.userModel
            com.dalnenex.router.models.UserModel viewModelUserModel = null;
            // viewModel != null
            boolean viewModelJavaLangObjectNull = false;



            viewModelJavaLangObjectNull = (viewModel) != (null);
            if (viewModelJavaLangObjectNull) {


                viewModelUserModel = viewModel.getUserModel();

                viewModelUserModelJavaLangObjectNull = (viewModelUserModel) != (null);
                if (viewModelUserModelJavaLangObjectNull) {


                    viewModelUserModelLogin = viewModelUserModel.getLogin();

                    viewModelUserModelLoginJavaLangObjectNull = (viewModelUserModelLogin) != (null);
                    if (viewModelUserModelLoginJavaLangObjectNull) {




                        // This set raises bit 0x4L through onChangeViewModelUserModelLogin.
                        viewModelUserModelLogin.set(((java.lang.String) (callbackArg_0)));
                    }
                }
            }
        }
    };

    /**
     * Seven slots are needed: the root ScrollView at 0, the four bound views at 1 to 4, and the
     * two id-only text views at 5 and 6.
     */
    public ActivityLoginBindingImpl(@Nullable android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }
    private ActivityLoginBindingImpl(android.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Passes 3 as the number of observed fields, matching registration ids 0, 1 and 2 used for
        // password, phone and login in executeBindings and onFieldChange. Slot 4 becomes
        // loginButton, 1 number, 3 password and 2 username.
        super(bindingComponent, root, 3
            , (android.widget.Button) bindings[4]
            , (android.widget.ScrollView) bindings[0]
            , (com.dalnenex.router.ui.customviews.BaseEditText) bindings[1]
            , (android.widget.TextView) bindings[5]
            , (com.dalnenex.router.ui.customviews.BaseEditText) bindings[3]
            , (android.widget.TextView) bindings[6]
            , (com.dalnenex.router.ui.customviews.BaseEditText) bindings[2]
            );
        // Clears the mapping tags from the bound views so their tags are free after construction.
        this.loginButton.setTag(null);
        this.mainLayout.setTag(null);
        this.number.setTag(null);
        this.password.setTag(null);
        this.username.setTag(null);
        setRootTag(root);
        // listeners
        mCallback15 = new com.dalnenex.router.generated.callback.OnClickListener(this, 1);
        // mCallback15 is created just above, before this first rebind request, because
        // executeBindings installs it on the button. Its source id, 1, is the value later passed
        // to _internalCallbackOnClick.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x20L is the full-invalidation bit: it installs the click listener and text
                // watchers. It is also part of every value mask below, so this one bit refreshes
                // all three text fields.
                mDirtyFlags = 0x20L;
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

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // 4 selects the contract and 6 the view model, the same ids the setters pass to
        // notifyPropertyChanged. Any other id returns false so the caller knows the variable was
        // not applied.
        if (4 == variableId) {
            setContract((LoginActivityContract) variable);
        }
        else if (6 == variableId) {
            setViewModel((LoginViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setContract(@Nullable LoginActivityContract Contract) {
        this.mContract = Contract;
        synchronized(this) {
            // No view depends on bit 0x8L; the click callback reads mContract when the click
            // happens.
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(4);
        super.requestRebind();
    }
    @Override
    public void setViewModel(@Nullable LoginViewModel ViewModel) {
        this.mViewModel = ViewModel;
        synchronized(this) {
            // Bit 0x10L is in each of the masks 0x31L, 0x32L and 0x34L, so a new view model
            // refreshes all three text fields and re-registers their observers.
            mDirtyFlags |= 0x10L;
        }
        notifyPropertyChanged(6);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the id given to updateRegistration. Returning true tells the base class
        // to schedule a rebind; unknown ids return false.
        switch (localFieldId) {
            case 0 :
                return onChangeViewModelUserModelPassword((android.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 1 :
                return onChangeViewModelUserModelPhone((android.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 2 :
                return onChangeViewModelUserModelLogin((android.databinding.ObservableField<java.lang.String>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeViewModelUserModelPassword(android.databinding.ObservableField<java.lang.String> ViewModelUserModelPassword, int fieldId) {
        // ObservableField reports a change of its value with field id 0, so only that id raises
        // the password bit 0x1L; other ids are ignored.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelUserModelPhone(android.databinding.ObservableField<java.lang.String> ViewModelUserModelPhone, int fieldId) {
        // Same pattern for the phone field, raising bit 0x2L.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelUserModelLogin(android.databinding.ObservableField<java.lang.String> ViewModelUserModelLogin, int fieldId) {
        // Same pattern for the login field, raising bit 0x4L.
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
        // Snapshots the flags and clears them under the lock. Changes that arrive while the views
        // are updated set new bits and cause a later pass instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String viewModelUserModelPasswordGet = null;
        java.lang.String viewModelUserModelPhoneGet = null;
        java.lang.String viewModelUserModelLoginGet = null;
        // Both variables are read once into locals, so a setter running at the same time cannot
        // change them halfway through the pass.
        com.dalnenex.router.ui.activity.login.LoginActivityContract Contract = mContract;
        android.databinding.ObservableField<java.lang.String> viewModelUserModelPassword = null;
        android.databinding.ObservableField<java.lang.String> viewModelUserModelPhone = null;
        android.databinding.ObservableField<java.lang.String> viewModelUserModelLogin = null;
        com.dalnenex.router.models.UserModel viewModelUserModel = null;
        com.dalnenex.router.ui.activity.login.LoginViewModel viewModel = mViewModel;

        // 0x37L covers every bit except the contract's 0x8L, so a contract change alone skips all
        // reads. For example, after only setContract, dirtyFlags is 0x8L and 0x8L & 0x37L is 0.
        if ((dirtyFlags & 0x37L) != 0) {



                if (viewModel != null) {
                    // read viewModel.userModel
                    viewModelUserModel = viewModel.getUserModel();
                }


                // 0x31L is password 0x1L plus view model 0x10L plus full invalidation 0x20L. When
                // only the phone changes (0x2L), this block is skipped and the password
                // registration is left as it was.
                if ((dirtyFlags & 0x31L) != 0) {

                        if (viewModelUserModel != null) {
                            // read viewModel.userModel.password
                            viewModelUserModelPassword = viewModelUserModel.getPassword();
                        }
                        // Registers the current password field under id 0, replacing any earlier
                        // one. Passing null drops the old registration, so a replaced user model
                        // no longer triggers rebinds.
                        updateRegistration(0, viewModelUserModelPassword);


                        // A null field leaves the text null, and setText below writes that null
                        // into the view.
                        if (viewModelUserModelPassword != null) {
                            // read viewModel.userModel.password.get()
                            viewModelUserModelPasswordGet = viewModelUserModelPassword.get();
                        }
                }
                // 0x32L combines the phone bit 0x2L with the view model and full-invalidation
                // bits.
                if ((dirtyFlags & 0x32L) != 0) {

                        if (viewModelUserModel != null) {
                            // read viewModel.userModel.phone
                            viewModelUserModelPhone = viewModelUserModel.getPhone();
                        }
                        // Registration id 1 is the one onFieldChange routes to
                        // onChangeViewModelUserModelPhone.
                        updateRegistration(1, viewModelUserModelPhone);


                        if (viewModelUserModelPhone != null) {
                            // read viewModel.userModel.phone.get()
                            viewModelUserModelPhoneGet = viewModelUserModelPhone.get();
                        }
                }
                // 0x34L combines the login bit 0x4L with the view model and full-invalidation
                // bits.
                if ((dirtyFlags & 0x34L) != 0) {

                        if (viewModelUserModel != null) {
                            // read viewModel.userModel.login
                            viewModelUserModelLogin = viewModelUserModel.getLogin();
                        }
                        // Registration id 2 is the one onFieldChange routes to
                        // onChangeViewModelUserModelLogin.
                        updateRegistration(2, viewModelUserModelLogin);


                        if (viewModelUserModelLogin != null) {
                            // read viewModel.userModel.login.get()
                            viewModelUserModelLoginGet = viewModelUserModelLogin.get();
                        }
                }
        }
        // Runs only on full invalidation, so the listener and watchers are installed once and not
        // on every value change.
        if ((dirtyFlags & 0x20L) != 0) {

            this.loginButton.setOnClickListener(mCallback15);
            // The inverse listener goes last so the watcher calls it after each edit; the before,
            // on and after hooks are null.
            android.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.number, (android.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (android.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (android.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, numberandroidTextAttrChanged);
            android.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.password, (android.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (android.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (android.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, passwordandroidTextAttrChanged);
            android.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.username, (android.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (android.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (android.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, usernameandroidTextAttrChanged);
        }
        // Uses the same mask as the phone read block, so the phone text was freshly read whenever
        // this runs.
        if ((dirtyFlags & 0x32L) != 0) {

            android.databinding.adapters.TextViewBindingAdapter.setText(this.number, viewModelUserModelPhoneGet);
        }
        // Same mask as the password read block, 0x31L.
        if ((dirtyFlags & 0x31L) != 0) {

            android.databinding.adapters.TextViewBindingAdapter.setText(this.password, viewModelUserModelPasswordGet);
        }
        // Same mask as the login read block, 0x34L.
        if ((dirtyFlags & 0x34L) != 0) {

            android.databinding.adapters.TextViewBindingAdapter.setText(this.username, viewModelUserModelLoginGet);
        }
    }
    /**
     * sourceId is not checked, because mCallback15, with id 1, is the only callback routed here.
     */
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // localize variables for thread safety
        // contract != null
        boolean contractJavaLangObjectNull = false;
        // contract
        com.dalnenex.router.ui.activity.login.LoginActivityContract contract = mContract;


        contractJavaLangObjectNull = (contract) != (null);
        if (contractJavaLangObjectNull) {


            // mContract is read when the click happens, so a contract set after binding is used
            // without a rebind, and a null contract makes the click do nothing.
            contract.onLoginButtonClicked(callbackArg_0);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): viewModel.userModel.password
        flag 1 (0x2L): viewModel.userModel.phone
        flag 2 (0x4L): viewModel.userModel.login
        flag 3 (0x8L): contract
        flag 4 (0x10L): viewModel
        flag 5 (0x20L): null
    flag mapping end*/
}
