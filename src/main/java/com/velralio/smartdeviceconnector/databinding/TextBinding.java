/*
 * Binds an ItemViewModel's observable title to the TextView inside a RelativeLayout row.
 * setViewModel, invalidateAll and changes to the title field set bits in dirtyFlags and request a
 * rebind. executeBindings then reads the title and writes it to the text view. Every change
 * triggers the same single update, since all three bits are checked with one mask.
 */
package com.velralio.smartdeviceconnector.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

public class TextBinding extends TextBindingBase {

    @androidx.annotation.Nullable
    private static final ViewDataBinding.IncludedLayouts includes = null;

    @androidx.annotation.Nullable
    private static final SparseIntArray viewsWithIds = null;
    // views
    @androidx.annotation.NonNull
    private final RelativeLayout rootLayout;
    /**
     * Bit 0x1 marks a title value change, 0x2 a new view model, and 0x4 a full invalidation. -1L
     * starts with all bits set.
     */
    private long dirtyFlags = -1L;

    // runtime functions
    @Override
    protected boolean onFieldChange(int localFieldId, Object _oldValue, int fieldId) {
        switch (localFieldId) {
            case 0 :
                // Slot 0 is the title field registered in executeBindings; other slots are
                // ignored.
                return onTitleChanged((androidx.databinding.ObservableField<java.lang.String>) _oldValue, fieldId);
        }
        return false;
    }
    private boolean onTitleChanged(androidx.databinding.ObservableField<java.lang.String> title, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                    dirtyFlags |= 0x1L;
                }
                return true;
            }
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = this.dirtyFlags;
            // Taking and clearing the flags under the lock keeps bits set during binding for the
            // next pass.
            this.dirtyFlags = 0;
        }
        java.lang.String viewModelTitleValue = null;
        com.velralio.smartdeviceconnector.viewmodel.ItemViewModel viewModel = mViewModel;
        androidx.databinding.ObservableField<java.lang.String> viewModelTitle = null;

        if ((dirtyFlags & 0x7L) != 0) {
            // read viewModel.title
            viewModelTitle = viewModel != null ? viewModel.title : null;
            // Re-registering each pass follows the view model's current title field and drops the
            // old one; a null field ends observation.
            updateRegistration(0, viewModelTitle);


            // With no view model or no title field, the value stays null, and the text view
            // receives null.
            if( viewModelTitle != null) {
                // read viewModel.title.get()
                viewModelTitleValue = viewModelTitle.get();
            }
        }
        if ((dirtyFlags & 0x7L) != 0) {
            // Any of the three bits leads here, e.g. a title change alone (0x1) still rewrites the
            // text.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.textView, viewModelTitleValue);
        }
    }
    // Setters
    @Override
    public void setViewModel(@androidx.annotation.Nullable com.velralio.smartdeviceconnector.viewmodel.ItemViewModel ViewModel) {
        this.mViewModel = ViewModel;
        synchronized(this) {
            dirtyFlags |= 0x2L;
        }
        // Id 1 is the same variable id that setVariable maps to the view model.
        notifyPropertyChanged(1);
        super.requestRebind();
    }
    // Methods
    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x4 is inside the 0x7 mask, so one bit is enough to refresh the text.
                dirtyFlags = 0x4L;
        }
        requestRebind();
    }


    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }
    @Override
    public boolean setVariable(int variableId, @androidx.annotation.Nullable Object variable) {
        boolean variableSet = true;
        if (1 == variableId) {
            setViewModel((com.velralio.smartdeviceconnector.viewmodel.ItemViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public TextBinding(@androidx.annotation.Nullable androidx.databinding.DataBindingComponent bindingComponent, @androidx.annotation.NonNull View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 2, includes, viewsWithIds));
    }
    private TextBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slot count 1 covers the title field; bindings[0] is the root layout and bindings[1] the
        // text view.
        super(bindingComponent, root, 1
            , (TextView) bindings[1]
            );
        this.rootLayout = (RelativeLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.textView.setTag(null);
        setRootTag(root);
        // Forces a full first bind so the text reflects the view model from the start.
        invalidateAll();
    }
}
