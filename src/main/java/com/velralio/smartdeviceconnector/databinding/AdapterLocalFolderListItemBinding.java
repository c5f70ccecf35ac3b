/*
 * Declares the views of the image_text_item4 layout, a title, a subtitle and an icon, bound to a
 * HeaderViewModel, and leaves setViewModel to a subclass. Every inflate overload ends in
 * ViewDataBinding.inflateInternal with that layout id. The bind overloads wrap an existing view
 * the same way, and the overloads without a component argument pass DataBindingUtil's default
 * component.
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

import com.velralio.smartdeviceconnector.view.wiget.CustomImageView;
import com.velralio.smartdeviceconnector.viewmodel.HeaderViewModel;

/**
 * Holds the icon, title and subtitle views of image_text_item4, bound to a HeaderViewModel.
 */
public abstract class AdapterLocalFolderListItemBinding extends ViewDataBinding {
    @NonNull
    public final CustomImageView imageIcon;

    @NonNull
    public final TextView subtitleText;

    @NonNull
    public final TextView titleText;

    @Bindable
    protected HeaderViewModel mViewModel;

    /**
     * The parameter order here must match the order the subclass passes the mapped views in, or
     * fields get the wrong views.
     */
    protected AdapterLocalFolderListItemBinding(Object _bindingComponent, View _root, int _localFieldCount, CustomImageView imageIcon, TextView titleText, TextView subtitleText) {
        super(_bindingComponent, _root, _localFieldCount);
        this.imageIcon = imageIcon;
        this.titleText = titleText;
        this.subtitleText = subtitleText;
    }

    public abstract void setViewModel(@Nullable HeaderViewModel viewModel);

    @Nullable
    public HeaderViewModel getViewModel() {
        // Returns null until something assigns mViewModel.
        return mViewModel;
    }

    @Deprecated
    @NonNull
    public static AdapterLocalFolderListItemBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {

        // With attachToRoot true the inflated view is added to root; with false, root only
        // supplies layout params.
        return ViewDataBinding.<AdapterLocalFolderListItemBinding> inflateInternal(inflater, com.velralio.smartdeviceconnector.R
            .layout.image_text_item4, root, attachToRoot, component);
    }

    @Deprecated
    @NonNull
    public static AdapterLocalFolderListItemBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable Object component) {

        // A null parent means the layout's root layout params are not applied by the inflater.
        return ViewDataBinding.<AdapterLocalFolderListItemBinding> inflateInternal(inflater, com.velralio.smartdeviceconnector.R
            .layout.image_text_item4, null, false, component);
    }

    @NonNull
    public static AdapterLocalFolderListItemBinding inflate(@NonNull LayoutInflater inflater) {
        // Uses the default component set through DataBindingUtil.
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static AdapterLocalFolderListItemBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot) {
        // Passes the default component on to the four-argument form.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static AdapterLocalFolderListItemBinding bind(@NonNull View view, @Nullable Object component) {
        // The cast assumes the view comes from image_text_item4.
        return (AdapterLocalFolderListItemBinding) ViewDataBinding.bind(component, view, com.velralio.smartdeviceconnector.R
            .layout.image_text_item4);
    }

    public static AdapterLocalFolderListItemBinding bind(@NonNull View view) {
        // Passes DataBindingUtil's default component; the view must come from image_text_item4 for
        // the cast in the other bind to succeed.
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
}
