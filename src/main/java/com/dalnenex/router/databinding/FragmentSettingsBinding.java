/*
 * Declares the view handles and the single bindable contract for the settings screen's layout. It
 * also offers static factories that inflate or bind that layout through the Android Data Binding
 * library. The concrete subclass receives every view in its constructor and implements
 * setContract, which stores into the protected field that getContract returns. Each factory ends
 * in DataBindingUtil or ViewDataBinding with R.layout.fragment_settings and casts the result to
 * this type.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalnenex.router.R;
import com.dalnenex.router.ui.customviews.BaseEditText;
import com.dalnenex.router.ui.customviews.BaseRelativeLayout;
import com.dalnenex.router.ui.customviews.BaseSpinner;
import com.dalnenex.router.ui.customviews.BaseSwitch;
import com.dalnenex.router.ui.fragments.settings.SettingsContract;

/**
 * Only a subclass can construct this type, so callers get instances from inflate or bind.
 */
public abstract class FragmentSettingsBinding extends ViewDataBinding {
    @NonNull
    public final TextView logoutButton;
    @NonNull
    public final TextView penConfigurationLabel;
    @NonNull
    public final LinearLayout penConfigurationLayout;
    @NonNull
    public final View penConfigurationLine;
    @NonNull
    public final BaseSpinner settingsAttach;
    @NonNull
    public final BaseSwitch settingsAutoverify;
    @NonNull
    public final TextView settingsBackButton;
    @NonNull
    public final BaseSwitch settingsGps;
    @NonNull
    public final View settingsLinePhone;
    @NonNull
    public final LinearLayout settingsLinearPhoneno;
    @NonNull
    public final BaseEditText settingsPhone;
    @NonNull
    public final BaseRelativeLayout settingsRefresh;
    @NonNull
    public final BaseEditText settingsRetry;
    @NonNull
    public final TextView textView6;
    /**
     * The subclass sends the screen's clicks and spinner selection to this contract. It is null
     * until setContract is called, and getContract returns it as is.
     */
    @Bindable
    protected SettingsContract mContract;

    /**
     * Keeps each located view in a final field. The local field count goes to the base class, and
     * the subclass passes 0 because it watches no observable fields.
     */
    protected FragmentSettingsBinding(DataBindingComponent _bindingComponent, View _root,
            int _localFieldCount, TextView logoutButton, TextView penConfigurationLabel,
            LinearLayout penConfigurationLayout, View penConfigurationLine,
            BaseSpinner settingsAttach, BaseSwitch settingsAutoverify, TextView settingsBackButton,
            BaseSwitch settingsGps, View settingsLinePhone, LinearLayout settingsLinearPhoneno,
            BaseEditText settingsPhone, BaseRelativeLayout settingsRefresh, BaseEditText settingsRetry,
            TextView textView6) {
        super(_bindingComponent, _root, _localFieldCount);
        this.logoutButton = logoutButton;
        this.penConfigurationLabel = penConfigurationLabel;
        this.penConfigurationLayout = penConfigurationLayout;
        this.penConfigurationLine = penConfigurationLine;
        this.settingsAttach = settingsAttach;
        this.settingsAutoverify = settingsAutoverify;
        this.settingsBackButton = settingsBackButton;
        this.settingsGps = settingsGps;
        this.settingsLinePhone = settingsLinePhone;
        this.settingsLinearPhoneno = settingsLinearPhoneno;
        this.settingsPhone = settingsPhone;
        this.settingsRefresh = settingsRefresh;
        this.settingsRetry = settingsRetry;
        this.textView6 = textView6;
    }

    /**
     * Implementations must store the contract in mContract and request a rebind.
     */
    public abstract void setContract(@Nullable SettingsContract contract);

    @Nullable
    public SettingsContract getContract() {
        return mContract;
    }

    @NonNull
    public static FragmentSettingsBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot) {
        // Falls back to the library's default component, which is null unless one has been
        // registered.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static FragmentSettingsBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent component) {
        // When attachToRoot is false, root only supplies layout parameters and the inflated view
        // is not added to it.
        return (FragmentSettingsBinding)DataBindingUtil.<ViewDataBinding>inflate(inflater, R.layout.fragment_settings, root, attachToRoot, component);
    }
    @NonNull
    public static FragmentSettingsBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static FragmentSettingsBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable DataBindingComponent component) {
        // Inflates with no parent and no attachment, so the root view takes no layout parameters
        // from a container.
        return (FragmentSettingsBinding)DataBindingUtil.<ViewDataBinding>inflate(inflater, R.layout.fragment_settings, null, false, component);
    }
    public static FragmentSettingsBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    public static FragmentSettingsBinding bind(@NonNull View view,
            @Nullable DataBindingComponent component) {
        // Binds a view already inflated from fragment_settings through ViewDataBinding's static
        // bind, then narrows the result to this type.
        return (FragmentSettingsBinding)bind(component, view, R.layout.fragment_settings);
    }
}
