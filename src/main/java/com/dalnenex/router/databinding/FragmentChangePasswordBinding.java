/*
 * Declares the typed binding for the change-password layout: it holds the six widgets that have
 * ids there, plus the model and contract variables, and offers static factories that inflate that
 * layout or bind an existing tree. The getters only read the stored variables. The setters are
 * abstract so that the subclass can also record what must be redrawn and queue a rebind. Each
 * factory overload without a component falls back to DataBindingUtil's default component before
 * delegating.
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
import com.dalnenex.router.ui.fragments.password.change_password.ChangePasswordContract;
import com.dalnenex.router.ui.fragments.password.change_password.model.ChangePasswordModel;

public abstract class FragmentChangePasswordBinding extends ViewDataBinding {
    @NonNull
    public final TextView changePasswordMessage;
    @NonNull
    public final BaseEditText changePasswordNew;
    @NonNull
    public final BaseEditText changePasswordNewConfirm;
    @NonNull
    public final Button confirmChangePassword;
    @NonNull
    public final BaseEditText currentPassword;
    @NonNull
    public final TextView currentPasswordLabel;
    /**
     * Written only by the subclass setter and read by getModel, executeBindings and the text
     * listeners when they run, so a null model leaves the views in their setup-mode state and
     * stops typed text from reaching any model.
     */
    @Bindable
    protected ChangePasswordModel mModel;
    /**
     * Read at click time rather than captured in a listener, so a replacement takes effect on the
     * next click without any rebind.
     */
    @Bindable
    protected ChangePasswordContract mContract;

    /**
     * The widgets arrive in the same order as the fields, and _localFieldCount tells the base
     * class how many observable registration slots to reserve for the subclass.
     */
    protected FragmentChangePasswordBinding(DataBindingComponent _bindingComponent, View _root, int _localFieldCount, TextView changePasswordMessage, BaseEditText changePasswordNew, BaseEditText changePasswordNewConfirm, Button confirmChangePassword, BaseEditText currentPassword, TextView currentPasswordLabel) {
        super(_bindingComponent, _root, _localFieldCount);
        this.changePasswordMessage = changePasswordMessage;
        this.changePasswordNew = changePasswordNew;
        this.changePasswordNewConfirm = changePasswordNewConfirm;
        this.confirmChangePassword = confirmChangePassword;
        this.currentPassword = currentPassword;
        this.currentPasswordLabel = currentPasswordLabel;
    }
    public abstract void setModel(@Nullable ChangePasswordModel model);
    @Nullable
    public ChangePasswordModel getModel() {
        return mModel;
    }
    public abstract void setContract(@Nullable ChangePasswordContract contract);
    @Nullable
    public ChangePasswordContract getContract() {
        return mContract;
    }

    @NonNull
    public static FragmentChangePasswordBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static FragmentChangePasswordBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        // attachToRoot keeps its usual LayoutInflater meaning: the new tree is added to root only
        // when it is true.
        return (FragmentChangePasswordBinding)DataBindingUtil.<FragmentChangePasswordBinding>inflate(inflater, R.layout.fragment_change_password, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static FragmentChangePasswordBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static FragmentChangePasswordBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        // Passes a null parent and false, so the returned tree is detached and gets no layout
        // params from a parent.
        return (FragmentChangePasswordBinding)DataBindingUtil.<FragmentChangePasswordBinding>inflate(inflater, R.layout.fragment_change_password, null, false, bindingComponent);
    }
    public static FragmentChangePasswordBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    public static FragmentChangePasswordBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // Binds an existing view tree inflated from fragment_change_password instead of inflating
        // a new one.
        return (FragmentChangePasswordBinding)bind(bindingComponent, view, R.layout.fragment_change_password);
    }
}
