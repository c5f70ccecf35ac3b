/*
 * Binds the top-menu IWB fragment layout to five typed view fields and an IwbViewModel. Each
 * static inflate or bind method ends in ViewDataBinding's inflateInternal or bind with the
 * top_menu_iwb_fragment layout id, using DataBindingUtil's default component unless one is passed
 * in. setViewModel is abstract, and getViewModel returns the mViewModel field, which is null until
 * a model is set.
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

import com.velralio.smartdeviceconnector.view.wiget.CustomImageView;
import com.velralio.smartdeviceconnector.view.wiget.TopMenuIwbFragmentListView;
import com.velralio.smartdeviceconnector.viewmodel.IwbViewModel;

public abstract class TopMenuIwbFragmentBinding extends ViewDataBinding {
  @NonNull
  public final RelativeLayout rootLayout;

  @NonNull
  public final TopMenuIwbFragmentListView listView;

  @NonNull
  public final RelativeLayout buttonLayout;

  @NonNull
  public final CustomImageView imageView;

  @NonNull
  public final TextView titleText;

  @Bindable
  protected IwbViewModel mViewModel;

  protected TopMenuIwbFragmentBinding(Object _bindingComponent, View _root, int _localFieldCount,
      RelativeLayout rootLayout, TopMenuIwbFragmentListView listView, RelativeLayout buttonLayout,
      CustomImageView imageView, TextView titleText) {
    // The base class gets the binding component, root view and local field count first; each view
    // argument is then kept in a final field.
    super(_bindingComponent, _root, _localFieldCount);
    this.rootLayout = rootLayout;
    this.listView = listView;
    this.buttonLayout = buttonLayout;
    this.imageView = imageView;
    this.titleText = titleText;
  }

  public abstract void setViewModel(@Nullable IwbViewModel viewModel);

  @Nullable
  public IwbViewModel getViewModel() {
    return mViewModel;
  }

  @NonNull
  public static TopMenuIwbFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static TopMenuIwbFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // The parent is null and attachToRoot is false, so the new view is not added to any container
    // and the caller must attach it.
    return ViewDataBinding.<TopMenuIwbFragmentBinding>inflateInternal(inflater, com.velralio.smartdeviceconnector.AppResources.LayoutIds.top_menu_iwb_fragment, null, false, component);
  }

  @NonNull
  public static TopMenuIwbFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static TopMenuIwbFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With a non-null root and attachToRoot true, the inflated layout is added to root; otherwise
    // root only supplies layout parameters.
    return ViewDataBinding.<TopMenuIwbFragmentBinding>inflateInternal(inflater, com.velralio.smartdeviceconnector.AppResources.LayoutIds.top_menu_iwb_fragment, root, attachToRoot, component);
  }

  public static TopMenuIwbFragmentBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static TopMenuIwbFragmentBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast assumes the binding that ViewDataBinding.bind creates for this layout id is of this
    // type.
    return (TopMenuIwbFragmentBinding)ViewDataBinding.bind(component, view, com.velralio.smartdeviceconnector.AppResources.LayoutIds.top_menu_iwb_fragment);
  }
}
