/*
 * Declares the view fields and the four bindable variables of the fragment_home layout, together
 * with the static factories that inflate or bind it. The variables are a forms count model, a
 * fragment contract, a started-state holder and a status model, each held in a protected field.
 * Their setters are abstract so the concrete class can mark its dirty bits and schedule a rebind,
 * while the getters only return the fields. Inflate overloads go to DataBindingUtil.inflate with
 * R.layout.fragment_home, and bind overloads go to ViewDataBinding.bind with that same id.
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
import com.dalnenex.router.ui.customviews.BaseLinearLayout;
import com.dalnenex.router.ui.fragments.home.HomeFragmentContract;
import com.dalnenex.router.ui.fragments.home.models.FormsCountModel;
import com.dalnenex.router.ui.fragments.home.models.GetFormsProcessStarted;
import com.dalnenex.router.ui.fragments.home.models.StatusModel;

/**
 * Abstract parent; the subclass constructor passes every view in, and the final fields are never
 * reassigned afterwards.
 */
public abstract class FragmentHomeBinding extends ViewDataBinding {
  @NonNull
  public final BaseLinearLayout buttonAbout;

  @NonNull
  public final BaseLinearLayout buttonInbox;

  @NonNull
  public final BaseLinearLayout buttonOutbox;

  @NonNull
  public final BaseLinearLayout buttonSent;

  @NonNull
  public final BaseLinearLayout buttonSettings;

  @NonNull
  public final Button getFormsButton;

  @NonNull
  public final View getFormsLine;

  @NonNull
  public final TextView inboxArrow;

  @NonNull
  public final TextView outboxArrow;

  @NonNull
  public final TextView routerTitle;

  @NonNull
  public final TextView sentArrow;

  @NonNull
  public final TextView statusLabel;

  @Bindable
  protected FormsCountModel mCountModel;

  @Bindable
  protected HomeFragmentContract mContract;

  @Bindable
  protected GetFormsProcessStarted mGetFormsStarted;

  @Bindable
  protected StatusModel mStatusModel;

  /**
   * _localFieldCount is the number of observable slots to reserve; the subclass passes 5, one for
   * each ObservableField it watches.
   */
  protected FragmentHomeBinding(DataBindingComponent _bindingComponent, View _root,
      int _localFieldCount, BaseLinearLayout buttonAbout, BaseLinearLayout buttonInbox,
      BaseLinearLayout buttonOutbox, BaseLinearLayout buttonSent, BaseLinearLayout buttonSettings,
      Button getFormsButton, View getFormsLine, TextView inboxArrow, TextView outboxArrow,
      TextView routerTitle, TextView sentArrow, TextView statusLabel) {
    super(_bindingComponent, _root, _localFieldCount);
    this.buttonAbout = buttonAbout;
    this.buttonInbox = buttonInbox;
    this.buttonOutbox = buttonOutbox;
    this.buttonSent = buttonSent;
    this.buttonSettings = buttonSettings;
    this.getFormsButton = getFormsButton;
    this.getFormsLine = getFormsLine;
    this.inboxArrow = inboxArrow;
    this.outboxArrow = outboxArrow;
    this.routerTitle = routerTitle;
    this.sentArrow = sentArrow;
    this.statusLabel = statusLabel;
  }

  /**
   * Implementations store the model and then request a rebind; writing mCountModel directly would
   * leave the count views showing stale values.
   */
  public abstract void setCountModel(@Nullable FormsCountModel countModel);

  @Nullable
  public FormsCountModel getCountModel() {
    return mCountModel;
  }

  /**
   * Click callbacks are sent to the contract, and clicks are ignored while it is null.
   */
  public abstract void setContract(@Nullable HomeFragmentContract contract);

  @Nullable
  public HomeFragmentContract getContract() {
    return mContract;
  }

  /**
   * Whether the get-forms process has started decides if the get-forms button is enabled.
   */
  public abstract void setGetFormsStarted(@Nullable GetFormsProcessStarted getFormsStarted);

  @Nullable
  public GetFormsProcessStarted getGetFormsStarted() {
    return mGetFormsStarted;
  }

  /**
   * The status model supplies the message text shown on the home screen.
   */
  public abstract void setStatusModel(@Nullable StatusModel statusModel);

  @Nullable
  public StatusModel getStatusModel() {
    return mStatusModel;
  }

  @NonNull
  public static FragmentHomeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the default DataBindingComponent; use the four-argument overload to supply different
    // binding adapters.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static FragmentHomeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot,
      @Nullable DataBindingComponent bindingComponent) {
    return (FragmentHomeBinding)DataBindingUtil.<FragmentHomeBinding>inflate(inflater, R.layout.fragment_home, root, attachToRoot, bindingComponent);
  }

  @NonNull
  public static FragmentHomeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static FragmentHomeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable DataBindingComponent bindingComponent) {
    // Has no parent and no attachment, so the caller must add the returned root view to a
    // container.
    return (FragmentHomeBinding)DataBindingUtil.<FragmentHomeBinding>inflate(inflater, R.layout.fragment_home, null, false, bindingComponent);
  }

  public static FragmentHomeBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  public static FragmentHomeBinding bind(@NonNull View view,
      @Nullable DataBindingComponent bindingComponent) {
    // The view must be the root of a fragment_home layout, otherwise the cast to this type fails.
    return (FragmentHomeBinding)bind(bindingComponent, view, R.layout.fragment_home);
  }
}
