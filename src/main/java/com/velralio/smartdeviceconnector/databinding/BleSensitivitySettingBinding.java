/*
 * Abstract base for the bleSensitivitySetting layout binding. It holds that layout's three views
 * as public final fields plus the @Bindable viewModel, and leaves setViewModel and dirty tracking
 * to a subclass such as BleSensitivityBinding. The static inflate and bind overloads without a
 * component fetch DataBindingUtil's default component and pass it to the component-taking
 * versions. Those versions call ViewDataBinding with the bleSensitivitySetting layout id and cast
 * the result to this type.
 */
package com.velralio.smartdeviceconnector.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.velralio.smartdeviceconnector.AppResources;
import com.velralio.smartdeviceconnector.view.wiget.BleSensitivitySettingActivityListView;
import com.velralio.smartdeviceconnector.viewmodel.BleSensitivitySettingViewModel;

public abstract class BleSensitivitySettingBinding extends ViewDataBinding {


    /* VARIABLES */
    @Bindable
    protected BleSensitivitySettingViewModel viewModel;
    @NonNull
    public final RelativeLayout rootLayout;
    @NonNull
    public final ImageView imageView;
    @NonNull
    public final BleSensitivitySettingActivityListView listView;

    /**
     * _localFieldCount tells ViewDataBinding how many observable slots the subclass may register;
     * BleSensitivityBinding passes 1 for its items list. The views arrive already located, so this
     * constructor only stores them.
     */
    protected BleSensitivitySettingBinding(Object _bindingComponent, View _root, int _localFieldCount, RelativeLayout _rootLayout, ImageView _imageView, BleSensitivitySettingActivityListView _listView) {
        super(_bindingComponent, _root, _localFieldCount);
        this.rootLayout = _rootLayout;
        this.imageView = _imageView;
        this.listView = _listView;
    }
    public abstract void setViewModel(@Nullable BleSensitivitySettingViewModel ViewModel);
    /**
     * Returns the last model stored by setViewModel, or null before one is set. Nothing is read
     * back from the views.
     */
    @Nullable
    public BleSensitivitySettingViewModel getViewModel() {
        return viewModel;
    }

    @NonNull
    public static BleSensitivitySettingBinding inflate(@NonNull LayoutInflater _inflater, @Nullable ViewGroup _root, boolean _attachToRoot) {
        // This overload passes DataBindingUtil's default component, so a component installed there
        // globally is used.
        return inflate(_inflater, _root, _attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static BleSensitivitySettingBinding inflate(@NonNull LayoutInflater _inflater) {
        // No parent is given, so the root is inflated unattached and without layout params taken
        // from a parent.
        return inflate(_inflater, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    @NonNull
    public static BleSensitivitySettingBinding inflate(@NonNull LayoutInflater _inflater, @Nullable Object _bindingComponent) {
        // The cast assumes the binding created for this layout id is a subclass of this class. If
        // it is not, a ClassCastException is thrown here.
        return (BleSensitivitySettingBinding)ViewDataBinding.inflateInternal(_inflater, AppResources.LayoutIds.bleSensitivitySetting, null, false, _bindingComponent);
    }
    @Deprecated
    @NonNull
    public static BleSensitivitySettingBinding inflate(@NonNull LayoutInflater _inflater, @Nullable ViewGroup _root, boolean _attachToRoot, @Nullable Object _bindingComponent) {
        return (BleSensitivitySettingBinding)ViewDataBinding.inflateInternal(_inflater, AppResources.LayoutIds.bleSensitivitySetting, _root, _attachToRoot, _bindingComponent);
    }
    public static BleSensitivitySettingBinding bind(@NonNull View _view) {
        return bind(_view, DataBindingUtil.getDefaultComponent());
    };
    @Deprecated
    public static BleSensitivitySettingBinding bind(@NonNull View _view, @Nullable Object _bindingComponent) {
        // The view must come from the bleSensitivitySetting layout, because ViewDataBinding.bind
        // is given that layout id to build the binding.
        return (BleSensitivitySettingBinding)ViewDataBinding.bind(_bindingComponent, _view, AppResources.LayoutIds.bleSensitivitySetting);
    }
}
