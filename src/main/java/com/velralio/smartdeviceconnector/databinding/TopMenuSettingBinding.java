/*
 * Abstract binding for the topMenuSetting layout, holding the settings list view and a
 * CustomizeMenuViewModel variable. Each static factory resolves to ViewDataBinding.inflateInternal
 * or ViewDataBinding.bind with AppResources.LayoutIds.topMenuSetting, using
 * DataBindingUtil.getDefaultComponent() unless the caller passes a component. A concrete subclass
 * supplies the list view and implements setViewModel so that model values reach settingList.
 */
package com.velralio.smartdeviceconnector.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.velralio.smartdeviceconnector.AppResources;
import com.velralio.smartdeviceconnector.view.wiget.TopMenuSettingFragmentListView;
import com.velralio.smartdeviceconnector.viewmodel.CustomizeMenuViewModel;

public abstract class TopMenuSettingBinding extends ViewDataBinding {
    @NonNull
    public final TopMenuSettingFragmentListView settingList;

    /**
     * Set only through the subclass's setViewModel and returned by getViewModel; it may be null.
     */
    @Bindable
    protected CustomizeMenuViewModel viewModel;

    /**
     * settingList arrives already located; the superclass call records the root view and how many
     * observables the subclass tracks.
     */
    protected TopMenuSettingBinding(Object _bindingComponent, View _root, int _localFieldCount,
                                    TopMenuSettingFragmentListView settingList) {
        super(_bindingComponent, _root, _localFieldCount);
        this.settingList = settingList;
    }

    @NonNull
    public static TopMenuSettingBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates without a parent and without attaching, leaving it to the caller to place the
        // root view.
        return inflateWithComponent(inflater, DataBindingUtil.getDefaultComponent());
    }

    @Nullable
    public CustomizeMenuViewModel getViewModel() {
        return viewModel;
    }

    /**
     * Left abstract because storing the model must also schedule a rebind, which only the subclass
     * knows how to do.
     */
    public abstract void setViewModel(@Nullable CustomizeMenuViewModel viewModel);

    public static TopMenuSettingBinding bind(@NonNull View view) {
        return bindWithComponent(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static TopMenuSettingBinding bindWithComponent(@NonNull View view, @Nullable Object bindingComponent) {
        // Valid only for a view inflated from the topMenuSetting layout, since that id is what
        // bind checks the view against.
        return (TopMenuSettingBinding) ViewDataBinding.<TopMenuSettingBinding>bind(bindingComponent, view, AppResources.LayoutIds.topMenuSetting);
    }

    @NonNull
    public static TopMenuSettingBinding inflateWithParent(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        return inflateWithParentAndComponent(inflater, parent, attachToParent, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static TopMenuSettingBinding inflateWithParentAndComponent(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent, @Nullable Object bindingComponent) {
        return (TopMenuSettingBinding) ViewDataBinding.<TopMenuSettingBinding>inflateInternal(inflater, AppResources.LayoutIds.topMenuSetting, parent, attachToParent, bindingComponent);
    }

    @Deprecated
    @NonNull
    public static TopMenuSettingBinding inflateWithComponent(@NonNull LayoutInflater inflater, @Nullable Object bindingComponent) {
        // The null parent and false attach flag here are what inflate relies on when it delegates
        // with the default component.
        return (TopMenuSettingBinding) ViewDataBinding.<TopMenuSettingBinding>inflateInternal(inflater, AppResources.LayoutIds.topMenuSetting, null, false, bindingComponent);
    }
}
