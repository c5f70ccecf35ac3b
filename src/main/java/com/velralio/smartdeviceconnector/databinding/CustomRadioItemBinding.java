/*
 * Holds the nine views of the custom_radio_item layout as final fields, together with a bindable
 * PjsListItemViewModel. setViewModel is left to a concrete subclass. Every static inflate and bind
 * overload ends in ViewDataBinding.inflateInternal or ViewDataBinding.bind with that layout id,
 * and the overloads without a component pass DataBindingUtil.getDefaultComponent(). A caller first
 * obtains an instance through inflate or bind and then calls setViewModel; until then getViewModel
 * returns null.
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
import com.velralio.smartdeviceconnector.viewmodel.PjsListItemViewModel;

/**
 * Typed view holder for the custom_radio_item layout. It holds one PjsListItemViewModel.
 */
public abstract class CustomRadioItemBinding extends ViewDataBinding {

  @NonNull
  public final TextView titleText;
  @NonNull
  public final CustomImageView itemIcon;
  @NonNull
  public final ImageView checkIcon;
  @NonNull
  public final TextView nameText;
  @NonNull
  public final RelativeLayout itemLayout;
  @NonNull
  public final TextView subText;
  @NonNull
  public final RadioButton selectRadio;
  @NonNull
  public final ImageView arrowIcon;
  @NonNull
  public final RelativeLayout rootLayout;

  /**
   * Written only by the subclass's setViewModel. getViewModel reads it back, so it stays null
   * until a model is supplied.
   */
  @Bindable
  protected PjsListItemViewModel viewModel;

  /**
   * _localFieldCount tells the base class how many observable slots the subclass registers. The
   * view arguments arrive already looked up from the inflated layout.
   */
  protected CustomRadioItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView titleText, CustomImageView itemIcon, ImageView checkIcon, TextView nameText,
      RelativeLayout itemLayout, TextView subText, RadioButton selectRadio, ImageView arrowIcon,
      RelativeLayout rootLayout) {
    super(_bindingComponent, _root, _localFieldCount);
    this.titleText = titleText;
    this.itemIcon = itemIcon;
    this.checkIcon = checkIcon;
    this.nameText = nameText;
    this.itemLayout = itemLayout;
    this.subText = subText;
    this.selectRadio = selectRadio;
    this.arrowIcon = arrowIcon;
    this.rootLayout = rootLayout;
  }

  public abstract void setViewModel(@Nullable PjsListItemViewModel viewModel);

  @Nullable
  public PjsListItemViewModel getViewModel() {
    return viewModel;
  }

  /**
   * Delegates to the four-argument overload, so every inflate path shares the same layout id and
   * component handling.
   */
  @NonNull
  public static CustomRadioItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static CustomRadioItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static CustomRadioItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.inflateInternal(inflater, AppResources.LayoutIds.custom_radio_item, root, attachToRoot, component);
  }

  @Deprecated
  @NonNull
  public static CustomRadioItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // A null root with attachToRoot false inflates the row detached, so the caller must add it to
    // a parent itself.
    return ViewDataBinding.inflateInternal(inflater, AppResources.LayoutIds.custom_radio_item, null, false, component);
  }

  public static CustomRadioItemBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static CustomRadioItemBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The cast assumes the view was inflated from custom_radio_item. The layout id argument
    // selects which binding the library builds.
    return (CustomRadioItemBinding) ViewDataBinding.bind(component, view, AppResources.LayoutIds.custom_radio_item);
  }
}
