/*
 * Binds a TopMenuViewModel to the storageList layout. The model's items list goes into a
 * StorageListActivityListView, and an item-click listener that forwards to the model's onItemClick
 * is installed on it. Changes to the model or to the list set bits in dirtyFlags. executeBindings
 * takes a snapshot of those bits, updates the click listener only for a new model or a full
 * rebind, and resets the items for any set bit. A single ItemClickListener is created lazily and
 * pointed at each new model instead of being rebuilt.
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

import com.velralio.smartdeviceconnector.view.wiget.StorageListActivityListView;
import com.velralio.smartdeviceconnector.viewmodel.IconItemViewModel;
import com.velralio.smartdeviceconnector.viewmodel.TopMenuViewModel;

public class StorageListBinding extends StorageListBaseBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = null;
    // listener reused across rebinds
    private ItemClickListener itemClickListener;
    // 0x1 items, 0x2 view model, 0x4 full rebind
    private long dirtyFlags = -1L;
    // views
    @NonNull
    private final RelativeLayout rootLayout;

    public StorageListBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
    }
    private StorageListBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 1
            , (StorageListActivityListView) bindings[1]
            );
        this.rootLayout = (RelativeLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.listView.setTag(null);
        setRootTag(root);
        // Starting with a full rebind means the first pass sets both the items and the click
        // listener.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // This replaces the flags rather than OR-ing into them. Bit 0x4 lies in both the
                // 0x6 and 0x7 masks, so the next pass redoes the listener and the items.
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
    protected boolean onFieldChange(int localFieldId, Object sender, int fieldId) {
        switch (localFieldId) {
        case 0 :
            return onChangeViewModelItems((androidx.databinding.ObservableList<IconItemViewModel>) sender, fieldId);
        }
        return false;
    }
    private boolean onChangeViewModelItems(androidx.databinding.ObservableList<IconItemViewModel> ViewModelItems, int fieldId) {
        // Only fieldId 0 sets the items bit 0x1 and returns true to request a rebind. Any other id
        // is ignored.
        if (fieldId == 0) {
            synchronized(this) {
                    dirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean __variableSet = true;
        // Only variable id 2 sets the model. Any other id returns false without changing anything.
        if (2 == variableId) {
            setViewModel((TopMenuViewModel) variable);
        }
        else {
            __variableSet = false;
        }
            return __variableSet;
    }

    @Override
    public void setViewModel(@Nullable TopMenuViewModel ViewModel) {
        this.viewModel = ViewModel;
        synchronized(this) {
            dirtyFlags |= 0x2L;
        }
        // Observers of this binding's viewModel property are told of the swap before the scheduled
        // rebind runs.
        notifyPropertyChanged(2);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // The flags are snapshotted and zeroed under the lock, so a list change during the
            // pass sets a new bit and leads to another pass.
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        TopMenuViewModel viewModel = this.viewModel;
        ItemClickListener viewModelOnItemClickAndroidWidgetAdapterViewOnItemClickListener = null;
        androidx.databinding.ObservableList<IconItemViewModel> viewModelItems = null;

        if ((dirtyFlags & 0x7L) != 0) {



                // The 0x6 mask leaves out the items bit 0x1, so a list change alone keeps the
                // current listener. For example, flags of 0x1 skip this block and reach only
                // setItems.
                if ((dirtyFlags & 0x6L) != 0) {

                        if (viewModel != null) {
                            // read viewModel::onItemClick
                            ItemClickListener itemClickListener = this.itemClickListener;
                            // The listener is created once and kept in the field, so later model
                            // swaps reuse the same object through withViewModel.
                            if (itemClickListener == null) {
                                itemClickListener = new ItemClickListener();
                                this.itemClickListener = itemClickListener;
                            }
                            // With a null model this block is skipped and the local stays null, so
                            // the list view's click listener is cleared below.
                            viewModelOnItemClickAndroidWidgetAdapterViewOnItemClickListener = itemClickListener.withViewModel(viewModel);
                        }
                }


                if (viewModel != null) {
                    // read viewModel.items
                    viewModelItems = viewModel.items;
                }
            // Local field 0 now tracks the current model's items list. With a null model it tracks
            // nothing, so the old list's changes stop arriving.
            updateRegistration(0, viewModelItems);
        }
        if ((dirtyFlags & 0x6L) != 0) {

            // Runs only for bits 0x2 or 0x4. The argument is null when there is no model.
            this.listView.setOnItemClickListener(viewModelOnItemClickAndroidWidgetAdapterViewOnItemClickListener);
        }
        if ((dirtyFlags & 0x7L) != 0) {

            // The whole list reference is passed again on every pass, including after a single
            // change within the list.
            this.listView.setItems(viewModelItems);
        }
    }
    public static class ItemClickListener implements AdapterView.OnItemClickListener {
        private TopMenuViewModel viewModel;
        /**
         * Stores the model and returns this. It returns null when given null, so the caller would
         * install no listener.
         */
        public ItemClickListener withViewModel(TopMenuViewModel value)  {
            this.viewModel = value;
            return (value == null) ? null : this;
        }
        @Override
        public void onItemClick(AdapterView arg0, View arg1, int arg2, long arg3) { 
            // Passes all four AdapterView arguments unchanged to the model last stored by
            // withViewModel.
            this.viewModel.onItemClick(arg0,arg1,arg2,arg3); 
        }
    }
}
