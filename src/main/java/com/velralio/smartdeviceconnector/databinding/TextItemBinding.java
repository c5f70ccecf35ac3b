/*
 * Shows the text of an ItemViewModel in the title TextView inherited from TitleTextBinding. Dirty
 * flags record what changed: 0x1 means viewModel.text changed, 0x2 means the view model was
 * replaced, 0x4 means invalidateAll. setViewModel and field changes set flags and request a
 * rebind, and executeBindings later takes and clears the flags under a lock, reads viewModel.text,
 * re-registers its observer in slot 0 and sets the title. Flag updates and the snapshot both lock
 * on this, so setters on another thread do not lose flags.
 */
package com.velralio.smartdeviceconnector.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableField;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.velralio.smartdeviceconnector.viewmodel.ItemViewModel;

public class TextItemBinding extends TitleTextBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = null;
    }
    // views
    @NonNull
    private final RelativeLayout rootLayout;

    public TextItemBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings collects two views from the layout: index 0 is the root RelativeLayout and
        // index 1 is the title TextView.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
    }
    private TextItemBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // A local field count of 1 gives one observable slot, slot 0, used for viewModel.text.
        super(bindingComponent, root, 1
            , (android.widget.TextView) bindings[1]
            );
        this.rootLayout = (android.widget.RelativeLayout) bindings[0];
        // Clears the tags that mapBindings relied on while finding these views.
        this.rootLayout.setTag(null);
        this.titleView.setTag(null);
        setRootTag(root);
        // Sets 0x4, so the first executeBindings fills the title even with no view model set.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigned rather than ORed, because a full rebind already covers the other flags.
                mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // 1: viewModel
        if (1 == variableId) {
            setViewModel((ItemViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setViewModel(@Nullable ItemViewModel ViewModel) {
        this.viewModel = ViewModel;
        synchronized(this) {
            // 0x2 makes the next executeBindings read the new model's text and move the observer
            // to it.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            // Slot 0 is the viewModel.text observable registered in executeBindings; unknown slots
            // report no change.
            case 0 :
                return onChangeViewModelName((ObservableField<String>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeViewModelName(ObservableField<String> ViewModelName, int fieldId) {
        // 0: change of the whole observable
        if (fieldId == 0) {
            // Only a change to the whole observable (fieldId 0) sets 0x1; other field ids are
            // ignored.
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Snapshot and reset under the lock, so flags set while bindings run are kept for the
            // next pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String viewModelName = null;
        com.velralio.smartdeviceconnector.viewmodel.ItemViewModel viewModel = this.viewModel;
        androidx.databinding.ObservableField<java.lang.String> viewModelNameGet = null;

        // 0x7 matches any of the three flags; after setViewModel alone the flags are 0x2, and 0x2
        // & 0x7 is not zero, so the text is read.
        if ((dirtyFlags & 0x7L) != 0) {



                if (viewModel != null) {
                    // read viewModel.text
                    viewModelNameGet = viewModel.text;
                }
                // Registering in every pass moves the observer from an old text field to the
                // current one, or drops it when viewModelNameGet is null.
                updateRegistration(0, viewModelNameGet);


                if (viewModelNameGet != null) {
                    // read viewModel.text.get()
                    viewModelName = viewModelNameGet.get();
                }
        }
        if ((dirtyFlags & 0x7L) != 0) {

            // viewModelName stays null when the view model or its text field is null, and that
            // null is what is passed on to the title.
            TextViewBindingAdapter.setText(this.titleView, viewModelName);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;

    /* flag mapping
        0x1L: viewModel.text
        0x2L: viewModel
        0x4L: invalidateAll
    flag mapping end*/
}
