/*
 * Exposes the views of the fragment_history layout as typed final fields, plus static factories
 * that either inflate that layout or wrap a view that is already inflated. Every inflate overload
 * ends in DataBindingUtil.inflate with R.layout.fragment_history. The bind overloads go through
 * ViewDataBinding.bind with the same layout id, so callers get back whichever concrete subclass is
 * registered for that layout. No bindable variables are declared, so an instance only carries view
 * references.
 */
package com.dalnenex.router.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalnenex.router.R;
import com.dalnenex.router.ui.customviews.BaseTextView;

/**
 * Abstract parent whose concrete subclass finds the views and supplies the rebinding logic; the
 * view fields are assigned once in the constructor and never change afterwards.
 */
public abstract class FragmentHistoryBinding extends ViewDataBinding {
  @NonNull
  public final BaseTextView buttonBackHistory;

  @NonNull
  public final BaseTextView buttonVerifyAll;

  @NonNull
  public final RecyclerView historylist;

  @NonNull
  public final TextView textDateReceived;

  @NonNull
  public final TextView textFileName;

  @NonNull
  public final TextView titleHistory;

  /**
   * Takes the views already located by the subclass; _localFieldCount is the number of observable
   * slots the base class reserves, and the subclass passes zero here.
   */
  protected FragmentHistoryBinding(DataBindingComponent _bindingComponent, View _root,
      int _localFieldCount, BaseTextView buttonBackHistory, BaseTextView buttonVerifyAll,
      RecyclerView historylist, TextView textDateReceived, TextView textFileName,
      TextView titleHistory) {
    super(_bindingComponent, _root, _localFieldCount);
    this.buttonBackHistory = buttonBackHistory;
    this.buttonVerifyAll = buttonVerifyAll;
    this.historylist = historylist;
    this.textDateReceived = textDateReceived;
    this.textFileName = textFileName;
    this.titleHistory = titleHistory;
  }

  @NonNull
  public static FragmentHistoryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Falls back to the process-wide default DataBindingComponent; pass one through the
    // four-argument overload to use different binding adapters for a single inflation.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static FragmentHistoryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot,
      @Nullable DataBindingComponent bindingComponent) {
    return (FragmentHistoryBinding)DataBindingUtil.<FragmentHistoryBinding>inflate(inflater, R.layout.fragment_history, root, attachToRoot, bindingComponent);
  }

  @NonNull
  public static FragmentHistoryBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static FragmentHistoryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable DataBindingComponent bindingComponent) {
    // Inflates with a null parent and attachToRoot false, so no container layout params are
    // applied until the caller adds the root view somewhere.
    return (FragmentHistoryBinding)DataBindingUtil.<FragmentHistoryBinding>inflate(inflater, R.layout.fragment_history, null, false, bindingComponent);
  }

  public static FragmentHistoryBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  public static FragmentHistoryBinding bind(@NonNull View view,
      @Nullable DataBindingComponent bindingComponent) {
    // The view must be the root of an inflated fragment_history layout, because the cast depends
    // on that layout id resolving to this binding type.
    return (FragmentHistoryBinding)bind(bindingComponent, view, R.layout.fragment_history);
  }
}
