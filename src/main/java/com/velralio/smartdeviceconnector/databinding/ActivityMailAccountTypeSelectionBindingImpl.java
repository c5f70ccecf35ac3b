/*
 * Connects a view model's observable item list and its item click handling to a list view.
 * setViewModel and changes to the observed list each set a bit in mDirtyFlags under the object
 * lock and request a rebind. executeBindings later takes and clears those bits and pushes only the
 * affected values into the list. The items list is registered as local field 0, so its changes
 * come back through onFieldChange and onChangeItems. One ItemClickListener instance is kept and
 * pointed at each new model, so rebinding never stacks listeners.
 */
package com.velralio.smartdeviceconnector.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.ObservableList;

import com.velralio.smartdeviceconnector.view.wiget.MailAccountTypeSelectionActivityListView;
import com.velralio.smartdeviceconnector.viewmodel.ItemViewModel;
import com.velralio.smartdeviceconnector.viewmodel.MailAccountTypeSelectionViewModel;

/**
 * Binds MailAccountTypeSelectionViewModel to the account type list: its items feed the list and its click
 * handler receives item clicks.
 */
public class ActivityMailAccountTypeSelectionBindingImpl extends MailAccountTypeSelectionBinding {

    /**
     * Passed as null to mapBindings, so no included layouts are set up for this binding.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Null, so mapBindings places only tagged views into the bindings array and no views are
     * looked up by id alone.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds = null;
    @NonNull
    private final RelativeLayout rootLayout;
    /**
     * Reused across model changes so a new listener object is not created on every rebind.
     */
    private ActivityMailAccountTypeSelectionBindingImpl.ItemClickListener mListener;

    // 0x1: items changed, 0x2: view model set, 0x4: invalidate all
    private long mDirtyFlags = -1L;

    public ActivityMailAccountTypeSelectionBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // The 2 here is the number of views collected into the bindings array, index 0 being the
        // root and index 1 the list.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
    }
    private ActivityMailAccountTypeSelectionBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 1 is the local field count, which matches the single observed field, id 0, the items
        // list handled in onFieldChange.
        super(bindingComponent, root, 1
                , (MailAccountTypeSelectionActivityListView) bindings[1]
        );
        this.mListView.setTag(null);
        this.rootLayout = (RelativeLayout) bindings[0];
        this.rootLayout.setTag(null);
        // The tags are cleared before this call so the views carry no leftover tag values.
        setRootTag(root);
        // Called last, so the first pass sees bit 0x4 and binds both the items and the listener
        // even if no model is ever set.
        invalidateAll();
    }
    @Override
    public void invalidateAll() {
        synchronized(this) {
            // Sets only the invalidate-all bit, which lies inside both the 0x7 and 0x6 masks, so
            // the next pass refreshes items and the listener.
            this.mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit, including leftovers from the initial -1, means a pass is still pending.
            if (this.mDirtyFlags != 0) {
                return true;
            }
            return false;
        }
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        // Only variable id 2, the view model, is accepted. Any other id returns false so the
        // caller can report an unknown variable.
        if (2 == variableId) {
            setViewModel((MailAccountTypeSelectionViewModel) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
        // Only local field 0, the observed items list, is tracked. Other ids report no change.
        case 0 :
            // The cast holds because updateRegistration(0, items) in executeBindings is the only
            // registration made under id 0.
            return onChangeItems((ObservableList<ItemViewModel>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeItems(ObservableList<ItemViewModel> items, int fieldId) {
        switch (fieldId) {
        // Only field id 0 marks the items dirty. Other property ids are ignored and return false.
        case 0:
            synchronized(this) {
                    // Bit 0x1 falls only inside the 0x7 masks, so a list change re-reads the items
                    // but leaves the click listener alone.
                    this.mDirtyFlags |= 0x1L;
            }
            // A true result tells the base class that the field change mattered, so a rebind is
            // scheduled.
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // The flags are read and reset under the lock, so changes arriving during this pass
            // are kept for the next one.
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0;
        }
        // The model is read once, so every step of this pass works on the same instance even if
        // setViewModel runs during it.
        com.velralio.smartdeviceconnector.viewmodel.MailAccountTypeSelectionViewModel viewModel = this.mViewModel;
        ObservableList<ItemViewModel> items = null;
        ActivityMailAccountTypeSelectionBindingImpl.ItemClickListener mListenerOnItemClickAndroidWidgetAdapterViewOnItemClickListenerViewModel = null;

        // With mask 0x7, a change to the items alone (0x1) re-reads the list without touching the
        // click listener.
        if ((dirtyFlags & 0x7L) != 0) {



                // With no model, items stays null and the list is given null.
                if (viewModel != null) {
                    // read viewModel.items
                    items = viewModel.items;
                }
            // Registering the current list, or null, moves observation away from any earlier list,
            // so an old model's list stops causing rebinds.
            updateRegistration(0, items);
        }
        // With mask 0x6, only a model change or a full invalidation rebuilds the listener.
        // Example: setViewModel sets 0x2, so 0x2 & 0x6 is non-zero.
        if ((dirtyFlags & 0x6L) != 0 && viewModel != null) {

                mListenerOnItemClickAndroidWidgetAdapterViewOnItemClickListenerViewModel = (((mListener == null) ? (mListener = new ActivityMailAccountTypeSelectionBindingImpl.ItemClickListener()) : mListener).withViewModel(viewModel));
        }
            if ((dirtyFlags & 0x6L) != 0) {

            // When the model is null the variable is still null here, which removes any previous
            // click listener.
            this.mListView.setOnItemClickListener(mListenerOnItemClickAndroidWidgetAdapterViewOnItemClickListenerViewModel);
        }
        if ((dirtyFlags & 0x7L) != 0) {

            // Null items are passed through as they are when there is no model, which resets the
            // list to no items.
            this.mListView.setItems(items);
        }
    }
    /**
     * Forwards list item clicks to whichever model it was last given through withViewModel.
     */
    public static class ItemClickListener implements AdapterView.OnItemClickListener {
        private MailAccountTypeSelectionViewModel viewModel;
        public ActivityMailAccountTypeSelectionBindingImpl.ItemClickListener withViewModel(MailAccountTypeSelectionViewModel viewModel) {
            // The field is overwritten even with null, so the shared instance always points at the
            // latest model.
            this.viewModel = viewModel;
            // Returning null for a null model keeps a listener with no model from being installed.
            return (viewModel == null) ? null : this;
        }
        @Override
        public void onItemClick(android.widget.AdapterView parent, android.view.View view, int position, long id) {
            // This assumes a model is set, which holds only when the listener was attached through
            // withViewModel with a non-null model.
            this.viewModel.onItemClick(parent, view, position, id);
        }
    }
    @Override
    public void setViewModel(@Nullable MailAccountTypeSelectionViewModel viewModel) {
        // The model is stored before the dirty bit is set, so any pass that sees bit 0x2 also
        // reads the new model.
        this.mViewModel = viewModel;
        synchronized(this) {
            // Sets the model bit so the next pass re-reads the items and rebuilds the click
            // listener.
            mDirtyFlags |= 0x2L;
        }
        // Uses id 2, the same variable id that setVariable accepts, so observers of this binding
        // learn that the model changed.
        notifyPropertyChanged(2);
        super.requestRebind();
    }

}
