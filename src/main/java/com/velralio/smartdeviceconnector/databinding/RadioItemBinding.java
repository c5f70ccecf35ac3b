/*
 * Base data-binding class for the adapter_mfp_connect_method_list_item row: it holds that layout's
 * nine views and the bound JobMethodItemViewModel. The static inflate and bind factories all end
 * in ViewDataBinding.inflateInternal or ViewDataBinding.bind with the same layout id. The object
 * returned is a concrete subclass that implements setViewModel. Overloads that take no component
 * pass DataBindingUtil.getDefaultComponent().
 */
package com.velralio.smartdeviceconnector.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.velralio.smartdeviceconnector.R;
import com.velralio.smartdeviceconnector.view.wiget.CustomImageView;
import com.velralio.smartdeviceconnector.viewmodel.JobMethodItemViewModel;

public abstract class RadioItemBinding extends ViewDataBinding {
    // variables
    @Bindable
    protected JobMethodItemViewModel mViewModel;
    @NonNull
    public final TextView titleText;
    @NonNull
    public final CustomImageView iconView;
    @NonNull
    public final ImageView arrowIcon;
    @NonNull
    public final TextView subtitleText;
    @NonNull
    public final RelativeLayout rowLayout;
    @NonNull
    public final TextView summaryText;
    @NonNull
    public final RadioButton radioButton;
    @NonNull
    public final ImageView checkIcon;
    @NonNull
    public final RelativeLayout containerLayout;

    /**
     * The views are already located in the inflated layout and are passed in the order the
     * subclass finds them; _localFieldCount is how many observables the subclass can track.
     */
    protected RadioItemBinding(Object _bindingComponent, View _root, int _localFieldCount
        , TextView titleText
        , CustomImageView iconView
        , ImageView arrowIcon
        , TextView subtitleText
        , RelativeLayout rowLayout
        , TextView summaryText
        , RadioButton radioButton
        , ImageView checkIcon
        , RelativeLayout containerLayout
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.titleText = titleText;
        this.iconView = iconView;
        this.arrowIcon = arrowIcon;
        this.subtitleText = subtitleText;
        this.rowLayout = rowLayout;
        this.summaryText = summaryText;
        this.radioButton = radioButton;
        this.checkIcon = checkIcon;
        this.containerLayout = containerLayout;
    }
    /**
     * The subclass implements this; getViewModel below only returns what ends up stored in
     * mViewModel.
     */
    public abstract void setViewModel(@Nullable JobMethodItemViewModel viewModel);
    /**
     * Null until a view model has been set.
     */
    @Nullable
    public JobMethodItemViewModel getViewModel() {
        return mViewModel;
    }

    @NonNull
    public static RadioItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static RadioItemBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    @NonNull
    public static RadioItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object bindingComponent) {
        // The result is cast to this type, so the layout id must map to a subclass of
        // RadioItemBinding.
        return (RadioItemBinding)ViewDataBinding.inflateInternal(inflater, R.layout.adapter_mfp_connect_method_list_item, null, false, bindingComponent);
    }
    @Deprecated
    @NonNull
    public static RadioItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object bindingComponent) {
        // Same layout id as the other overloads, so every inflate path yields the same binding
        // type.
        return (RadioItemBinding)ViewDataBinding.inflateInternal(inflater, R.layout.adapter_mfp_connect_method_list_item, root, attachToRoot, bindingComponent);
    }
    /**
     * The view must come from R.layout.adapter_mfp_connect_method_list_item, because the binding is looked up by that layout
     * id.
     */
    public static RadioItemBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    public static RadioItemBinding bind(@NonNull View view, @Nullable Object bindingComponent) {
        // Looks up the binding by this layout id and casts it, which ties bind to views from this
        // row layout.
        return (RadioItemBinding)ViewDataBinding.bind(bindingComponent, view, R.layout.adapter_mfp_connect_method_list_item);
    }
}
