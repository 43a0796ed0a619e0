/*
 * Binding that exposes the views of the fragment_input_password layout and two bindable variables,
 * a contract and a model. The static inflate and bind overloads all end in DataBindingUtil with
 * R.layout.fragment_input_password. Where the caller gives no DataBindingComponent, the overloads
 * fill in the default one. The setters are abstract, so a subclass decides how a new contract or
 * model leads to a rebind; the getters only return the stored fields.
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
import com.dalnenex.router.ui.fragments.password.input_password.InputPasswordContract;
import com.dalnenex.router.ui.fragments.password.input_password.model.InputPasswordModel;

public abstract class FragmentInputPasswordBinding extends ViewDataBinding {
  @NonNull
  public final Button confirmInputPassword;

  @NonNull
  public final TextView countOfTries;

  @NonNull
  public final BaseEditText inputPasswordEditText;

  @NonNull
  public final TextView inputPasswordMessage;

  /**
   * Stays null until setContract runs; getContract returns whatever was last stored, including
   * null.
   */
  @Bindable
  protected InputPasswordContract mContract;

  @Bindable
  protected InputPasswordModel mModel;

  /**
   * _localFieldCount tells the base class how many observable fields a subclass may register; the
   * four view references are set once here and, being final, never change.
   */
  protected FragmentInputPasswordBinding(DataBindingComponent _bindingComponent, View _root,
      int _localFieldCount, Button confirmInputPassword, TextView countOfTries,
      BaseEditText inputPasswordEditText, TextView inputPasswordMessage) {
    super(_bindingComponent, _root, _localFieldCount);
    this.confirmInputPassword = confirmInputPassword;
    this.countOfTries = countOfTries;
    this.inputPasswordEditText = inputPasswordEditText;
    this.inputPasswordMessage = inputPasswordMessage;
  }

  public abstract void setContract(@Nullable InputPasswordContract contract);

  @Nullable
  public InputPasswordContract getContract() {
    return mContract;
  }

  public abstract void setModel(@Nullable InputPasswordModel model);

  @Nullable
  public InputPasswordModel getModel() {
    return mModel;
  }

  @NonNull
  public static FragmentInputPasswordBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Delegates to the four-argument overload so that every inflate with a parent goes through one
    // DataBindingUtil call.
    return inflate(inflater, parent, attachToParent, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static FragmentInputPasswordBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent,
      @Nullable DataBindingComponent bindingComponent) {
    // When attachToParent is true the inflated root is added to parent; with a null parent it must
    // be false.
    return DataBindingUtil.<FragmentInputPasswordBinding>inflate(inflater, R.layout.fragment_input_password, parent, attachToParent, bindingComponent);
  }

  @NonNull
  public static FragmentInputPasswordBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static FragmentInputPasswordBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable DataBindingComponent bindingComponent) {
    // Inflates with no parent and without attaching, so the caller has to add the returned root
    // view to a hierarchy itself.
    return DataBindingUtil.<FragmentInputPasswordBinding>inflate(inflater, R.layout.fragment_input_password, null, false, bindingComponent);
  }

  public static FragmentInputPasswordBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  public static FragmentInputPasswordBinding bind(@NonNull View view,
      @Nullable DataBindingComponent bindingComponent) {
    // The view passed in must come from the fragment_input_password layout, since the binding
    // found for it is cast to this type.
    return (FragmentInputPasswordBinding)bind(bindingComponent, view, R.layout.fragment_input_password);
  }
}
