/*
 * Declares the binding type for the iwb_device_registration layout, with final references to its
 * eight views and a bindable IwbDeviceListViewModel. The static inflate and bind methods create
 * instances through ViewDataBinding using that layout id. A concrete subclass implements
 * setViewModel, so callers obtain a binding first and then set the model on it.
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

import com.velralio.smartdeviceconnector.AppResources;
import com.velralio.smartdeviceconnector.view.wiget.IwbDeviceRegistrationActivityListView;
import com.velralio.smartdeviceconnector.viewmodel.IwbDeviceListViewModel;

public abstract class IwbDeviceRegistrationBinding extends ViewDataBinding {
    @NonNull
    public final View shadowView;
    @NonNull
    public final View backgroundView;
    @NonNull
    public final Button registerButton;
    @NonNull
    public final IwbDeviceRegistrationActivityListView deviceListView;
    @NonNull
    public final RelativeLayout contentLayout;
    @NonNull
    public final RelativeLayout progressLayout;
    @NonNull
    public final ProgressBar progressBar;
    @NonNull
    public final TextView statusText;
    /**
     * Null until a subclass assigns it; getViewModel returns whatever value is here.
     */
    @Bindable
    protected IwbDeviceListViewModel viewModel;

    /**
     * The subclass passes in views already cast from its binding array, and _localFieldCount is
     * the number of observables that subclass tracks.
     */
    protected IwbDeviceRegistrationBinding(Object _bindingComponent, View _root, int _localFieldCount
            , View shadowView
            , View backgroundView
            , Button registerButton
            , IwbDeviceRegistrationActivityListView deviceListView
            , RelativeLayout contentLayout
            , RelativeLayout progressLayout
            , ProgressBar progressBar
            , TextView statusText
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.shadowView = shadowView;
        this.backgroundView = backgroundView;
        this.registerButton = registerButton;
        this.deviceListView = deviceListView;
        this.contentLayout = contentLayout;
        this.progressLayout = progressLayout;
        this.progressBar = progressBar;
        this.statusText = statusText;
    }

    @Nullable
    public IwbDeviceListViewModel getViewModel() {
        return viewModel;
    }

    /**
     * Implemented by the concrete subclass; the parameter name is used as it stands.
     */
    public abstract void setViewModel(@Nullable IwbDeviceListViewModel IwbDeviceRegistrationViewModel);

    @NonNull
    public static IwbDeviceRegistrationBinding inflate(@NonNull LayoutInflater inflater) {
        // Uses the default DataBindingComponent held by DataBindingUtil.
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static IwbDeviceRegistrationBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        // Inflates with no parent and no attaching, and the cast depends on the layout id
        // producing a subclass of this type.
        return (IwbDeviceRegistrationBinding) ViewDataBinding.inflateInternal(inflater, AppResources.LayoutIds.iwb_device_registration, null, false, component);
    }

    @NonNull
    public static IwbDeviceRegistrationBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static IwbDeviceRegistrationBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // When attachToRoot is true, the inflated view is added to root.
        return (IwbDeviceRegistrationBinding) ViewDataBinding.inflateInternal(inflater, AppResources.LayoutIds.iwb_device_registration, root, attachToRoot, component);
    }

    /**
     * Wraps a view tree that is already inflated instead of inflating a new one.
     */
    public static IwbDeviceRegistrationBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static IwbDeviceRegistrationBinding bind(@NonNull View view, @Nullable Object component) {
        // The view must come from iwb_device_registration so it matches the layout id passed here.
        return (IwbDeviceRegistrationBinding) ViewDataBinding.bind(component, view, AppResources.LayoutIds.iwb_device_registration);
    }
}
