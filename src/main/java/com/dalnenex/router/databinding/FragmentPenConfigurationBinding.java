/*
 * Declares the view handles and the two bindable variables for the pen configuration screen's
 * layout. It also offers static factories that inflate or bind that layout through the Android
 * Data Binding library. A subclass receives every view in its constructor and implements both
 * setters. Those setters store into the protected fields that the getters here return. Each
 * inflate overload ends in DataBindingUtil.inflate with R.layout.fragment_pen_configuration and
 * casts the result to this type.
 */
package com.dalnenex.router.databinding;

import android.databinding.Bindable;
import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dalnenex.router.R;
import com.dalnenex.router.ui.customviews.BaseSwitch;
import com.dalnenex.router.ui.fragments.pen_configuration.NeoPenDetails;
import com.dalnenex.router.ui.fragments.pen_configuration.contract.PenConfigurationContract;

/**
 * The constructor is protected, so callers get instances only from inflate or bind, and
 * FragmentPenConfigurationBindingImpl fills in the binding behaviour.
 */
public abstract class FragmentPenConfigurationBinding extends ViewDataBinding {
    @NonNull
    public final BaseSwitch autoPenOnOf;
    @NonNull
    public final Button changePassword;
    @NonNull
    public final TextView chooseButton;
    @NonNull
    public final TextView firmWareLabel;
    @NonNull
    public final ImageView imageView;
    @NonNull
    public final ImageView imageView2;
    @NonNull
    public final ImageView imageView3;
    @NonNull
    public final LinearLayout nameLayout;
    @NonNull
    public final ProgressBar neoBatteryBar;
    @NonNull
    public final TextView neoBatteryLabel;
    @NonNull
    public final TextView neoMacLabel;
    @NonNull
    public final ProgressBar neoMemoryBar;
    @NonNull
    public final TextView neoMemoryLabel;
    @NonNull
    public final TextView neoNameLabel;
    @NonNull
    public final BaseSwitch penEncryption;
    @NonNull
    public final BaseSwitch penPasswordOnOff;
    @NonNull
    public final TextView settingsBackButton;
    @NonNull
    public final View view3;
    @NonNull
    public final View view4;
    @NonNull
    public final View view5;
    /**
     * Holds the last value passed to setPenDetails, or null until then; getPenDetails returns it
     * as is.
     */
    @Bindable
    protected NeoPenDetails mPenDetails;
    /**
     * The subclass hands the screen's clicks to this contract. While it is null those clicks do
     * nothing.
     */
    @Bindable
    protected PenConfigurationContract mContract;

    /**
     * Keeps each view already located in the inflated layout in a final field. _localFieldCount
     * goes to the base class as the number of observable fields to track, and the subclass passes
     * 0.
     */
    protected FragmentPenConfigurationBinding(DataBindingComponent _bindingComponent,
            View _root, int _localFieldCount, BaseSwitch autoPenOnOf, Button changePassword,
            TextView chooseButton, TextView firmWareLabel, ImageView imageView,
            ImageView imageView2, ImageView imageView3, LinearLayout nameLayout,
            ProgressBar neoBatteryBar, TextView neoBatteryLabel, TextView neoMacLabel,
            ProgressBar neoMemoryBar, TextView neoMemoryLabel, TextView neoNameLabel,
            BaseSwitch penEncryption, BaseSwitch penPasswordOnOff, TextView settingsBackButton,
            View view3, View view4, View view5) {
        super(_bindingComponent, _root, _localFieldCount);
        this.autoPenOnOf = autoPenOnOf;
        this.changePassword = changePassword;
        this.chooseButton = chooseButton;
        this.firmWareLabel = firmWareLabel;
        this.imageView = imageView;
        this.imageView2 = imageView2;
        this.imageView3 = imageView3;
        this.nameLayout = nameLayout;
        this.neoBatteryBar = neoBatteryBar;
        this.neoBatteryLabel = neoBatteryLabel;
        this.neoMacLabel = neoMacLabel;
        this.neoMemoryBar = neoMemoryBar;
        this.neoMemoryLabel = neoMemoryLabel;
        this.neoNameLabel = neoNameLabel;
        this.penEncryption = penEncryption;
        this.penPasswordOnOff = penPasswordOnOff;
        this.settingsBackButton = settingsBackButton;
        this.view3 = view3;
        this.view4 = view4;
        this.view5 = view5;
    }

    /**
     * Implementations must store the value in mPenDetails and request a rebind so the labels and
     * bars refresh.
     */
    public abstract void setPenDetails(@Nullable NeoPenDetails penDetails);

    @Nullable
    public NeoPenDetails getPenDetails() {
        return mPenDetails;
    }

    /**
     * Implementations must store the value in mContract and request a rebind.
     */
    public abstract void setContract(@Nullable PenConfigurationContract contract);

    @Nullable
    public PenConfigurationContract getContract() {
        return mContract;
    }

    @NonNull
    public static FragmentPenConfigurationBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot) {
        // Uses the library's default component, which is null unless one has been registered.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static FragmentPenConfigurationBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent component) {
        // When attachToRoot is false, root only supplies layout parameters and the inflated view
        // is not added to it.
        return (FragmentPenConfigurationBinding)DataBindingUtil.<ViewDataBinding>inflate(inflater, R.layout.fragment_pen_configuration, root, attachToRoot, component);
    }
    @NonNull
    public static FragmentPenConfigurationBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static FragmentPenConfigurationBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable DataBindingComponent component) {
        // Inflates with no parent and no attachment, so the root view takes no layout parameters
        // from a container.
        return (FragmentPenConfigurationBinding)DataBindingUtil.<ViewDataBinding>inflate(inflater, R.layout.fragment_pen_configuration, null, false, component);
    }
    public static FragmentPenConfigurationBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    public static FragmentPenConfigurationBinding bind(@NonNull View view,
            @Nullable DataBindingComponent component) {
        // Binds a view already inflated from fragment_pen_configuration through ViewDataBinding's
        // static bind, then narrows the result to this type.
        return (FragmentPenConfigurationBinding)bind(component, view, R.layout.fragment_pen_configuration);
    }
}
