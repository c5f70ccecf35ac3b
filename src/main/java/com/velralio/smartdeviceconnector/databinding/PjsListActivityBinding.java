/*
 * Exposes the eleven views of the pjs_list_activity layout as final fields, along with a bindable
 * PjsDeviceRegisterViewModel. setViewModel is abstract so the generated subclass can record which
 * parts need rebinding. Every static inflate and bind overload resolves to
 * ViewDataBinding.inflateInternal or ViewDataBinding.bind with the pjs_list_activity layout id,
 * substituting DataBindingUtil.getDefaultComponent() when no component is given. Callers create
 * the binding through one of these factories and then attach a model with setViewModel.
 */
package com.velralio.smartdeviceconnector.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.velralio.smartdeviceconnector.AppResources;
import com.velralio.smartdeviceconnector.view.wiget.PjsListActivityListView;
import com.velralio.smartdeviceconnector.viewmodel.PjsDeviceRegisterViewModel;

public abstract class PjsListActivityBinding extends ViewDataBinding {

  @NonNull
  public final TextView titleText;
  @NonNull
  public final ImageView backIcon;
  @NonNull
  public final ImageView addIcon;
  @NonNull
  public final ImageView menuIcon;
  @NonNull
  public final RelativeLayout headerLayout;
  /**
   * Both lists are PjsListActivityListView. The subclass feeds connectionMethodList through
   * setConnectionMethods and itemList through setItems.
   */
  @NonNull
  public final PjsListActivityListView connectionMethodList;
  @NonNull
  public final PjsListActivityListView itemList;
  @NonNull
  public final ScrollView contentScroll;
  @NonNull
  public final RelativeLayout footerLayout;
  @NonNull
  public final TextView emptyText;
  @NonNull
  public final TextView countText;

  /**
   * Stays null until setViewModel runs. getViewModel returns whatever was last set, including
   * null.
   */
  @Bindable
  protected PjsDeviceRegisterViewModel viewModel;

  /**
   * The subclass passes 4 as _localFieldCount, one slot per observable it watches on the view
   * model.
   */
  protected PjsListActivityBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView titleText, ImageView backIcon, ImageView addIcon, ImageView menuIcon,
      RelativeLayout headerLayout, PjsListActivityListView connectionMethodList,
      PjsListActivityListView itemList, ScrollView contentScroll, RelativeLayout footerLayout,
      TextView emptyText, TextView countText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.titleText = titleText;
    this.backIcon = backIcon;
    this.addIcon = addIcon;
    this.menuIcon = menuIcon;
    this.headerLayout = headerLayout;
    this.connectionMethodList = connectionMethodList;
    this.itemList = itemList;
    this.contentScroll = contentScroll;
    this.footerLayout = footerLayout;
    this.emptyText = emptyText;
    this.countText = countText;
  }

  /**
   * Implementations must both store the model and schedule a rebind, because this class only holds
   * the field.
   */
  public abstract void setViewModel(
      @Nullable PjsDeviceRegisterViewModel viewModel);

  @Nullable
  public PjsDeviceRegisterViewModel getViewModel() {
    return viewModel;
  }

  @NonNull
  public static PjsListActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static PjsListActivityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static PjsListActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.inflateInternal(inflater, AppResources.LayoutIds.pjs_list_activity, root, attachToRoot, component);
  }

  @Deprecated
  @NonNull
  public static PjsListActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates without a parent and without attaching, so no layout parameters from a container
    // are applied.
    return ViewDataBinding.inflateInternal(inflater, AppResources.LayoutIds.pjs_list_activity, null, false, component);
  }

  public static PjsListActivityBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static PjsListActivityBinding bind(@NonNull View view,
      @Nullable Object component) {
    // Returns the binding for an existing view inflated from pjs_list_activity, cast to this type.
    return (PjsListActivityBinding) ViewDataBinding.bind(component, view, AppResources.LayoutIds.pjs_list_activity);
  }
}
