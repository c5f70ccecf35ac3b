/*
 * Abstract binding for the simpleText layout, holding a single TextView and an ItemViewModel
 * variable. All static factories end in ViewDataBinding.inflateInternal or ViewDataBinding.bind
 * with AppResources.LayoutIds.simpleText, and the overloads without a component argument use
 * DataBindingUtil.getDefaultComponent(). A concrete subclass has to supply the view, the local
 * field count and a setViewModel that pushes model values into messageText.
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
import com.velralio.smartdeviceconnector.viewmodel.ItemViewModel;

public abstract class SimpleTextBinding extends ViewDataBinding {
    @NonNull
    public final TextView messageText;

    /**
     * Stored by the subclass's setViewModel and returned unchanged by getViewModel; null is
     * allowed.
     */
    @Bindable
    protected ItemViewModel viewModel;

    /**
     * The TextView comes in already located, so this constructor only stores it after the
     * superclass records the root and field count.
     */
    protected SimpleTextBinding(Object _bindingComponent, View _root, int _localFieldCount,
                                TextView messageText) {
        super(_bindingComponent, _root, _localFieldCount);
        this.messageText = messageText;
    }

    @NonNull
    public static SimpleTextBinding inflate(@NonNull LayoutInflater inflater) {
        // No parent is given and nothing is attached, so the caller adds the returned root view to
        // its container.
        return inflateWithComponent(inflater, DataBindingUtil.getDefaultComponent());
    }

    @Nullable
    public ItemViewModel getViewModel() {
        return viewModel;
    }

    public abstract void setViewModel(@Nullable ItemViewModel viewModel);

    public static SimpleTextBinding bind(@NonNull View view) {
        return bindWithComponent(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static SimpleTextBinding bindWithComponent(@NonNull View view, @Nullable Object bindingComponent) {
        // The cast holds only for a view inflated from the simpleText layout, because that layout
        // id is what is passed to bind.
        return (SimpleTextBinding) ViewDataBinding.<SimpleTextBinding>bind(bindingComponent, view, AppResources.LayoutIds.simpleText);
    }

    @NonNull
    public static SimpleTextBinding inflateWithParent(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Same as inflate except that the caller chooses the parent and whether to attach to it.
        return inflateWithParentAndComponent(inflater, parent, attachToParent, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static SimpleTextBinding inflateWithParentAndComponent(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent, @Nullable Object bindingComponent) {
        return (SimpleTextBinding) ViewDataBinding.<SimpleTextBinding>inflateInternal(inflater, AppResources.LayoutIds.simpleText, parent, attachToParent, bindingComponent);
    }

    @Deprecated
    @NonNull
    public static SimpleTextBinding inflateWithComponent(@NonNull LayoutInflater inflater, @Nullable Object bindingComponent) {
        return (SimpleTextBinding) ViewDataBinding.<SimpleTextBinding>inflateInternal(inflater, AppResources.LayoutIds.simpleText, null, false, bindingComponent);
    }
}
