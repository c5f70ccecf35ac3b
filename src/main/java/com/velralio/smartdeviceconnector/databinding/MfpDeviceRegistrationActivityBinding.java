/*
 * Abstract data-binding holder for the device registration activity screen, built from
 * activity_mfp_device_registration. It keeps final references to eight views, including the custom
 * device list view, the register button and a progress bar, all supplied by a generated subclass.
 * It also holds the bound MfpDeviceRegistrationViewModel. The static factories either inflate the
 * layout or attach to an existing view tree, and the subclass's setViewModel drives later updates.
 */
package com.velralio.smartdeviceconnector.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.velralio.smartdeviceconnector.R;
import com.velralio.smartdeviceconnector.view.wiget.MfpDeviceRegistrationActivityListView;
import com.velralio.smartdeviceconnector.viewmodel.MfpDeviceRegistrationViewModel;

public abstract class MfpDeviceRegistrationActivityBinding extends ViewDataBinding {
  /**
   * headerView and footerView are typed as plain View, so code that needs widget-specific methods
   * has to cast them.
   */
  @NonNull
  public final View headerView;

  @NonNull
  public final View footerView;

  @NonNull
  public final MfpDeviceRegistrationActivityListView deviceListView;

  @NonNull
  public final Button registerButton;

  @NonNull
  public final RelativeLayout topLayout;

  @NonNull
  public final RelativeLayout bottomLayout;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final TextView statusText;

  /**
   * Null until setViewModel runs; getViewModel returns it as stored.
   */
  @Bindable
  protected MfpDeviceRegistrationViewModel viewModel;

  /**
   * The views arrive already located by the subclass and are only stored here, in declaration
   * order.
   */
  protected MfpDeviceRegistrationActivityBinding(Object _bindingComponent, View _root,
      int _localFieldCount, View headerView, View footerView,
      MfpDeviceRegistrationActivityListView deviceListView, Button registerButton,
      RelativeLayout topLayout, RelativeLayout bottomLayout, ProgressBar progressBar,
      TextView statusText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.headerView = headerView;
    this.footerView = footerView;
    this.deviceListView = deviceListView;
    this.registerButton = registerButton;
    this.topLayout = topLayout;
    this.bottomLayout = bottomLayout;
    this.progressBar = progressBar;
    this.statusText = statusText;
  }

  /**
   * The subclass stores the model and schedules a rebind; this base class never writes viewModel
   * itself.
   */
  public abstract void setViewModel(@Nullable MfpDeviceRegistrationViewModel viewModel);

  @Nullable
  public MfpDeviceRegistrationViewModel getViewModel() {
    return viewModel;
  }

  /**
   * Inflates with no parent and the default component by delegating to the two-argument deprecated
   * form.
   */
  @NonNull
  public static MfpDeviceRegistrationActivityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Keeps the caller's parent and attach choice, substituting only the default component.
   */
  @NonNull
  public static MfpDeviceRegistrationActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static MfpDeviceRegistrationActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object bindingComponent) {
    // Both deprecated inflate overloads end in inflateInternal with the activity layout id, and
    // the other overloads reach one of them.
    return ViewDataBinding.inflateInternal(inflater, R.layout.activity_mfp_device_registration, root, attachToRoot, bindingComponent);
  }

  @Deprecated
  @NonNull
  public static MfpDeviceRegistrationActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object bindingComponent) {
    return ViewDataBinding.inflateInternal(inflater, R.layout.activity_mfp_device_registration, null, false, bindingComponent);
  }

  /**
   * Binds an existing view tree rather than inflating one, using the default component.
   */
  public static MfpDeviceRegistrationActivityBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static MfpDeviceRegistrationActivityBinding bind(@NonNull View view,
      @Nullable Object bindingComponent) {
    // The cast assumes the view was inflated from activity_mfp_device_registration.
    return (MfpDeviceRegistrationActivityBinding)ViewDataBinding.bind(bindingComponent, view, R.layout.activity_mfp_device_registration);
  }
}
