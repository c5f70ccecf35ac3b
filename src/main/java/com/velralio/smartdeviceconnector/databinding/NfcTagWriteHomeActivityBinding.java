/*
 * Declares the binding for the activity_nfc_tag_write_home layout, holding the container layout,
 * image view and list view from that layout and the NavigationMenuViewModel they display. Each
 * inflate overload without a component passes DataBindingUtil's default component to the matching
 * overload that takes one. Those overloads inflate the layout through
 * ViewDataBinding.inflateInternal and cast the result to this type, and bind does the same for a
 * view that is already inflated. Storing a view model is left to subclasses through setViewModel,
 * while getViewModel only reads the shared field.
 */
package com.velralio.smartdeviceconnector.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.velralio.smartdeviceconnector.R;
import com.velralio.smartdeviceconnector.view.wiget.NfcTagWriteHomeActivityListView;
import com.velralio.smartdeviceconnector.viewmodel.NavigationMenuViewModel;

public abstract class NfcTagWriteHomeActivityBinding extends ViewDataBinding {

    /**
     * Bindable view model that subclasses assign in setViewModel; getViewModel returns it as is,
     * so it is null until one is set.
     */
    @androidx.databinding.Bindable
    protected NavigationMenuViewModel viewModel;

    @androidx.annotation.NonNull
    public final RelativeLayout containerLayout;

    @androidx.annotation.NonNull
    public final ImageView imageView;

    @androidx.annotation.NonNull
    public final NfcTagWriteHomeActivityListView listView;

    /**
     * The view references are final and fixed here; localFieldCount goes to ViewDataBinding, which
     * uses it to size its table of observed fields.
     */
    protected NfcTagWriteHomeActivityBinding(Object bindingComponent, View root, int localFieldCount,
                                             RelativeLayout containerLayout, ImageView imageView, NfcTagWriteHomeActivityListView listView) {
        super(bindingComponent, root, localFieldCount);
        this.containerLayout = containerLayout;
        this.imageView = imageView;
        this.listView = listView;
    }


    /**
     * Abstract so each concrete binding decides how a new view model is stored and pushed to its
     * views.
     */
    public abstract void setViewModel(@androidx.annotation.Nullable NavigationMenuViewModel viewModel);

    @androidx.annotation.Nullable
    public NavigationMenuViewModel getViewModel() {
        return viewModel;
    }

    @androidx.annotation.NonNull
    public static NfcTagWriteHomeActivityBinding inflate(@androidx.annotation.NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @androidx.annotation.NonNull
    public static NfcTagWriteHomeActivityBinding inflate(@androidx.annotation.NonNull LayoutInflater inflater, @androidx.annotation.Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @androidx.annotation.NonNull
    public static NfcTagWriteHomeActivityBinding inflate(@androidx.annotation.NonNull LayoutInflater inflater, @androidx.annotation.Nullable ViewGroup root, boolean attachToRoot, @androidx.annotation.Nullable Object bindingComponent) {
        // The cast holds only if the binding found for this layout id is a subclass of this type.
        return (NfcTagWriteHomeActivityBinding) ViewDataBinding.inflateInternal(inflater, R.layout.activity_nfc_tag_write_home, root, attachToRoot, bindingComponent);
    }

    @Deprecated
    @androidx.annotation.NonNull
    public static NfcTagWriteHomeActivityBinding inflate(@androidx.annotation.NonNull LayoutInflater inflater, @androidx.annotation.Nullable Object bindingComponent) {
        // Inflates with no parent and without attaching, so no parent layout parameters are
        // applied to the root.
        return (NfcTagWriteHomeActivityBinding) ViewDataBinding.inflateInternal(inflater, R.layout.activity_nfc_tag_write_home, null, false, bindingComponent);
    }

    /**
     * The view passed in must be the root of an inflated activity_nfc_tag_write_home layout for
     * the lookup and cast to succeed.
     */
    public static NfcTagWriteHomeActivityBinding bind(@androidx.annotation.NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static NfcTagWriteHomeActivityBinding bind(@androidx.annotation.NonNull View view, @androidx.annotation.Nullable Object bindingComponent) {
        return (NfcTagWriteHomeActivityBinding) ViewDataBinding.bind(bindingComponent, view, R.layout.activity_nfc_tag_write_home);
    }
}
