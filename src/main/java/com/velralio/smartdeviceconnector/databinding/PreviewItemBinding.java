/*
 * Abstract binding for the item_preview layout. It exposes the thumbnail CustomImageView and the
 * title TextView and holds the ItemViewModel2 that a subclass stores through setViewModel. The
 * numbered inflate and bindView variants chain into one another, and those without a component
 * argument supply DataBindingUtil's default one.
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

import com.velralio.smartdeviceconnector.R;
import com.velralio.smartdeviceconnector.view.wiget.CustomImageView;
import com.velralio.smartdeviceconnector.viewmodel.ItemViewModel2;

public abstract class PreviewItemBinding extends ViewDataBinding {

    @NonNull
    public final CustomImageView thumbnailView;
    @NonNull
    public final TextView titleText;

    @Bindable
    protected ItemViewModel2 viewModel;

    /**
     * Stores both child views as final fields, so the thumbnail and title references never change
     * after construction.
     */
    protected PreviewItemBinding(Object _bindingComponent, View _root, int _localFieldCount
            , CustomImageView thumbnailView, TextView titleText) {
        super(_bindingComponent, _root, _localFieldCount);
        this.thumbnailView = thumbnailView;
        this.titleText = titleText;
    }

    public abstract void setViewModel(@Nullable ItemViewModel2 viewModel);

    @Nullable
    public ItemViewModel2 getViewModel() {
        return viewModel;
    }

    @NonNull
    public static PreviewItemBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate4(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static PreviewItemBinding inflate2(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate3(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static PreviewItemBinding inflate3(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object bindingComponent) {
        return (PreviewItemBinding) ViewDataBinding.inflateInternal(inflater, R.layout.item_preview, root, attachToRoot, bindingComponent);
    }

    @Deprecated
    @NonNull
    public static PreviewItemBinding inflate4(@NonNull LayoutInflater inflater, @Nullable Object bindingComponent) {
        return (PreviewItemBinding) ViewDataBinding.inflateInternal(inflater, R.layout.item_preview, null, false, bindingComponent);
    }

    /**
     * bindView wraps a view already inflated from item_preview by way of bindView2 and the default
     * component.
     */
    public static PreviewItemBinding bindView(@NonNull View view) {
        return bindView2(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static PreviewItemBinding bindView2(@NonNull View view, @Nullable Object bindingComponent) {
        return (PreviewItemBinding)bind(bindingComponent, view, R.layout.item_preview);
    }

}
