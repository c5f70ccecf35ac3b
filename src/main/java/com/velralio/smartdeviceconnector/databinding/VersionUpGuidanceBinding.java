/*
 * Declares the binding type for the activity_version_up_guidance layout, holding its action
 * button, message text, root layout and guidance list view, plus a bindable
 * VersionUpGuidanceViewModel. Static inflate and bind methods build instances through
 * ViewDataBinding with that layout id, and a concrete subclass supplies setViewModel.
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
import com.velralio.smartdeviceconnector.view.wiget.VersionUpGuidanceActivityListView;
import com.velralio.smartdeviceconnector.viewmodel.VersionUpGuidanceViewModel;

public abstract class VersionUpGuidanceBinding extends ViewDataBinding {
    @NonNull
    public final Button actionButton;
    @NonNull
    public final TextView messageText;
    @NonNull
    public final RelativeLayout rootLayout;
    @NonNull
    public final VersionUpGuidanceActivityListView guidanceListView;
    /**
     * Null until a subclass assigns it, and getViewModel returns it unchanged.
     */
    @Bindable
    protected VersionUpGuidanceViewModel viewModel;

    /**
     * Views arrive already cast by the subclass; _localFieldCount is the number of observables
     * that subclass tracks.
     */
    protected VersionUpGuidanceBinding(Object _bindingComponent, View _root, int _localFieldCount
            , Button actionButton
            , TextView messageText
            , RelativeLayout rootLayout
            , VersionUpGuidanceActivityListView guidanceListView
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.actionButton = actionButton;
        this.messageText = messageText;
        this.rootLayout = rootLayout;
        this.guidanceListView = guidanceListView;
    }

    @Nullable
    public VersionUpGuidanceViewModel getViewModel() {
        return viewModel;
    }

    /**
     * Implemented by the concrete subclass; the parameter name is used as it stands.
     */
    public abstract void setViewModel(@Nullable VersionUpGuidanceViewModel MenuListViewModel);

    @NonNull
    public static VersionUpGuidanceBinding inflate(@NonNull LayoutInflater inflater) {
        // Falls back to the default DataBindingComponent from DataBindingUtil.
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static VersionUpGuidanceBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        // Inflates with no parent and no attaching; the cast depends on the layout id yielding a
        // subclass of this type.
        return (VersionUpGuidanceBinding) ViewDataBinding.inflateInternal(inflater, AppResources.LayoutIds.activity_version_up_guidance, null, false, component);
    }

    @NonNull
    public static VersionUpGuidanceBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static VersionUpGuidanceBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // When attachToRoot is true, the new view is added to root.
        return (VersionUpGuidanceBinding) ViewDataBinding.inflateInternal(inflater, AppResources.LayoutIds.activity_version_up_guidance, root, attachToRoot, component);
    }

    public static VersionUpGuidanceBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static VersionUpGuidanceBinding bind(@NonNull View view, @Nullable Object component) {
        // Binds an already inflated view, which must come from activity_version_up_guidance to
        // match the layout id passed here.
        return (VersionUpGuidanceBinding) ViewDataBinding.bind(component, view, AppResources.LayoutIds.activity_version_up_guidance);
    }
}
