/*
 * Copies a pen's name, firmware, address, battery and memory into the screen's labels and progress
 * bars, and routes two clicks to the contract. Each setter stores its variable, sets a bit in
 * mDirtyFlags and requests a rebind. executeBindings later takes and clears those bits under the
 * object lock and updates only the views whose inputs are marked. Bit 0x1 marks the contract, 0x2
 * the pen details, and 0x4 a full refresh from invalidateAll. The click callbacks read mContract
 * at the moment of the click, not during binding.
 */
package com.dalnenex.router.databinding;

import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;

import com.dalnenex.RouterRQ.R;
import com.dalnenex.router.ui.fragments.pen_configuration.NeoPenDetails;
import com.dalnenex.router.ui.fragments.pen_configuration.contract.PenConfigurationContract;
import com.dalnenex.router.utilities.NumberFormatter;
import com.dalnenex.router.utilities.PenAddressFormatter;

public class FragmentPenConfigurationBindingImpl extends FragmentPenConfigurationBinding implements com.dalnenex.router.generated.callback.OnClickListener.Listener {

    /**
     * There are no included layouts, so mapBindings gets null here.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Maps view ids to their slots in the bindings array for views located by id, which fills
     * slots 10 to 20. Slots 0 to 9 hold the root and the views that get values or listeners.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.settingsBackButton, 10);
        sViewsWithIds.put(com.dalnenex.router.R.id.view3, 11);
        sViewsWithIds.put(com.dalnenex.router.R.id.view4, 12);
        sViewsWithIds.put(com.dalnenex.router.R.id.imageView, 13);
        sViewsWithIds.put(com.dalnenex.router.R.id.view5, 14);
        sViewsWithIds.put(com.dalnenex.router.R.id.imageView2, 15);
        sViewsWithIds.put(com.dalnenex.router.R.id.imageView3, 16);
        sViewsWithIds.put(R.id.autoPenOnOf, 17);
        sViewsWithIds.put(com.dalnenex.router.R.id.penEncryption, 18);
        sViewsWithIds.put(com.dalnenex.router.R.id.penPasswordOnOff, 19);
        sViewsWithIds.put(com.dalnenex.router.R.id.changePassword, 20);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;
    // listeners
    @Nullable
    private final android.view.View.OnClickListener mCallback16;
    /**
     * Click listener for nameLayout. Its source id 2 selects the changePenName branch in
     * _internalCallbackOnClick.
     */
    @Nullable
    private final android.view.View.OnClickListener mCallback17;

