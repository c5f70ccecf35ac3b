/*
 * Holds typed references to the nine views of the checkable_item layout, among them a CheckBox, an
 * ImageView, a CustomImageView and four TextViews, plus the DeviceItemViewModel bound to them.
 * Storing a model is left to a subclass through the abstract setViewModel. The static bind methods
 * wrap a view already inflated from this layout, and the inflate methods create one. The overloads
 * without a component fill in DataBindingUtil.getDefaultComponent() before calling the overload
 * that takes one.
 */
package com.velralio.smartdeviceconnector.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.velralio.smartdeviceconnector.AppResources;
import com.velralio.smartdeviceconnector.view.wiget.CustomImageView;
import com.velralio.smartdeviceconnector.viewmodel.DeviceItemViewModel;

public abstract class CheckableItemBinding extends ViewDataBinding {

    // bindable
    @Bindable
    protected DeviceItemViewModel viewModel;
    // views
    @NonNull
    public final TextView titleText;
    @NonNull
    public final CustomImageView itemImage;
    @NonNull
    public final ImageView iconImage;
    @NonNull
    public final TextView subtitleText;
    @NonNull
    public final TextView detailText;
    @NonNull
    public final TextView statusText;
    @NonNull
    public final RelativeLayout leftPanel;
    @NonNull
    public final CheckBox selectCheckBox;
    @NonNull
    public final RelativeLayout rightPanel;

    protected CheckableItemBinding(Object bindingComponent, View root, int localFieldCount, TextView titleText, CustomImageView itemImage, ImageView iconImage, TextView subtitleText, TextView detailText, TextView statusText, RelativeLayout leftPanel, CheckBox selectCheckBox, RelativeLayout rightPanel) {
        // Java needs the super call first; the nine final view fields are then assigned by
        // position, so a caller that swaps two arguments of the same type, such as subtitleText
        // and detailText, gets them mixed up without any error.
        super(bindingComponent, root, localFieldCount);
        this.titleText = titleText;
        this.itemImage = itemImage;
        this.iconImage = iconImage;
        this.subtitleText = subtitleText;
        this.detailText = detailText;
        this.statusText = statusText;
        this.leftPanel = leftPanel;
        this.selectCheckBox = selectCheckBox;
        this.rightPanel = rightPanel;
    }

    @Nullable
    public DeviceItemViewModel getViewModel() {
        // Returns the field unchanged; nothing in this class assigns it, so it stays null unless a
        // subclass stores a model.
        return viewModel;
    }

    /**
     * @deprecated use {@link #bind(View)}
     */
    @Deprecated
    public static CheckableItemBinding bind(@NonNull View view, @Nullable Object component) {
        return (CheckableItemBinding) ViewDataBinding.bind(component, view, AppResources.LayoutIds.checkable_item);
    }

    /**
     * This assumes that the current component is set in {@link DataBindingUtil}.
     */
    public static CheckableItemBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static CheckableItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // With attachToRoot true the inflated layout is added to root; with false, root only
        // supplies layout parameters and the caller attaches the view.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    /**
     * @deprecated use {@link #inflate(LayoutInflater, ViewGroup, boolean)}
     */
    @Deprecated
    @NonNull
    public static CheckableItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        return (CheckableItemBinding) ViewDataBinding.inflateInternal(inflater, AppResources.LayoutIds.checkable_item, root, attachToRoot, component);
    }

    @NonNull
    public static CheckableItemBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    /**
     * @deprecated use {@link #inflate(LayoutInflater)}
     */
    @Deprecated
    @NonNull
    public static CheckableItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        // Passing a null parent means no parent layout parameters are applied to the root view and
        // nothing is attached.
        return (CheckableItemBinding) ViewDataBinding.inflateInternal(inflater, AppResources.LayoutIds.checkable_item, null, false, component);
    }

    /**
     * Left to the subclass, which decides how the model reaches the nine views; null is accepted.
     */
    public abstract void setViewModel(@Nullable DeviceItemViewModel viewModel);

}
