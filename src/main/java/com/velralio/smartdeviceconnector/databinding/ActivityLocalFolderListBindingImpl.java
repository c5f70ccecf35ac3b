/*
 * Binds a folder list screen to a FolderListViewModel. The model's items list goes to the list
 * view, and item clicks are routed back to the model's onItemClick. A change to the list sets bit
 * 0x1, setViewModel sets 0x2 and invalidateAll sets 0x4. executeBindings takes the bits under the
 * lock and re-registers the list; it rebuilds the click listener only for a new model or a full
 * rebind. A single ItemClickHandler instance is rebound to whichever model is current.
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

import com.velralio.smartdeviceconnector.viewmodel.FolderListViewModel;
import com.velralio.smartdeviceconnector.viewmodel.HeaderViewModel;

/**
 * Binds the folder list root layout and its list view to a FolderListViewModel; bit 0x1 tracks the
 * items list, 0x2 a new view model, 0x4 a full rebind.
 */
public class ActivityLocalFolderListBindingImpl extends FolderListBinding {

    /**
     * There are no included layouts and no extra id-mapped views, so both are passed to
     * mapBindings as null.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    @NonNull
    private final RelativeLayout mboundView0;
    /**
     * Created lazily on the first pass that has a model, then reused; bindViewModel only swaps the
     * model it forwards to.
     */
    private ItemClickHandler mItemClickListener;
    // 0x1: viewModel.items changed, 0x2: view model set, 0x4: full rebind
    private long mDirtyFlags;

    static {
        sIncludes = null;
        sViewsWithIds = null;
    }

    public ActivityLocalFolderListBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // The 2 is the number of views mapped from the layout: the root at index 0 and the list
        // view at index 1.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
    }

    private ActivityLocalFolderListBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 1 is the number of observables registered in executeBindings, and local id 0 is the
        // only one.
        super(bindingComponent, root, 1
                , (com.velralio.smartdeviceconnector.view.wiget.LocalFolderListActivityListView) bindings[1]
        );
        // All bits set so that every binding counts as pending until the first executeBindings
        // runs.
        this.mDirtyFlags = -1L;
        this.folderListView.setTag(null);
        // Slot 0 is the root RelativeLayout, which is kept only so its tag can be cleared.
        this.mboundView0 = (RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Replaces the -1 set above with 0x4 and requests the first pass.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Assigning rather than OR-ing is enough here, because 0x4 alone satisfies every mask
            // checked in executeBindings.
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
        // Variable id 2 is the only one this layout accepts; any other id returns false so the
        // caller can report an unknown variable.
        if (2 == variableId) {
            // A null argument is accepted. The next pass then hands a null list to the view and
            // clears its click listener.
            setViewModel((FolderListViewModel) variable);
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
                // Local field 0 is the items list registered in executeBindings; no other field id
                // is ever registered here.
                return onChangeViewModelItems((ObservableList<HeaderViewModel>) object, fieldId);
        }
        return false;
    }

    private boolean onChangeViewModelItems(ObservableList<HeaderViewModel> ViewModelItems, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized (this) {
                    mDirtyFlags |= 0x1L;
                }
                return true;
            }
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            // Flags are copied and cleared under the lock, so a change arriving during the rebind
            // sets fresh bits and schedules another pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.velralio.smartdeviceconnector.viewmodel.FolderListViewModel viewModel = mViewModel;
        androidx.databinding.ObservableList<HeaderViewModel> viewModelItems = null;
        // This stays null when there is no model, so the list view's click listener is cleared.
        ActivityLocalFolderListBindingImpl.ItemClickHandler viewModelOnItemClick = null;

        if ((dirtyFlags & 0x7L) != 0) {
            if (viewModel != null) {
                // read viewModel.items
                viewModelItems = viewModel.items;
            }
            // Registering with null when there is no view model drops the listener on the previous
            // items list, so stale lists no longer trigger rebinds.
            updateRegistration(0, viewModelItems);

            if ((dirtyFlags & 0x6L) != 0) {
                if (viewModel != null) {
                    // read (viewModel)::onItemClick
                    viewModelOnItemClick = (((mItemClickListener == null) ? (mItemClickListener = new ActivityLocalFolderListBindingImpl.ItemClickHandler()) : mItemClickListener).bindViewModel(viewModel));
                }
            }
        }
        // The listener only changes with the view model (0x2) or a full rebind (0x4), not when the
        // items list changes.
        if ((dirtyFlags & 0x6L) != 0) {
            this.folderListView.setOnItemClickListener(viewModelOnItemClick);
        }
        if ((dirtyFlags & 0x7L) != 0) {
            // This also runs for a bare 0x1 change to the items list, passing the same list
            // reference again while the listener is left alone.
            this.folderListView.setItems(viewModelItems);
        }
    }
    // Listener Stub Implementations
    public static class ItemClickHandler  implements android.widget.AdapterView.OnItemClickListener {
        private FolderListViewModel mViewModel;
        public ItemClickHandler bindViewModel(FolderListViewModel value) {
            // The model is stored even when it is null, so a later click cannot reach the previous
            // model.
            this.mViewModel = value;
            // Returning null lets the caller clear the click listener instead of installing one
            // whose view model is null.
            return value == null ? null : this;
        }

        @Override
        public void onItemClick(android.widget.AdapterView adapterView, android.view.View view, int i, long l) {
            // mViewModel is non-null whenever the list view holds this handler. bindViewModel
            // returns null for a null model, and executeBindings passes that result straight to
            // setOnItemClickListener.
            this.mViewModel.onItemClick(adapterView, view, i, l);
        }
    }

    @Override
    public void setViewModel(@Nullable com.velralio.smartdeviceconnector.viewmodel.FolderListViewModel ViewModel) {
        this.mViewModel = ViewModel;
        synchronized (this) {
            // Bit 0x2 re-runs both the items branch and the listener branch in executeBindings.
            mDirtyFlags |= 0x2L;
        }
        // Observers of this binding are told about the change under variable id 2.
        notifyPropertyChanged(2);
        super.requestRebind();
    }
}