    /**
     * Allots 21 slots, indexes 0 to 20, which covers the highest index used by the view map and
     * the private constructor.
     */
    public FragmentPenConfigurationBindingImpl(@Nullable android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 21, sIncludes, sViewsWithIds));
    }
    /**
     * Casts each slot to the view type its base-class field expects. The local field count is 0
     * because this binding watches no observable fields.
     */
    private FragmentPenConfigurationBindingImpl(android.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (com.dalnenex.router.ui.customviews.BaseSwitch) bindings[17]
            , (android.widget.Button) bindings[20]
            , (android.widget.TextView) bindings[1]
            , (android.widget.TextView) bindings[5]
            , (android.widget.ImageView) bindings[13]
            , (android.widget.ImageView) bindings[15]
            , (android.widget.ImageView) bindings[16]
            , (android.widget.LinearLayout) bindings[2]
            , (android.widget.ProgressBar) bindings[7]
            , (android.widget.TextView) bindings[6]
            , (android.widget.TextView) bindings[4]
            , (android.widget.ProgressBar) bindings[9]
            , (android.widget.TextView) bindings[8]
            , (android.widget.TextView) bindings[3]
            , (com.dalnenex.router.ui.customviews.BaseSwitch) bindings[18]
            , (com.dalnenex.router.ui.customviews.BaseSwitch) bindings[19]
            , (android.widget.TextView) bindings[10]
            , (android.view.View) bindings[11]
            , (android.view.View) bindings[12]
            , (android.view.View) bindings[14]
            );
        // Clears the tag on each view that gets a value or listener, after mapBindings has already
        // used those tags to place the views in the array.
        this.chooseButton.setTag(null);
        this.firmWareLabel.setTag(null);
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.nameLayout.setTag(null);
        this.neoBatteryBar.setTag(null);
        this.neoBatteryLabel.setTag(null);
        this.neoMacLabel.setTag(null);
        this.neoMemoryBar.setTag(null);
        this.neoMemoryLabel.setTag(null);
        this.neoNameLabel.setTag(null);
        // Stores this binding on the root view so it can be found again from that view later.
        setRootTag(root);
        // listeners
        mCallback16 = new com.dalnenex.router.generated.callback.OnClickListener(this, 1);
        // Source ids 1 and 2 are the values _internalCallbackOnClick switches on. Id 1 is for
        // chooseButton and leads to chooseDevice; id 2 is for nameLayout and leads to
        // changePenName.
        mCallback17 = new com.dalnenex.router.generated.callback.OnClickListener(this, 2);
        // Replaces the all-ones initial value of mDirtyFlags with 0x4 and schedules the first
        // pass, which applies both the listeners and the pen values.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x4 alone is enough for a full refresh because both masks tested in
                // executeBindings, 0x6 and 0x4, include it.
                mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit means executeBindings still has work. There are no child bindings to
            // ask.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Only ids 4 and 8 are handled, and any other id returns false and changes nothing. An
        // object of the wrong type for a handled id throws ClassCastException at the cast.
        if (4 == variableId) {
            setContract((PenConfigurationContract) variable);
        }
        else if (8 == variableId) {
            setPenDetails((NeoPenDetails) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setContract(@Nullable PenConfigurationContract Contract) {
        this.mContract = Contract;
        synchronized(this) {
            // 0x1 falls in neither mask of executeBindings, so a contract change redraws nothing.
            // Clicks still reach the new contract because the callbacks read mContract when they
            // fire.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(4);
        super.requestRebind();
    }
    @Override
    public void setPenDetails(@Nullable NeoPenDetails PenDetails) {
        this.mPenDetails = PenDetails;
        synchronized(this) {
            // 0x2 falls within 0x6, so the next pass refreshes every pen label and bar. It leaves
            // the click listeners alone, because those need 0x4.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(8);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Returns false because no observable fields are watched; only the setters mark work.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Taking the flags and zeroing them under the lock means a setter that runs during
            // this pass sets a fresh bit. That bit causes another pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String penDetailsMacAddressUtilsFormatPenAddressPenDetailsMacAddress = null;
        int penDetailsBattery = 0;
        int penDetailsMemory = 0;
        com.dalnenex.router.ui.fragments.pen_configuration.contract.PenConfigurationContract contract = mContract;
        java.lang.String penDetailsNeoMemoryUtilsFormatNumberValuePenDetailsMemory = null;
        java.lang.String penDetailsNeoBatteryUtilsFormatNumberValuePenDetailsBattery = null;
        java.lang.String penDetailsPenName = null;
        int penDetailsNeoMemoryUtilsFormatNumberValuePenDetailsMemory1 = 0;
        com.dalnenex.router.ui.fragments.pen_configuration.NeoPenDetails penDetails = mPenDetails;
        java.lang.String penDetailsFirmware = null;
        java.lang.String penDetailsMacAddress = null;
        int penDetailsNeoBatteryUtilsFormatNumberValuePenDetailsBattery1 = 0;

        // Example: after only setPenDetails the flags are 0x2. 0x2 & 0x6 is nonzero, so the values
        // are computed; 0x2 & 0x4 is zero, so the listeners are not set again.
        if ((dirtyFlags & 0x6L) != 0) {


                // With a null penDetails the strings stay null and battery and memory stay 0.
                // These defaults still pass through the formatters below, so the views show the
                // formatters' results for null and 0.
                if (penDetails != null) {
                    // read penDetails.penName
                    penDetailsPenName = penDetails.getPenName();
                    // read penDetails.firmware
                    penDetailsFirmware = penDetails.getFirmware();
                    // read penDetails.macAddress
                    penDetailsMacAddress = penDetails.getMacAddress();
                    // read penDetails.battery
                    penDetailsBattery = penDetails.getBattery();
                    // read penDetails.memory
                    penDetailsMemory = penDetails.getMemory();
                }


                // read PenAddressFormatter.formatPenAddress(penDetails.macAddress)
                penDetailsMacAddressUtilsFormatPenAddressPenDetailsMacAddress = PenAddressFormatter.formatPenAddress(penDetailsMacAddress);
                // read NumberFormatter.formatNumberValue(penDetails.battery)
                penDetailsNeoBatteryUtilsFormatNumberValuePenDetailsBattery1 = NumberFormatter.formatNumberValue(penDetailsBattery);
                // read NumberFormatter.formatNumberValue(penDetails.memory)
                penDetailsNeoMemoryUtilsFormatNumberValuePenDetailsMemory1 = NumberFormatter.formatNumberValue(penDetailsMemory);


                // read String.format("%d%%", NumberFormatter.formatNumberValue(penDetails.battery))
                penDetailsNeoBatteryUtilsFormatNumberValuePenDetailsBattery = java.lang.String.format("%d%%", penDetailsNeoBatteryUtilsFormatNumberValuePenDetailsBattery1);
                // read String.format("%d%%", NumberFormatter.formatNumberValue(penDetails.memory))
                penDetailsNeoMemoryUtilsFormatNumberValuePenDetailsMemory = java.lang.String.format("%d%%", penDetailsNeoMemoryUtilsFormatNumberValuePenDetailsMemory1);
        }
        // Listeners are set only on a full refresh, since the listener objects never change.
        if ((dirtyFlags & 0x4L) != 0) {

            this.chooseButton.setOnClickListener(mCallback16);
            this.nameLayout.setOnClickListener(mCallback17);
        }
        if ((dirtyFlags & 0x6L) != 0) {

            // TextViewBindingAdapter.setText skips the update when the new text equals the current
            // one, so unchanged labels are not reset on each pass.
            android.databinding.adapters.TextViewBindingAdapter.setText(this.firmWareLabel, penDetailsFirmware);
            // Each bar takes the formatted integer directly, while its label shows the same
            // integer with a percent sign. For example, a formatted value of 42 gives progress 42
            // and the text 42%.
            this.neoBatteryBar.setProgress(penDetailsNeoBatteryUtilsFormatNumberValuePenDetailsBattery1);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.neoBatteryLabel, penDetailsNeoBatteryUtilsFormatNumberValuePenDetailsBattery);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.neoMacLabel, penDetailsMacAddressUtilsFormatPenAddressPenDetailsMacAddress);
            this.neoMemoryBar.setProgress(penDetailsNeoMemoryUtilsFormatNumberValuePenDetailsMemory1);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.neoMemoryLabel, penDetailsNeoMemoryUtilsFormatNumberValuePenDetailsMemory);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.neoNameLabel, penDetailsPenName);
        }
    }
    // callback impls
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // sourceId is the id each callback was built with. Any id other than 1 or 2 matches no
        // case and does nothing.
        switch(sourceId) {
            case 1: {
                // localize variables for thread safety
                // contract != null
                boolean contractJavaLangObjectNull = false;
                // contract
                com.dalnenex.router.ui.fragments.pen_configuration.contract.PenConfigurationContract contract = mContract;


                // A null contract, as before setContract is first called, means the click is
                // dropped.
                contractJavaLangObjectNull = (contract) != (null);
                if (contractJavaLangObjectNull) {





                    // The clicked view is passed to the contract unchanged.
                    contract.chooseDevice(callbackArg_0);
                }
                break;
            }
            case 2: {
                // localize variables for thread safety
                // contract != null
                boolean contractJavaLangObjectNull = false;
                // contract
                com.dalnenex.router.ui.fragments.pen_configuration.contract.PenConfigurationContract contract = mContract;


                contractJavaLangObjectNull = (contract) != (null);
                if (contractJavaLangObjectNull) {






                    contract.changePenName(callbackArg_0);
                }
                break;
            }
        }
    }
    // dirty flag
    private long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): contract
        flag 1 (0x2L): penDetails
        flag 2 (0x4L): null
    flag mapping end*/
}
