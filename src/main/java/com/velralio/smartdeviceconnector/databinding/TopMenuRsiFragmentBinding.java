/*
 * Binding type for the top_menu_rsi_fragment layout. It holds final references to seven views: the
 * root, a header with icon and label, a menu list, a footer and a content frame. It also has a
 * bindable RsiMenuViewModel that a subclass applies through setViewModel. The static factories
 * fill in DataBindingUtil's default component and pass this layout's id to
 * ViewDataBinding.inflateInternal or ViewDataBinding.bind, casting the result to this type. The
 * constructor stores the views it is given in the same order as its parameters.
 */
package com.velralio.smartdeviceconnector.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.velralio.smartdeviceconnector.view.wiget.TopMenuRSIFragmentListView;
import com.velralio.smartdeviceconnector.viewmodel.RsiMenuViewModel;
import com.velralio.smartdeviceconnector.AppResources;

public abstract class TopMenuRsiFragmentBinding extends ViewDataBinding {
  /**
   * Unlike the other binding types shown, the root layout here is a public field, so callers can
   * reach it directly.
   */
  @NonNull
  public final RelativeLayout rootLayout;

  @NonNull
  public final ImageView iconView;

  @NonNull
  public final RelativeLayout headerLayout;

  @NonNull
  public final TextView labelView;

  @NonNull
  public final TopMenuRSIFragmentListView menuListView;

  @NonNull
  public final RelativeLayout footerLayout;

  @NonNull
  public final FrameLayout contentFrame;

  /**
   * Protected so the subclass can store it in setViewModel. It stays null until a model is set.
   */
  @Bindable
  protected RsiMenuViewModel viewModel;

  /**
   * _localFieldCount is passed unchanged to ViewDataBinding as the number of observable slots the
   * subclass watches.
   */
  protected TopMenuRsiFragmentBinding(Object _bindingComponent, View _root, int _localFieldCount,
      RelativeLayout rootLayout, ImageView iconView, RelativeLayout headerLayout,
      TextView labelView, TopMenuRSIFragmentListView menuListView, RelativeLayout footerLayout,
      FrameLayout contentFrame) {
    super(_bindingComponent, _root, _localFieldCount);
    this.rootLayout = rootLayout;
    this.iconView = iconView;
    this.headerLayout = headerLayout;
    this.labelView = labelView;
    this.menuListView = menuListView;
    this.footerLayout = footerLayout;
    this.contentFrame = contentFrame;
  }

  /**
   * An implementation is expected to store the model and schedule a rebind so the views reflect
   * it.
   */
  public abstract void setViewModel(@Nullable RsiMenuViewModel viewModel);

  @Nullable
  public RsiMenuViewModel getViewModel() {
    return viewModel;
  }

  @NonNull
  public static TopMenuRsiFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static TopMenuRsiFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object bindingComponent) {
    // The null root and false attach flag inflate the layout without a parent.
    return (TopMenuRsiFragmentBinding) ViewDataBinding.inflateInternal(inflater,
        AppResources.LayoutIds.top_menu_rsi_fragment, null, false, bindingComponent);
  }

  @NonNull
  public static TopMenuRsiFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static TopMenuRsiFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object bindingComponent) {
    // With attachToRoot true and a non-null root, the inflated views are added to root as well as
    // returned.
    return (TopMenuRsiFragmentBinding) ViewDataBinding.inflateInternal(inflater,
        AppResources.LayoutIds.top_menu_rsi_fragment, root, attachToRoot, bindingComponent);
  }

  /**
   * Uses the default component, then binds an existing view that must be the root of this layout.
   */
  public static TopMenuRsiFragmentBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static TopMenuRsiFragmentBinding bind(@NonNull View view,
      @Nullable Object bindingComponent) {
    // The cast assumes ViewDataBinding returns a binding for top_menu_rsi_fragment, which holds
    // when the view was inflated from that layout.
    return (TopMenuRsiFragmentBinding) ViewDataBinding.bind(bindingComponent, view,
        AppResources.LayoutIds.top_menu_rsi_fragment);
  }
}
