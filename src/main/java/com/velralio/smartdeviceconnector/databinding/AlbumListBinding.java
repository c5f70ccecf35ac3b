/*
 * Binds a StorageImageListViewModel to an album list view inside a RelativeLayout root and records
 * pending work in a bit mask. setViewModel, invalidateAll and changes to the model's observable
 * items list each set a bit and request a rebind. executeBindings then takes and clears the mask
 * under the object lock and pushes only the affected values to the list. One click-listener
 * wrapper is reused and pointed at the current model.
 */
package com.velralio.smartdeviceconnector.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableList;
import androidx.databinding.ViewDataBinding;

import com.velralio.smartdeviceconnector.view.wiget.AlbumListFragmentListView;
import com.velralio.smartdeviceconnector.viewmodel.FolderItemViewModel;
import com.velralio.smartdeviceconnector.viewmodel.StorageImageListViewModel;

public class AlbumListBinding extends AlbumListFragmentBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;

    static {
        sIncludes = null;
        sViewsWithIds = null;
    }

    /**
     * Pending-change mask guarded by this object's lock: 0x1 means the items list changed, 0x2 the
     * view model was replaced, and 0x4 a full invalidation. The constructor's invalidateAll
     * replaces the initial -1 with 0x4.
     */
    private long mDirtyFlags = -1;

    // views
    @NonNull
    private final RelativeLayout mRoot;

    public AlbumListBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Maps two views from the root: index 0 is the root layout and index 1 is the album list
        // handed to the superclass.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
    }
    private AlbumListBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 1
            , (AlbumListFragmentListView) bindings[1]
            );
        this.albumList.setTag(null);
        this.mRoot = (RelativeLayout) bindings[0];
        this.mRoot.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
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
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        // Only variable id 2 is accepted. Any other id is left unset and reported with false.
        if (2 == variableId) {
            setViewModel((StorageImageListViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeViewModelItems((ObservableList<FolderItemViewModel>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeViewModelItems(ObservableList<FolderItemViewModel> ViewModelItems, int fieldId) {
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
        // Copying and zeroing the mask under the lock means changes that arrive during binding set
        // fresh bits for the next pass.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        StorageImageListViewModel viewModel = mViewModel;
        ObservableList<FolderItemViewModel> newItems = null;
        AlbumListBinding.ItemClickListener viewModelOnItemClickAndroidX4WidgetAdapter = null;

        // If only the list changed, the mask is 0x1, so setItems runs but the click listener is
        // untouched. After setViewModel the mask is 0x2, so both are updated.
        if ((dirtyFlags & 0x7L) != 0) {

                // read viewModel.items
                if (viewModel != null) {
                    newItems = viewModel.items;
                }
            updateRegistration(0, newItems);


            // setValue returns null for a null model, so clearing the view model also removes the
            // list's click listener.
            if ((dirtyFlags & 0x6L) != 0 && viewModel != null) {
                // read viewModel::onItemClick
                viewModelOnItemClickAndroidX4WidgetAdapter = (((mItemClickListener == null) ? (mItemClickListener = new ItemClickListener()) : mItemClickListener).setValue(viewModel));
            }
        }
        // batch finished
        if ((dirtyFlags & 0x6L) != 0) {

            this.albumList.setOnItemClickListener(viewModelOnItemClickAndroidX4WidgetAdapter);
        }
        if ((dirtyFlags & 0x7L) != 0) {

            this.albumList.setItems(newItems);
        }
    }

    @Override
    public void setViewModel(@Nullable StorageImageListViewModel ViewModel) {
        this.mViewModel = ViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(2);
        super.requestRebind();
    }
    public static class ItemClickListener implements AdapterView.OnItemClickListener {
        private StorageImageListViewModel value;
        /**
         * Returns this wrapper when a model is given and null otherwise, so the caller installs or
         * removes the listener in one expression.
         */
        public ItemClickListener setValue(StorageImageListViewModel value) {
            this.value = value;
            return (value == null) ? null : this;
        }
        @Override
        public void onItemClick(AdapterView parent, View view, int position, long id) {
            this.value.onItemClick(parent, view, position, id);
        }
    }
    private ItemClickListener mItemClickListener;
}
