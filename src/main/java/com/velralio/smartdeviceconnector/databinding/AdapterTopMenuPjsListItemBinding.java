/*
 * Declares the abstract binding base for one list-row layout. It holds final references to a
 * CustomImageView and a TextView, plus a bindable IconItemViewModel that the concrete subclass
 * pushes into them. Every static inflate and bind factory ends in ViewDataBinding.inflateInternal
 * or ViewDataBinding.bind with AppResources.LayoutIds.adapter_top_menu_pjs_list_item. The
 * overloads without a component only forward DataBindingUtil.getDefaultComponent(). Callers
 * inflate or bind first, then call setViewModel, and the values reach the views when the pending
 * rebind runs.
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
import com.velralio.smartdeviceconnector.viewmodel.IconItemViewModel;

/**
 * Base binding for adapter_top_menu_pjs_list_item: an icon and a title filled from an IconItemViewModel.
 */
public abstract class AdapterTopMenuPjsListItemBinding extends ViewDataBinding {
    @NonNull
    public final CustomImageView iconImage;
    @NonNull
    public final TextView titleText;
    /**
     * Written by the subclass's setViewModel and read by getViewModel and by the subclass when it
     * executes bindings. It is null until a model is set.
     */
    @Bindable
    protected IconItemViewModel viewModel;

    /**
     * Icon and title references are final and set only here.
     */
    protected AdapterTopMenuPjsListItemBinding(Object _bindingComponent, View _root, int _localFieldCount
            , CustomImageView iconImage
            , TextView titleText
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.iconImage = iconImage;
        this.titleText = titleText;
    }

    /**
     * Returns the model last set, or null before any setViewModel call or after a null one.
     */
    @Nullable
    public IconItemViewModel getViewModel() {
        return viewModel;
    }

    /**
     * Subclass stores the model and schedules a rebind; null clears the bound values.
     */
    public abstract void setViewModel(@Nullable com.velralio.smartdeviceconnector.viewmodel.IconItemViewModel ViewModel);

    /**
     * Inflates the row without a parent, so the returned root gets no layout params from a
     * container.
     */
    @NonNull
    public static AdapterTopMenuPjsListItemBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static AdapterTopMenuPjsListItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        // Detached inflation; nothing is added to a parent.
        return (AdapterTopMenuPjsListItemBinding) ViewDataBinding.inflateInternal(inflater, AppResources.LayoutIds.adapter_top_menu_pjs_list_item, null, false, component);
    }

    /**
     * With attachToRoot false the row is sized for root but left for the caller to add.
     */
    @NonNull
    public static AdapterTopMenuPjsListItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static AdapterTopMenuPjsListItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // root supplies layout params; attachToRoot decides whether the row is added to it.
        return (AdapterTopMenuPjsListItemBinding) ViewDataBinding.inflateInternal(inflater, AppResources.LayoutIds.adapter_top_menu_pjs_list_item, root, attachToRoot, component);
    }

    /**
     * Binds a view already inflated from this layout, using the default component.
     */
    public static AdapterTopMenuPjsListItemBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static AdapterTopMenuPjsListItemBinding bind(@NonNull View view, @Nullable Object component) {
        // Only a view from adapter_top_menu_pjs_list_item can be bound; any other layout fails the cast.
        return (AdapterTopMenuPjsListItemBinding) ViewDataBinding.bind(component, view, AppResources.LayoutIds.adapter_top_menu_pjs_list_item);
    }
}
