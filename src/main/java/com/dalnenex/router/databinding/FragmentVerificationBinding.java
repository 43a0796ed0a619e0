/*
 * Typed access to the fragment_verification layout: it holds the layout's ScrollView and inner
 * LinearLayout, and offers static factories that either inflate the layout or wrap an existing
 * view. Overloads without a component pass DataBindingUtil's current default component. Overloads
 * without a parent inflate the layout detached. A subclass builds the binding once its views are
 * found.
 */
package com.dalnenex.router.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.dalnenex.router.R;

public abstract class FragmentVerificationBinding extends ViewDataBinding {
  @NonNull
  public final LinearLayout linearLayoutSV;

  @NonNull
  public final ScrollView scrollView;

  /**
   * The views arrive already located by the subclass. The local field count goes to
   * ViewDataBinding, which sizes its tracking of observed fields from it.
   */
  protected FragmentVerificationBinding(DataBindingComponent _bindingComponent, View _root,
      int _localFieldCount, LinearLayout linearLayoutSV, ScrollView scrollView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.linearLayoutSV = linearLayoutSV;
    this.scrollView = scrollView;
  }

  @NonNull
  public static FragmentVerificationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static FragmentVerificationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot,
      @Nullable DataBindingComponent component) {
    // The cast relies on DataBindingUtil returning the binding registered for
    // fragment_verification.
    return (FragmentVerificationBinding)DataBindingUtil.inflate(inflater, R.layout.fragment_verification, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentVerificationBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static FragmentVerificationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable DataBindingComponent component) {
    // A null parent with attachToRoot false leaves the inflated root unattached, so the caller
    // must add it to a container.
    return (FragmentVerificationBinding)DataBindingUtil.<FragmentVerificationBinding>inflate(inflater, R.layout.fragment_verification, null, false, component);
  }

  public static FragmentVerificationBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  public static FragmentVerificationBinding bind(@NonNull View view,
      @Nullable DataBindingComponent component) {
    // Binds a view that already holds an inflated fragment_verification hierarchy instead of
    // inflating a new one.
    return (FragmentVerificationBinding)bind(component, view, R.layout.fragment_verification);
  }
}
