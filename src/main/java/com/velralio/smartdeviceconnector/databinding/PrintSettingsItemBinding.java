/*
 * Declares the row binding for a print settings list item: eight non-null view references and the
 * PjsListItemViewModel variable, plus static inflate and bind entry points that all resolve to the
 * PRINT_SETTINGS_ITEM layout. Callers inflate or bind first and then call setViewModel.
 * getViewModel only returns the stored field, so it is null until a view model has been set.
 */
package com.velralio.smartdeviceconnector.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.velralio.smartdeviceconnector.AppResources;
import com.velralio.smartdeviceconnector.view.wiget.CustomImageView;
import com.velralio.smartdeviceconnector.viewmodel.PjsListItemViewModel;

/**
 * Binding base for one print settings row; it holds the row's views and the PjsListItemViewModel
 * variable, and the Impl subclass does the actual binding.
 */
public abstract class PrintSettingsItemBinding extends ViewDataBinding {
  /**
   * Assign this through setViewModel, which also marks it dirty and requests a rebind. A direct
   * assignment leaves the views showing values from the old model.
   */
  @Bindable
  protected PjsListItemViewModel mViewModel;

  @NonNull
  public final TextView labelView;

  @NonNull
  public final CustomImageView iconView;

  @NonNull
  public final ImageView thumbnailView;

  @NonNull
  public final TextView summaryText;

  @NonNull
  public final RelativeLayout contentLayout;

  @NonNull
  public final TextView subtitleText;

  @NonNull
  public final CheckBox checkBox;

  @NonNull
  public final RelativeLayout containerLayout;

  /**
   * The subclass passes the views in the order its bindings array holds them, plus the number of
   * observables it tracks (_localFieldCount, 15 for this row). The base keeps them as final fields
   * so callers can reach each view without findViewById.
   */
  protected PrintSettingsItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView labelView, CustomImageView iconView, ImageView thumbnailView, TextView summaryText,
      RelativeLayout contentLayout, TextView subtitleText, CheckBox checkBox,
      RelativeLayout containerLayout) {
    super(_bindingComponent, _root, _localFieldCount);
    this.labelView = labelView;
    this.iconView = iconView;
    this.thumbnailView = thumbnailView;
    this.summaryText = summaryText;
    this.contentLayout = contentLayout;
    this.subtitleText = subtitleText;
    this.checkBox = checkBox;
    this.containerLayout = containerLayout;
  }

  public abstract void setViewModel(@Nullable PjsListItemViewModel viewModel);

  @Nullable
  public PjsListItemViewModel getViewModel() {
    return mViewModel;
  }

  @NonNull
  public static PrintSettingsItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Both one-argument entry points substitute whatever default component is registered with
    // DataBindingUtil.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static PrintSettingsItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object bindingComponent) {
    // Inflates with no parent and attachToRoot false, so the row is not added to any ViewGroup and
    // the caller must attach it.
    return (PrintSettingsItemBinding) ViewDataBinding.inflateInternal(inflater, AppResources.LayoutIds.PRINT_SETTINGS_ITEM, null, false, bindingComponent);
  }

  @NonNull
  public static PrintSettingsItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static PrintSettingsItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object bindingComponent) {
    // With attachToRoot true, the inflated row is added to root before the binding is returned.
    return (PrintSettingsItemBinding) ViewDataBinding.inflateInternal(inflater, AppResources.LayoutIds.PRINT_SETTINGS_ITEM, root, attachToRoot, bindingComponent);
  }

  public static PrintSettingsItemBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static PrintSettingsItemBinding bind(@NonNull View view,
      @Nullable Object bindingComponent) {
    // The cast relies on the view having been inflated from PRINT_SETTINGS_ITEM, so that the
    // binding found for it is this row type.
    return (PrintSettingsItemBinding)bind(bindingComponent, view, AppResources.LayoutIds.PRINT_SETTINGS_ITEM);
  }
}
