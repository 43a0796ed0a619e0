/*
 * Abstract binding for history_item_layout: it exposes the row's BaseLinearLayout and two
 * TextViews and holds three bindable variables, a HistoryType, a HistoryItemClickCallback and a
 * PenTransactionBean. The getters return the stored fields. The setters are abstract so that the
 * subclass can store the value, mark it dirty and schedule a rebind. Static inflate overloads fill
 * in DataBindingUtil's default component or a detached parent, and bind wraps a view already
 * inflated from the layout.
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
import android.widget.TextView;

import com.dalnenex.router.R;
import com.dalnenex.router.database.beans.PenTransactionBean;
import com.dalnenex.router.enums.HistoryType;
import com.dalnenex.router.ui.fragments.history.list.HistoryItemClickCallback;

public abstract class HistoryItemLayoutBinding extends ViewDataBinding {
  @NonNull
  public final com.dalnenex.router.ui.customviews.BaseLinearLayout historyItemLayout;

  @NonNull
  public final TextView textDateReceived;

  @NonNull
  public final TextView textFileName;

  /**
   * Protected so that the subclass setter can write it; read back by getHistoryType and by the
   * subclass during binding.
   */
  @Bindable
  protected HistoryType mHistoryType;

  @Bindable
  protected HistoryItemClickCallback mClickCallback;

  /**
   * Source of both the file name and the received-date text shown in the row.
   */
  @Bindable
  protected PenTransactionBean mTransaction;

  /**
   * The three views arrive already located; the subclass passes zero observed fields.
   */
  protected HistoryItemLayoutBinding(DataBindingComponent _bindingComponent, View _root,
      int _localFieldCount,
      com.dalnenex.router.ui.customviews.BaseLinearLayout historyItemLayout,
      TextView textDateReceived, TextView textFileName) {
    super(_bindingComponent, _root, _localFieldCount);
    this.historyItemLayout = historyItemLayout;
    this.textDateReceived = textDateReceived;
    this.textFileName = textFileName;
  }

  /**
   * The implementation stores the value, sets its dirty bit and requests a rebind so that the row
   * text catches up.
   */
  public abstract void setHistoryType(@Nullable HistoryType historyType);

  @Nullable
  public HistoryType getHistoryType() {
    return mHistoryType;
  }

  /**
   * A null callback makes row clicks do nothing in the subclass click handler.
   */
  public abstract void setClickCallback(@Nullable HistoryItemClickCallback clickCallback);

  @Nullable
  public HistoryItemClickCallback getClickCallback() {
    return mClickCallback;
  }

  public abstract void setTransaction(@Nullable PenTransactionBean transaction);

  @Nullable
  public PenTransactionBean getTransaction() {
    return mTransaction;
  }

  @NonNull
  public static HistoryItemLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static HistoryItemLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot,
      @Nullable DataBindingComponent component) {
    return (HistoryItemLayoutBinding)DataBindingUtil.inflate(inflater, R.layout.history_item_layout, root, attachToRoot, component);
  }

  @NonNull
  public static HistoryItemLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static HistoryItemLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable DataBindingComponent component) {
    // Inflates without a parent, so the row view stays unattached until an adapter or container
    // adds it.
    return (HistoryItemLayoutBinding)DataBindingUtil.<HistoryItemLayoutBinding>inflate(inflater, R.layout.history_item_layout, null, false, component);
  }

  public static HistoryItemLayoutBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  public static HistoryItemLayoutBinding bind(@NonNull View view,
      @Nullable DataBindingComponent component) {
    return (HistoryItemLayoutBinding)bind(component, view, R.layout.history_item_layout);
  }
}
