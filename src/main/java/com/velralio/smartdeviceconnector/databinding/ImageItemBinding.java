/*
 * Holds the data binding for a list item layout made of a CustomImageView and a title TextView,
 * plus an IconItemViewModel field that a concrete subclass fills through setViewModel. Every bind
 * and inflate factory ends in ViewDataBinding.bind or inflateInternal with the layout id
 * AppResources.LayoutIds.imageItemLayout. Overloads without a component pass
 * DataBindingUtil.getDefaultComponent().
 */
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

import com.velralio.smartdeviceconnector.AppResources;
import com.velralio.smartdeviceconnector.view.wiget.CustomImageView;
import com.velralio.smartdeviceconnector.viewmodel.IconItemViewModel;

/**
 * 一覧アイテムのデータバインディングデータホルダー
 */
public abstract class ImageItemBinding extends ViewDataBinding {

    /**
     * カスタムイメージ
     */
    @NonNull
    public final CustomImageView customImage;

    /**
     * タイトル
     */
    @NonNull
    public final TextView titleText;

    /** レイアウトごとのモデルデータ */
    @Bindable
    protected IconItemViewModel viewModel;

    /**
     * The two views are handed in already resolved from root; localFieldCount goes unchanged to
     * ViewDataBinding.
     */
    protected ImageItemBinding(Object bindingComponent, View root, int localFieldCount, CustomImageView customImage, TextView titleText) {
        super(bindingComponent, root, localFieldCount);
        this.customImage = customImage;
        this.titleText = titleText;
    }

    /**
     * getViewModel reads the protected viewModel field, so its result depends on the subclass
     * storing the argument there.
     */
    public abstract void setViewModel(@Nullable IconItemViewModel viewModel);

    @Nullable
    public IconItemViewModel getViewModel() {
        // Null until a model has been assigned, because the field starts out null.
        return viewModel;
    }

    /**
     * デフォルトのバインディングコンポーネントでビューにバインドする.
     * @param root ルートビュー.
     */
    public static ImageItemBinding bind(@NonNull View root) {
        // Same as the two-argument form with the default binding component.
        return bind(root, DataBindingUtil.getDefaultComponent());
    }

    /**
     * 指定のバインディングコンポーネントでビューにバインドする.
     * @param root ルートビュー.
     */
    @Deprecated
    public static ImageItemBinding bind(@NonNull View root, @Nullable Object bindingComponent) {
        // The cast throws ClassCastException if the binding created for root is not an
        // ImageItemBinding.
        return (ImageItemBinding) ViewDataBinding.bind(bindingComponent, root, AppResources.LayoutIds.imageItemLayout);
    }

    /**
     * デフォルトのバインディングコンポーネントでレイアウトをインフレートする.
     * @param inflater LayoutInflater.
     */
    @NonNull
    public static ImageItemBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    /**
     * デフォルトのバインディングコンポーネントでレイアウトをインフレートする.
     * @param inflater LayoutInflater.
     */
    @NonNull
    public static ImageItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Same as the four-argument form with the default binding component.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    /**
     * 指定のバインディングコンポーネントでレイアウトをインフレートする.
     * @param inflater LayoutInflater.
     */
    @Deprecated
    @NonNull
    public static ImageItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object bindingComponent) {
        // With attachToRoot true, the inflated view is added to root; a non-null root also
        // supplies its layout params.
        return (ImageItemBinding) ViewDataBinding.inflateInternal(inflater, AppResources.LayoutIds.imageItemLayout, root, attachToRoot, bindingComponent);
    }

    /**
     * 指定のバインディングコンポーネントでレイアウトをインフレートする.
     * @param inflater LayoutInflater.
     */
    @Deprecated
    @NonNull
    public static ImageItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object bindingComponent) {
        // The null parent and false flag leave the view detached, with no parent layout params.
        return (ImageItemBinding) ViewDataBinding.inflateInternal(inflater, AppResources.LayoutIds.imageItemLayout, null, false, bindingComponent);
    }

}
