/*
 * Declares the typed binding for the backup_restore_activity layout, exposing its list, container
 * and image views as fields and keeping a SaveDestinationViewModel for the layout's expressions.
 * Every inflate and bind overload ends in ViewDataBinding.inflateInternal or ViewDataBinding.bind
 * with that layout id, using DataBindingUtil's default component when the caller passes none.
 */
package com.velralio.smartdeviceconnector.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.velralio.smartdeviceconnector.AppResources;
import com.velralio.smartdeviceconnector.view.wiget.BackupRestoreActivityListView;
import com.velralio.smartdeviceconnector.viewmodel.SaveDestinationViewModel;

public abstract class BackupRestoreActivityBinding extends ViewDataBinding {
  @NonNull
  public final BackupRestoreActivityListView listView;

  @NonNull
  public final RelativeLayout container;

  @NonNull
  public final ImageView imageView;

  @Bindable
  protected SaveDestinationViewModel viewModel;

  /**
   * Called by a subclass after it has located the three views; _localFieldCount is how many
   * observable objects that subclass can watch.
   */
  protected BackupRestoreActivityBinding(Object _bindingComponent, View _root, int _localFieldCount,
      BackupRestoreActivityListView listView, RelativeLayout container, ImageView imageView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.listView = listView;
    this.container = container;
    this.imageView = imageView;
  }

  /**
   * Left abstract because this class has no rebinding logic, so storing the model and refreshing
   * the views falls to the subclass.
   */
  public abstract void setViewModel(@Nullable SaveDestinationViewModel viewModel);

  @Nullable
  public SaveDestinationViewModel getViewModel() {
    return viewModel;
  }

  @NonNull
  public static BackupRestoreActivityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static BackupRestoreActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static BackupRestoreActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.inflateInternal(inflater, AppResources.LayoutIds.backup_restore_activity, root, attachToRoot, component);
  }

  @NonNull
  @Deprecated
  public static BackupRestoreActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With a null parent and attachToRoot false, the inflated root gets no parent layout params
    // and is not attached anywhere.
    return ViewDataBinding.inflateInternal(inflater, AppResources.LayoutIds.backup_restore_activity, null, false, component);
  }

  public static BackupRestoreActivityBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static BackupRestoreActivityBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast only holds when view is the root of an inflated backup_restore_activity layout.
    return (BackupRestoreActivityBinding) ViewDataBinding.bind(component, view, AppResources.LayoutIds.backup_restore_activity);
  }
}
