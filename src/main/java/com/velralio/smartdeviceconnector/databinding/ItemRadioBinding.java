/*
 * Data-binding holder for a radio-button list row tied to a PjsSearchResultItemViewModel. The
 * constructor stores the row's child views as final fields, and mViewModel holds the bound model
 * that getViewModel returns. The inflate and bind overloads end in ViewDataBinding.inflateInternal
 * or bind with the ITEM_RADIO layout id, and the shorter overloads supply
 * DataBindingUtil.getDefaultComponent(). Inflate builds a new row, while bind wraps a view that
 * has already been inflated.
 */
package com.velralio.smartdeviceconnector.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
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
import com.velralio.smartdeviceconnector.viewmodel.PjsSearchResultItemViewModel;

/**
 * Abstract binding for the item_radio layout; the subclass implements setViewModel for
 * PjsSearchResultItemViewModel.
 */
public abstract class ItemRadioBinding extends ViewDataBinding {
    @NonNull
    public final CustomImageView imageIcon;

    /**
     * Stays null until a model is set, so callers of getViewModel must handle null.
     */
    @Bindable
    protected PjsSearchResultItemViewModel mViewModel;

    @NonNull
    public final RelativeLayout layoutRadioContainer;

    @NonNull
    public final RelativeLayout layoutRadioItem;

    @NonNull
    public final ImageView imageStatus;

    @NonNull
    public final RadioButton radioSelect;

    @NonNull
    public final TextView textSummary;

    @NonNull
    public final TextView textTitle;

    @NonNull
    public final TextView textValue;

    protected ItemRadioBinding(Object _bindingComponent, View _root, int _localFieldCount,
            TextView textTitle, CustomImageView imageIcon, ImageView imageStatus,
            TextView textSummary, TextView textValue, RadioButton radioSelect,
            RelativeLayout layoutRadioItem, RelativeLayout layoutRadioContainer) {
        // The base class takes the binding component, the root view and the count of observed
        // local fields it tracks for change notifications.
        super(_bindingComponent, _root, _localFieldCount);
        // The parameter order differs from the field declaration order, so callers must pass the
        // views in the parameter order or the fields end up pointing at the wrong views.
        this.textTitle = textTitle;
        this.imageIcon = imageIcon;
        this.imageStatus = imageStatus;
        this.textSummary = textSummary;
        this.textValue = textValue;
        this.radioSelect = radioSelect;
        this.layoutRadioItem = layoutRadioItem;
        this.layoutRadioContainer = layoutRadioContainer;
    }

    @Nullable
    public PjsSearchResultItemViewModel getViewModel() {
        return mViewModel;
    }

    /**
     * The concrete subclass decides how a new model, or null, is applied to the views.
     */
    public abstract void setViewModel(@Nullable PjsSearchResultItemViewModel viewModel);

    @NonNull
    public static ItemRadioBinding inflate(@NonNull LayoutInflater inflater) {
        // Passes the default component on to the two-argument overload, which uses a null root and
        // attachToRoot false, so the row starts without a parent.
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ItemRadioBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot) {
        // Keeps the caller's root and attach choice and only fills in the default component.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static ItemRadioBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // Inflates AppResources.LayoutIds.ITEM_RADIO; attachToRoot follows the same rules as
        // LayoutInflater.inflate.
        return ViewDataBinding.<ItemRadioBinding>inflateInternal(inflater, AppResources.LayoutIds.ITEM_RADIO, root, attachToRoot, component);
    }

    @Deprecated
    @NonNull
    public static ItemRadioBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable Object component) {
        // With a null root the inflated row gets no layout params from a parent, so the caller
        // must supply them when adding it to a container.
        return ViewDataBinding.<ItemRadioBinding>inflateInternal(inflater, AppResources.LayoutIds.ITEM_RADIO, null, false, component);
    }

    public static ItemRadioBinding bind(@NonNull View view) {
        // Uses the same default component as the inflate overloads.
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static ItemRadioBinding bind(@NonNull View view, @Nullable Object component) {
        // The view has to come from AppResources.LayoutIds.ITEM_RADIO for this cast to hold.
        return (ItemRadioBinding)bind(component, view, AppResources.LayoutIds.ITEM_RADIO);
    }
}
