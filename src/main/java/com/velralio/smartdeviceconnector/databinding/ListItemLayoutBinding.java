/*
 * Holds typed references to the fourteen views of a device registration list row, plus the
 * MfpDeviceItem the row shows. Every static bind and inflate overload ends in ViewDataBinding.bind
 * or ViewDataBinding.inflateInternal with the adapter_mfp_device_registration_list_item layout id,
 * and the result is cast to this type. The non-deprecated overloads first look up
 * DataBindingUtil's default component and pass it along. Storing a view model is left to a
 * subclass through setViewModel.
 */
package com.velralio.smartdeviceconnector.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.velralio.smartdeviceconnector.R;
import com.velralio.smartdeviceconnector.view.wiget.CustomImageView;

public abstract class ListItemLayoutBinding extends ViewDataBinding {
    /**
     * Only getViewModel reads this field and nothing in this class writes it, so any value comes
     * from a subclass's setViewModel.
     */
    @androidx.databinding.Bindable
    protected com.velralio.smartdeviceconnector.viewmodel.MfpDeviceItem viewModel;

    @androidx.annotation.NonNull
    public final ImageView arrowIcon;

    @androidx.annotation.NonNull
    public final ImageView badgeIcon;

    @androidx.annotation.NonNull
    public final TextView detailText;

    @androidx.annotation.NonNull
    public final ImageView dotIcon;

    @androidx.annotation.NonNull
    public final ImageView iconImage;

    @androidx.annotation.NonNull
    public final RelativeLayout itemLayout;

    @androidx.annotation.NonNull
    public final ImageView menuIcon;

    @androidx.annotation.NonNull
    public final CustomImageView previewImage;

    @androidx.annotation.NonNull
    public final RelativeLayout rootLayout;

    @androidx.annotation.NonNull
    public final ImageView selectIcon;

    @androidx.annotation.NonNull
    public final CheckBox selectCheckBox;

    @androidx.annotation.NonNull
    public final TextView subtitleText;

    @androidx.annotation.NonNull
    public final ImageView statusIcon;

    @androidx.annotation.NonNull
    public final TextView titleText;

    /**
     * The views arrive in a different order from the field declarations, so callers must match
     * this parameter list by position. Swapping two ImageView arguments would still compile but
     * would wire the wrong view to a field. The first three arguments go unchanged to
     * ViewDataBinding.
     */
    protected ListItemLayoutBinding(Object _bindingComponent, View _root, int _localFieldCount, RelativeLayout rootLayout, TextView titleText, CustomImageView previewImage, ImageView iconImage, ImageView statusIcon, ImageView badgeIcon, ImageView arrowIcon, ImageView menuIcon, ImageView dotIcon, ImageView selectIcon, TextView subtitleText, TextView detailText, CheckBox selectCheckBox, RelativeLayout itemLayout) {
        super(_bindingComponent, _root, _localFieldCount);
        this.arrowIcon = arrowIcon;
        this.badgeIcon = badgeIcon;
        this.rootLayout = rootLayout;
        this.detailText = detailText;
        this.dotIcon = dotIcon;
        this.iconImage = iconImage;
        this.itemLayout = itemLayout;
        this.menuIcon = menuIcon;
        this.previewImage = previewImage;
        this.statusIcon = statusIcon;
        this.subtitleText = subtitleText;
        this.titleText = titleText;
        this.selectIcon = selectIcon;
        this.selectCheckBox = selectCheckBox;
    }

    @Nullable
    public com.velralio.smartdeviceconnector.viewmodel.MfpDeviceItem getViewModel() {
        return viewModel;
    }

    /**
     * Delegates with DataBindingUtil's default component, so both bind overloads reach the same
     * ViewDataBinding.bind call.
     */
    public static ListItemLayoutBinding bind(@androidx.annotation.NonNull View view) {
        return bind(view, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static ListItemLayoutBinding bind(@androidx.annotation.NonNull View view, @Nullable Object component) {
        // Because of the cast, a ClassCastException is thrown whenever ViewDataBinding.bind
        // returns a binding that is not a ListItemLayoutBinding.
        return (ListItemLayoutBinding)ViewDataBinding.bind(component, view, R.layout.adapter_mfp_device_registration_list_item);
    }

    /**
     * Routes through the deprecated two-argument overload, which inflates with a null parent and
     * attachToRoot false.
     */
    @androidx.annotation.NonNull
    public static ListItemLayoutBinding inflate(@androidx.annotation.NonNull LayoutInflater inflater) {
        return inflate(inflater, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }

    /**
     * When attachToRoot is true, the inflated row is added to root. When it is false, root only
     * supplies layout parameters for the row.
     */
    @androidx.annotation.NonNull
    public static ListItemLayoutBinding inflate(@androidx.annotation.NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }

    @androidx.annotation.NonNull
    @Deprecated
    public static ListItemLayoutBinding inflate(@androidx.annotation.NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        return (ListItemLayoutBinding)ViewDataBinding.inflateInternal(inflater, R.layout.adapter_mfp_device_registration_list_item, root, attachToRoot, component);
    }

    @androidx.annotation.NonNull
    @Deprecated
    public static ListItemLayoutBinding inflate(@androidx.annotation.NonNull LayoutInflater inflater, @Nullable Object component) {
        // A null parent means no parent layout parameters are applied to the row's root view.
        return (ListItemLayoutBinding)ViewDataBinding.inflateInternal(inflater, R.layout.adapter_mfp_device_registration_list_item, null, false, component);
    }

    /**
     * The subclass supplies the body. getViewModel returns whatever that implementation stored in
     * viewModel.
     */
    public abstract void setViewModel(@Nullable com.velralio.smartdeviceconnector.viewmodel.MfpDeviceItem viewModel);
}
