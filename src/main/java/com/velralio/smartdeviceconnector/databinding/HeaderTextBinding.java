/*
 * Shows an ItemViewModel's text observable in a header TextView. The constructor maps the two
 * tagged views of the inflated layout, passes the TextView to TextItemBinding2 and schedules a
 * first full bind. setViewModel and changes to the observed text field each set a bit in
 * mDirtyFlags and request a rebind. executeBindings later takes and clears those bits under the
 * object lock, re-reads viewModel.text, re-registers it and writes its current value to the
 * TextView.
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

public class HeaderTextBinding extends TextItemBinding2  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = null;
    // views
    @NonNull
    private final RelativeLayout headerLayout;
    /**
     * Pending-work bits: 0x1 text field changed, 0x2 view model replaced, 0x4 full invalidate;
     * starting at -1 keeps hasPendingBindings true until the constructor resets it.
     */
    private long mDirtyFlags = -1L;

    public HeaderTextBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings returns an array of size 2: index 0 is the root RelativeLayout, index 1 the
        // TextView.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
    }

    private HeaderTextBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // A localFieldCount of 1 reserves a single observer slot, id 0, used for viewModel.text.
        super(bindingComponent, root, 1
                , (android.widget.TextView) bindings[1]
        );
        this.headerLayout = (android.widget.RelativeLayout) bindings[0];
        // The tags used for mapping are cleared once the views are captured, and setRootTag ties
        // this binding to the root view.
        this.headerLayout.setTag(null);
        this.textView.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Replaces rather than ORs the flags; earlier bits are still covered because
            // executeBindings treats every bit in 0x7 the same way.
            mDirtyFlags = 0x4L;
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
        // Id 1 is the viewModel variable; any other id returns false so the caller knows this
        // layout does not declare it.
        if (1 == variableId) {
            setViewModel((ItemViewModel) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setViewModel(@Nullable ItemViewModel ViewModel) {
        this.viewModel = ViewModel;
        synchronized (this) {
            mDirtyFlags |= 0x2L;
        }
        // Notifies listeners of property 1, then requests a rebind, so the view is updated later
        // in executeBindings rather than here.
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            // Slot 0 is the viewModel.text registration made in executeBindings.
            case 0 :
                return onViewModelNameChanged((ObservableField<String>) object, fieldId);
        }
        return false;
    }
    private boolean onViewModelNameChanged(ObservableField<String> ViewModelName, int fieldId) {
        // ObservableField reports a set as fieldId 0; other ids are ignored and return false, so
        // no rebind follows.
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            // Snapshot and clear under the lock, so a change that arrives mid-bind sets a fresh
            // bit and triggers another pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        ItemViewModel viewModel = this.viewModel;
        ObservableField<java.lang.String> ViewModelName = null;
        java.lang.String ViewModelNameGet = null;

        // 0x7 covers all three dirty bits, so any change rebinds the text; for example, after
        // setViewModel, 0x2 & 0x7 = 2, which is nonzero.
        if ((dirtyFlags & 0x7L) != 0) {


                if (viewModel != null) {
                    // read viewModel.text
                    ViewModelName = viewModel.text;
                }
                // Called even when the model or field is null, which drops the old registration so
                // a replaced model's field no longer triggers rebinds.
                updateRegistration(0, ViewModelName);


                if (ViewModelName != null) {
                    // read viewModel.text.get()
                    ViewModelNameGet = ViewModelName.get();
                }
        }
        // batch finished
        if ((dirtyFlags & 0x7L) != 0) {

            // A null model or null field leaves ViewModelNameGet null, and that null is passed to
            // setText as is.
            TextViewBindingAdapter.setText(this.textView, ViewModelNameGet);
        }
    }
}
