/*
 * Binding type for the pjs_addition_activity layout. It holds final references to eight views of
 * that layout and a bindable PjsAdditionViewModel, and offers static inflate and bind factories.
 * Each factory without a component argument calls its overload with
 * DataBindingUtil.getDefaultComponent(). The full overloads pass the layout id to
 * ViewDataBinding.inflateInternal or ViewDataBinding.bind and cast the result to this type. The
 * constructor only stores the views it is given; a subclass supplies setViewModel and the work of
 * writing model state into the views.
 */
package com.velralio.smartdeviceconnector.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.velralio.smartdeviceconnector.view.wiget.PjsAdditionActivityListView;
import com.velralio.smartdeviceconnector.viewmodel.PjsAdditionViewModel;
import com.velralio.smartdeviceconnector.AppResources;

public abstract class PjsAdditionActivityBinding extends ViewDataBinding {
  @NonNull
  public final TextView titleView;

  @NonNull
  public final View dividerView;

  @NonNull
  public final RelativeLayout headerLayout;

  @NonNull
  public final PjsAdditionActivityListView itemListView;

  @NonNull
  public final TextView messageView;

  @NonNull
  public final RelativeLayout footerLayout;

  @NonNull
  public final RelativeLayout bottomLayout;

  @NonNull
  public final Button actionButton;

  /**
   * Protected so the subclass's setViewModel can store the model. getViewModel returns it, and it
   * stays null until a model is set.
   */
  @Bindable
  protected PjsAdditionViewModel viewModel;

  /**
   * _localFieldCount is passed unchanged to ViewDataBinding and is the number of observable slots
   * the subclass watches; the subclass passes 4.
   */
  protected PjsAdditionActivityBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView titleView, View dividerView, RelativeLayout headerLayout,
      PjsAdditionActivityListView itemListView, TextView messageView, RelativeLayout footerLayout,
      RelativeLayout bottomLayout, Button actionButton) {
    super(_bindingComponent, _root, _localFieldCount);
    this.titleView = titleView;
    this.dividerView = dividerView;
    this.headerLayout = headerLayout;
    this.itemListView = itemListView;
    this.messageView = messageView;
    this.footerLayout = footerLayout;
    this.bottomLayout = bottomLayout;
    this.actionButton = actionButton;
  }

  /**
   * An implementation must store the model and schedule a rebind, or the views keep showing the
   * old model's values.
   */
  public abstract void setViewModel(@Nullable PjsAdditionViewModel viewModel);

  @Nullable
  public PjsAdditionViewModel getViewModel() {
    return viewModel;
  }

  @NonNull
  public static PjsAdditionActivityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static PjsAdditionActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object bindingComponent) {
    // A null root with attachToRoot false inflates the layout detached, so the caller must add the
    // returned root view to a parent itself.
    return (PjsAdditionActivityBinding) ViewDataBinding.inflateInternal(inflater,
        AppResources.LayoutIds.pjs_addition_activity, null, false, bindingComponent);
  }

  @NonNull
  public static PjsAdditionActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static PjsAdditionActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object bindingComponent) {
    // When attachToRoot is true and root is non-null, the inflated layout is added to root as well
    // as returned.
    return (PjsAdditionActivityBinding) ViewDataBinding.inflateInternal(inflater,
        AppResources.LayoutIds.pjs_addition_activity, root, attachToRoot, bindingComponent);
  }

  /**
   * Wraps a view that is already inflated rather than inflating a new one, so the view must be the
   * root of a pjs_addition_activity layout.
   */
  public static PjsAdditionActivityBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static PjsAdditionActivityBinding bind(@NonNull View view,
      @Nullable Object bindingComponent) {
    return (PjsAdditionActivityBinding) ViewDataBinding.bind(bindingComponent, view,
        AppResources.LayoutIds.pjs_addition_activity);
  }
}
