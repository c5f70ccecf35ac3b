/*
 * Binds a layout with one TextView to an ItemViewModel. The inflate overloads build the view tree
 * from AppResources.LayoutIds.textItem, and the bind overloads wrap an existing view. Each
 * overload without a component argument passes DataBindingUtil's default component to the matching
 * deprecated overload, which calls ViewDataBinding and casts the result to this type.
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

import com.velralio.smartdeviceconnector.AppResources;
import com.velralio.smartdeviceconnector.viewmodel.ItemViewModel;

public abstract class TextItemBinding2 extends ViewDataBinding {
  @NonNull
  public final TextView textView;

  /**
   * Holds the model assigned through the subclass's setViewModel, and getViewModel returns null
   * until then.
   */
  @Bindable
  protected ItemViewModel viewModel;

  protected TextItemBinding2(Object _bindingComponent, View _root, int _localFieldCount,
      TextView textView) {
    super(_bindingComponent, _root, _localFieldCount);
    // The TextView comes in through the constructor, so the field is fixed once the binding
    // exists.
    this.textView = textView;
  }

  public abstract void setViewModel(@Nullable ItemViewModel viewModel);

  @Nullable
  public ItemViewModel getViewModel() {
    return viewModel;
  }

  @NonNull
  public static TextItemBinding2 inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static TextItemBinding2 inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static TextItemBinding2 inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    // The cast assumes the textItem layout resolves to a binding of this type.
    return (TextItemBinding2) ViewDataBinding.inflateInternal(inflater,
        AppResources.LayoutIds.textItem, root, attachToRoot, component);
  }

  @Deprecated
  @NonNull
  public static TextItemBinding2 inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Uses a null parent and attachToRoot false, so the caller must add the returned root view to
    // a container itself.
    return (TextItemBinding2) ViewDataBinding.inflateInternal(inflater,
        AppResources.LayoutIds.textItem, null, false, component);
  }

  public static TextItemBinding2 bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static TextItemBinding2 bind(@NonNull View view, @Nullable Object component) {
    return (TextItemBinding2) ViewDataBinding.bind(component, view,
        AppResources.LayoutIds.textItem);
  }
}
