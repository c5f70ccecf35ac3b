/*
 * Binds the item_text layout, whose only exposed child is the TextView in titleView, to an
 * ItemViewModel. The static inflate and bind methods return the concrete binding for that layout,
 * and a subclass implements setViewModel to store the model and refresh the view from it.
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
import com.velralio.smartdeviceconnector.viewmodel.ItemViewModel;

public abstract class ItemTextBinding extends ViewDataBinding {
    @NonNull
    public final TextView titleView;
    /**
     * Holds the last model passed to setViewModel; it stays null until then, so getViewModel can
     * return null.
     */
    @Bindable
    protected ItemViewModel mViewModel;

    protected ItemTextBinding(Object _bindingComponent, View _root, int _localFieldCount
            , TextView titleView
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.titleView = titleView;
    }

    public abstract void setViewModel(@Nullable ItemViewModel viewModel);

    @Nullable
    public ItemViewModel getViewModel() {
        return mViewModel;
    }

    @NonNull
    public static ItemTextBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static ItemTextBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // With attachToRoot false the root only supplies layout parameters, and the caller adds
        // the returned root view itself.
        return (ItemTextBinding) ViewDataBinding.inflateInternal(inflater, R.layout.item_text
                , root, attachToRoot, component);
    }
    @NonNull
    public static ItemTextBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static ItemTextBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        // No parent is given, so the root view has no container layout parameters until the caller
        // attaches it.
        return (ItemTextBinding) ViewDataBinding.inflateInternal(inflater, R.layout.item_text, null, false, component);
    }
    public static ItemTextBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    public static ItemTextBinding bind(@NonNull View view, @Nullable Object component) {
        // Wraps a view that already exists, such as a reused list row, instead of inflating a new
        // one.
        return (ItemTextBinding) ViewDataBinding.bind(component, view, R.layout.item_text);
    }
}
