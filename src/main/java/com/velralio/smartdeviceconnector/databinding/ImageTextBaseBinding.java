/*
 * Abstract base binding for the imageTextBase layout. It exposes two CustomImageView fields and a
 * TextView along with a @Bindable MenuItemCellViewModel. A subclass supplies setViewModel and any
 * rebinding; this class only stores the views and the model. It also offers inflate and bind
 * factories that resolve through the imageTextBase layout id, using DataBindingUtil's default
 * component unless one is passed.
 */
package com.velralio.smartdeviceconnector.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.velralio.smartdeviceconnector.AppResources;
import com.velralio.smartdeviceconnector.view.wiget.CustomImageView;
import com.velralio.smartdeviceconnector.viewmodel.MenuItemCellViewModel;

public abstract class ImageTextBaseBinding extends ViewDataBinding {


    /* VARIABLES */
    @Bindable
    protected MenuItemCellViewModel viewModel;
    @NonNull
    public final CustomImageView icon;
    @NonNull
    public final CustomImageView badge;
    @NonNull
    public final TextView titleText;

    /**
     * The three views are handed in already found by the subclass's mapBindings call, so the order
     * of the arguments must match the subclass's casts.
     */
    protected ImageTextBaseBinding(Object _bindingComponent, View _root, int _localFieldCount, CustomImageView _icon, CustomImageView _badge, TextView _titleText) {
        super(_bindingComponent, _root, _localFieldCount);
        this.icon = _icon;
        this.badge = _badge;
        this.titleText = _titleText;
    }
    public abstract void setViewModel(@Nullable MenuItemCellViewModel ViewModel);
    @Nullable
    public MenuItemCellViewModel getViewModel() {
        return viewModel;
    }

    @NonNull
    public static ImageTextBaseBinding inflate(@NonNull LayoutInflater _inflater, @Nullable ViewGroup _root, boolean _attachToRoot) {
        return inflate(_inflater, _root, _attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ImageTextBaseBinding inflate(@NonNull LayoutInflater _inflater) {
        return inflate(_inflater, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    @NonNull
    public static ImageTextBaseBinding inflate(@NonNull LayoutInflater _inflater, @Nullable Object _bindingComponent) {
        // Inflates with no parent and attachToRoot false. The cast fails if the binding made for
        // imageTextBase is not an ImageTextBaseBinding.
        return (ImageTextBaseBinding)ViewDataBinding.inflateInternal(_inflater, AppResources.LayoutIds.imageTextBase, null, false, _bindingComponent);
    }
    @Deprecated
    @NonNull
    public static ImageTextBaseBinding inflate(@NonNull LayoutInflater _inflater, @Nullable ViewGroup _root, boolean _attachToRoot, @Nullable Object _bindingComponent) {
        return (ImageTextBaseBinding)ViewDataBinding.inflateInternal(_inflater, AppResources.LayoutIds.imageTextBase, _root, _attachToRoot, _bindingComponent);
    }
    public static ImageTextBaseBinding bind(@NonNull View _view) {
        // Delegates to the deprecated overload with DataBindingUtil's default component, so both
        // paths end in ViewDataBinding.bind with the imageTextBase layout id.
        return bind(_view, DataBindingUtil.getDefaultComponent());
    };
    @Deprecated
    public static ImageTextBaseBinding bind(@NonNull View _view, @Nullable Object _bindingComponent) {
        return (ImageTextBaseBinding)ViewDataBinding.bind(_bindingComponent, _view, AppResources.LayoutIds.imageTextBase);
    }
}
