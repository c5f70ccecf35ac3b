/*
 * Binds the layout named by AppResources.LayoutIds.TEXT to an ItemViewModel and holds a single
 * final TextView reference. Each inflate and bind overload passes the TEXT id to ViewDataBinding.
 * Overloads without a component use DataBindingUtil.getDefaultComponent(). The view model is set
 * through an abstract setter and read back with getViewModel.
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
import com.velralio.smartdeviceconnector.viewmodel.ItemViewModel;

public abstract class TextLayoutBinding extends ViewDataBinding {
  @NonNull
  public final TextView textView;

  @Bindable
  protected ItemViewModel viewModel;

  /**
   * The TextView is resolved before this constructor runs and is stored once after the superclass
   * is initialised.
   */
  protected TextLayoutBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView textView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.textView = textView;
  }

  public abstract void setViewModel(@Nullable ItemViewModel viewModel);

  @Nullable
  public ItemViewModel getViewModel() {
    return viewModel;
  }

  @NonNull
  public static TextLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and attachToRoot false, by way of the two-argument overload.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static TextLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // A non-null root only supplies layout params here unless attachToRoot is true.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static TextLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    return (TextLayoutBinding)ViewDataBinding.<TextLayoutBinding>inflate(inflater, AppResources.LayoutIds.TEXT, root, attachToRoot, component);
  }

  @Deprecated
  @NonNull
  public static TextLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return (TextLayoutBinding)ViewDataBinding.<TextLayoutBinding>inflate(inflater, AppResources.LayoutIds.TEXT, null, false, component);
  }

  public static TextLayoutBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static TextLayoutBinding bind(@NonNull View view, @Nullable Object component) {
    // The view must come from a TEXT layout, since that id is what ViewDataBinding.bind receives.
    return (TextLayoutBinding)bind(component, view, AppResources.LayoutIds.TEXT);
  }
}
