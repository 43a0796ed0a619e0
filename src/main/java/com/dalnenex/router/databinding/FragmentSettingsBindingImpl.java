/*
 * Wires three views of the settings screen to the contract and binds no values at all. The three
 * are clicks on logoutButton and penConfigurationLayout, and item selection on the settingsAttach
 * spinner. setContract stores the contract, marks bit 0x1 and requests a rebind. invalidateAll
 * marks 0x2, and only that bit makes executeBindings attach the listeners. Every callback reads
 * mContract when it fires and does nothing while it is null.
 */
package com.dalnenex.router.databinding;

import android.databinding.InverseBindingListener;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.AdapterViewBindingAdapter;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;

import com.dalnenex.RouterRQ.R;
import com.dalnenex.router.ui.fragments.settings.SettingsContract;

public class FragmentSettingsBindingImpl extends FragmentSettingsBinding implements com.dalnenex.router.generated.callback.OnClickListener.Listener, com.dalnenex.router.generated.callback.OnItemSelected.Listener {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Gives slots 4 to 14 of the bindings array to views found by id. Slots 0 to 3 hold the root
     * and the three views that receive listeners.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.settingsBackButton, 4);
        sViewsWithIds.put(com.dalnenex.router.R.id.settingsRetry, 5);
        sViewsWithIds.put(com.dalnenex.router.R.id.settingsLinearPhoneno, 6);
        sViewsWithIds.put(com.dalnenex.router.R.id.settingsPhone, 7);
        sViewsWithIds.put(com.dalnenex.router.R.id.settingsRefresh, 8);
        sViewsWithIds.put(com.dalnenex.router.R.id.settingsLinePhone, 9);
        sViewsWithIds.put(com.dalnenex.router.R.id.settingsGps, 10);
        sViewsWithIds.put(com.dalnenex.router.R.id.penConfigurationLabel, 11);
        sViewsWithIds.put(com.dalnenex.router.R.id.textView6, 12);
        sViewsWithIds.put(com.dalnenex.router.R.id.penConfigurationLine, 13);
        sViewsWithIds.put(com.dalnenex.router.R.id.settingsAutoverify, 14);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;
    // listeners
    @Nullable
    private final android.view.View.OnClickListener mCallback2;
    /**
     * Click listener for penConfigurationLayout, built with source id 3.
     */
    @Nullable
    private final android.view.View.OnClickListener mCallback4;
    /**
     * Selection listener for settingsAttach, built with source id 2. It is the only selection
     * callback, so its sourceId is never checked.
     */
    @Nullable
    private final AdapterViewBindingAdapter.OnItemSelected mCallback3;

    public FragmentSettingsBindingImpl(@Nullable android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Allots 15 slots, indexes 0 to 14, which covers the highest index in the view map.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 15, sIncludes, sViewsWithIds));
    }
    private FragmentSettingsBindingImpl(android.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[1]
            , (android.widget.TextView) bindings[11]
            , (android.widget.LinearLayout) bindings[3]
            , (android.view.View) bindings[13]
            , (com.dalnenex.router.ui.customviews.BaseSpinner) bindings[2]
            , (com.dalnenex.router.ui.customviews.BaseSwitch) bindings[14]
            , (android.widget.TextView) bindings[4]
            , (com.dalnenex.router.ui.customviews.BaseSwitch) bindings[10]
            , (android.view.View) bindings[9]
            , (android.widget.LinearLayout) bindings[6]
            , (com.dalnenex.router.ui.customviews.BaseEditText) bindings[7]
            , (com.dalnenex.router.ui.customviews.BaseRelativeLayout) bindings[8]
            , (com.dalnenex.router.ui.customviews.BaseEditText) bindings[5]
            , (android.widget.TextView) bindings[12]
            );
        // Clears the tags that mapBindings used to locate the root and the three views that
        // receive listeners.
        this.logoutButton.setTag(null);
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.penConfigurationLayout.setTag(null);
        this.settingsAttach.setTag(null);
        setRootTag(root);
        // listeners
        mCallback2 = new com.dalnenex.router.generated.callback.OnClickListener(this, 1);
        mCallback4 = new com.dalnenex.router.generated.callback.OnClickListener(this, 3);
        mCallback3 = new com.dalnenex.router.generated.callback.OnItemSelected(this, 2);
        // Replaces the all-ones initial value of mDirtyFlags with 0x2 and schedules the first
        // pass, which attaches all three listeners.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x2L;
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
        // Only id 4 is accepted. Any other id returns false and changes nothing.
        if (4 == variableId) {
            setContract((SettingsContract) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setContract(@Nullable SettingsContract Contract) {
        this.mContract = Contract;
        synchronized(this) {
            // Bit 0x1 is never tested in executeBindings, so a new contract only leads to a pass
            // that changes no view. The callbacks still see the new contract because they read
            // mContract when they fire.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(4);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            // Taking and zeroing the flags under the lock keeps a bit set by a setter during this
            // pass for the next pass.
            mDirtyFlags = 0;
        }
        com.dalnenex.router.ui.fragments.settings.SettingsContract contract = mContract;
        // Example: the first pass sees 0x2 and attaches all listeners. A later pass after
        // setContract sees only 0x1 and skips this block.
        if ((dirtyFlags & 0x2L) != 0) {

            this.logoutButton.setOnClickListener(mCallback2);
            this.penConfigurationLayout.setOnClickListener(mCallback4);
            // Only item selection is forwarded. Passing null for the nothing-selected handler and
            // the inverse listener means those events reach no contract method.
            AdapterViewBindingAdapter.setOnItemSelectedListener(this.settingsAttach, mCallback3, (AdapterViewBindingAdapter.OnNothingSelected) null, (InverseBindingListener) null);
        }
    }
    // callback impls
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // sourceId 1 is logoutButton and 3 is penConfigurationLayout. Id 2 belongs to the spinner
        // and arrives through _internalCallbackOnItemSelected instead.
        switch(sourceId) {
            case 1: {
                // localize variables for thread safety
                // contract
                com.dalnenex.router.ui.fragments.settings.SettingsContract contract = mContract;
                // contract != null
                boolean contractJavaLangObjectNull = false;



                // A null contract drops the click.
                contractJavaLangObjectNull = (contract) != (null);
                if (contractJavaLangObjectNull) {



                    contract.onLogoutButtonClicked(callbackArg_0);
                }
                break;
            }
            case 3: {
                // localize variables for thread safety
                // contract
                com.dalnenex.router.ui.fragments.settings.SettingsContract contract = mContract;
                // contract != null
                boolean contractJavaLangObjectNull = false;


                contractJavaLangObjectNull = (contract) != (null);
                if (contractJavaLangObjectNull) {




                    contract.onPenConfigurationClicked(callbackArg_0);
                }
                break;
            }
        }
    }
    /**
     * Forwards the spinner, the row view, the position and the row id to the contract unchanged,
     * whatever the sourceId.
     */
    @Override
    public final void _internalCallbackOnItemSelected(int sourceId , android.widget.AdapterView callbackArg_0, android.view.View callbackArg_1, int callbackArg_2, long callbackArg_3) {
        // localize variables for thread safety
        // contract != null
        boolean contractJavaLangObjectNull = false;
        // contract
        com.dalnenex.router.ui.fragments.settings.SettingsContract contract = mContract;


        // A null contract drops the selection.
        contractJavaLangObjectNull = (contract) != (null);
        if (contractJavaLangObjectNull) {






            contract.onItemSelected(callbackArg_0, callbackArg_1, callbackArg_2, callbackArg_3);
        }
    }
    // dirty flag
    private long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): contract
        flag 1 (0x2L): null
    flag mapping end*/
}
