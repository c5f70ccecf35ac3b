/*
 * Binds a navigation view model to a layout that holds a list view: the view model's items feed
 * the list, and item clicks go to the view model. A bit mask of dirty flags, guarded by the
 * binding's own lock, records what changed. setViewModel, changes to the items list and
 * invalidateAll set bits and request a rebind. executeBindings later reads and clears the mask and
 * pushes only the affected values to the list view. The items list is observed as local field 0.
 */
package com.velralio.smartdeviceconnector.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.ObservableList;

import com.velralio.smartdeviceconnector.R;
import com.velralio.smartdeviceconnector.view.wiget.NfcTagWriteHomeActivityListView;
import com.velralio.smartdeviceconnector.viewmodel.ItemViewModel;
import com.velralio.smartdeviceconnector.viewmodel.NavigationMenuViewModel;

public class NfcTagWriteHomeBinding
        extends NfcTagWriteHomeActivityBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts includes = null;
    /**
     * Maps view ids to slots in the bindings array: slots 2 and 3 are found by id here, while slot
     * 0 holds the root and slot 1 the list view.
     */
    @Nullable
    private static final SparseIntArray viewsWithIds = new SparseIntArray();

    static {
        viewsWithIds.put(R.id.home_layout, 2);
        viewsWithIds.put(R.id.home_icon, 3);
    }

    /**
     * Cached and reused across rebinds, so a new view model only changes the listener's target
     * instead of creating another listener.
     */
    private ItemClickListener itemClickListener;
    // 0x1: viewModel.items, 0x2: viewModel, 0x4: invalidate all
    private long dirtyFlags = -1;
    @NonNull
    private final RelativeLayout rootLayout;

    public NfcTagWriteHomeBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings collects 4 views from the inflated tree, and the private constructor casts
        // them into the typed fields.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 4, includes, viewsWithIds));
    }

    private NfcTagWriteHomeBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 1 is the count of observed local fields, matching the single items registration in
        // executeBindings.
        super(bindingComponent, root, 1
                , (RelativeLayout) bindings[2]
                , (ImageView) bindings[3]
                , (NfcTagWriteHomeActivityListView) bindings[1]
        );
        this.rootLayout = (RelativeLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.listView.setTag(null);
        setRootTag(root);
        // Marks everything dirty, so the first executeBindings pushes the current view model,
        // possibly null, to the list.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Assigns rather than ORs, because 0x4 alone already passes both masks checked in
            // executeBindings, which makes any other bits redundant.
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
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        // 2 is the variable id of the view model
        if (2 == variableId) {
            setViewModel((NavigationMenuViewModel) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0:
                // Local field 0 is the items list registered in executeBindings; no other field is
                // observed, so any other id returns false.
                return onChangeItems((ObservableList<ItemViewModel>) object, fieldId);
        }
        return false;
    }

    private boolean onChangeItems(ObservableList<ItemViewModel> Items, int fieldId) {
        // field id 0 stands for a change of the whole object
        if (fieldId == 0) {
            synchronized (this) {
                dirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    public void setViewModel(@Nullable NavigationMenuViewModel ViewModel) {
        this.viewModel = ViewModel;
        synchronized (this) {
            dirtyFlags |= 0x2L;
        }
        // Property id 2 is the same id that setVariable accepts for the view model.
        notifyPropertyChanged(2);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            // Snapshot and reset happen under the lock, so a flag set while the views are being
            // updated survives for the next pass.
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        ItemClickListener viewModelOnItemClick = null;
        ObservableList<ItemViewModel> viewModelItems = null;
        NavigationMenuViewModel viewModel = this.viewModel;

        if ((dirtyFlags & 0x7L) != 0) {
            viewModelItems = viewModel != null ? viewModel.items : null;
            // Moves the observation of local field 0 to the current list, so later changes to that
            // list reach onChangeItems.
            updateRegistration(0, viewModelItems);

            // The listener is rebuilt only when the view model changed or everything was
            // invalidated. For example, after setViewModel the mask is 0x2, so this runs, while a
            // pure items change (0x1) skips it.
            if ((dirtyFlags & 0x6L) != 0 && viewModel != null) {
                ItemClickListener listener = this.itemClickListener;
                if (listener == null) {
                    listener = new ItemClickListener();
                    this.itemClickListener = listener;
                }
                viewModelOnItemClick = listener.withViewModel(viewModel);
            }
        }

        // Guarded by 0x6 because viewModelOnItemClick is computed only under that mask; applying
        // it on an items-only change would clear the handler with null.
        if ((dirtyFlags & 0x6L) != 0) {
            this.listView.setOnItemClickListener(viewModelOnItemClick);
        }
        if ((dirtyFlags & 0x7L) != 0) {
            this.listView.setItems(viewModelItems);
        }
    }

    // Forwards list item clicks to the view model
    public static class ItemClickListener implements android.widget.AdapterView.OnItemClickListener {
        private NavigationMenuViewModel viewModel;

        public ItemClickListener withViewModel(NavigationMenuViewModel viewModel) {
            this.viewModel = viewModel;
            return (viewModel == null) ? null : this;
        }

        @Override
        public void onItemClick(android.widget.AdapterView<?>arg0, android.view.View arg1, int arg2, long arg3) {
            // Relies on withViewModel having stored a view model before this listener was
            // attached.
            viewModel.onItemClick(arg0, arg1, arg2, arg3);
        }
    }

}
