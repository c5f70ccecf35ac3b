/*
 * Declares the typed binding for one top-menu MFP list row. It exposes the row's icon, custom
 * image and label views, plus the bound ModeItemViewModel, and provides static factories. Every
 * inflate overload ends in ViewDataBinding.inflateInternal with the adapter_top_menu_mfp_list_item
 * layout id. Both bind overloads end in the generic bind with that same id. DataBindingUtil's
 * default component is used when no component is given. The concrete subclass the library creates
 * supplies setViewModel, which stores the model in the protected field that getViewModel returns.
 */
package com.velralio.smartdeviceconnector.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import com.velralio.smartdeviceconnector.view.wiget.CustomImageView;
import com.velralio.smartdeviceconnector.viewmodel.ModeItemViewModel;

/**
 * Binding for the image text layout; it holds an icon, a custom image and a label for a mode item
 * view model.
 */
public abstract class AdapterTopMenuMfpListItemBinding extends ViewDataBinding {
    /**
     * Only setViewModel in the implementation writes this field. The annotation makes it a
     * bindable property, which that method announces with notifyPropertyChanged.
     */
    @androidx.databinding.Bindable
    protected ModeItemViewModel viewModel;
    @androidx.annotation.NonNull
    public final ImageView iconImage;
    @androidx.annotation.NonNull
    public final CustomImageView customImage;
    @androidx.annotation.NonNull
    public final TextView label;

    /**
     * customImage is typed as CustomImageView, so the layout must declare that class at that
     * position.
     */
    protected AdapterTopMenuMfpListItemBinding(Object _bindingComponent, View _root, int _localFieldCount
        , ImageView iconImage, CustomImageView customImage, TextView label) {
        // The view arguments are stored as they are after the base constructor runs.
        // _localFieldCount tells the base class how many observables this binding may register.
        super(_bindingComponent, _root, _localFieldCount);
        this.iconImage = iconImage;
        this.customImage = customImage;
        this.label = label;
    }

    @androidx.annotation.NonNull
    public static AdapterTopMenuMfpListItemBinding inflate(@androidx.annotation.NonNull LayoutInflater inflater
        ) {
        return inflate(inflater, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }

    @androidx.annotation.NonNull
    public static AdapterTopMenuMfpListItemBinding inflate(@androidx.annotation.NonNull LayoutInflater inflater
        , @androidx.annotation.Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @androidx.annotation.NonNull
    public static AdapterTopMenuMfpListItemBinding inflate(@androidx.annotation.NonNull LayoutInflater inflater
        , @androidx.annotation.Nullable ViewGroup root, boolean attachToRoot, @androidx.annotation.Nullable Object component) {
        // The layout id decides which generated implementation is created, so it must stay matched
        // to this class.
        return androidx.databinding.ViewDataBinding.inflateInternal(inflater, com.velralio.smartdeviceconnector.AppResources.LayoutIds.adapter_top_menu_mfp_list_item, root, attachToRoot, component);
    }

    @Deprecated
    @androidx.annotation.NonNull
    public static AdapterTopMenuMfpListItemBinding inflate(@androidx.annotation.NonNull LayoutInflater inflater
        , @androidx.annotation.Nullable Object component) {
        // With no parent and attachToRoot false, the inflated root is returned without being
        // attached to any ViewGroup.
        return androidx.databinding.ViewDataBinding.inflateInternal(inflater, com.velralio.smartdeviceconnector.AppResources.LayoutIds.adapter_top_menu_mfp_list_item, null, false, component);
    }

    /**
     * The view must be the root of the image text layout.
     */
    public static AdapterTopMenuMfpListItemBinding bind(@androidx.annotation.NonNull View view) {
        return bind(view, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static AdapterTopMenuMfpListItemBinding bind(@androidx.annotation.NonNull View view,
        @androidx.annotation.Nullable Object component) {
        // The cast holds as long as the layout id resolves to this class's generated
        // implementation.
        return (AdapterTopMenuMfpListItemBinding)bind(component, view, com.velralio.smartdeviceconnector.AppResources.LayoutIds.adapter_top_menu_mfp_list_item);
    }

    @androidx.annotation.Nullable
    public ModeItemViewModel getViewModel() {
        // Returns null until setViewModel is called with a model, and again after it is called
        // with null.
        return viewModel;
    }

    /**
     * Passing null clears the view model; bound expressions then fall back to their defaults.
     */
    public abstract void setViewModel(@androidx.annotation.Nullable ModeItemViewModel viewModel);

}
