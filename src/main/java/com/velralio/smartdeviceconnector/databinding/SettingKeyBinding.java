/*
 * Base data-binding class for the AppResources.LayoutIds.setting_key layout: it exposes that
 * layout's eighteen views and the bound PrintViewModel to code that fills in a print setting row.
 * The inflate overloads all call ViewDataBinding.inflateInternal and the bind overloads call
 * ViewDataBinding.bind, each with that same layout id. Overloads without a binding component pass
 * DataBindingUtil.getDefaultComponent(). The concrete subclass created by the framework implements
 * setViewModel.
 */
package com.velralio.smartdeviceconnector.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.velralio.smartdeviceconnector.AppResources;
import com.velralio.smartdeviceconnector.R;
import com.velralio.smartdeviceconnector.view.wiget.CustomImageView;
import com.velralio.smartdeviceconnector.view.wiget.SettingKeyListView;
import com.velralio.smartdeviceconnector.viewmodel.PrintViewModel;

/**
 * Besides the row's plain widgets it carries a SettingKeyListView and two CustomImageView fields,
 * typed to those custom widgets so callers need no cast.
 */
public abstract class SettingKeyBinding extends ViewDataBinding {
    // variables
    @Bindable
    protected PrintViewModel mViewModel;
    @NonNull
    public final ImageView leftIcon;
    @NonNull
    public final RelativeLayout rowLayout;
    @NonNull
    public final RelativeLayout titleLayout;
    @NonNull
    public final ImageView arrowIcon;
    @NonNull
    public final CustomImageView thumbnailView;
    @NonNull
    public final SettingKeyListView settingKeyList;
    @NonNull
    public final RelativeLayout contentLayout;
    @NonNull
    public final RelativeLayout actionLayout;
    @NonNull
    public final CustomImageView badgeView;
    @NonNull
    public final TextView labelText;
    @NonNull
    public final RelativeLayout bottomLayout;
    @NonNull
    public final RelativeLayout footerLayout;
    @NonNull
    public final View dividerView;
    @NonNull
    public final RelativeLayout valueLayout;
    @NonNull
    public final TextView valueText;
    @NonNull
    public final RelativeLayout extraLayout1;
    @NonNull
    public final RelativeLayout extraLayout2;
    @NonNull
    public final RelativeLayout extraLayout3;

    /**
     * Views are passed positionally; a subclass that swaps two arguments of the same type, such as
     * two RelativeLayouts, still compiles but binds the wrong fields.
     */
    protected SettingKeyBinding(Object _bindingComponent, View _root, int _localFieldCount
        , ImageView leftIcon
        , RelativeLayout rowLayout
        , RelativeLayout titleLayout
        , ImageView arrowIcon
        , CustomImageView thumbnailView
        , SettingKeyListView settingKeyList
        , RelativeLayout contentLayout
        , RelativeLayout actionLayout
        , CustomImageView badgeView
        , TextView labelText
        , RelativeLayout bottomLayout
        , RelativeLayout footerLayout
        , View dividerView
        , RelativeLayout valueLayout
        , TextView valueText
        , RelativeLayout extraLayout1
        , RelativeLayout extraLayout2
        , RelativeLayout extraLayout3
    ) {
        // _localFieldCount fixes how many observable slots the base class reserves for the
        // subclass.
        super(_bindingComponent, _root, _localFieldCount);
        this.leftIcon = leftIcon;
        this.rowLayout = rowLayout;
        this.titleLayout = titleLayout;
        this.arrowIcon = arrowIcon;
        this.thumbnailView = thumbnailView;
        this.settingKeyList = settingKeyList;
        this.contentLayout = contentLayout;
        this.actionLayout = actionLayout;
        this.badgeView = badgeView;
        this.labelText = labelText;
        this.bottomLayout = bottomLayout;
        this.footerLayout = footerLayout;
        this.dividerView = dividerView;
        this.valueLayout = valueLayout;
        this.valueText = valueText;
        this.extraLayout1 = extraLayout1;
        this.extraLayout2 = extraLayout2;
        this.extraLayout3 = extraLayout3;
    }
    /**
     * The subclass implements this and decides how a PrintViewModel reaches the views.
     */
    public abstract void setViewModel(@Nullable PrintViewModel viewModel);
    /**
     * Returns only what is held in mViewModel; null until a view model is set.
     */
    @Nullable
    public PrintViewModel getViewModel() {
        return mViewModel;
    }

    @NonNull
    public static SettingKeyBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static SettingKeyBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    @NonNull
    public static SettingKeyBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object bindingComponent) {
        // The layout id comes from AppResources.LayoutIds, not from R.layout, and must map to a
        // SettingKeyBinding subclass or this cast fails.
        return (SettingKeyBinding)ViewDataBinding.inflateInternal(inflater, AppResources.LayoutIds.setting_key, null, false, bindingComponent);
    }
    @Deprecated
    @NonNull
    public static SettingKeyBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object bindingComponent) {
        // With attachToRoot true the inflated view is added to root; with false root only supplies
        // layout parameters.
        return (SettingKeyBinding)ViewDataBinding.inflateInternal(inflater, AppResources.LayoutIds.setting_key, root, attachToRoot, bindingComponent);
    }
    /**
     * bind works only on a view inflated from AppResources.LayoutIds.setting_key; any other layout fails the
     * cast or the lookup.
     */
    public static SettingKeyBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    public static SettingKeyBinding bind(@NonNull View view, @Nullable Object bindingComponent) {
        // The same layout id as inflate, so a view built either way resolves to the same binding
        // class.
        return (SettingKeyBinding)ViewDataBinding.bind(bindingComponent, view, AppResources.LayoutIds.setting_key);
    }
}
