/*
 * Declares the login screen's views, the two bindable variables (a LoginActivityContract and a
 * LoginViewModel), and the static inflate and bind entry points for R.layout.activity_login. The
 * view fields are final and set once by the constructor. The two variables are protected so the
 * subclass setters can store them and schedule a rebind, while the getters here only read them
 * back. Callers set the variables after inflating; the @Nullable setters also accept null.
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
import android.widget.ScrollView;
import android.widget.TextView;

import com.dalnenex.router.R;
import com.dalnenex.router.ui.activity.login.LoginActivityContract;
import com.dalnenex.router.ui.activity.login.LoginViewModel;
import com.dalnenex.router.ui.customviews.BaseEditText;

public abstract class ActivityLoginBinding extends ViewDataBinding {
  @NonNull
  public final Button loginButton;

  @NonNull
  public final ScrollView mainLayout;

  @NonNull
  public final BaseEditText number;

  @NonNull
  public final TextView offPasswordMessage;

  @NonNull
  public final BaseEditText password;

  @NonNull
  public final TextView textView;

  @NonNull
  public final BaseEditText username;

  /**
   * The subclass reads this when the login button is clicked, so while it is null clicks do
   * nothing.
   */
  @Bindable
  protected LoginActivityContract mContract;

  /**
   * Source of the three text fields; the subclass reads it on every rebind and writes typed text
   * back into its user model.
   */
  @Bindable
  protected LoginViewModel mViewModel;

  /**
   * The base constructor runs first with the number of observed fields; then each view is stored
   * once and never replaced.
   */
  protected ActivityLoginBinding(DataBindingComponent _bindingComponent, View _root,
      int _localFieldCount, Button loginButton, ScrollView mainLayout, BaseEditText number,
      TextView offPasswordMessage, BaseEditText password, TextView textView,
      BaseEditText username) {
    super(_bindingComponent, _root, _localFieldCount);
    this.loginButton = loginButton;
    this.mainLayout = mainLayout;
    this.number = number;
    this.offPasswordMessage = offPasswordMessage;
    this.password = password;
    this.textView = textView;
    this.username = username;
  }

  /**
   * The subclass implements this and also marks the binding dirty, so assigning mContract directly
   * would skip the rebind and notification.
   */
  public abstract void setContract(@Nullable LoginActivityContract contract);

  @Nullable
  public LoginActivityContract getContract() {
    return mContract;
  }

  /**
   * As with setContract, the subclass override stores the value, raises its dirty bit and requests
   * a rebind that refreshes the text fields.
   */
  public abstract void setViewModel(@Nullable LoginViewModel viewModel);

  @Nullable
  public LoginViewModel getViewModel() {
    return mViewModel;
  }

  @NonNull
  public static ActivityLoginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ActivityLoginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
    // A null root means no parent layout parameters; the layout is attached to root only when
    // attachToRoot is true.
    return DataBindingUtil.<ActivityLoginBinding>inflate(inflater, R.layout.activity_login, root, attachToRoot, bindingComponent);
  }

  @NonNull
  public static ActivityLoginBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ActivityLoginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable DataBindingComponent bindingComponent) {
    // Inflates detached, so the caller must place getRoot() into a hierarchy.
    return DataBindingUtil.<ActivityLoginBinding>inflate(inflater, R.layout.activity_login, null, false, bindingComponent);
  }

  public static ActivityLoginBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  public static ActivityLoginBinding bind(@NonNull View view,
      @Nullable DataBindingComponent bindingComponent) {
    // The cast holds only for a view inflated from activity_login.
    return (ActivityLoginBinding)bind(bindingComponent, view, R.layout.activity_login);
  }
}
