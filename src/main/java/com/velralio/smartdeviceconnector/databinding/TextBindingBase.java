/*
 * Abstract base for the text item row binding. It holds the row's TextView and the bindable
 * ItemViewModel, and leaves setViewModel to the subclass. Its static factories inflate or bind the
 * textItem layout and return the result as this type. The overloads without a component argument
 * pass DataBindingUtil's default component, so callers normally use those.
 */
package com.velralio.smartdeviceconnector.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

public abstract class TextBindingBase extends ViewDataBinding {
    // views
    @androidx.annotation.NonNull
    public final TextView textView;
    // variables
    @androidx.databinding.Bindable
    protected com.velralio.smartdeviceconnector.viewmodel.ItemViewModel mViewModel;
    // Getters
    @androidx.annotation.Nullable
    public com.velralio.smartdeviceconnector.viewmodel.ItemViewModel getViewModel() {
        return mViewModel;
    }
    // Setters
    public abstract void setViewModel(@androidx.annotation.Nullable com.velralio.smartdeviceconnector.viewmodel.ItemViewModel ViewModel);
    // Factories
    @androidx.annotation.NonNull
    public static TextBindingBase inflate(@androidx.annotation.NonNull LayoutInflater inflater) {
        // Delegates with the default component, giving a layout that is neither parented nor
        // attached.
        return inflate(inflater, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    @androidx.annotation.NonNull
    public static TextBindingBase inflate(@androidx.annotation.NonNull LayoutInflater inflater, @androidx.annotation.Nullable Object bindingComponent) {
        // The cast relies on the textItem layout being bound to a subclass of this type.
        return (TextBindingBase)ViewDataBinding.inflate(inflater, com.velralio.smartdeviceconnector.AppResources.LayoutIds.textItem, null, false, bindingComponent);
    }
    @androidx.annotation.NonNull
    public static TextBindingBase inflate(@androidx.annotation.NonNull LayoutInflater inflater, @androidx.annotation.Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @androidx.annotation.NonNull
    public static TextBindingBase inflate(@androidx.annotation.NonNull LayoutInflater inflater, @androidx.annotation.Nullable ViewGroup root, boolean attachToRoot, @androidx.annotation.Nullable Object bindingComponent) {
        // With attachToRoot true, the inflated layout is added to root; root may be null only when
        // not attaching.
        return (TextBindingBase)ViewDataBinding.inflate(inflater, com.velralio.smartdeviceconnector.AppResources.LayoutIds.textItem, root, attachToRoot, bindingComponent);
    }
    public static TextBindingBase bind(@androidx.annotation.NonNull View view) {
        return bind(view, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    public static TextBindingBase bind(@androidx.annotation.NonNull View view, @androidx.annotation.Nullable Object bindingComponent) {
        // Binds an already-inflated textItem view instead of inflating a new one.
        return (TextBindingBase)ViewDataBinding.bind(bindingComponent, view, com.velralio.smartdeviceconnector.AppResources.LayoutIds.textItem);
    }

    protected TextBindingBase(Object _bindingComponent, View _root, int _localFieldCount
        , TextView textView
        ) {
        // The local field count tells the base class how many observable slots to track; the view
        // is stored after the super call.
        super(_bindingComponent, _root, _localFieldCount);
        this.textView = textView;
    }
}
