/*
 * Connects a StorageSelectViewModel to folderListView. The model's items list becomes the view's
 * items, and item clicks are forwarded to the model through one reused ItemClickListener. Changes
 * arrive through setViewModel or through the observed items list, and each only sets a bit in
 * mDirtyFlags and asks for a rebind. executeBindings then reads the model once, reattaches the
 * list observer in slot 0 and pushes the values to the view. There is no click callback of its own
 * and no text or image binding.
 */
package com.velralio.smartdeviceconnector.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableList;
import androidx.databinding.ViewDataBinding;

import com.velralio.smartdeviceconnector.AppResources;
import com.velralio.smartdeviceconnector.view.wiget.TopMenuLocalFolderFragmentListView;
import com.velralio.smartdeviceconnector.viewmodel.HeaderViewModel;
import com.velralio.smartdeviceconnector.viewmodel.StorageSelectViewModel;

/**
 * Binding for the local folder list. Bit 0x1 is the items list, 0x2 a new view model and 0x4 a
 * full rebind.
 */
public class FragmentTopMenuLocalFolderBindingImpl extends TopMenuLocalFolderBinding {

    @androidx.annotation.Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @androidx.annotation.Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        // This view has no expression. It fills slot 2, which the constructor passes to the parent
        // as a FrameLayout.
        sViewsWithIds.put(AppResources.IdIds.l2, 2);
    }
    // views
    @androidx.annotation.NonNull
    private final RelativeLayout mRoot;
    // listeners
    private ItemClickListener mItemClickListener;
    /**
     * All bits start set, so the first executeBindings passes every mask until invalidateAll
     * overwrites the flags.
     */
    private long mDirtyFlags = -1L;

    /**
     * Three slots are mapped: 0 is the root, 1 the list view and 2 the id-only frame.
     */
    public FragmentTopMenuLocalFolderBindingImpl(@androidx.annotation.Nullable DataBindingComponent bindingComponent, @androidx.annotation.NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }

    private FragmentTopMenuLocalFolderBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 1 is the single observable slot, id 0, for the items list.
        super(bindingComponent, root, 1
                , (FrameLayout) bindings[2]
                , (TopMenuLocalFolderFragmentListView) bindings[1]
        );
        // The root is kept here, since the parent constructor receives only slots 1 and 2.
        this.mRoot = (RelativeLayout) bindings[0];
        this.mRoot.setTag(null);
        this.folderListView.setTag(null);
        setRootTag(root);
        // Called last so the first pass runs with the full-rebind bit set and every mask
        // satisfied.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // The full-rebind bit alone is enough, since the masks 0x6 and 0x7 both include
                // 0x4.
                mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    /**
     * True while any bit is set, including before the first pass has run.
     */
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
    public boolean setVariable(int variableId, @androidx.annotation.Nullable Object variable)  {
        boolean variableSet = true;
        // Variable id 2 is the only accepted one. Any other id returns false without side effects.
        if (2 == variableId) {
            setViewModel((StorageSelectViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setViewModel(@androidx.annotation.Nullable StorageSelectViewModel viewModel) {
        // A null model is allowed; the next pass then clears both the items and the click
        // listener.
        this.viewModel = viewModel;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        // Announces property 2, the same id setVariable accepts, before the rebind runs.
        notifyPropertyChanged(2);
        super.requestRebind();
    }

    /**
     * Slot 0 is the only registered observable, so any other slot id returns false and schedules
     * nothing.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeViewModelItems((ObservableList<HeaderViewModel>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeViewModelItems(ObservableList<HeaderViewModel> ViewModelItems, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                // Any whole-list change marks the items dirty. Content changes of the list reach
                // this method only if they report fieldId 0.
                mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        // Bits are copied and cleared together under the lock, so a change landing after this sets
        // new bits and brings another pass.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // A single read of the model keeps the listener and the items in this pass on the same
        // instance.
        com.velralio.smartdeviceconnector.viewmodel.StorageSelectViewModel viewModel = this.viewModel;
        FragmentTopMenuLocalFolderBindingImpl.ItemClickListener viewModelOnItemClickListener = null;
        androidx.databinding.ObservableList<com.velralio.smartdeviceconnector.viewmodel.HeaderViewModel> viewModelItems = null;

        // 0x7 covers items, view model and full rebind. The listener needs only 0x6, because an
        // items change does not affect it.
        if ((dirtyFlags & 0x7L) != 0) {
                if ((dirtyFlags & 0x6L) != 0) {
                        if (viewModel != null) {
                            // read viewModel::onItemClick
                            viewModelOnItemClickListener = (((mItemClickListener == null) ? (mItemClickListener = new FragmentTopMenuLocalFolderBindingImpl.ItemClickListener()) : mItemClickListener).setValue(viewModel));
                        }
                }
                if (viewModel != null) {
                    // read viewModel.items
                    viewModelItems = viewModel.items;
                }
                // Registration follows the current list, so events from a previous view model's
                // list stop once it is replaced.
                updateRegistration(0, viewModelItems);
        }
        // Example: an items-only change gives flags 0x1. 0x1 & 0x7 passes, so the items are reread
        // and set, while 0x1 & 0x6 is 0, so the listener is left as it was.
        if ((dirtyFlags & 0x6L) != 0) {

            this.folderListView.setOnItemClickListener(viewModelOnItemClickListener);
        }
        if ((dirtyFlags & 0x7L) != 0) {

            // A null view model passes null items to the view.
            this.folderListView.setItems(viewModelItems);
        }
    }
    // Listener Stub Implementations
    public static class ItemClickListener implements android.widget.AdapterView.OnItemClickListener{
        /**
         * This holds the view model that receives click events. It is replaced on each bind rather
         * than creating a new listener.
         */
        private StorageSelectViewModel value;
        public ItemClickListener setValue(StorageSelectViewModel value) {
            this.value = value;
            // Returning null for a null view model lets the caller clear the click listener in the
            // same expression.
            return value == null ? null : this;
        }
        @Override
        public void onItemClick(android.widget.AdapterView callbackArg_0, android.view.View callbackArg_1, int callbackArg_2, long callbackArg_3) {


            // This is only reachable while value is non-null, because a null value means the
            // listener was never installed.
            this.value.onItemClick(callbackArg_0, callbackArg_1, callbackArg_2, callbackArg_3); 
        }
    }
}
