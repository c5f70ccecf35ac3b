/*
 * Defines a binding for one list-row layout: it holds final references to nine views, which a
 * subclass constructor passes in, plus a bindable ConnectionItemViewModel. The static inflate and
 * bind helpers all end in ViewDataBinding with the radioItem layout id and cast the result to this
 * class. The shorter overloads fill in the default binding component and delegate to the longer
 * ones. A concrete subclass must implement setViewModel, while getViewModel just returns whatever
 * was last stored.
 */
package com.velralio.smartdeviceconnector.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.velralio.smartdeviceconnector.AppResources;
import com.velralio.smartdeviceconnector.view.wiget.CustomImageView;
import com.velralio.smartdeviceconnector.viewmodel.ConnectionItemViewModel;

/**
 * Binding for the radio item layout, holding one final reference per view and a
 * ConnectionItemViewModel.
 */
public abstract class AdapterIwbConnectMethodListItemBinding extends ViewDataBinding {
  @NonNull
  public final TextView titleView;

  @NonNull
  public final CustomImageView itemImage;

  @NonNull
  public final ImageView itemIcon;

  @NonNull
  public final TextView subtitleView;

  @NonNull
  public final RelativeLayout itemLayout;

  @NonNull
  public final TextView labelView;

  @NonNull
  public final RadioButton radioButton;

  @NonNull
  public final ImageView checkIcon;

  @NonNull
  public final RelativeLayout rootLayout;

  /**
   * Written through a subclass's setViewModel; getViewModel returns it as stored, so it is null
   * before the first set.
   */
  @Bindable
  protected ConnectionItemViewModel viewModel;

  /**
   * View arguments are assigned in declaration order, so a caller passing them out of order gets
   * views under the wrong names.
   */
  protected AdapterIwbConnectMethodListItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView titleView, CustomImageView itemImage, ImageView itemIcon, TextView subtitleView,
      RelativeLayout itemLayout, TextView labelView, RadioButton radioButton, ImageView checkIcon,
      RelativeLayout rootLayout) {
    // _localFieldCount is the number of observables the subclass registers for change tracking;
    // the Impl passes 10.
    super(_bindingComponent, _root, _localFieldCount);
    this.titleView = titleView;
    this.itemImage = itemImage;
    this.itemIcon = itemIcon;
    this.subtitleView = subtitleView;
    this.itemLayout = itemLayout;
    this.labelView = labelView;
    this.radioButton = radioButton;
    this.checkIcon = checkIcon;
    this.rootLayout = rootLayout;
  }

  /**
   * Subclasses store the model and schedule a rebind; null clears what the views show.
   */
  public abstract void setViewModel(@Nullable ConnectionItemViewModel viewModel);

  @Nullable
  public ConnectionItemViewModel getViewModel() {
    return viewModel;
  }

  @NonNull
  public static AdapterIwbConnectMethodListItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent, so the row is not attached anywhere and gets no layout params from a
    // parent.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static AdapterIwbConnectMethodListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // With attachToRoot false, root is used only to build layout params; with true the row is also
    // added to root.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * The cast is valid only while radioItem inflates into this binding class.
   */
  @Deprecated
  @NonNull
  public static AdapterIwbConnectMethodListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return (AdapterIwbConnectMethodListItemBinding) ViewDataBinding.inflateInternal(inflater,
        AppResources.LayoutIds.radioItem, root, attachToRoot, component);
  }

  @Deprecated
  @NonNull
  public static AdapterIwbConnectMethodListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return (AdapterIwbConnectMethodListItemBinding) ViewDataBinding.inflateInternal(inflater,
        AppResources.LayoutIds.radioItem, null, false, component);
  }

  public static AdapterIwbConnectMethodListItemBinding bind(@NonNull View view) {
    // Wraps a view that is already inflated instead of inflating a new one, using the default
    // binding component.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * The view must have been inflated from the radioItem layout for the cast to succeed.
   */
  @Deprecated
  public static AdapterIwbConnectMethodListItemBinding bind(@NonNull View view, @Nullable Object component) {
    return (AdapterIwbConnectMethodListItemBinding) ViewDataBinding.bind(component, view,
        AppResources.LayoutIds.radioItem);
  }
}
