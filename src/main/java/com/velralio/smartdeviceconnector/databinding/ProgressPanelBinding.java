/*
 * Declares the abstract binding for the progress_panel layout, holding its container, image, title
 * and action views plus a bindable ItemTextViewModel. Its inflate overloads funnel into
 * ViewDataBinding.inflateInternal with the progress_panel layout id, using the default component
 * when none is given. The bind overloads do the same through ViewDataBinding.bind and cast the
 * result. A concrete subclass supplies setViewModel.
 */
package com.velralio.smartdeviceconnector.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.velralio.smartdeviceconnector.AppResources;
import com.velralio.smartdeviceconnector.view.wiget.CustomImageView;
import com.velralio.smartdeviceconnector.viewmodel.ItemTextViewModel;

public abstract class ProgressPanelBinding extends ViewDataBinding {
  @NonNull
  public final RelativeLayout container;

  @NonNull
  public final CustomImageView imageView;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final TextView actionText;

  @Bindable
  protected ItemTextViewModel viewModel;

  protected ProgressPanelBinding(Object _bindingComponent, View _root, int _localFieldCount,
      RelativeLayout container, CustomImageView imageView, TextView titleText, TextView actionText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.container = container;
    this.imageView = imageView;
    this.titleText = titleText;
    this.actionText = actionText;
  }

  /**
   * Implementations store the model and schedule a rebind.
   */
  public abstract void setViewModel(@Nullable ItemTextViewModel viewModel);

  @Nullable
  public ItemTextViewModel getViewModel() {
    return viewModel;
  }

  @NonNull
  public static ProgressPanelBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and without attaching.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ProgressPanelBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ProgressPanelBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    // The component is passed through untouched; a null root with attachToRoot false yields a
    // detached view tree.
    return ViewDataBinding.inflateInternal(inflater, AppResources.LayoutIds.progress_panel, root, attachToRoot, component);
  }

  @NonNull
  @Deprecated
  public static ProgressPanelBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    return ViewDataBinding.inflateInternal(inflater, AppResources.LayoutIds.progress_panel, null, false, component);
  }

  public static ProgressPanelBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ProgressPanelBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast assumes the view was inflated from progress_panel.
    return (ProgressPanelBinding)ViewDataBinding.bind(component, view, AppResources.LayoutIds.progress_panel);
  }
}
