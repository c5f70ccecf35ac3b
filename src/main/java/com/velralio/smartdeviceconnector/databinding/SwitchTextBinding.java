/*
 * Declares the binding contract for the switch-and-text layout: a switch, a title text and a
 * summary text, plus an AboutItemViewModel that a concrete subclass pushes into them. Each static
 * inflate and bind overload ends in the library's inflateInternal or bind with the switchText
 * layout id, and overloads without a component use DataBindingUtil's default component.
 */
package com.velralio.smartdeviceconnector.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.velralio.smartdeviceconnector.AppResources;
import com.velralio.smartdeviceconnector.viewmodel.AboutItemViewModel;

public abstract class SwitchTextBinding extends ViewDataBinding {
  @NonNull
  public final Switch switchView;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final TextView summaryText;

  /**
   * Holds the last model given to setViewModel; getViewModel returns it unchanged and may return
   * null.
   */
  @Bindable
  protected AboutItemViewModel viewModel;

  /**
   * The three views must already be located in the inflated layout; the local field count is
   * passed straight to the library.
   */
  protected SwitchTextBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Switch switchView, TextView titleText, TextView summaryText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.switchView = switchView;
    this.titleText = titleText;
    this.summaryText = summaryText;
  }

  /**
   * Subclasses store the model and schedule a rebind; null is accepted and resets what the views
   * show.
   */
  public abstract void setViewModel(@Nullable AboutItemViewModel viewModel);

  @Nullable
  public AboutItemViewModel getViewModel() {
    return viewModel;
  }

  @NonNull
  public static SwitchTextBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static SwitchTextBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // With attachToRoot false, root only supplies layout parameters and the returned root view is
    // not added to it.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static SwitchTextBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<SwitchTextBinding>inflateInternal(inflater, AppResources.LayoutIds.switchText, root, attachToRoot, component);
  }

  @NonNull
  @Deprecated
  public static SwitchTextBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    // Inflates with no parent, so the caller must attach the resulting root view itself.
    return ViewDataBinding.<SwitchTextBinding>inflateInternal(inflater, AppResources.LayoutIds.switchText, null, false, component);
  }

  /**
   * Wraps a view already inflated from the switchText layout instead of inflating a new one.
   */
  public static SwitchTextBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static SwitchTextBinding bind(@NonNull View view, @Nullable Object component) {
    return (SwitchTextBinding)bind(component, view, AppResources.LayoutIds.switchText);
  }
}
