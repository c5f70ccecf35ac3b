/*
 * Keeps a row's title text and image in step with an IconItemViewModel. Setting the model, or a
 * change in either of its two observed fields, raises a bit in mDirtyFlags and requests a rebind.
 * executeBindings later takes and clears those bits and pushes only the affected values to the
 * views.
 */
package com.velralio.smartdeviceconnector.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableField;
import androidx.databinding.ObservableInt;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.velralio.smartdeviceconnector.view.wiget.CustomImageView;

/**
 * Binds an IconItemViewModel title and image resource to a row. It has no click callbacks, so flag 3
 * only forces a full refresh.
 */
public class TitleItemBinding extends ImageItemBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = null;
    }

    @NonNull
    private final RelativeLayout rootLayout;
    /**
     * After construction it is read and written only inside synchronized (this) blocks.
     */
    private long mDirtyFlags = -1L;

    public TitleItemBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings collects three views: index 0 is the root RelativeLayout, 1 the title
        // TextView and 2 the CustomImageView, as cast below.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }

    private TitleItemBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 2 matches the two registration slots, 0 for title and 1 for imageSource, used by
        // updateRegistration and onFieldChange.
        super(bindingComponent, root, 2
                , (CustomImageView) bindings[2]
                , (TextView) bindings[1]
        );
        this.customImage.setTag(null);
        this.rootLayout = (RelativeLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.titleText.setTag(null);
        setRootTag(root);
        // This runs after the views are assigned, since it schedules the first pass with every bit
        // pending.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // It assigns rather than ORs, because 0x8 alone already meets both masks in
            // executeBindings.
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
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        // Only variable id 1 is accepted; any other id returns false and changes nothing.
        if (1 == variableId) {
            setViewModel((com.velralio.smartdeviceconnector.viewmodel.IconItemViewModel) variable);
        } else variableSet = false;
        return variableSet;
    }

    @Override
    public void setViewModel(@Nullable com.velralio.smartdeviceconnector.viewmodel.IconItemViewModel ViewModel) {
        this.viewModel = ViewModel;
        synchronized (this) {
            // 0x4 lies in both masks 0xd and 0xe, so the next pass re-reads both fields from the
            // new model and moves both registrations to them.
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0:
                return onChangeViewModelTitle((ObservableField<String>) object, fieldId);
            case 1:
                return onChangeViewModelImageSource((ObservableInt) object, fieldId);
        }
        return false;
    }

    private boolean onChangeViewModelTitle(ObservableField<String> object, int fieldId) {
        // A field id of 0 means the observable as a whole changed; only then is the title bit set
        // and true returned.
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeViewModelImageSource(ObservableInt object, int fieldId) {
        // This follows the same rule as the title, but sets the image bit 0x2.
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            // Flags are copied and cleared under the lock, so a change arriving during this pass
            // leaves bits for the next one instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String viewModelTitleGet = null;
        int viewModelImageSourceGet = 0;
        com.velralio.smartdeviceconnector.viewmodel.IconItemViewModel viewModel = this.viewModel;

        if ((dirtyFlags & 0xfL) != 0) {

            // For example, a title change alone (0x1) runs this block but skips the image block,
            // since 0x1 & 0xe is 0.
            if ((dirtyFlags & 0xdL) != 0) {
                ObservableField<String> viewModelTitle = null;
                if (viewModel != null) {
                    viewModelTitle = viewModel.title;
                }
                // A null model or field unregisters slot 0, and the text is then set to null.
                updateRegistration(0, viewModelTitle);
                if (viewModelTitle != null) {
                    viewModelTitleGet = viewModelTitle.get();
                }
            }

            if ((dirtyFlags & 0xeL) != 0) {
                ObservableInt viewModelImageSource = null;
                if (viewModel != null) {
                    viewModelImageSource = viewModel.imageSource;
                }
                // With no model, slot 1 is unregistered and resource 0 is passed to
                // bindImageResource.
                updateRegistration(1, viewModelImageSource);
                if (viewModelImageSource != null) {
                    viewModelImageSourceGet = viewModelImageSource.get();
                }
            }
        }
        if ((dirtyFlags & 0xeL) != 0) {
            CustomImageView.bindImageResource(this.customImage, viewModelImageSourceGet);
        }
        if ((dirtyFlags & 0xdL) != 0) {
            TextViewBindingAdapter.setText(this.titleText, viewModelTitleGet);
        }
    }
    // dirty flag
    /* flag mapping
        flag 0 (0x1L): viewModel.title
        flag 1 (0x2L): viewModel.imageSource
        flag 2 (0x4L): viewModel
        flag 3 (0x8L): null
    flag mapping end*/
}
