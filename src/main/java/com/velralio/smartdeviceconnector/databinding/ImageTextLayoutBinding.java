/*
 * Binds the layout named by AppResources.LayoutIds.IMAGE_TEXT to an IconItemViewModel and keeps
 * final references to its custom image view and its label. Each static inflate or bind overload
 * ends in ViewDataBinding, passing that layout id and a binding component. The short overloads
 * supply DataBindingUtil.getDefaultComponent() before delegating. The view model goes in through
 * the abstract setter, which a concrete subclass implements, and comes back out through
 * getViewModel.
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
import com.velralio.smartdeviceconnector.viewmodel.IconItemViewModel;

public abstract class ImageTextLayoutBinding extends ViewDataBinding {
  @NonNull
  public final CustomImageView imageView;

  @NonNull
  public final TextView labelText;

  @Bindable
  protected IconItemViewModel viewModel;

  /**
   * _localFieldCount goes straight to ViewDataBinding; the two views arrive already resolved and
   * are stored once, so they never change for the life of the binding.
   */
  protected ImageTextLayoutBinding(Object _bindingComponent, View _root, int _localFieldCount,
      CustomImageView imageView, TextView labelText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.imageView = imageView;
    this.labelText = labelText;
  }

  public abstract void setViewModel(@Nullable IconItemViewModel viewModel);

  @Nullable
  public IconItemViewModel getViewModel() {
    return viewModel;
  }

  @NonNull
  public static ImageTextLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // Routes through the two-argument overload, which inflates with a null parent and attachToRoot
    // false, so the returned root has no layout params from a parent.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ImageTextLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // With a non-null root and attachToRoot false, LayoutInflater uses root only for layout params
    // and leaves the view detached.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ImageTextLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return (ImageTextLayoutBinding)ViewDataBinding.<ImageTextLayoutBinding>inflate(inflater, AppResources.LayoutIds.IMAGE_TEXT, root, attachToRoot, component);
  }

  @Deprecated
  @NonNull
  public static ImageTextLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return (ImageTextLayoutBinding)ViewDataBinding.<ImageTextLayoutBinding>inflate(inflater, AppResources.LayoutIds.IMAGE_TEXT, null, false, component);
  }

  public static ImageTextLayoutBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ImageTextLayoutBinding bind(@NonNull View view, @Nullable Object component) {
    // The view passed in is expected to be the root of an IMAGE_TEXT layout, since the same layout
    // id is handed to ViewDataBinding.bind.
    return (ImageTextLayoutBinding)bind(component, view, AppResources.LayoutIds.IMAGE_TEXT);
  }
}
