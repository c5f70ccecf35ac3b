package com.velralio.smartdeviceconnector.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.velralio.smartdeviceconnector.R;
import com.velralio.smartdeviceconnector.viewmodel.ItemViewModel;

/**
 * タイトルView。(adapter_mail_account_type_selection_item.xml)に対するバインディングクラスです。
 * 
 */
public abstract class TitleTextBinding extends ViewDataBinding {
	
    /**
     * Set by the subclass in setViewModel; null until a view model is given.
     */
    @Bindable
    protected ItemViewModel viewModel;
    
    // View要素
    @NonNull
    public final TextView titleView;

	/**
	 * コンストラクタ。
	 * 
	 * @param _bindingComponent bindingコンポーネント
	 * @param root root
	 * @param localFieldCount フィールド数
	 * @param titleView title
	 */
    protected TitleTextBinding(Object _bindingComponent, View root, int localFieldCount
        , TextView titleView
        ) {
        // localFieldCount must equal the number of observable slots the subclass registers with
        // updateRegistration.
        super(_bindingComponent, root, localFieldCount);
        this.titleView = titleView;
    }
    
    /**
     * ViewModelを設定します。
     *
     * @param viewModel
     */
    public abstract void setViewModel(@Nullable ItemViewModel viewModel);

    /**
     * ViewModelを取得します。
     *
     * @return ViewModel
     */
    @Nullable
    public ItemViewModel getViewModel() {
        return viewModel;
    }

	/**
	 * データバインド処理。
	 * 
	 * @param inflater LayoutInflater
	 * @param root ViewGroup
	 * @param attachToRoot boolean
	 * @return bound TitleTextBinding
	 */
    @NonNull
    public static TitleTextBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    
	/**
	 * データバインド処理（タイトルView利用）。
	 * 
	 * @param inflater LayoutInflater
	 * @return bound TitleTextBinding
	 */
    @NonNull
    public static TitleTextBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    /**
     * データバインド処理（レイアウト指定あり）。
     * 
     * @param view View
     * @return bound TitleTextBinding
     */
    public static TitleTextBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    
	/**
	 * データバインド処理（タイトルView利用）。
	 * 
	 * @param inflater LayoutInflater
	 * @param root ViewGroup
	 * @param attachToRoot boolean
	 * @param _bindingComponent bindingコンポーネント
	 * @return bound TitleTextBinding
	 */
    @Deprecated
    @NonNull
    public static TitleTextBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object _bindingComponent) {
        // The layout id chooses which binding class is created; a different id would
        // break the cast to TitleTextBinding.
        return androidx.databinding.ViewDataBinding.inflateInternal(inflater, R.layout.adapter_mail_account_type_selection_item, root, attachToRoot, _bindingComponent);
    }
    
	/**
	 * データバインド処理（タイトルView利用、bindingコンポーネントあり）。
	 * 
	 * @param inflater LayoutInflater
	 * @param _bindingComponent bindingコンポーネント
	 * @return bound TitleTextBinding
	 */
    @Deprecated
    @NonNull
    public static TitleTextBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object _bindingComponent) {
        return androidx.databinding.ViewDataBinding.inflateInternal(inflater, R.layout.adapter_mail_account_type_selection_item, null, false, _bindingComponent);
    }
    
	/**
	 * データバインド処理（レイアウト指定利用、bindingコンポーネントあり）。
	 * 
	 * @param view View
	 * @param _bindingComponent bindingコンポーネント
	 * @return bound TitleTextBinding
	 */
    @Deprecated
    public static TitleTextBinding bind(@NonNull View view, @Nullable Object _bindingComponent) {
        // The view must come from this layout, or the binding returned is not a
        // TitleTextBinding and the cast fails.
        return (TitleTextBinding) androidx.databinding.ViewDataBinding.bind(_bindingComponent, view, R.layout.adapter_mail_account_type_selection_item);
    }
}
