/*
 * Declares the binding type for a layout that holds a radio button, a title text, a confirm button
 * and their container. Each view is exposed as a final field, and the binding carries one
 * ActionItemViewModel variable. Callers get an instance from the static inflate or bind factories.
 * Every factory ends in ViewDataBinding's inflateInternal or bind with this layout's id, using the
 * default binding component unless one is given. The view model is read through getViewModel; how
 * setting it updates the views is left to a concrete subclass.
 */
package com.velralio.smartdeviceconnector.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import com.velralio.smartdeviceconnector.viewmodel.ActionItemViewModel;

public abstract class RadioSelectionBinding extends ViewDataBinding {
    /**
     * Stays null until set, and because it is protected, only this class or a subclass can assign
     * it; getViewModel returns whatever was last stored.
     */
    @androidx.databinding.Bindable
    protected ActionItemViewModel viewModel;
    @androidx.annotation.NonNull
    public final RelativeLayout radioContainer;
    @androidx.annotation.NonNull
    public final Button confirmButton;
    @androidx.annotation.NonNull
    public final TextView titleText;
    @androidx.annotation.NonNull
    public final RadioButton radioButton;

    /**
     * The views arrive already located, so this class does no lookup of its own; the component,
     * root and local field count go to ViewDataBinding unchanged.
     */
    protected RadioSelectionBinding(Object _bindingComponent, View _root, int _localFieldCount
        , RelativeLayout radioContainer, Button confirmButton, TextView titleText
        , RadioButton radioButton) {
        super(_bindingComponent, _root, _localFieldCount);
        this.radioContainer = radioContainer;
        this.confirmButton = confirmButton;
        this.titleText = titleText;
        this.radioButton = radioButton;
    }

    @androidx.annotation.NonNull
    public static RadioSelectionBinding inflate(@androidx.annotation.NonNull LayoutInflater inflater
        ) {
        // With no parent given, the layout is inflated unattached, using the default component.
        return inflate(inflater, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }

    @androidx.annotation.NonNull
    public static RadioSelectionBinding inflate(@androidx.annotation.NonNull LayoutInflater inflater
        , @androidx.annotation.Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @androidx.annotation.NonNull
    public static RadioSelectionBinding inflate(@androidx.annotation.NonNull LayoutInflater inflater
        , @androidx.annotation.Nullable ViewGroup root, boolean attachToRoot, @androidx.annotation.Nullable Object component) {
        // This overload and the one below are the only ones that name the layout id; when
        // attachToRoot is true, the inflated view is added to root.
        return androidx.databinding.ViewDataBinding.inflateInternal(inflater, com.velralio.smartdeviceconnector.AppResources.LayoutIds.RADIO_SELECTION, root, attachToRoot, component);
    }

    @Deprecated
    @androidx.annotation.NonNull
    public static RadioSelectionBinding inflate(@androidx.annotation.NonNull LayoutInflater inflater
        , @androidx.annotation.Nullable Object component) {
        // Same as above, but with no parent and attachToRoot false, so the caller must place the
        // returned root view itself.
        return androidx.databinding.ViewDataBinding.inflateInternal(inflater, com.velralio.smartdeviceconnector.AppResources.LayoutIds.RADIO_SELECTION, null, false, component);
    }

    public static RadioSelectionBinding bind(@androidx.annotation.NonNull View view) {
        return bind(view, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static RadioSelectionBinding bind(@androidx.annotation.NonNull View view,
        @androidx.annotation.Nullable Object component) {
        // The view must belong to this layout, because the library's result is cast straight to
        // this type.
        return (RadioSelectionBinding)bind(component, view, com.velralio.smartdeviceconnector.AppResources.LayoutIds.RADIO_SELECTION);
    }

    @androidx.annotation.Nullable
    public ActionItemViewModel getViewModel() {
        return viewModel;
    }

    /**
     * Left abstract, so the concrete subclass decides how storing the value refreshes the views.
     */
    public abstract void setViewModel(@androidx.annotation.Nullable ActionItemViewModel viewModel);

}
