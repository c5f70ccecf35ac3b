/*
 * Declares the binding type for a settings-style layout: a header, an enable image button, a
 * SettingKeyListView, seven item rows, a visibility container, a divider and title and value
 * texts. Each view is exposed as a final non-null field, filled only by the constructor. The
 * single bindable variable is a DocumentPreviewViewModel. Static inflate and bind factories supply
 * this layout's id and the default binding component, then delegate to ViewDataBinding.
 * SettingKeyLayoutBindingImpl extends this type, implements setViewModel and wires the view
 * model's observable fields to these views.
 */
package com.velralio.smartdeviceconnector.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import com.velralio.smartdeviceconnector.view.wiget.SettingKeyListView;
import com.velralio.smartdeviceconnector.viewmodel.DocumentPreviewViewModel;

public abstract class SettingKeyLayoutBinding2 extends ViewDataBinding {
    /**
     * Null until a subclass stores a value; getViewModel hands back this reference as it is.
     */
    @androidx.databinding.Bindable
    protected DocumentPreviewViewModel viewModel;
    @androidx.annotation.NonNull
    public final ImageView imageButton;
    @androidx.annotation.NonNull
    public final RelativeLayout headerLayout;
    /**
     * In SettingKeyLayoutBindingImpl, its enabled state follows printEnabled, and its clicks call
     * onPrintClicked.
     */
    @androidx.annotation.NonNull
    public final ImageView enableButton;
    /**
     * Receives both the item list and an item-click listener from the view model during the
     * subclass's executeBindings.
     */
    @androidx.annotation.NonNull
    public final SettingKeyListView settingKeyList;
    @androidx.annotation.NonNull
    public final RelativeLayout itemLayoutOne;
    @androidx.annotation.NonNull
    public final RelativeLayout itemLayoutTwo;
    @androidx.annotation.NonNull
    public final TextView titleText;
    @androidx.annotation.NonNull
    public final RelativeLayout itemLayoutThree;
    @androidx.annotation.NonNull
    public final RelativeLayout itemLayoutFour;
    @androidx.annotation.NonNull
    public final View divider;
    /**
     * The subclass sets its visibility directly from the view model's visibility integer.
     */
    @androidx.annotation.NonNull
    public final RelativeLayout visibilityLayout;
    @androidx.annotation.NonNull
    public final TextView valueText;
    @androidx.annotation.NonNull
    public final RelativeLayout itemLayoutFive;
    @androidx.annotation.NonNull
    public final RelativeLayout itemLayoutSix;
    @androidx.annotation.NonNull
    public final RelativeLayout itemLayoutSeven;

    /**
     * The parameter order is positional. SettingKeyLayoutBindingImpl passes entries of its
     * bindings array in exactly this order, so reordering the parameters without changing that
     * call would put views into the wrong fields, and a cast would fail only where the types
     * differ.
     */
    protected SettingKeyLayoutBinding2(Object _bindingComponent, View _root, int _localFieldCount
        , ImageView imageButton, RelativeLayout headerLayout, ImageView enableButton
        , SettingKeyListView settingKeyList, RelativeLayout itemLayoutOne
        , RelativeLayout itemLayoutTwo, TextView titleText, RelativeLayout itemLayoutThree
        , RelativeLayout itemLayoutFour, View divider, RelativeLayout visibilityLayout
        , TextView valueText, RelativeLayout itemLayoutFive, RelativeLayout itemLayoutSix
        , RelativeLayout itemLayoutSeven) {
        super(_bindingComponent, _root, _localFieldCount);
        this.imageButton = imageButton;
        this.headerLayout = headerLayout;
        this.enableButton = enableButton;
        this.settingKeyList = settingKeyList;
        this.itemLayoutOne = itemLayoutOne;
        this.itemLayoutTwo = itemLayoutTwo;
        this.titleText = titleText;
        this.itemLayoutThree = itemLayoutThree;
        this.itemLayoutFour = itemLayoutFour;
        this.divider = divider;
        this.visibilityLayout = visibilityLayout;
        this.valueText = valueText;
        this.itemLayoutFive = itemLayoutFive;
        this.itemLayoutSix = itemLayoutSix;
        this.itemLayoutSeven = itemLayoutSeven;
    }

    @androidx.annotation.NonNull
    public static SettingKeyLayoutBinding2 inflate(@androidx.annotation.NonNull LayoutInflater inflater
        ) {
        // With no parent, the view is inflated detached, using the default component.
        return inflate(inflater, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }

    @androidx.annotation.NonNull
    public static SettingKeyLayoutBinding2 inflate(@androidx.annotation.NonNull LayoutInflater inflater
        , @androidx.annotation.Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @androidx.annotation.NonNull
    public static SettingKeyLayoutBinding2 inflate(@androidx.annotation.NonNull LayoutInflater inflater
        , @androidx.annotation.Nullable ViewGroup root, boolean attachToRoot, @androidx.annotation.Nullable Object component) {
        // attachToRoot true adds the inflated view to root; the layout id here must match the one
        // used by bind below.
        return androidx.databinding.ViewDataBinding.inflateInternal(inflater, com.velralio.smartdeviceconnector.AppResources.LayoutIds.SETTING_KEY_LAYOUT, root, attachToRoot, component);
    }

    @Deprecated
    @androidx.annotation.NonNull
    public static SettingKeyLayoutBinding2 inflate(@androidx.annotation.NonNull LayoutInflater inflater
        , @androidx.annotation.Nullable Object component) {
        // No parent and no attaching, so the caller has to add the returned root view to a
        // hierarchy.
        return androidx.databinding.ViewDataBinding.inflateInternal(inflater, com.velralio.smartdeviceconnector.AppResources.LayoutIds.SETTING_KEY_LAYOUT, null, false, component);
    }

    public static SettingKeyLayoutBinding2 bind(@androidx.annotation.NonNull View view) {
        return bind(view, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static SettingKeyLayoutBinding2 bind(@androidx.annotation.NonNull View view,
        @androidx.annotation.Nullable Object component) {
        // The view must have been inflated from this layout for the cast to hold.
        return (SettingKeyLayoutBinding2)bind(component, view, com.velralio.smartdeviceconnector.AppResources.LayoutIds.SETTING_KEY_LAYOUT);
    }

    @androidx.annotation.Nullable
    public DocumentPreviewViewModel getViewModel() {
        // May be null before setViewModel is called or after it is called with null.
        return viewModel;
    }

    /**
     * SettingKeyLayoutBindingImpl's version stores the value, marks a dirty bit and requests a
     * rebind.
     */
    public abstract void setViewModel(@androidx.annotation.Nullable DocumentPreviewViewModel viewModel);

}
