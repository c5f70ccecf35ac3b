/*
 * Abstract binding for the layout identified by AppResources.LayoutIds.pjsDeviceCodeSearchResult,
 * exposing its header, footer, device list, search layout, empty layout and action button views
 * plus one DeviceListViewModel variable. Every static factory ends in
 * ViewDataBinding.inflateInternal or ViewDataBinding.bind with that same layout id; the overloads
 * without a component argument pass DataBindingUtil.getDefaultComponent(). The subclass
 * PjsDeviceCodeSearchResultExtendedBinding finds the views, passes them to the constructor and
 * implements setViewModel to push model values into them.
 */
package com.velralio.smartdeviceconnector.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.velralio.smartdeviceconnector.AppResources;
import com.velralio.smartdeviceconnector.view.wiget.PjsDeviceCodeSearchResultActivityListView;
import com.velralio.smartdeviceconnector.viewmodel.DeviceListViewModel;

public abstract class PjsDeviceCodeSearchResultBinding extends ViewDataBinding {
    @NonNull
    public final View headerView;
    @NonNull
    public final View footerView;
    @NonNull
    public final PjsDeviceCodeSearchResultActivityListView deviceList;
    @NonNull
    public final RelativeLayout searchLayout;
    @NonNull
    public final RelativeLayout emptyLayout;
    @NonNull
    public final Button actionButton;

    /**
     * Written only through the subclass's setViewModel and read back by getViewModel; may be null,
     * and the subclass then binds default values.
     */
    @Bindable
    protected DeviceListViewModel viewModel;

    /**
     * _localFieldCount is the number of observable slots the subclass tracks (6 in
     * PjsDeviceCodeSearchResultExtendedBinding); the view arguments arrive already located, so
     * this constructor only stores them.
     */
    protected PjsDeviceCodeSearchResultBinding(Object _bindingComponent, View _root, int _localFieldCount,
                                               View headerView,
                                               View footerView,
                                               PjsDeviceCodeSearchResultActivityListView deviceList,
                                               RelativeLayout searchLayout,
                                               RelativeLayout emptyLayout,
                                               Button actionButton) {
        super(_bindingComponent, _root, _localFieldCount);
        this.headerView = headerView;
        this.footerView = footerView;
        this.deviceList = deviceList;
        this.searchLayout = searchLayout;
        this.emptyLayout = emptyLayout;
        this.actionButton = actionButton;
    }

    @NonNull
    public static PjsDeviceCodeSearchResultBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates with no parent and without attaching, so the caller must add the root view to a
        // container itself.
        return inflateWithComponent(inflater, DataBindingUtil.getDefaultComponent());
    }

    @Nullable
    public DeviceListViewModel getViewModel() {
        return viewModel;
    }

    /**
     * Abstract because the subclass must also mark the binding dirty and request a rebind, not
     * just store the field.
     */
    public abstract void setViewModel(@Nullable DeviceListViewModel viewModel);

    public static PjsDeviceCodeSearchResultBinding bind(@NonNull View view) {
        return bindWithComponent(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static PjsDeviceCodeSearchResultBinding bindWithComponent(@NonNull View view, @Nullable Object bindingComponent) {
        // The cast holds only if the view was inflated from the pjsDeviceCodeSearchResult layout,
        // since that is the layout id passed in.
        return (PjsDeviceCodeSearchResultBinding) ViewDataBinding.<PjsDeviceCodeSearchResultBinding>bind(bindingComponent, view, AppResources.LayoutIds.pjsDeviceCodeSearchResult);
    }

    @NonNull
    public static PjsDeviceCodeSearchResultBinding inflateWithParent(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Same as inflate but lets the caller supply a parent and decide whether the view is
        // attached to it.
        return inflateWithParentAndComponent(inflater, parent, attachToParent, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static PjsDeviceCodeSearchResultBinding inflateWithParentAndComponent(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent, @Nullable Object bindingComponent) {
        return (PjsDeviceCodeSearchResultBinding) ViewDataBinding.<PjsDeviceCodeSearchResultBinding>inflateInternal(inflater, AppResources.LayoutIds.pjsDeviceCodeSearchResult, parent, attachToParent, bindingComponent);
    }

    @Deprecated
    @NonNull
    public static PjsDeviceCodeSearchResultBinding inflateWithComponent(@NonNull LayoutInflater inflater, @Nullable Object bindingComponent) {
        return (PjsDeviceCodeSearchResultBinding) ViewDataBinding.<PjsDeviceCodeSearchResultBinding>inflateInternal(inflater, AppResources.LayoutIds.pjsDeviceCodeSearchResult, null, false, bindingComponent);
    }
}
