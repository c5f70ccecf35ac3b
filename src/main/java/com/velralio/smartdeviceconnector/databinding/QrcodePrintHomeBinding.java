/*
 * Declares the binding for the QR code print home screen: a header layout, a logo image and a
 * custom list view, plus an ItemTypeViewModel variable. The static inflate and bind methods all
 * use the activity_qrcode_print_home layout and the DataBindingUtil default component, unless a
 * component is passed in. setViewModel is left to a subclass, and getViewModel returns whatever
 * that method stored.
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
import com.velralio.smartdeviceconnector.view.wiget.QrcodePrintHomeActivityListView;
import com.velralio.smartdeviceconnector.viewmodel.ItemTypeViewModel;

public abstract class QrcodePrintHomeBinding extends ViewDataBinding {
  /**
   * Set through the subclass's setViewModel, so that the change is tracked for rebinding.
   */
  @Bindable
  protected ItemTypeViewModel mViewModel;

  @NonNull
  public final RelativeLayout headerLayout;

  @NonNull
  public final ImageView logoView;

  @NonNull
  public final QrcodePrintHomeActivityListView listView;

  /**
   * The three views arrive already located in the inflated layout, in the order header, logo,
   * list, and are kept as final public fields.
   */
  protected QrcodePrintHomeBinding(Object _bindingComponent, View _root, int _localFieldCount,
      RelativeLayout headerLayout, ImageView logoView, QrcodePrintHomeActivityListView listView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.headerLayout = headerLayout;
    this.logoView = logoView;
    this.listView = listView;
  }

  public abstract void setViewModel(@Nullable ItemTypeViewModel viewModel);

  @Nullable
  public ItemTypeViewModel getViewModel() {
    return mViewModel;
  }

  @NonNull
  public static QrcodePrintHomeBinding inflate(@NonNull LayoutInflater inflater) {
    // Both one-argument entry points fall back to the default component registered with
    // DataBindingUtil.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static QrcodePrintHomeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object bindingComponent) {
    // Inflates without a parent and unattached, so the caller must attach the returned root
    // itself.
    return (QrcodePrintHomeBinding) ViewDataBinding.inflateInternal(inflater, AppResources.LayoutIds.activity_qrcode_print_home, null, false, bindingComponent);
  }

  @NonNull
  public static QrcodePrintHomeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static QrcodePrintHomeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object bindingComponent) {
    // With attachToRoot true, the inflated layout is added to root before the binding is returned.
    return (QrcodePrintHomeBinding) ViewDataBinding.inflateInternal(inflater, AppResources.LayoutIds.activity_qrcode_print_home, root, attachToRoot, bindingComponent);
  }

  public static QrcodePrintHomeBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static QrcodePrintHomeBinding bind(@NonNull View view, @Nullable Object bindingComponent) {
    // The cast relies on the view having been inflated from activity_qrcode_print_home.
    return (QrcodePrintHomeBinding)bind(bindingComponent, view, AppResources.LayoutIds.activity_qrcode_print_home);
  }
}
