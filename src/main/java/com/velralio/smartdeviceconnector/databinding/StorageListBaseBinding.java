/*
 * Abstract base binding for the storageList layout. It holds one StorageListActivityListView and a
 * @Bindable TopMenuViewModel. A subclass supplies setViewModel and the rebinding logic. The static
 * inflate and bind overloads resolve a binding for the storageList layout id, using
 * DataBindingUtil's default component when none is given, and cast the result to this type.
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
import com.velralio.smartdeviceconnector.view.wiget.StorageListActivityListView;
import com.velralio.smartdeviceconnector.viewmodel.TopMenuViewModel;

public abstract class StorageListBaseBinding extends ViewDataBinding {


    /* VARIABLES */
    @Bindable
    protected TopMenuViewModel viewModel;
    @NonNull
    public final StorageListActivityListView listView;

    /**
     * The list view arrives already located by the subclass. StorageListBinding passes 1 for
     * _localFieldCount, matching its single observed items list.
     */
    protected StorageListBaseBinding(Object _bindingComponent, View _root, int _localFieldCount, StorageListActivityListView _listView) {
        super(_bindingComponent, _root, _localFieldCount);
        this.listView = _listView;
    }
    public abstract void setViewModel(@Nullable TopMenuViewModel ViewModel);
    @Nullable
    public TopMenuViewModel getViewModel() {
        // Returns the model last stored by the subclass's setViewModel, or null before any is set.
        return viewModel;
    }

    @NonNull
    public static StorageListBaseBinding inflate(@NonNull LayoutInflater _inflater, @Nullable ViewGroup _root, boolean _attachToRoot) {
        return inflate(_inflater, _root, _attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static StorageListBaseBinding inflate(@NonNull LayoutInflater _inflater) {
        return inflate(_inflater, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    @NonNull
    public static StorageListBaseBinding inflate(@NonNull LayoutInflater _inflater, @Nullable Object _bindingComponent) {
        // With no parent and attachToRoot false, the returned root is not attached to any
        // hierarchy, so the caller must add it.
        return (StorageListBaseBinding)ViewDataBinding.inflateInternal(_inflater, AppResources.LayoutIds.storageList, null, false, _bindingComponent);
    }
    @Deprecated
    @NonNull
    public static StorageListBaseBinding inflate(@NonNull LayoutInflater _inflater, @Nullable ViewGroup _root, boolean _attachToRoot, @Nullable Object _bindingComponent) {
        return (StorageListBaseBinding)ViewDataBinding.inflateInternal(_inflater, AppResources.LayoutIds.storageList, _root, _attachToRoot, _bindingComponent);
    }
    public static StorageListBaseBinding bind(@NonNull View _view) {
        // Delegates with DataBindingUtil's default component, so both bind paths reach
        // ViewDataBinding.bind with the storageList layout id.
        return bind(_view, DataBindingUtil.getDefaultComponent());
    };
    @Deprecated
    public static StorageListBaseBinding bind(@NonNull View _view, @Nullable Object _bindingComponent) {
        // The cast assumes the binding built for storageList is a StorageListBaseBinding.
        // Otherwise this line throws ClassCastException.
        return (StorageListBaseBinding)ViewDataBinding.bind(_bindingComponent, _view, AppResources.LayoutIds.storageList);
    }
}
