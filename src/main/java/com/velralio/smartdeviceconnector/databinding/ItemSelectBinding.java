/*
 * Ties the selectable row layout to a ConnectionItemViewModel and exposes eight of its views as
 * final fields. These are a label, a thumbnail, an icon, subtitle and detail texts, a radio button
 * and two relative layouts. The static inflate and bind overloads all reach ViewDataBinding with
 * the AppResources itemSelect layout id. The overloads without a binding component pass
 * DataBindingUtil's default component on. getViewModel reads the protected mViewModel, and
 * setViewModel is abstract for a subclass to fill in.
 */
package com.velralio.smartdeviceconnector.databinding;

import android.view.View;

import com.velralio.smartdeviceconnector.viewmodel.ConnectionItemViewModel;

public abstract class ItemSelectBinding extends androidx.databinding.ViewDataBinding {

    /**
     * Protected and Bindable so the implementing subclass can assign it; stays null until then,
     * which the Nullable getter reflects.
     */
    @androidx.databinding.Bindable
    protected ConnectionItemViewModel mViewModel;
    /**
     * Each view field is final and marked NonNull, so the constructor's caller must hand in every
     * one of the eight views from the row layout.
     */
    @androidx.annotation.NonNull
    public final android.widget.TextView textLabel;
    @androidx.annotation.NonNull
    public final com.velralio.smartdeviceconnector.view.wiget.CustomImageView thumbnailImage;
    @androidx.annotation.NonNull
    public final android.widget.ImageView iconImage;
    @androidx.annotation.NonNull
    public final android.widget.TextView subtitleText;
    @androidx.annotation.NonNull
    public final android.widget.RelativeLayout contentLayout;
    @androidx.annotation.NonNull
    public final android.widget.TextView detailText;
    @androidx.annotation.NonNull
    public final android.widget.RadioButton selectRadio;
    @androidx.annotation.NonNull
    public final android.widget.RelativeLayout rootLayout;

    /**
     * Arguments after _localFieldCount are stored in the same order as the fields; swapping two of
     * the same type, such as the three TextViews or the two RelativeLayouts, would compile but
     * bind the wrong view.
     */
    protected ItemSelectBinding(Object _bindingComponent, View _root, int _localFieldCount,
                                android.widget.TextView textLabel, com.velralio.smartdeviceconnector.view.wiget.CustomImageView thumbnailImage, android.widget.ImageView iconImage, android.widget.TextView subtitleText, android.widget.RelativeLayout contentLayout, android.widget.TextView detailText, android.widget.RadioButton selectRadio, android.widget.RelativeLayout rootLayout) {
        // Must run first so ViewDataBinding owns the root before the view references are stored.
        super(_bindingComponent, _root, _localFieldCount);
        this.textLabel = textLabel;
        this.thumbnailImage = thumbnailImage;
        this.iconImage = iconImage;
        this.subtitleText = subtitleText;
        this.contentLayout = contentLayout;
        this.detailText = detailText;
        this.selectRadio = selectRadio;
        this.rootLayout = rootLayout;
    }

    /**
     * Null is allowed, so an implementation must cope with clearing the row's model.
     */
    public abstract void setViewModel(@androidx.annotation.Nullable ConnectionItemViewModel ViewModel);

    @androidx.annotation.Nullable
    public ConnectionItemViewModel getViewModel() {
        return mViewModel;
    }

    @androidx.annotation.NonNull
    public static ItemSelectBinding inflate(@androidx.annotation.NonNull android.view.LayoutInflater inflater) {
        // Same as the two-argument form with DataBindingUtil.getDefaultComponent() supplied.
        return inflate(inflater, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @androidx.annotation.NonNull
    public static ItemSelectBinding inflate(@androidx.annotation.NonNull android.view.LayoutInflater inflater, @androidx.annotation.Nullable Object _bindingComponent) {
        // A null parent and attachToParent false return the row root detached with no parent
        // layout params. The cast is valid only because the id is itemSelect.
        return (ItemSelectBinding) androidx.databinding.ViewDataBinding.inflate(inflater, com.velralio.smartdeviceconnector.AppResources.LayoutIds.itemSelect, null,
                false, _bindingComponent);
    }

    @androidx.annotation.NonNull
    public static ItemSelectBinding inflate(
            @androidx.annotation.NonNull android.view.LayoutInflater inflater, @androidx.annotation.Nullable android.view.ViewGroup parent, boolean attachToParent) {
        // Fills in the default binding component and otherwise behaves as the four-argument form.
        return inflate(inflater, parent,
                attachToParent, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @androidx.annotation.NonNull
    public static ItemSelectBinding inflate(
            @androidx.annotation.NonNull android.view.LayoutInflater inflater, @androidx.annotation.Nullable android.view.ViewGroup parent, boolean attachToParent, @androidx.annotation.Nullable Object _bindingComponent) {
        // Passes the parent through, so attachToParent controls whether the row root is added to
        // it.
        return (ItemSelectBinding) androidx.databinding.ViewDataBinding.inflate(inflater, com.velralio.smartdeviceconnector.AppResources.LayoutIds.itemSelect, parent,
                attachToParent, _bindingComponent);
    }


    public static ItemSelectBinding bind(@androidx.annotation.NonNull android.view.View view) {
        // Binds a row view that already exists rather than inflating one, using the default
        // component.
        return bind(view, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static ItemSelectBinding bind(@androidx.annotation.NonNull View view, @androidx.annotation.Nullable Object _bindingComponent) {
        // The view has to come from the itemSelect layout; otherwise the result for this id will
        // not be an ItemSelectBinding and the cast fails.
        return (ItemSelectBinding) androidx.databinding.ViewDataBinding.bind(_bindingComponent, view, com.velralio.smartdeviceconnector.AppResources.LayoutIds.itemSelect);
    }
}
