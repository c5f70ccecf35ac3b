/*
 * Declares the abstract binding type for the setting-keys layout, holding sixteen view references
 * and the bindable LfPrintViewModel variable. A concrete subclass finds the views, passes them to
 * the protected constructor and implements setViewModel to push view-model values into them. Each
 * static inflate and bind factory passes the layout id AppResources.LayoutIds.settingKeys to
 * ViewDataBinding.inflate or ViewDataBinding.bind and casts the result to this type. The overloads
 * without a component argument pass DataBindingUtil.getDefaultComponent(), so both forms produce
 * the same kind of binding. Callers reach views through the public final fields and drive updates
 * by setting the view model.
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

/**
 * Base for bindings of the setting-keys layout; exposes the named views as final fields set once
 * in the constructor.
 */
public abstract class ActivityRsiTenantUserFreePrintSettingBinding extends ViewDataBinding {
    // views
    @androidx.annotation.NonNull
    public final ImageView leftIcon;
    @androidx.annotation.NonNull
    public final RelativeLayout leftRow;
    @androidx.annotation.NonNull
    public final ImageView rightIcon;
    @androidx.annotation.NonNull
    public final ImageView deleteIcon;
    /**
     * The subclass gives this list its items and its item-click listener from the view model on
     * each binding pass.
     */
    @androidx.annotation.NonNull
    public final SettingKeyListView settingKeyList;
    @androidx.annotation.NonNull
    public final RelativeLayout topRow;
    @androidx.annotation.NonNull
    public final RelativeLayout bottomRow;
    @androidx.annotation.NonNull
    public final TextView titleText;
    @androidx.annotation.NonNull
    public final RelativeLayout midRow;
    @androidx.annotation.NonNull
    public final RelativeLayout tailRow;
    /**
     * Typed as a plain View, so any widget used as the divider in the layout fits this field.
     */
    @androidx.annotation.NonNull
    public final View divider;
    @androidx.annotation.NonNull
    public final RelativeLayout actionRow;
    @androidx.annotation.NonNull
    public final TextView valueText;
    @androidx.annotation.NonNull
    public final RelativeLayout extraRow;
    @androidx.annotation.NonNull
    public final RelativeLayout footerRow;
    /**
     * This is the layout's inner root row; the outermost view is held by the subclass.
     */
    @androidx.annotation.NonNull
    public final RelativeLayout rootLayout;
    // variables
    @androidx.databinding.Bindable
    protected com.velralio.smartdeviceconnector.viewmodel.LfPrintViewModel mViewModel; 
    // Getters
    @androidx.annotation.Nullable
    public com.velralio.smartdeviceconnector.viewmodel.LfPrintViewModel getViewModel() {
        // Returns whatever the subclass stored in its setViewModel override; null until a view
        // model is set or after null is passed.
        return mViewModel;
    }
    // Setters
    public abstract void setViewModel(@androidx.annotation.Nullable com.velralio.smartdeviceconnector.viewmodel.LfPrintViewModel ViewModel);
    // Factories
    @androidx.annotation.NonNull
    public static ActivityRsiTenantUserFreePrintSettingBinding inflate(@androidx.annotation.NonNull LayoutInflater inflater) {
        // Delegates to the component-taking overload with the app-wide default component, so both
        // overloads go through the same inflate path.
        return inflate(inflater, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    @androidx.annotation.NonNull
    public static ActivityRsiTenantUserFreePrintSettingBinding inflate(@androidx.annotation.NonNull LayoutInflater inflater, @androidx.annotation.Nullable Object bindingComponent) {
        // Inflated without a parent and unattached; the caller attaches the root view.
        return (ActivityRsiTenantUserFreePrintSettingBinding)ViewDataBinding.inflate(inflater, com.velralio.smartdeviceconnector.AppResources.LayoutIds.settingKeys, null, false, bindingComponent);
    }
    @androidx.annotation.NonNull
    public static ActivityRsiTenantUserFreePrintSettingBinding inflate(@androidx.annotation.NonNull LayoutInflater inflater, @androidx.annotation.Nullable ViewGroup root, boolean attachToRoot) {
        // Same delegation as the single-argument form; root and attachToRoot pass through
        // unchanged.
        return inflate(inflater, root, attachToRoot, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @androidx.annotation.NonNull
    public static ActivityRsiTenantUserFreePrintSettingBinding inflate(@androidx.annotation.NonNull LayoutInflater inflater, @androidx.annotation.Nullable ViewGroup root, boolean attachToRoot, @androidx.annotation.Nullable Object bindingComponent) {
        // With attachToRoot true the view is added to root; root may be null only when
        // attachToRoot is false.
        return (ActivityRsiTenantUserFreePrintSettingBinding)ViewDataBinding.inflate(inflater, com.velralio.smartdeviceconnector.AppResources.LayoutIds.settingKeys, root, attachToRoot, bindingComponent);
    }
    public static ActivityRsiTenantUserFreePrintSettingBinding bind(@androidx.annotation.NonNull View view) {
        // Wraps an already inflated view tree instead of inflating a new one, using the default
        // component.
        return bind(view, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    public static ActivityRsiTenantUserFreePrintSettingBinding bind(@androidx.annotation.NonNull View view, @androidx.annotation.Nullable Object bindingComponent) {
        // The cast holds only for a view inflated from the setting-keys layout.
        return (ActivityRsiTenantUserFreePrintSettingBinding)ViewDataBinding.bind(bindingComponent, view, com.velralio.smartdeviceconnector.AppResources.LayoutIds.settingKeys);
    }

    /**
     * Argument order must match the order in which subclasses pass their mapped views.
     */
    protected ActivityRsiTenantUserFreePrintSettingBinding(Object _bindingComponent, View _root, int _localFieldCount
        , ImageView leftIcon
        , RelativeLayout leftRow
        , ImageView rightIcon
        , ImageView deleteIcon
        , SettingKeyListView settingKeyList
        , RelativeLayout topRow
        , RelativeLayout bottomRow
        , TextView titleText
        , RelativeLayout midRow
        , RelativeLayout tailRow
        , View divider
        , RelativeLayout actionRow
        , TextView valueText
        , RelativeLayout extraRow
        , RelativeLayout footerRow
        , RelativeLayout rootLayout
        ) {
        // The parent constructor runs first; the views below are stored only after it returns.
        super(_bindingComponent, _root, _localFieldCount);
        // Each argument goes into the field of the same name. Many parameters share the
        // RelativeLayout type, so swapping two of them still compiles but points the fields at the
        // wrong views.
        this.leftIcon = leftIcon;
        this.leftRow = leftRow;
        this.rightIcon = rightIcon;
        this.deleteIcon = deleteIcon;
        this.settingKeyList = settingKeyList;
        this.topRow = topRow;
        this.bottomRow = bottomRow;
        this.titleText = titleText;
        this.midRow = midRow;
        this.tailRow = tailRow;
        this.divider = divider;
        this.actionRow = actionRow;
        this.valueText = valueText;
        this.extraRow = extraRow;
        this.footerRow = footerRow;
        // rootLayout is stored last, matching its last place in the parameter list.
        this.rootLayout = rootLayout;
    }
}
