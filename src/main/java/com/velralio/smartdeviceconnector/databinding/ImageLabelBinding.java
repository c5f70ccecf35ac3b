/*
 * Binds an ItemViewModel2's observable label text and integer count to a text view and a custom
 * image view inside a RelativeLayout row. Observable changes and view-model swaps only OR bits
 * into a shared dirty mask under the object's lock. executeBindings later snapshots and clears
 * that mask, re-registers listeners on whichever observables the set bits touch, and pushes just
 * those values to the views. Construction maps three views, clears their tags and invalidates
 * everything, so the first pass binds both fields.
 */
package com.velralio.smartdeviceconnector.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.velralio.smartdeviceconnector.viewmodel.ItemViewModel2;

public class ImageLabelBinding extends PreviewItemBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    @NonNull
    private final RelativeLayout mboundView0;
    // 0x1: viewModel.label changed, 0x2: viewModel.count changed, 0x4: view model set, 0x8: full rebind
    private long mDirtyFlags;

    static {
        sIncludes = null;
        sViewsWithIds = null;
    }

    public ImageLabelBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings is asked for three slots: index 0 the root RelativeLayout, 1 a TextView and
        // 2 a CustomImageView, matching the casts in the private constructor.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }

    private ImageLabelBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 2 is the number of observable local fields, ids 0 and 1, that onFieldChange and
        // updateRegistration use.
        super(bindingComponent, root, 2
                , (com.velralio.smartdeviceconnector.view.wiget.CustomImageView) bindings[2]
                , (android.widget.TextView) bindings[1]
        );
        // -1 sets every bit as a pending-everything state until invalidateAll below narrows it to
        // the full-rebind bit.
        this.mDirtyFlags = -1L;
        // Clearing the tags that mapBindings used to locate these views leaves them unused;
        // setRootTag then ties the root view to this binding.
        this.thumbnailView.setTag(null);
        this.mboundView0 = (RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.titleText.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Assigns rather than ORs: the full-rebind bit alone already matches both the 0xd and
            // 0xe masks in executeBindings, so earlier partial bits add nothing.
            mDirtyFlags = 0x8L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // Any nonzero bit counts as pending, including the -1 set at construction.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        // Only variable id 1 is accepted; any other id returns false. A value that is not an
        // ItemViewModel2 fails the cast with ClassCastException.
        if (1 == variableId) {
            setViewModel((ItemViewModel2) variable);
        }
        else {
        variableSet = false;
        }
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Local field ids match the updateRegistration calls in executeBindings: 0 is the label
        // field and 1 the count field; unknown ids report no change.
        switch (localFieldId) {
            case 0 :
                return onChangeViewModelLabel((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 1 :
                return onChangeViewModelCount((androidx.databinding.ObservableInt) object, fieldId);
        }
        return false;
    }

    private boolean onChangeViewModelCount(androidx.databinding.ObservableInt ViewModelCount, int fieldId) {
        switch (fieldId) {
            // Only field id 0, meaning the whole observable changed, marks count dirty; returning
            // true lets ViewDataBinding schedule a rebind.
            case 0: {
                synchronized (this) {
                    mDirtyFlags |= 0x2L;
                }
                return true;
            }
        }
        return false;
    }

    private boolean onChangeViewModelLabel(androidx.databinding.ObservableField<java.lang.String> ViewModelLabel, int fieldId) {
        switch (fieldId) {
            // Same rule as the count handler, setting the label bit instead.
            case 0: {
                synchronized (this) {
                    mDirtyFlags |= 0x1L;
                }
                return true;
            }
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            // Snapshot and clear under the lock so a change arriving during this pass sets fresh
            // bits and triggers another pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.velralio.smartdeviceconnector.viewmodel.ItemViewModel2 viewModel = mViewModel;
        java.lang.String viewModelLabelGet = null;
        int viewModelCountGet = 0;
        androidx.databinding.ObservableInt viewModelCount = null;

        if ((dirtyFlags & 0xfL) != 0) {
            // 0xd covers the label, view-model and full-rebind bits; 0xe covers count, view-model
            // and full-rebind. A count-only change (0x2) therefore skips this block and leaves
            // titleText untouched.
            if ((dirtyFlags & 0xdL) != 0) {
                androidx.databinding.ObservableField<java.lang.String> viewModelLabel = null;
                if (viewModel != null) {
                    // read viewModel.label
                    viewModelLabel = viewModel.label;
                }
                // Re-registering id 0 moves the listener to the current label observable, or drops
                // it when null, so a replaced view model stops triggering rebinds.
                updateRegistration(0, viewModelLabel);
                // With no view model or label, viewModelLabelGet stays null and the title text is
                // set to null.
                if (viewModelLabel != null) {
                    viewModelLabelGet = viewModelLabel.get();
                }
            }
            if ((dirtyFlags & 0xeL) != 0) {
                if (viewModel != null) {
                    // read viewModel.count
                    viewModelCount = viewModel.count;
                }
                updateRegistration(1, viewModelCount);
                // Without a view model or count, viewModelCountGet stays 0 and bindImageResource
                // receives 0.
                if (viewModelCount != null) {
                    viewModelCountGet = viewModelCount.get();
                }
            }
        }

        if ((dirtyFlags & 0xeL) != 0) {
            com.velralio.smartdeviceconnector.view.wiget.CustomImageView.bindImageResource(this.thumbnailView, viewModelCountGet);
        }
        if ((dirtyFlags & 0xdL) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.titleText, viewModelLabelGet);
        }
    }

    @Override
    public void setViewModel(@Nullable com.velralio.smartdeviceconnector.viewmodel.ItemViewModel2 ViewModel) {
        this.mViewModel = ViewModel;
        synchronized (this) {
            // Bit 0x4 makes the next executeBindings re-read both observables from the new model;
            // notifyPropertyChanged(1) reports the bindable view model property as changed.
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }

}
