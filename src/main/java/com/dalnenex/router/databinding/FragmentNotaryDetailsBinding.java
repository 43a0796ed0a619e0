/*
 * Binding that exposes the views of the fragment_notary_details layout: a button row, a completion
 * switch, edit texts for file name, pages, pages after and pin code, a save button and several
 * labels. It also holds two bindable variables, a contract and a notary model. Each static inflate
 * overload reaches DataBindingUtil with R.layout.fragment_notary_details, and where no
 * DataBindingComponent is passed the default one is used. bind wraps a view that was already
 * inflated from that layout. Setting either variable is left abstract for a subclass, while the
 * getters return the stored fields.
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
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.dalnenex.router.R;
import com.dalnenex.router.ui.fragments.notary.NotaryDetailsContract;
import com.dalnenex.router.ui.fragments.notary.model.NotaryModel;

public abstract class FragmentNotaryDetailsBinding extends ViewDataBinding {
  @NonNull
  public final LinearLayout buttonLayout;

  @NonNull
  public final Switch notaryComplete;

  @NonNull
  public final EditText notaryFileName;

  @NonNull
  public final EditText notaryPages;

  @NonNull
  public final EditText notaryPagesAfter;

  @NonNull
  public final EditText pinCode;

  @NonNull
  public final Button saveButton;

  @NonNull
  public final TextView secLabel;

  @NonNull
  public final TextView textView10;

  @NonNull
  public final TextView textView11;

  @NonNull
  public final TextView textView12;

  @NonNull
  public final TextView textView13;

  @NonNull
  public final TextView textView7;

  @NonNull
  public final TextView textView8;

  @NonNull
  public final TextView textView9;

  /**
   * Stays null until setContract is called; getContract returns the last stored value, including
   * null.
   */
  @Bindable
  protected NotaryDetailsContract mContract;

  /**
   * Holds the notary model last given to setNotary, or null before any call.
   */
  @Bindable
  protected NotaryModel mNotary;

  /**
   * Arguments follow the order a subclass passes them in, and each is stored in a final field, so
   * swapping two of the same type would silently mix up views.
   */
  protected FragmentNotaryDetailsBinding(DataBindingComponent _bindingComponent, View _root,
      int _localFieldCount, LinearLayout buttonLayout, Switch notaryComplete,
      EditText notaryFileName, EditText notaryPages, EditText notaryPagesAfter, EditText pinCode,
      Button saveButton, TextView secLabel, TextView textView10, TextView textView11,
      TextView textView12, TextView textView13, TextView textView7, TextView textView8,
      TextView textView9) {
    // _localFieldCount fixes how many observable fields a subclass may register with the base
    // class.
    super(_bindingComponent, _root, _localFieldCount);
    this.buttonLayout = buttonLayout;
    this.notaryComplete = notaryComplete;
    this.notaryFileName = notaryFileName;
    this.notaryPages = notaryPages;
    this.notaryPagesAfter = notaryPagesAfter;
    this.pinCode = pinCode;
    this.saveButton = saveButton;
    this.secLabel = secLabel;
    this.textView10 = textView10;
    this.textView11 = textView11;
    this.textView12 = textView12;
    this.textView13 = textView13;
    this.textView7 = textView7;
    this.textView8 = textView8;
    this.textView9 = textView9;
  }

  public abstract void setContract(@Nullable NotaryDetailsContract contract);

  @Nullable
  public NotaryDetailsContract getContract() {
    return mContract;
  }

  public abstract void setNotary(@Nullable NotaryModel notary);

  @Nullable
  public NotaryModel getNotary() {
    return mNotary;
  }

  @NonNull
  public static FragmentNotaryDetailsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Fills in the default component and reuses the four-argument overload.
    return inflate(inflater, parent, attachToParent, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static FragmentNotaryDetailsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent,
      @Nullable DataBindingComponent bindingComponent) {
    // With attachToParent true the inflated root is added to parent; with a null parent it must be
    // false.
    return DataBindingUtil.<FragmentNotaryDetailsBinding>inflate(inflater, R.layout.fragment_notary_details, parent, attachToParent, bindingComponent);
  }

  @NonNull
  public static FragmentNotaryDetailsBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as the two-argument overload below, but with the default component.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static FragmentNotaryDetailsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable DataBindingComponent bindingComponent) {
    // Inflates without a parent or attaching, so the caller must add the returned root view to a
    // hierarchy.
    return DataBindingUtil.<FragmentNotaryDetailsBinding>inflate(inflater, R.layout.fragment_notary_details, null, false, bindingComponent);
  }

  public static FragmentNotaryDetailsBinding bind(@NonNull View view) {
    // Uses the default component; the view must come from the fragment_notary_details layout.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  public static FragmentNotaryDetailsBinding bind(@NonNull View view,
      @Nullable DataBindingComponent bindingComponent) {
    // The binding found for the view is cast to this type, so the view must come from
    // fragment_notary_details.
    return (FragmentNotaryDetailsBinding)bind(bindingComponent, view, R.layout.fragment_notary_details);
  }
}
