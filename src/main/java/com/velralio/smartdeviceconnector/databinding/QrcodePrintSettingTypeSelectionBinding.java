/*
 * Binds the activity_qrcode_print_setting_type_selection layout to an InputMethodViewModel and
 * exposes its one list view as qrcodeListView. The static inflate and bind methods all end in the
 * data binding library, which returns the concrete binding for that layout. A subclass implements
 * setViewModel to store the model in mViewModel and update the views from it.
 */
package com.velralio.smartdeviceconnector.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.velralio.smartdeviceconnector.R;
import com.velralio.smartdeviceconnector.view.wiget.QrcodePrintSettingTypeSelectionActivityListView;
import com.velralio.smartdeviceconnector.viewmodel.InputMethodViewModel;

public abstract class QrcodePrintSettingTypeSelectionBinding extends ViewDataBinding {
    @NonNull
    public final QrcodePrintSettingTypeSelectionActivityListView qrcodeListView;
    /**
     * Set only through the subclass's setViewModel; until then it is null and getViewModel returns
     * null.
     */
    @Bindable
    protected InputMethodViewModel mViewModel;

    protected QrcodePrintSettingTypeSelectionBinding(Object _bindingComponent, View _root, int _localFieldCount
            , QrcodePrintSettingTypeSelectionActivityListView qrcodeListView
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        // Taken once from the inflated layout and never replaced, so callers can hold on to it for
        // the binding's lifetime.
        this.qrcodeListView = qrcodeListView;
    }

    public abstract void setViewModel(@Nullable InputMethodViewModel viewModel);

    @Nullable
    public InputMethodViewModel getViewModel() {
        return mViewModel;
    }

    @NonNull
    public static QrcodePrintSettingTypeSelectionBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Falls back to the default binding component; the overloads that take a component are
        // deprecated, so new callers use this form.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static QrcodePrintSettingTypeSelectionBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        return (QrcodePrintSettingTypeSelectionBinding) ViewDataBinding.inflateInternal(inflater, R.layout.activity_qrcode_print_setting_type_selection
                , root, attachToRoot, component);
    }
    @NonNull
    public static QrcodePrintSettingTypeSelectionBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static QrcodePrintSettingTypeSelectionBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        // With no parent, the inflated root has no container layout parameters until the caller
        // attaches it.
        return (QrcodePrintSettingTypeSelectionBinding) ViewDataBinding.inflateInternal(inflater, R.layout.activity_qrcode_print_setting_type_selection, null, false, component);
    }
    public static QrcodePrintSettingTypeSelectionBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    public static QrcodePrintSettingTypeSelectionBinding bind(@NonNull View view, @Nullable Object component) {
        // Binds a view that already exists instead of inflating a new one, looked up against this
        // same layout id.
        return (QrcodePrintSettingTypeSelectionBinding) ViewDataBinding.bind(component, view, R.layout.activity_qrcode_print_setting_type_selection);
    }
}
