/*
 * Abstract data-binding holder for one row of the device registration list. It keeps final
 * references to the row's fourteen views and to the bound IwbRegistrationItemViewModel; a
 * generated subclass locates those views and hands them to the constructor. Callers get an
 * instance from the static inflate or bind factories, all of which use the
 * adapter_iwb_device_registration_list_item layout. They then pass a view model to setViewModel so
 * the subclass can schedule a rebind.
 */
package com.velralio.smartdeviceconnector.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.velralio.smartdeviceconnector.R;
import com.velralio.smartdeviceconnector.view.wiget.CustomImageView;
import com.velralio.smartdeviceconnector.viewmodel.IwbRegistrationItemViewModel;

/**
 * Abstract base for a device settings row binding. It exposes every view of device_settings_item,
 * and a subclass pushes values from IwbRegistrationItemViewModel into them.
 */
public abstract class DeviceSettingsItemBinding extends ViewDataBinding {
  /**
   * Outermost layout of the row; like every view field here it is final and set once in the
   * constructor, so it stays valid for the binding's lifetime.
   */
  @NonNull
  public final RelativeLayout rootLayout;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final CustomImageView iconImage;

  @NonNull
  public final ImageView statusImage;

  @NonNull
  public final ImageView editImage;

  @NonNull
  public final ImageView deleteImage;

  @NonNull
  public final ImageView warningImage;

  @NonNull
  public final ImageView lockImage;

  @NonNull
  public final ImageView arrowImage;

  @NonNull
  public final ImageView checkImage;

  @NonNull
  public final TextView subtitleText;

  @NonNull
  public final TextView detailText;

  @NonNull
  public final CheckBox selectCheckBox;

  @NonNull
  public final RelativeLayout itemLayout;

  @Bindable
  protected IwbRegistrationItemViewModel viewModel;

  /**
   * _localFieldCount goes straight to ViewDataBinding and sets how many observable fields the
   * subclass can register; the view arguments are assigned in the order they are declared.
   */
  protected DeviceSettingsItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
      RelativeLayout rootLayout, TextView titleText, CustomImageView iconImage,
      ImageView statusImage, ImageView editImage, ImageView deleteImage, ImageView warningImage,
      ImageView lockImage, ImageView arrowImage, ImageView checkImage, TextView subtitleText,
      TextView detailText, CheckBox selectCheckBox, RelativeLayout itemLayout) {
    super(_bindingComponent, _root, _localFieldCount);
    this.rootLayout = rootLayout;
    this.titleText = titleText;
    this.iconImage = iconImage;
    this.statusImage = statusImage;
    this.editImage = editImage;
    this.deleteImage = deleteImage;
    this.warningImage = warningImage;
    this.lockImage = lockImage;
    this.arrowImage = arrowImage;
    this.checkImage = checkImage;
    this.subtitleText = subtitleText;
    this.detailText = detailText;
    this.selectCheckBox = selectCheckBox;
    this.itemLayout = itemLayout;
  }

  /**
   * Implemented by the generated subclass, which stores the model and requests a rebind; the
   * annotation allows null.
   */
  public abstract void setViewModel(@Nullable IwbRegistrationItemViewModel viewModel);

  @Nullable
  public IwbRegistrationItemViewModel getViewModel() {
    return viewModel;
  }

  /**
   * Uses the default DataBindingComponent and, through the two-argument form, inflates with no
   * parent and without attaching.
   */
  @NonNull
  public static DeviceSettingsItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Passing the parent lets layout params be resolved against it; attachToRoot decides whether the
   * row is added to that parent at once.
   */
  @NonNull
  public static DeviceSettingsItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Every inflate path ends here or in the next overload, both of which call inflateInternal with
   * the row layout id.
   */
  @Deprecated
  @NonNull
  public static DeviceSettingsItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object bindingComponent) {
    return ViewDataBinding.inflateInternal(inflater, R.layout.adapter_iwb_device_registration_list_item, root, attachToRoot, bindingComponent);
  }

  @Deprecated
  @NonNull
  public static DeviceSettingsItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object bindingComponent) {
    return ViewDataBinding.inflateInternal(inflater, R.layout.adapter_iwb_device_registration_list_item, null, false, bindingComponent);
  }

  /**
   * Wraps an already inflated view instead of inflating a new one, using the default component.
   */
  public static DeviceSettingsItemBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static DeviceSettingsItemBinding bind(@NonNull View view,
      @Nullable Object bindingComponent) {
    // The cast assumes the view was inflated from the row layout.
    return (DeviceSettingsItemBinding)ViewDataBinding.bind(bindingComponent, view, R.layout.adapter_iwb_device_registration_list_item);
  }
}
