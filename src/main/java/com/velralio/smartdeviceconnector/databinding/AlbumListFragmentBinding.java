/*
 * Ties the album-list fragment layout to a StorageImageListViewModel and exposes the layout's
 * single list view as a final field. Every static inflate and bind overload reaches
 * ViewDataBinding with the same AppResources album-list layout id. The overloads that take no
 * binding component pass DataBindingUtil's default component to the overload marked deprecated.
 * getViewModel returns the protected mViewModel, while setViewModel is left abstract for a
 * subclass.
 */
package com.velralio.smartdeviceconnector.databinding;

import android.view.View;

import com.velralio.smartdeviceconnector.view.wiget.AlbumListFragmentListView;
import com.velralio.smartdeviceconnector.viewmodel.StorageImageListViewModel;

public abstract class AlbumListFragmentBinding extends androidx.databinding.ViewDataBinding {

    /**
     * Protected and Bindable so the subclass's setViewModel can reach it; it is null until
     * something assigns it, hence the Nullable getter.
     */
    @androidx.databinding.Bindable
    protected StorageImageListViewModel mViewModel;
    @androidx.annotation.NonNull
    public final AlbumListFragmentListView albumList;

    /**
     * The component and local field count go straight to ViewDataBinding; albumList is the list
     * view already found in the root and is kept as is.
     */
    protected AlbumListFragmentBinding(Object _bindingComponent, View _root, int _localFieldCount,
                                       AlbumListFragmentListView albumList) {
        super(_bindingComponent, _root, _localFieldCount);
        this.albumList = albumList;
    }

    /**
     * Accepts null, so implementations must handle clearing the model.
     */
    public abstract void setViewModel(@androidx.annotation.Nullable StorageImageListViewModel ViewModel);

    @androidx.annotation.Nullable
    public StorageImageListViewModel getViewModel() {
        return mViewModel;
    }

    @androidx.annotation.NonNull
    public static AlbumListFragmentBinding inflate(@androidx.annotation.NonNull android.view.LayoutInflater inflater) {
        // Equivalent to the two-argument form with DataBindingUtil.getDefaultComponent() supplied.
        return inflate(inflater, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @androidx.annotation.NonNull
    public static AlbumListFragmentBinding inflate(@androidx.annotation.NonNull android.view.LayoutInflater inflater, @androidx.annotation.Nullable Object _bindingComponent) {
        // A null parent with attachToParent false returns the root detached, so no parent layout
        // params are applied; the cast holds only because this id is the album-list layout.
        return (AlbumListFragmentBinding) androidx.databinding.ViewDataBinding.inflate(inflater, com.velralio.smartdeviceconnector.AppResources.LayoutIds.albumListFragment, null,
                false, _bindingComponent);
    }

    @androidx.annotation.NonNull
    public static AlbumListFragmentBinding inflate(
            @androidx.annotation.NonNull android.view.LayoutInflater inflater, @androidx.annotation.Nullable android.view.ViewGroup parent, boolean attachToParent) {
        // Same as the four-argument form with the default binding component filled in.
        return inflate(inflater, parent,
                attachToParent, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @androidx.annotation.NonNull
    public static AlbumListFragmentBinding inflate(
            @androidx.annotation.NonNull android.view.LayoutInflater inflater, @androidx.annotation.Nullable android.view.ViewGroup parent, boolean attachToParent, @androidx.annotation.Nullable Object _bindingComponent) {
        // Unlike the parent-less form, parent is passed on, so attachToParent decides whether the
        // inflated root is added to it.
        return (AlbumListFragmentBinding) androidx.databinding.ViewDataBinding.inflate(inflater, com.velralio.smartdeviceconnector.AppResources.LayoutIds.albumListFragment, parent,
                attachToParent, _bindingComponent);
    }


    public static AlbumListFragmentBinding bind(@androidx.annotation.NonNull android.view.View view) {
        // Wraps a view that is already inflated instead of inflating a new one, using the default
        // component.
        return bind(view, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static AlbumListFragmentBinding bind(@androidx.annotation.NonNull View view, @androidx.annotation.Nullable Object _bindingComponent) {
        // The view must come from the album-list layout, or the lookup for this id will not yield
        // an AlbumListFragmentBinding for the cast.
        return (AlbumListFragmentBinding) androidx.databinding.ViewDataBinding.bind(_bindingComponent, view, com.velralio.smartdeviceconnector.AppResources.LayoutIds.albumListFragment);
    }
}
