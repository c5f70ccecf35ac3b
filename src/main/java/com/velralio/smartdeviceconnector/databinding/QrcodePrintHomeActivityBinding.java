/*
 * Binds an ItemTypeViewModel to a screen whose list view shows the model's items and sends item
 * taps back to the model. setViewModel and changes to the observed items list set bits in
 * mDirtyFlags and request a rebind. executeBindings later takes and clears those bits under the
 * object lock and applies only the affected values. Bit 0x1 marks a list change, 0x2 a new view
 * model and 0x4 a full refresh, which the constructor sets through invalidateAll.
 */
package com.velralio.smartdeviceconnector.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.ObservableList;

import com.velralio.smartdeviceconnector.R;
import com.velralio.smartdeviceconnector.viewmodel.ItemTypeViewModel;
import com.velralio.smartdeviceconnector.viewmodel.ItemViewModel;

public class QrcodePrintHomeActivityBinding extends QrcodePrintHomeBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // Views with an id get fixed slots in the bindings array: slot 2 for the header and slot 3
        // for the logo, with slot 0 the root and slot 1 the list view.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.header_layout, 2);
        sViewsWithIds.put(R.id.logo_view, 3);
    }
    // views
    @NonNull
    private final RelativeLayout mRootLayout;
    /**
     * Created on the first binding pass that has a view model, then reused so later passes only
     * swap the model it forwards to.
     */
    private ItemClickHandler mItemClickHandler;
    private long mDirtyFlags = 0xffffffffffffffffL;

    public QrcodePrintHomeActivityBinding(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private QrcodePrintHomeActivityBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The local field count of 1 reserves one observed slot, which executeBindings uses for
        // the items list.
        super(bindingComponent, root, 1
            , (android.widget.RelativeLayout) bindings[2]
            , (android.widget.ImageView) bindings[3]
            , (com.velralio.smartdeviceconnector.view.wiget.QrcodePrintHomeActivityListView) bindings[1]
            );
        this.mRootLayout = (android.widget.RelativeLayout) bindings[0];
        this.mRootLayout.setTag(null);
        this.listView.setTag(null);
        setRootTag(root);
        invalidateAll();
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
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (2 == variableId) {
            setViewModel((com.velralio.smartdeviceconnector.viewmodel.ItemTypeViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setViewModel(@Nullable com.velralio.smartdeviceconnector.viewmodel.ItemTypeViewModel ViewModel) {
        this.mViewModel = ViewModel;
        // Setting bit 0x2 makes the next pass rebuild the click listener and re-read the items.
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(2);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                // Local field 0 is the items list registered in executeBindings; no other field is
                // observed, so any other id returns false.
                return onChangeViewModelList((ObservableList<ItemViewModel>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeViewModelList(ObservableList<ItemViewModel> ViewModelList, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns rather than ORs, because 0x4 on its own already makes executeBindings
                // refresh both the items and the listener.
                mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Snapshot and clear under the lock, so a change that arrives during this pass sets fresh
        // bits and causes another pass instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.velralio.smartdeviceconnector.viewmodel.ItemTypeViewModel viewModel = this.mViewModel;
        ObservableList<ItemViewModel> ViewModelList = null;
        ItemClickHandler viewModelListViewAndroidWidgetAdapterViewOnItemClickListener = null;

        if ((dirtyFlags & 0x7L) != 0) {
                if (viewModel != null) {
                    // read viewModel.items
                    ViewModelList = viewModel.items;
                }
                updateRegistration(0, ViewModelList);

            // The listener depends only on the view model, so a bare list change (0x1) skips this;
            // with a null model the listener stays null and the list view gets no handler.
            if ((dirtyFlags & 0x6L) != 0) {
                    if (viewModel != null) {
                        if(mItemClickHandler == null) {
                            mItemClickHandler = new ItemClickHandler();
                        }
                        viewModelListViewAndroidWidgetAdapterViewOnItemClickListener = mItemClickHandler.withViewModel(viewModel);
                    }
            }
        }
        if ((dirtyFlags & 0x6L) != 0) {
            this.listView.setOnItemClickListener(viewModelListViewAndroidWidgetAdapterViewOnItemClickListener);
        }
        if ((dirtyFlags & 0x7L) != 0) {
            // Example: flags 0x1 re-set only the items, while 0x2 or 0x4 refresh both the items
            // and the listener.
            this.listView.setItems(ViewModelList);
        }
    }
    public static class ItemClickHandler implements android.widget.AdapterView.OnItemClickListener {
        private ItemTypeViewModel viewModel;
        public ItemClickHandler withViewModel(com.velralio.smartdeviceconnector.viewmodel.ItemTypeViewModel value) {
            this.viewModel = value;
            // Returning null for a null model lets the caller clear the list view's listener
            // instead of installing one with no model to forward to.
            return (value == null) ? null : this;
        }
        @Override
        public void onItemClick(android.widget.AdapterView parent, android.view.View view, int position, long id) {
            viewModel.onItemClick(parent, view, position, id);
        }
    }
}
