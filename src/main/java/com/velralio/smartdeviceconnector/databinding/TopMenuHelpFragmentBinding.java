/*
 * Holds the title, icon and help list views of fragment_top_menu_help together with the bound
 * MainMenuViewModel. Static factories inflate that layout or bind an already inflated view.
 * Overloads without a component use DataBindingUtil's default component and delegate to the
 * component overloads, so each path reaches inflateInternal or ViewDataBinding.bind with the same
 * layout id. Storing and applying the model is the subclass's job through setViewModel.
 */
package com.velralio.smartdeviceconnector.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.velralio.smartdeviceconnector.view.wiget.TopMenuHelpFragmentListView;
import com.velralio.smartdeviceconnector.viewmodel.MainMenuViewModel;

/**
 * Holds the views of fragment_top_menu_help, bound to a MainMenuViewModel.
 */
public abstract class TopMenuHelpFragmentBinding extends ViewDataBinding {
    @NonNull
    public final TopMenuHelpFragmentListView helpList;

    @NonNull
    public final ImageView helpIcon;

    @NonNull
    public final TextView titleText;

    /**
     * Set by the subclass in setViewModel and read by getViewModel, which returns null until then.
     */
    @Bindable
    protected MainMenuViewModel mViewModel;

    /**
     * The subclass passes the views in; this class only stores them in final fields.
     */
    protected TopMenuHelpFragmentBinding(Object _bindingComponent, View _root, int _localFieldCount, TextView titleText, TopMenuHelpFragmentListView helpList, ImageView helpIcon) {
        super(_bindingComponent, _root, _localFieldCount);
        this.titleText = titleText;
        this.helpList = helpList;
        this.helpIcon = helpIcon;
    }

    public abstract void setViewModel(@Nullable MainMenuViewModel viewModel);

    @Nullable
    public MainMenuViewModel getViewModel() {
        return mViewModel;
    }

    @Deprecated
    @NonNull
    public static TopMenuHelpFragmentBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {

        return ViewDataBinding.<TopMenuHelpFragmentBinding> inflateInternal(inflater, com.velralio.smartdeviceconnector.R
            .layout.fragment_top_menu_help, root, attachToRoot, component);
    }

    @Deprecated
    @NonNull
    public static TopMenuHelpFragmentBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable Object component) {

        return ViewDataBinding.<TopMenuHelpFragmentBinding> inflateInternal(inflater, com.velralio.smartdeviceconnector.R
            .layout.fragment_top_menu_help, null, false, component);
    }

    @NonNull
    public static TopMenuHelpFragmentBinding inflate(@NonNull LayoutInflater inflater) {
        // Behaves like inflate with a null root and attachToRoot false, using the default
        // component.
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static TopMenuHelpFragmentBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static TopMenuHelpFragmentBinding bind(@NonNull View view, @Nullable Object component) {
        // Resolves the binding for a view already inflated from fragment_top_menu_help and casts
        // it to this type.
        return (TopMenuHelpFragmentBinding) ViewDataBinding.bind(component, view, com.velralio.smartdeviceconnector.R
            .layout.fragment_top_menu_help);
    }

    public static TopMenuHelpFragmentBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
}
