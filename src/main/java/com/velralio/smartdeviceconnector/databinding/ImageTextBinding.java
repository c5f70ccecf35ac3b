/*
 * Declares the binding contract for the image-and-title layout: a custom image view and a title
 * text view, plus a folder-item view model that a concrete subclass pushes into those views. Every
 * static inflate and bind overload ends in the library's inflateInternal or bind with the
 * imageText layout id, so the library picks the concrete binding class. Overloads without a
 * component argument pass DataBindingUtil's default component.
 */
package com.velralio.smartdeviceconnector.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.velralio.smartdeviceconnector.AppResources;
import com.velralio.smartdeviceconnector.view.wiget.CustomImageView;
import com.velralio.smartdeviceconnector.viewmodel.FolderItemViewModel;

public abstract class ImageTextBinding extends ViewDataBinding {
  @NonNull
  public final CustomImageView imageView;

  @NonNull
  public final TextView titleText;

  /**
   * Holds the last model given to setViewModel; getViewModel returns it unchanged and may return
   * null.
   */
  @Bindable
  protected FolderItemViewModel viewModel;

  /**
   * The local field count is passed straight to the library; the two views must already be located
   * in the inflated layout.
   */
  protected ImageTextBinding(Object _bindingComponent, View _root, int _localFieldCount,
      CustomImageView imageView, TextView titleText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.imageView = imageView;
    this.titleText = titleText;
  }

  /**
   * Subclasses store the model here and schedule a rebind; null is accepted and clears what the
   * views show.
   */
  public abstract void setViewModel(@Nullable FolderItemViewModel viewModel);

  @Nullable
  public FolderItemViewModel getViewModel() {
    return viewModel;
  }

  @NonNull
  public static ImageTextBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ImageTextBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // With attachToRoot false, root only supplies layout parameters and the returned root view is
    // not added to it.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ImageTextBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ImageTextBinding>inflateInternal(inflater, AppResources.LayoutIds.imageText, root, attachToRoot, component);
  }

  @NonNull
  @Deprecated
  public static ImageTextBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    // Inflates with no parent, so the caller must attach the resulting root view itself.
    return ViewDataBinding.<ImageTextBinding>inflateInternal(inflater, AppResources.LayoutIds.imageText, null, false, component);
  }

  /**
   * Wraps a view already inflated from the imageText layout instead of inflating a new one.
   */
  public static ImageTextBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ImageTextBinding bind(@NonNull View view, @Nullable Object component) {
    return (ImageTextBinding)bind(component, view, AppResources.LayoutIds.imageText);
  }
}
