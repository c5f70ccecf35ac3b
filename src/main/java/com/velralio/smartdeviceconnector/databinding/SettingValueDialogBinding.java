/*
 * Typed binding for the setting_value_dialog layout that exposes a TextView, a
 * SettingValueDialogListView and the enclosing LinearLayout, and holds a
 * SelectableItemListViewModel. The static overloads end in ViewDataBinding.inflateInternal or
 * ViewDataBinding.bind with the setting_value_dialog layout id. Those without a component argument
 * pass DataBindingUtil.getDefaultComponent().
 */
package com.velralio.smartdeviceconnector.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.velralio.smartdeviceconnector.AppResources;
import com.velralio.smartdeviceconnector.view.wiget.SettingValueDialogListView;
import com.velralio.smartdeviceconnector.viewmodel.SelectableItemListViewModel;

public abstract class SettingValueDialogBinding extends ViewDataBinding {
  @NonNull
  public final TextView textView;

  @NonNull
  public final SettingValueDialogListView listView2;

  @NonNull
  public final LinearLayout linearLayout;

  /**
   * The subclass writes this in setViewModel and reads it when evaluating bindings; getViewModel
   * returns it unchanged.
   */
  @Bindable
  protected SelectableItemListViewModel viewModel;

  /**
   * A subclass supplies the three views in this order after mapping the layout; _localFieldCount
   * is the number of observables it watches.
   */
  protected SettingValueDialogBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView textView, SettingValueDialogListView listView2, LinearLayout linearLayout) {
    super(_bindingComponent, _root, _localFieldCount);
    this.textView = textView;
    this.listView2 = listView2;
    this.linearLayout = linearLayout;
  }

  public abstract void setViewModel(@Nullable SelectableItemListViewModel viewModel);

  @Nullable
  public SelectableItemListViewModel getViewModel() {
    return viewModel;
  }

  @NonNull
  public static SettingValueDialogBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates to the deprecated overload with the default component, so the view comes back
    // detached from any parent.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static SettingValueDialogBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static SettingValueDialogBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.inflateInternal(inflater, AppResources.LayoutIds.setting_value_dialog, root, attachToRoot, component);
  }

  @NonNull
  @Deprecated
  public static SettingValueDialogBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    return ViewDataBinding.inflateInternal(inflater, AppResources.LayoutIds.setting_value_dialog, null, false, component);
  }

  public static SettingValueDialogBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static SettingValueDialogBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast only succeeds for a view that is the root of a setting_value_dialog layout.
    return (SettingValueDialogBinding) ViewDataBinding.bind(component, view, AppResources.LayoutIds.setting_value_dialog);
  }
}
