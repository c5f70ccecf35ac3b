/*
 * Declares the views and model slot of the connect-method list row. Its factory methods inflate
 * R.layout.adapter_connect_method_list_item, or bind an existing view, and cast the result to this
 * type. A subclass fills the eight view fields through the constructor and implements
 * setViewModel. getViewModel reads back the protected field that setViewModel writes.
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
import com.velralio.smartdeviceconnector.viewmodel.DeviceJobItemViewModel;

/**
 * This is the abstract binding for item_file. It exposes its eight views as public final fields,
 * which are fixed for the binding's lifetime.
 */
public abstract class AdapterConnectMethodListItemBinding extends ViewDataBinding {

    /**
     * Written by the subclass's setViewModel, which then calls notifyPropertyChanged for it. Null
     * means no model is bound.
     */
    @Bindable
    protected DeviceJobItemViewModel viewModel;
    // views
    @NonNull
    public final TextView nameText;
    @NonNull
    public final ImageView iconImage;
    @NonNull
    public final ImageView thumbnailImage;
    @NonNull
    public final TextView sizeText;
    @NonNull
    public final TextView dateText;
    @NonNull
    public final RadioButton selectRadio;
    @NonNull
    public final ImageView arrowImage;
    @NonNull
    public final RelativeLayout itemLayout;

    /**
     * The views are passed in the order a subclass took them from its bindings array. Reordering
     * these parameters would attach each field to the wrong view.
     */
    protected AdapterConnectMethodListItemBinding(Object _bindingComponent, View _root, int _localFieldCount
            , TextView nameText
            , ImageView iconImage
            , ImageView thumbnailImage
            , TextView sizeText
            , TextView dateText
            , RadioButton selectRadio
            , ImageView arrowImage
            , RelativeLayout itemLayout) {
        // _localFieldCount is the number of observables the subclass tracks through
        // updateRegistration; AdapterConnectMethodListItemBindingImpl passes 10.
        super(_bindingComponent, _root, _localFieldCount);
        this.nameText = nameText;
        this.iconImage = iconImage;
        this.thumbnailImage = thumbnailImage;
        this.sizeText = sizeText;
        this.dateText = dateText;
        this.selectRadio = selectRadio;
        this.arrowImage = arrowImage;
        // itemLayout is handed in by the subclass but never updated by it.
        this.itemLayout = itemLayout;
    }

    /**
     * Each subclass stores the model in viewModel and schedules a rebind. getViewModel returns
     * whatever was last stored, which may be null.
     */
    public abstract void setViewModel(@Nullable DeviceJobItemViewModel viewModel);

    @Nullable
    public DeviceJobItemViewModel getViewModel() {
        return viewModel;
    }

    @NonNull
    public static AdapterConnectMethodListItemBinding inflate(@NonNull LayoutInflater inflater) {
        // This inflates without a parent and without attaching, using the default
        // DataBindingComponent.
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static AdapterConnectMethodListItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // When root is given and attachToRoot is false, root only supplies layout params.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    /**
     * Both non-deprecated inflate overloads end in this method or the next one, and the layout id
     * is fixed to adapter_connect_method_list_item in both.
     */
    @Deprecated
    @NonNull
    public static AdapterConnectMethodListItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object bindingComponent) {
        // The cast holds only when item_file is mapped to a AdapterConnectMethodListItemBinding subclass.
        return (AdapterConnectMethodListItemBinding) ViewDataBinding.inflateInternal(inflater, R.layout.adapter_connect_method_list_item, root, attachToRoot, bindingComponent);
    }

    @Deprecated
    @NonNull
    public static AdapterConnectMethodListItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object bindingComponent) {
        // The parent is null and attachToRoot is false, so the row is inflated with no parent
        // layout params.
        return (AdapterConnectMethodListItemBinding) ViewDataBinding.inflateInternal(inflater, R.layout.adapter_connect_method_list_item, null, false, bindingComponent);
    }

    /**
     * The view must already be inflated from adapter_connect_method_list_item, and the default
     * component is passed on.
     */
    public static AdapterConnectMethodListItemBinding bindView(@NonNull View view) {
        return bindView(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static AdapterConnectMethodListItemBinding bindView(@NonNull View view, @Nullable Object bindingComponent) {
        // This reuses a view already inflated from item_file. Any other layout does not give a
        // AdapterConnectMethodListItemBinding.
        return (AdapterConnectMethodListItemBinding)bind(bindingComponent, view, R.layout.adapter_connect_method_list_item);
    }

}
