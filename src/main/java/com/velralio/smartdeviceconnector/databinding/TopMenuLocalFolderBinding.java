/*
 * Declares the binding type for the fragment_top_menu_local_folder layout, holding its frame and
 * folder list views and a bindable StorageSelectViewModel. Callers obtain an instance by inflating
 * the layout through one of the inflate overloads or by wrapping an already inflated view with
 * bind, then hand it a model through the abstract setViewModel.
 */
package com.velralio.smartdeviceconnector.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.velralio.smartdeviceconnector.R;
import com.velralio.smartdeviceconnector.view.wiget.TopMenuLocalFolderFragmentListView;
import com.velralio.smartdeviceconnector.viewmodel.StorageSelectViewModel;

/**
 * Binding for the fragment_top_menu_local_folder layout; the concrete subclass supplies setViewModel and
 * pushes the model into the views.
 */
public abstract class TopMenuLocalFolderBinding extends ViewDataBinding {

  @NonNull
  public final FrameLayout frameLayout;
  @NonNull
  public final TopMenuLocalFolderFragmentListView folderListView;
  @Bindable
  protected StorageSelectViewModel viewModel;

  /**
   * The local field count is passed straight to ViewDataBinding; the two views come from the
   * mapped layout.
   */
  protected TopMenuLocalFolderBinding(Object _bindingComponent, View _root, int _localFieldCount,
      FrameLayout frameLayout, TopMenuLocalFolderFragmentListView folderListView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.frameLayout = frameLayout;
    this.folderListView = folderListView;
  }

  @NonNull
  public static TopMenuLocalFolderBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses the default binding component set through DataBindingUtil.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static TopMenuLocalFolderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // No parent and attachToRoot false, so the layout is inflated without layout params from a
    // container.
    return (TopMenuLocalFolderBinding) ViewDataBinding.inflateInternal(inflater,
        R.layout.fragment_top_menu_local_folder, null, false, component);
  }

  @NonNull
  public static TopMenuLocalFolderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static TopMenuLocalFolderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return (TopMenuLocalFolderBinding) ViewDataBinding.inflateInternal(inflater,
        R.layout.fragment_top_menu_local_folder, root, attachToRoot, component);
  }

  public static TopMenuLocalFolderBinding bind(@NonNull View view) {
    // Wraps an existing view tree instead of inflating; the view must come from
    // fragment_top_menu_local_folder for the cast to succeed.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static TopMenuLocalFolderBinding bind(@NonNull View view, @Nullable Object component) {
    return (TopMenuLocalFolderBinding) ViewDataBinding.bind(component, view, R.layout.fragment_top_menu_local_folder);
  }

  @Nullable
  public StorageSelectViewModel getViewModel() {
    return viewModel;
  }

  /**
   * Implemented by the concrete binding, which stores the model and schedules the views to be
   * refreshed.
   */
  public abstract void setViewModel(@Nullable StorageSelectViewModel viewModel);
}
