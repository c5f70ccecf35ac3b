/*
 * Holds direct references to the views of the activity_mfp_list layout and the
 * DeviceRegistrationViewModel bound to them. Static factories inflate that layout or attach to an
 * already inflated view. Each factory without a component argument forwards to its component
 * overload with DataBindingUtil's default component, so every path ends in inflateInternal or
 * ViewDataBinding.bind with the same layout resource. Applying a model to the views is left to the
 * subclass through setViewModel.
 */
package com.velralio.smartdeviceconnector.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.velralio.smartdeviceconnector.view.wiget.MfpListActivityListView;
import com.velralio.smartdeviceconnector.viewmodel.DeviceRegistrationViewModel;

public abstract class MfpListActivityBinding extends ViewDataBinding {
    @NonNull
    public final ImageView icon1;

    @NonNull
    public final ImageView icon2;

    @NonNull
    public final ImageView icon3;

    @NonNull
    public final RelativeLayout bottomLayout;

    @NonNull
    public final RelativeLayout headerLayout;

    @NonNull
    public final TextView label1;

    @NonNull
    public final TextView label2;

    @NonNull
    public final TextView label3;

    @NonNull
    public final MfpListActivityListView mfpListView;

    @NonNull
    public final MfpListActivityListView mfpListViewSecond;

    @NonNull
    public final ScrollView scrollContainer;

    @NonNull
    public final TextView titleText;

    /**
     * Written by the subclass's setViewModel. getViewModel returns it unchanged and gives null
     * until a model is set.
     */
    @Bindable
    protected DeviceRegistrationViewModel mViewModel;

    /**
     * The subclass passes in the views; this class only keeps them in final fields.
     * _localFieldCount is the number of observable slots the base class tracks for the subclass.
     */
    protected MfpListActivityBinding(Object _bindingComponent, View _root, int _localFieldCount, TextView titleText, ImageView icon1, ImageView icon2, ImageView icon3, RelativeLayout headerLayout, MfpListActivityListView mfpListView, MfpListActivityListView mfpListViewSecond, ScrollView scrollContainer, RelativeLayout bottomLayout, TextView label1, TextView label2, TextView label3) {
        super(_bindingComponent, _root, _localFieldCount);
        this.titleText = titleText;
        this.icon1 = icon1;
        this.icon2 = icon2;
        this.icon3 = icon3;
        this.headerLayout = headerLayout;
        this.mfpListView = mfpListView;
        this.mfpListViewSecond = mfpListViewSecond;
        this.scrollContainer = scrollContainer;
        this.bottomLayout = bottomLayout;
        this.label1 = label1;
        this.label2 = label2;
        this.label3 = label3;
    }

    public abstract void setViewModel(@Nullable DeviceRegistrationViewModel viewModel);

    @Nullable
    public DeviceRegistrationViewModel getViewModel() {
        return mViewModel;
    }

    @Deprecated
    @NonNull
    public static MfpListActivityBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {

        // With attachToRoot true, the inflated layout is added to root. With false, root only
        // supplies layout parameters.
        return ViewDataBinding.<MfpListActivityBinding> inflateInternal(inflater, com.velralio.smartdeviceconnector.R
            .layout.activity_mfp_list, root, attachToRoot, component);
    }

    @Deprecated
    @NonNull
    public static MfpListActivityBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable Object component) {

        // A null root with false means the views are not attached anywhere and get no parent
        // layout parameters.
        return ViewDataBinding.<MfpListActivityBinding> inflateInternal(inflater, com.velralio.smartdeviceconnector.R
            .layout.activity_mfp_list, null, false, component);
    }

    @NonNull
    public static MfpListActivityBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static MfpListActivityBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static MfpListActivityBinding bind(@NonNull View view, @Nullable Object component) {
        // Resolves the binding for a view already inflated from activity_mfp_list and casts it to
        // this type.
        return (MfpListActivityBinding) ViewDataBinding.bind(component, view, com.velralio.smartdeviceconnector.R.layout
            .activity_mfp_list);
    }

    public static MfpListActivityBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
}
