/*
 * Gives typed access to the views of the camera screen layout and to the static entry points that
 * create or attach a binding for it. Each inflate overload ends in DataBindingUtil.inflate with
 * R.layout.activity_camera, and each bind overload ends in ViewDataBinding.bind with the same
 * layout id. The overloads that take no component use DataBindingUtil.getDefaultComponent(). A
 * subclass fills the final view fields once, through the constructor, and they never change
 * afterwards.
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
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.dalnenex.router.R;
import com.dalnenex.router.ui.customviews.BaseImageView;
import com.dalnenex.router.ui.customviews.InkworksButton;

public abstract class ActivityCameraBinding extends ViewDataBinding {
  @NonNull
  public final RelativeLayout cameraToolbar;

  @NonNull
  public final FrameLayout cameraViewHolder;

  @NonNull
  public final InkworksButton ibBackButton;

  @NonNull
  public final InkworksButton ibTakePhoto;

  @NonNull
  public final BaseImageView previewImage;

  /**
   * Runs the base constructor first, which keeps the component, the root view and the number of
   * observed fields, and then stores each view exactly once.
   */
  protected ActivityCameraBinding(DataBindingComponent _bindingComponent, View _root, int _localFieldCount,
      RelativeLayout cameraToolbar, FrameLayout cameraViewHolder, InkworksButton ibBackButton,
      InkworksButton ibTakePhoto, BaseImageView previewImage) {
    super(_bindingComponent, _root, _localFieldCount);
    this.cameraToolbar = cameraToolbar;
    this.cameraViewHolder = cameraViewHolder;
    this.ibBackButton = ibBackButton;
    this.ibTakePhoto = ibTakePhoto;
    this.previewImage = previewImage;
  }

  @NonNull
  public static ActivityCameraBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Delegates to the four-argument overload, passing the default component registered with
    // DataBindingUtil.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ActivityCameraBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
    // Follows LayoutInflater rules: when attachToRoot is true the inflated tree is added to root,
    // and a null root means no parent layout parameters are applied.
    return DataBindingUtil.<ActivityCameraBinding>inflate(inflater, R.layout.activity_camera, root, attachToRoot, bindingComponent);
  }

  @NonNull
  public static ActivityCameraBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ActivityCameraBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable DataBindingComponent bindingComponent) {
    // Inflates with no parent and without attaching, so the caller must add getRoot() to a view
    // hierarchy itself.
    return DataBindingUtil.<ActivityCameraBinding>inflate(inflater, R.layout.activity_camera, null, false, bindingComponent);
  }

  public static ActivityCameraBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  public static ActivityCameraBinding bind(@NonNull View view,
      @Nullable DataBindingComponent bindingComponent) {
    // Binds to a view that is already inflated; the cast holds only if the view was inflated from
    // activity_camera.
    return (ActivityCameraBinding)bind(bindingComponent, view, R.layout.activity_camera);
  }
}
