/*
 * Shows an ItemViewModel's observable text in the messageText TextView that SimpleTextBinding
 * declares. Setting a model, invalidating, or a change in the watched ObservableField records a
 * bit in dirtyFlags and requests a rebind. executeBindings then takes and clears those bits under
 * the object's lock, re-registers the listener on the current text field and copies its value into
 * the view.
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
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.velralio.smartdeviceconnector.viewmodel.ItemViewModel;

public class StringViewBinding extends SimpleTextBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = null;

    // views
    @NonNull
    private final RelativeLayout rootLayout;

    /**
     * Bits: 0x1 means the text changed, 0x2 a new model was set, 0x4 a full invalidation; starting
     * at -1L marks everything dirty.
     */
    private long dirtyFlags = -1L;

    public StringViewBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings collects two views: index 0 is the root RelativeLayout, index 1 the message
        // TextView.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
    }
    private StringViewBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 1
            , (TextView) bindings[1]
            );
        this.rootLayout = (RelativeLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.messageText.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Assigns rather than ORs, since 0x4 alone already falls inside the 0x7 mask that
            // executeBindings checks.
            dirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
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
        synchronized (this) {
            // Example: the flags hold 0x2 here, a later text change adds 0x1 to give 0x3, and one
            // executeBindings pass covers both.
            dirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    // Local field 0 is the view model's observable text.
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeViewModel((ObservableField<String>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeViewModel(ObservableField<String> viewModelText, int fieldId) {
        // Only fieldId 0 marks the text dirty; other ids return false and leave the flags alone.
        if (fieldId == 0) {
            synchronized(this) {
                dirtyFlags |= 0x1L;
            }
            return true;
        }
    return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = this.dirtyFlags;
            // Copying and zeroing together under the lock means bits set while binding survive for
            // the next pass instead of being wiped.
            this.dirtyFlags = 0;
        }
        String viewModelText = null;
        ObservableField<String> viewModelTextObservable = null;

        ItemViewModel viewModel = this.viewModel;

        if ((dirtyFlags & 0x7L) != 0) {

                if (viewModel != null) {
                    // read viewModel.text
                    viewModelTextObservable = viewModel.text;
                }
            // Moves the local field 0 listener onto the current text field, or drops it for a null
            // model, so a replaced model's field no longer triggers onFieldChange.
            updateRegistration(0, viewModelTextObservable);


            if (viewModelTextObservable != null) {
                // read viewModel.text.get()
                viewModelText = viewModelTextObservable.get();
            }
        }
        if ((dirtyFlags & 0x7L) != 0) {

            TextViewBindingAdapter.setText(this.messageText, viewModelText);
        }
    }
}
