/*
 * Holds the four views of the attach-photo fragment layout and offers the inflate and bind
 * overloads for R.layout.fragment_attach_photo. Overloads without a component argument use
 * DataBindingUtil.getDefaultComponent(), and every path reaches DataBindingUtil.inflate or
 * ViewDataBinding.bind with that layout id. A subclass fills the final view fields once, through
 * the constructor.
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
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.dalnenex.router.R;

public abstract class FragmentAttachPhotoBinding extends ViewDataBinding {
  /**
   * The root of the layout; the subclass passes slot 0 of its mapped views here.
   */
  @NonNull
  public final LinearLayout AttachPhotoLayout;

  @NonNull
  public final Button buttonTakePhoto;

  @NonNull
  public final LinearLayout buttonsLayout;

  @NonNull
  public final ListView listViewAttach;

  /**
   * The base constructor runs first with the number of observed fields; then each view is stored
   * once.
   */
  protected FragmentAttachPhotoBinding(DataBindingComponent _bindingComponent, View _root,
      int _localFieldCount, LinearLayout AttachPhotoLayout, Button buttonTakePhoto,
      LinearLayout buttonsLayout, ListView listViewAttach) {
    super(_bindingComponent, _root, _localFieldCount);
    this.AttachPhotoLayout = AttachPhotoLayout;
    this.buttonTakePhoto = buttonTakePhoto;
    this.buttonsLayout = buttonsLayout;
    this.listViewAttach = listViewAttach;
  }

  @NonNull
  public static FragmentAttachPhotoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Delegates to the four-argument overload with the default component.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static FragmentAttachPhotoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
    // Attaches to root only when attachToRoot is true; a null root means no parent layout
    // parameters are applied.
    return DataBindingUtil.<FragmentAttachPhotoBinding>inflate(inflater, R.layout.fragment_attach_photo, root, attachToRoot, bindingComponent);
  }

  @NonNull
  public static FragmentAttachPhotoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static FragmentAttachPhotoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable DataBindingComponent bindingComponent) {
    // Inflates detached, so the caller must add getRoot() to its container.
    return DataBindingUtil.<FragmentAttachPhotoBinding>inflate(inflater, R.layout.fragment_attach_photo, null, false, bindingComponent);
  }

  public static FragmentAttachPhotoBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  public static FragmentAttachPhotoBinding bind(@NonNull View view,
      @Nullable DataBindingComponent bindingComponent) {
    // The cast holds only for a view inflated from fragment_attach_photo.
    return (FragmentAttachPhotoBinding)bind(bindingComponent, view, R.layout.fragment_attach_photo);
  }
}
