/*
 * Abstract binding for the activity_folderlist layout. It exposes the inflated
 * LocalFolderListActivityListView and holds the FolderListViewModel that a concrete subclass
 * stores through setViewModel. Callers either inflate the layout fresh or bind a view that already
 * exists. Every static entry point without a component argument passes DataBindingUtil's default
 * component.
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
import com.velralio.smartdeviceconnector.view.wiget.LocalFolderListActivityListView;
import com.velralio.smartdeviceconnector.viewmodel.FolderListViewModel;

public abstract class FolderListBinding extends ViewDataBinding {

    @NonNull
    public final LocalFolderListActivityListView folderListView;

    @Bindable
    protected FolderListViewModel mViewModel;

    /**
     * Called by a subclass, which passes the root and the list view; the view is stored final, so
     * it cannot be swapped afterward.
     */
    protected FolderListBinding(Object _bindingComponent, View _root, int _localFieldCount
            ,LocalFolderListActivityListView folderListView) {
        super(_bindingComponent, _root, _localFieldCount);
        this.folderListView = folderListView;
    }

    /**
     * Implemented by the subclass; getViewModel only returns the protected mViewModel, so it
     * reflects whatever the subclass stored there.
     */
    public abstract void setViewModel(@Nullable FolderListViewModel viewModel);

    @Nullable
    public FolderListViewModel getViewModel() {
        return mViewModel;
    }

    @NonNull
    public static FolderListBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static FolderListBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static FolderListBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object bindingComponent) {
        return (FolderListBinding) ViewDataBinding.inflateInternal(inflater, R.layout.activity_folderlist, root, attachToRoot, bindingComponent);
    }

    @Deprecated
    @NonNull
    public static FolderListBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object bindingComponent) {
        return (FolderListBinding) ViewDataBinding.inflateInternal(inflater, R.layout.activity_folderlist, null, false, bindingComponent);
    }

    /**
     * Wraps a view already inflated from activity_folderlist, using the default component; the
     * result is cast to FolderListBinding.
     */
    public static FolderListBinding bindView(@NonNull View view) {
        return bindView(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static FolderListBinding bindView(@NonNull View view, @Nullable Object bindingComponent) {
        return (FolderListBinding)bind(bindingComponent, view, R.layout.activity_folderlist);
    }

}
