/*
 * Holds typed references to the eight views of the device_registration layout, together with the
 * DiscoveryViewModel bound to them. These include a PjsDeviceRegistrationActivityListView, a
 * register Button, a ProgressBar, a status TextView, and plain header and footer Views. A subclass
 * writes the model through the abstract setViewModel. The static bind methods wrap a view already
 * built from this layout, and the inflate methods build one. Every overload without a component
 * argument forwards DataBindingUtil.getDefaultComponent() to the overload that has one, so the
 * bind variants end in ViewDataBinding.bind and the inflate variants in inflateInternal.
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
import com.velralio.smartdeviceconnector.view.wiget.PjsDeviceRegistrationActivityListView;
import com.velralio.smartdeviceconnector.viewmodel.DiscoveryViewModel;

public abstract class DeviceRegistrationBinding extends ViewDataBinding {

    // bindable
    @Bindable
    protected DiscoveryViewModel viewModel;
    // views
    @NonNull
    public final View headerView;
    @NonNull
    public final View footerView;
    @NonNull
    public final PjsDeviceRegistrationActivityListView deviceListView;
    @NonNull
    public final Button registerButton;
    @NonNull
    public final RelativeLayout leftPanel;
    @NonNull
    public final RelativeLayout rightPanel;
    @NonNull
    public final ProgressBar progressBar;
    @NonNull
    public final TextView statusText;

    protected DeviceRegistrationBinding(Object bindingComponent, View root, int localFieldCount, View headerView, View footerView, PjsDeviceRegistrationActivityListView deviceListView, Button registerButton, RelativeLayout leftPanel, RelativeLayout rightPanel, ProgressBar progressBar, TextView statusText) {
        // headerView and footerView are typed only as View, so code that needs a particular widget
        // from them must cast; the other six views keep their concrete types.
        super(bindingComponent, root, localFieldCount);
        this.headerView = headerView;
        this.footerView = footerView;
        this.deviceListView = deviceListView;
        this.registerButton = registerButton;
        this.leftPanel = leftPanel;
        this.rightPanel = rightPanel;
        this.progressBar = progressBar;
        this.statusText = statusText;
    }

    @Nullable
    public DiscoveryViewModel getViewModel() {
        // Null unless a model has been stored, since neither the constructor nor any method here
        // writes the field.
        return viewModel;
    }

    /**
     * @deprecated use {@link #bind(View)}
     */
    @Deprecated
    public static DeviceRegistrationBinding bind(@NonNull View view, @Nullable Object component) {
        // The cast relies on the binding produced for device_registration being this type; a
        // mismatch throws ClassCastException here rather than later.
        return (DeviceRegistrationBinding) ViewDataBinding.bind(component, view, AppResources.LayoutIds.device_registration);
    }

    /**
     * This assumes that the current component is set in {@link DataBindingUtil}.
     */
    public static DeviceRegistrationBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static DeviceRegistrationBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    /**
     * @deprecated use {@link #inflate(LayoutInflater, ViewGroup, boolean)}
     */
    @Deprecated
    @NonNull
    public static DeviceRegistrationBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // When attachToRoot is false, root only lends layout parameters; when true, the inflated
        // view becomes its child.
        return (DeviceRegistrationBinding) ViewDataBinding.inflateInternal(inflater, AppResources.LayoutIds.device_registration, root, attachToRoot, component);
    }

    @NonNull
    public static DeviceRegistrationBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    /**
     * @deprecated use {@link #inflate(LayoutInflater)}
     */
    @Deprecated
    @NonNull
    public static DeviceRegistrationBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        // No parent is given, so the returned root has no parent layout parameters and must be
        // added to a hierarchy by the caller.
        return (DeviceRegistrationBinding) ViewDataBinding.inflateInternal(inflater, AppResources.LayoutIds.device_registration, null, false, component);
    }

    public abstract void setViewModel(@Nullable DiscoveryViewModel viewModel);

}
