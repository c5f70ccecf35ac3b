/*
 * Binding type for the text_view layout. It holds one title TextView and a bindable
 * MenuItemTitleViewModel. The static factories fill in the default binding component and pass the
 * text_view layout id to ViewDataBinding, casting the result to this type. A subclass implements
 * setViewModel and the text update.
 */
package com.velralio.smartdeviceconnector.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.velralio.smartdeviceconnector.viewmodel.MenuItemTitleViewModel;
import com.velralio.smartdeviceconnector.AppResources;

public abstract class TextViewBinding extends ViewDataBinding {
  @NonNull
  public final TextView titleView;

  /**
   * Null until setViewModel runs, and getViewModel returns it as stored.
   */
  @Bindable
  protected MenuItemTitleViewModel viewModel;

  /**
   * The subclass passes 1 for _localFieldCount, the single slot that watches the title field.
   */
  protected TextViewBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView titleView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.titleView = titleView;
  }

  public abstract void setViewModel(@Nullable MenuItemTitleViewModel viewModel);

  @Nullable
  public MenuItemTitleViewModel getViewModel() {
    return viewModel;
  }

  @NonNull
  public static TextViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static TextViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object bindingComponent) {
    // Inflates detached from any parent, so the caller must attach the returned root.
    return (TextViewBinding) ViewDataBinding.inflateInternal(inflater,
        AppResources.LayoutIds.text_view, null, false, bindingComponent);
  }

  @NonNull
  public static TextViewBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static TextViewBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object bindingComponent) {
    // With attachToRoot true and a non-null root, the inflated layout is also added to root.
    return (TextViewBinding) ViewDataBinding.inflateInternal(inflater,
        AppResources.LayoutIds.text_view, root, attachToRoot, bindingComponent);
  }

  /**
   * The given view must be the root of an already inflated text_view layout.
   */
  public static TextViewBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static TextViewBinding bind(@NonNull View view, @Nullable Object bindingComponent) {
    return (TextViewBinding) ViewDataBinding.bind(bindingComponent, view,
        AppResources.LayoutIds.text_view);
  }
}
