/*
 * Keeps typed references to the five views of the button bar layout and to the RsiMenuViewModel
 * bound to them, and leaves storing that model to a subclass through setViewModel. Callers get an
 * instance from the static bind or inflate methods. These pass the layout id
 * AppResources.LayoutIds.button_bar to ViewDataBinding and cast what comes back. Each overload
 * without a component argument passes DataBindingUtil.getDefaultComponent() to the overload that
 * takes one, so both routes end in the same library call.
 */
package com.velralio.smartdeviceconnector.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.velralio.smartdeviceconnector.AppResources;
import com.velralio.smartdeviceconnector.view.wiget.CustomImageView;
import com.velralio.smartdeviceconnector.viewmodel.RsiMenuViewModel;

public abstract class ButtonBarBinding extends ViewDataBinding {

    // bindable
    @Bindable
    protected RsiMenuViewModel viewModel;
    // views
    @NonNull
    public final RelativeLayout rootLayout;
    @NonNull
    public final CustomImageView logoImage;
    @NonNull
    public final Button firstButton;
    @NonNull
    public final Button secondButton;
    @NonNull
    public final TextView messageText;

    protected ButtonBarBinding(Object bindingComponent, View root, int localFieldCount, RelativeLayout rootLayout, CustomImageView logoImage, Button firstButton, Button secondButton, TextView messageText) {
        // The superclass gets the root and localFieldCount first; the view fields are final, so
        // each must be assigned here exactly once and cannot be swapped later.
        super(bindingComponent, root, localFieldCount);
        this.rootLayout = rootLayout;
        this.logoImage = logoImage;
        this.firstButton = firstButton;
        this.secondButton = secondButton;
        this.messageText = messageText;
    }

    @Nullable
    public RsiMenuViewModel getViewModel() {
        // Returns the field as it is; this constructor never sets it, so it stays null until a
        // model is assigned.
        return viewModel;
    }

    /**
     * @deprecated use {@link #bind(View)}
     */
    @Deprecated
    public static ButtonBarBinding bind(@NonNull View view, @Nullable Object component) {
        // The cast assumes the binding built for this layout id is a ButtonBarBinding; any other
        // type fails here with a ClassCastException.
        return (ButtonBarBinding) ViewDataBinding.bind(component, view, AppResources.LayoutIds.button_bar);
    }

    /**
     * This assumes that the current component is set in {@link DataBindingUtil}.
     */
    public static ButtonBarBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ButtonBarBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    /**
     * @deprecated use {@link #inflate(LayoutInflater, ViewGroup, boolean)}
     */
    @Deprecated
    @NonNull
    public static ButtonBarBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        return (ButtonBarBinding) ViewDataBinding.inflateInternal(inflater, AppResources.LayoutIds.button_bar, root, attachToRoot, component);
    }

    @NonNull
    public static ButtonBarBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    /**
     * @deprecated use {@link #inflate(LayoutInflater)}
     */
    @Deprecated
    @NonNull
    public static ButtonBarBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        // With a null parent and attachToRoot false, the inflated root comes back unattached, and
        // the caller must add it to a view hierarchy itself.
        return (ButtonBarBinding) ViewDataBinding.inflateInternal(inflater, AppResources.LayoutIds.button_bar, null, false, component);
    }

    public abstract void setViewModel(@Nullable RsiMenuViewModel viewModel);

}
