/*
 * Binds one IconItemViewModel to a top-menu row: its title ObservableField feeds the title
 * TextView, and its imageSource ObservableInt feeds CustomImageView.bindImageResource.
 * setViewModel and the two field-change callbacks only set bits in mDirtyFlags and ask for a
 * rebind. executeBindings later copies and clears those bits, then re-reads and re-registers only
 * the fields whose mask matches. The bits are 0x1 title, 0x2 imageSource, 0x4 new view model and
 * 0x8 full rebind, and every access to mDirtyFlags happens under the instance lock.
 */
package com.velralio.smartdeviceconnector.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.databinding.ViewDataBinding;

public class AdapterTopMenuPjsListItemBindingImpl extends AdapterTopMenuPjsListItemBinding  {

    @androidx.annotation.Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @androidx.annotation.Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // There are no included layouts and no id-mapped views, so mapBindings finds all three
        // views through their binding tags.
        sIncludes = null;
        sViewsWithIds = null;
    }
    // views
    @androidx.annotation.NonNull
    private final RelativeLayout rootLayout;

    public AdapterTopMenuPjsListItemBindingImpl(@androidx.annotation.Nullable androidx.databinding.DataBindingComponent bindingComponent, @androidx.annotation.NonNull View root) {
        // Three slots are filled: 0 the root RelativeLayout, 1 the title TextView, 2 the
        // CustomImageView.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    private AdapterTopMenuPjsListItemBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The local field count of 2 matches the two observables registered in executeBindings:
        // slot 0 title, slot 1 imageSource.
        super(bindingComponent, root, 2
            , (com.velralio.smartdeviceconnector.view.wiget.CustomImageView) bindings[2]
            , (android.widget.TextView) bindings[1]
            );
        // The tags used to locate the views are cleared after capture, and setRootTag then ties
        // this binding to the root view.
        this.iconImage.setTag(null);
        this.rootLayout = (android.widget.RelativeLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.titleText.setTag(null);
        setRootTag(root);
        // Marks everything dirty, so the first rebind pushes both values even if no model is ever
        // set.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Assigning instead of OR-ing is enough, because 0x8 is in both field masks 0xd and
            // 0xe.
            mDirtyFlags = 0x8L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @androidx.annotation.Nullable Object variable) {
        boolean variableSet = true;
        // Only id 1 is handled; any other id returns false, which tells the caller the variable
        // was not applied.
        if (1 == variableId) {
            setViewModel((com.velralio.smartdeviceconnector.viewmodel.IconItemViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setViewModel(@androidx.annotation.Nullable com.velralio.smartdeviceconnector.viewmodel.IconItemViewModel ViewModel) {
        this.viewModel = ViewModel;
        synchronized(this) {
            // 0x4 is in both masks, so a new model re-reads title and imageSource and moves both
            // listeners onto its fields.
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeViewModelTitle((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 1 :
                return onChangeViewModelIndex((androidx.databinding.ObservableInt) object, fieldId);
        }
        return false;
    }
    private boolean onChangeViewModelTitle(androidx.databinding.ObservableField<java.lang.String> ViewModelTitle, int fieldId) {
        // fieldId 0 is the whole-value change an observable reports on set, and returning true
        // makes the base class request a rebind.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelIndex(androidx.databinding.ObservableInt ViewModelIndex, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // The flags are copied and cleared under the lock, so changes that arrive while the
            // views are updated set new bits for the next pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String viewModelTitleGet = null;
        int viewModelIndexGet = 0;
        com.velralio.smartdeviceconnector.viewmodel.IconItemViewModel viewModel = this.viewModel;
        androidx.databinding.ObservableField<java.lang.String> viewModelTitle = null;
        androidx.databinding.ObservableInt viewModelIndex = null;

        if ((dirtyFlags & 0xfL) != 0) {


            // Example: a title change alone sets 0x1. Since 0x1 & 0xd is nonzero, the title is
            // re-read; since 0x1 & 0xe is zero, the icon is left alone.
            if ((dirtyFlags & 0xdL) != 0) {
                    // read ViewModel.title
                    viewModelTitle = (viewModel != null) ? viewModel.title : null;
                    // Registering null, when there is no model or no field, drops the listener on
                    // the previous model's title.
                    updateRegistration(0, viewModelTitle);


                    if((dirtyFlags & 0xdL) != 0) {
                        if(viewModelTitle != null) {
                            // read ViewModel.title.get()
                            viewModelTitleGet = viewModelTitle.get();
                        }
                    }
            }
            if ((dirtyFlags & 0xeL) != 0) {
                    // read ViewModel.imageSource
                    viewModelIndex = (viewModel != null) ? viewModel.imageSource : null;
                    updateRegistration(1, viewModelIndex);


                    if((dirtyFlags & 0xeL) != 0) {
                        if(viewModelIndex != null) {
                            // read ViewModel.imageSource.get()
                            viewModelIndexGet = viewModelIndex.get();
                        }
                    }
            }
        }
        if ((dirtyFlags & 0xeL) != 0) {

            // With no model or no imageSource, viewModelIndexGet stays 0, and 0 is passed to
            // bindImageResource.
            com.velralio.smartdeviceconnector.view.wiget.CustomImageView.bindImageResource(this.iconImage, viewModelIndexGet);
        }
        if ((dirtyFlags & 0xdL) != 0) {

            // A null string reaches setText when the model or its title field is null.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.titleText, viewModelTitleGet);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): viewModel.title
        flag 1 (0x2L): viewModel.imageSource
        flag 2 (0x4L): viewModel
        flag 3 (0x8L): all bindings
    flag mapping end*/
}
