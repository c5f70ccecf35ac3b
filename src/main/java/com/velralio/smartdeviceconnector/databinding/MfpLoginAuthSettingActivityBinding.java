/*
 * Data binding for the activity_mfp_login_auth_setting layout. The static inflate and bind
 * factories all reach ViewDataBinding with this layout id, and the shorter overloads fill in the
 * default binding component. The list view is fixed at construction. The view model lives in a
 * bindable field that subclasses fill through setViewModel and that getViewModel reads back.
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
import com.velralio.smartdeviceconnector.view.wiget.MfpLoginAuthSettingActivityListView;
import com.velralio.smartdeviceconnector.viewmodel.MenuListViewModel;

/**
 * 対応装置設定デバイスViewクラス。
 * 
 */
public abstract class MfpLoginAuthSettingActivityBinding extends androidx.databinding.ViewDataBinding {

	@NonNull
	public final MfpLoginAuthSettingActivityListView listView;

	@Bindable
	protected MenuListViewModel viewModel;

    /**
     * The list view is final, so a binding keeps the same list view for its whole life.
     */
    protected MfpLoginAuthSettingActivityBinding(Object _bindingComponent, View root, int localFieldCount, MfpLoginAuthSettingActivityListView listView) {
        super(_bindingComponent, root, localFieldCount);
        this.listView = listView;
	}

    /**
     * Left abstract, so each subclass decides how a new model, including null, reaches the views.
     */
    public abstract void setViewModel(@Nullable MenuListViewModel viewModel);
    @Nullable
    public MenuListViewModel getViewModel() {
        // Returns null until a model has been set.
        return viewModel;
    }

    @NonNull
    public static MfpLoginAuthSettingActivityBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static MfpLoginAuthSettingActivityBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    /**
     * The view must come from this layout, or the cast fails.
     */
    public static MfpLoginAuthSettingActivityBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    @NonNull
    public static MfpLoginAuthSettingActivityBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object _bindingComponent) {
        // This layout id picks the binding class that is built, so changing it breaks the return
        // type.
        return ViewDataBinding.inflateInternal(inflater, R.layout.activity_mfp_login_auth_setting, root, attachToRoot, _bindingComponent);
    }
    @Deprecated
    @NonNull
    public static MfpLoginAuthSettingActivityBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object _bindingComponent) {
        // The null parent and false mean the inflated root is not attached anywhere, and the
        // caller must add it to a parent.
        return ViewDataBinding.inflateInternal(inflater, R.layout.activity_mfp_login_auth_setting, null, false, _bindingComponent);
    }
    @Deprecated
    public static MfpLoginAuthSettingActivityBinding bind(@NonNull View view, @Nullable Object _bindingComponent) {
        return (MfpLoginAuthSettingActivityBinding) ViewDataBinding.bind(_bindingComponent, view, R.layout.activity_mfp_login_auth_setting);
    }
}
