/*
 * Keeps a list view and its item clicks in step with a MenuListViewModel. setViewModel and changes
 * to the model's items list set bits in mDirtyFlags and request a rebind. executeBindings takes
 * and clears the bits, moves the observer to the current items list and hands that list to the
 * list view. When the model changed, it also repoints a reused ItemClickListener at the model. The
 * bits are 0x1 for the items list, 0x2 for the view model and 0x4 for a full invalidate.
 */
package com.velralio.smartdeviceconnector.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableList;
import androidx.databinding.ViewDataBinding;

/**
 * Binds a list view and a button layout to a MenuListViewModel, rebinding only the parts whose
 * dirty bits are set.
 */
public class ActivityMfpLoginAuthSettingBindingImpl extends MfpLoginAuthSettingActivityBinding  {

    /**
     * Both tables are null, so mapBindings captures only the two indexed views, with no included
     * layouts and no id lookups.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = null;
    }
    // views
    @NonNull
    private final RelativeLayout buttonLayout;
    // variables
    private ItemClickListener itemClickListener;

    public ActivityMfpLoginAuthSettingBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Two slots are mapped: index 0 is the button layout and index 1 is the list view.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
    }
    private ActivityMfpLoginAuthSettingBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // One local field is observed, the view model's items list, tracked as field id 0.
        super(bindingComponent, root, 1
            , (com.velralio.smartdeviceconnector.view.wiget.MfpLoginAuthSettingActivityListView) bindings[1]
            );
        this.listView.setTag(null);
        // The button layout is held only so its tag can be cleared; no binding writes to it.
        this.buttonLayout = (android.widget.RelativeLayout) bindings[0];
        this.buttonLayout.setTag(null);
        setRootTag(root);
        // Forces a first full bind so the views never show their unbound state.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 0x4 marks everything dirty; 0x2 is the view model and 0x1 is the items list,
                // so 0x7 covers all three.
                mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // Any nonzero bits, including 0x4 left by invalidateAll, mean a pass is still due.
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
        // Variable id 2 is the view model; any other id is rejected by returning false.
        if (2 == variableId) {
            // Null is accepted; the next pass then gives the list view a null list and no click
            // listener.
            setViewModel((com.velralio.smartdeviceconnector.viewmodel.MenuListViewModel) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setViewModel(@Nullable com.velralio.smartdeviceconnector.viewmodel.MenuListViewModel ViewModel) {
        // Stored before the bit is set, so the scheduled pass reads this model.
        this.viewModel = ViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        // Property id 2 is the view model id that setVariable maps, so observers of this binding
        // are told it changed.
        notifyPropertyChanged(2);
        // Schedules executeBindings instead of updating the views right away, so several changes
        // collapse into one pass.
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onItemsChanged((ObservableList<com.velralio.smartdeviceconnector.viewmodel.MenuItemTitleViewModel>) object, fieldId);
        }
        // Slot 0 is the only registration this binding makes, so no other id counts as a change.
        return false;
    }
    private boolean onItemsChanged(ObservableList<com.velralio.smartdeviceconnector.viewmodel.MenuItemTitleViewModel> ViewModelItems, int fieldId) {
        // Only a whole-list change (field id 0) sets the items bit; other notifications are
        // ignored.
        if (fieldId == 0) {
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
            // Read and reset under the lock so a change made during binding sets fresh bits and
            // triggers another pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        ObservableList<com.velralio.smartdeviceconnector.viewmodel.MenuItemTitleViewModel> viewModelItems = null;
        // The model is read once into a local, so the whole pass uses one model even if
        // setViewModel runs meanwhile.
        com.velralio.smartdeviceconnector.viewmodel.MenuListViewModel viewModel = this.viewModel;
        ActivityMfpLoginAuthSettingBindingImpl.ItemClickListener viewModelOnItemClickAndroidViewAdapterViewOnItemClickListener = null;

        if ((dirtyFlags & 0x7L) != 0) {



                // After setViewModel(null) the items stay null, and the listener below also needs
                // a non-null model, so the list and the click handling are cleared together.
                if (viewModel != null) {
                    // read viewModel.items
                    viewModelItems = viewModel.items;
                }
                // Called even when items is null so the observer on any previous list is dropped.
                updateRegistration(0, viewModelItems);


                // The click listener depends only on the view model, so a change to the items
                // alone (0x1) does not rebuild it.
                if ((dirtyFlags & 0x6L) != 0 && viewModel != null) {
                    // One listener instance is reused and repointed at the current model rather
                    // than allocated on every bind.
                    viewModelOnItemClickAndroidViewAdapterViewOnItemClickListener = ((itemClickListener == null) ? (itemClickListener = new ItemClickListener()) : itemClickListener).attach(viewModel);
                }
        }
        // Example: an items-only change leaves 0x1; 0x1 & 0x6 is zero, so the listener is kept,
        // while 0x1 & 0x7 is nonzero, so the list is passed again.
        if ((dirtyFlags & 0x6L) != 0) {

            // With a null model the local stays null, which removes the list view's click
            // listener.
            this.listView.setOnItemClickListener(viewModelOnItemClickAndroidViewAdapterViewOnItemClickListener);
        }
        if ((dirtyFlags & 0x7L) != 0) {

            this.listView.setItems(viewModelItems);
        }
    }
    /**
     * Forwards item clicks to the MenuListViewModel it was last attached to. attach must run
     * before any click, because onItemClick uses the stored model directly.
     */
    public static class ItemClickListener implements android.widget.AdapterView.OnItemClickListener{
        private com.velralio.smartdeviceconnector.viewmodel.MenuListViewModel value;
        @Override
        public void onItemClick(android.widget.AdapterView p0, android.view.View p1, int p2, long p3) {
            // The list view's four arguments are passed to the model unchanged.
            this.value.onItemClick(p0, p1, p2, p3);
        }
        public ItemClickListener attach(com.velralio.smartdeviceconnector.viewmodel.MenuListViewModel value) {
            this.value = value;
            // Returns null for a null model so the list view is left with no click listener.
            return value == null ? null : this;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
