/*
 * Declares the typed binding for the layout R.layout.fragment_off_password. It holds public
 * references to its button, password field and two labels, plus the bindable contract and model
 * variables. The static inflate and bind methods create or attach a binding through
 * DataBindingUtil. FragmentOffPasswordBindingImpl implements the abstract setters, recording the
 * change and requesting a rebind.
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
import android.widget.TextView;

import com.dalnenex.router.R;
import com.dalnenex.router.ui.customviews.BaseEditText;
import com.dalnenex.router.ui.fragments.password.off_password.OffPasswordContract;
import com.dalnenex.router.ui.fragments.password.off_password.model.OffPasscodeModel;

public abstract class FragmentOffPasswordBinding extends ViewDataBinding {

    @NonNull
    public final Button confirmOffPassword;
    @NonNull
    public final BaseEditText currentPassword;
    @NonNull
    public final TextView currentPasswordLabel;
    @NonNull
    public final TextView offPasswordMessage;
    /**
     * Marked bindable so setters can notify property-change listeners when the contract changes;
     * read back through getContract.
     */
    @Bindable
    protected OffPasswordContract mContract;
    /**
     * The model whose observable passcode the layout shows and edits; read back through getModel.
     */
    @Bindable
    protected OffPasscodeModel mModel;

    /**
     * The subclass passes in the views it found in the layout, and _localFieldCount is how many
     * observables it may watch.
     */
    protected FragmentOffPasswordBinding(DataBindingComponent _bindingComponent, View _root, int _localFieldCount,
                                         Button confirmOffPassword,
                                         BaseEditText currentPassword,
                                         TextView currentPasswordLabel,
                                         TextView offPasswordMessage) {
        super(_bindingComponent, _root, _localFieldCount);
        this.confirmOffPassword = confirmOffPassword;
        this.currentPassword = currentPassword;
        this.currentPasswordLabel = currentPasswordLabel;
        this.offPasswordMessage = offPasswordMessage;
    }

    /**
     * Inflates with the default binding component; when attachToRoot is true the new views are
     * added to root.
     */
    @NonNull
    public static FragmentOffPasswordBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static FragmentOffPasswordBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        return DataBindingUtil.<FragmentOffPasswordBinding>inflate(inflater, R.layout.fragment_off_password, root, attachToRoot, bindingComponent);
    }

    /**
     * Inflates with no parent and without attaching, so the caller must add the returned root view
     * itself.
     */
    @NonNull
    public static FragmentOffPasswordBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static FragmentOffPasswordBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        return DataBindingUtil.<FragmentOffPasswordBinding>inflate(inflater, R.layout.fragment_off_password, null, false, bindingComponent);
    }

    /**
     * Builds the binding for an existing view holding this layout, using the default component.
     */
    public static FragmentOffPasswordBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    public static FragmentOffPasswordBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        return (FragmentOffPasswordBinding) bind(bindingComponent, view, R.layout.fragment_off_password);
    }

    /**
     * Implemented by the subclass, which stores the value, marks it dirty and requests a rebind.
     */
    public abstract void setContract(@Nullable OffPasswordContract contract);

    public abstract void setModel(@Nullable OffPasscodeModel model);

    @Nullable
    public OffPasscodeModel getModel() {
        return mModel;
    }

    @Nullable
    public OffPasswordContract getContract() {
        return mContract;
    }
}
