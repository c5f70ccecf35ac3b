/*
 * Binds an InputMethodViewModel to a RelativeLayout that holds a QR-code list view. The view
 * model's items list is pushed into the list view, and item clicks are forwarded to the view
 * model. setViewModel, invalidateAll and changes to the observed items list each set a bit in
 * dirtyFlags and request a rebind. executeBindings later copies and clears those bits under the
 * instance lock and refreshes only the views those bits cover.
 */
package com.velralio.smartdeviceconnector.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;

import androidx.databinding.ViewDataBinding;

import com.velralio.smartdeviceconnector.view.wiget.QrcodePrintSettingTypeSelectionActivityListView;

public class QrcodePrintSettingTypeBinding extends QrcodePrintSettingTypeSelectionBinding  {

    @androidx.annotation.Nullable
    private static final ViewDataBinding.IncludedLayouts includes = null;

    @androidx.annotation.Nullable
    private static final SparseIntArray viewsWithIds = null;
    // views
    @androidx.annotation.NonNull
    private final RelativeLayout rootLayout;
    // variables
    private QrcodePrintSettingTypeBinding.QrcodeItemClickListener itemClickListener;
    /**
     * Bit 0x1 marks a change inside the observed items list, 0x2 a new view model, and 0x4 a full
     * invalidation. Starting at -1L sets every bit, so the first pass updates everything.
     */
    private long dirtyFlags = -1L;

    // runtime functions
    @Override
    protected boolean onFieldChange(int localFieldId, Object _oldValue, int fieldId) {
        switch (localFieldId) {
            case 0 :
                // Local slot 0 is the items list registered in executeBindings; any other slot
                // reports no change.
                return onItemsChanged((androidx.databinding.ObservableList<com.velralio.smartdeviceconnector.viewmodel.ItemViewModel>) _oldValue, fieldId);
        }
        return false;
    }
    private boolean onItemsChanged(androidx.databinding.ObservableList<com.velralio.smartdeviceconnector.viewmodel.ItemViewModel> items, int fieldId) {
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
            // Copying and clearing under the lock means a bit set while bindings run is kept for a
            // later pass instead of being wiped.
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        com.velralio.smartdeviceconnector.viewmodel.InputMethodViewModel viewModel = mViewModel;
        QrcodePrintSettingTypeBinding.QrcodeItemClickListener viewModelOnItemClickAndroidWidgetAdapterViewOnItemClickListener = null;
        androidx.databinding.ObservableList<com.velralio.smartdeviceconnector.viewmodel.ItemViewModel> viewModelItems = null;

        if ((dirtyFlags & 0x7L) != 0) {
            // The click listener depends only on the view model, so it is refreshed for bits 0x2
            // or 0x4. A pure list change (flags 0x1) leaves the current listener in place.
            if ((dirtyFlags & 0x6L) != 0) {
                // read viewModel
                if (viewModel != null) {
                    if (itemClickListener == null) {
                        // One listener instance is kept and re-pointed at each new view model.
                        itemClickListener = new QrcodePrintSettingTypeBinding.QrcodeItemClickListener();
                    }
                    viewModelOnItemClickAndroidWidgetAdapterViewOnItemClickListener = itemClickListener.withViewModel(viewModel);
                }
            }

            // read viewModel.items
            viewModelItems = viewModel != null ? viewModel.items : null;
            // Registering on every pass moves observation to the current list; a null list when
            // there is no view model drops the observation.
            updateRegistration(0, viewModelItems);
        }
        if ((dirtyFlags & 0x6L) != 0) {
            // With a null view model this variable stays null, which removes the click listener.
            this.qrcodeListView.setOnItemClickListener(viewModelOnItemClickAndroidWidgetAdapterViewOnItemClickListener);
        }
        if ((dirtyFlags & 0x7L) != 0) {
            this.qrcodeListView.setItems(viewModelItems);
        }
    }
    // Listener Stub Implementations
    public static class QrcodeItemClickListener implements AdapterView.OnItemClickListener{
        private com.velralio.smartdeviceconnector.viewmodel.InputMethodViewModel viewModel;
        public QrcodeItemClickListener withViewModel(com.velralio.smartdeviceconnector.viewmodel.InputMethodViewModel viewModel) {
            this.viewModel = viewModel;
            // Returns null for a null view model, so no listener is installed when there is
            // nothing to forward to.
            return (viewModel == null) ? null : this;
        }
        @Override
        public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
            this.viewModel.onItemClick(arg0, arg1, arg2, arg3);
        }
    }
    // Setters
    @Override
    public void setViewModel(@androidx.annotation.Nullable com.velralio.smartdeviceconnector.viewmodel.InputMethodViewModel ViewModel) {
        this.mViewModel = ViewModel;
        synchronized(this) {
            dirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(2);
        super.requestRebind();
    }
    // Methods
    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Plain assignment suffices because 0x4 lies inside both masks checked in
                // executeBindings, so every view is refreshed.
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
        if (2 == variableId) {
            setViewModel((com.velralio.smartdeviceconnector.viewmodel.InputMethodViewModel) variable);
        }
        else {
            // Unknown ids return false, telling the caller this layout has no such variable.
            variableSet = false;
        }
            return variableSet;
    }

    public QrcodePrintSettingTypeBinding(@androidx.annotation.Nullable androidx.databinding.DataBindingComponent bindingComponent, @androidx.annotation.NonNull View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 2, includes, viewsWithIds));
    }
    private QrcodePrintSettingTypeBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 1 is the count of observable slots, of which slot 0 holds the items list.
        // bindings[1] is passed up as the list view.
        super(bindingComponent, root, 1
            , (QrcodePrintSettingTypeSelectionActivityListView) bindings[1]
            );
        this.rootLayout = (RelativeLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.qrcodeListView.setTag(null);
        setRootTag(root);
        // Marks everything dirty so the first binding pass fills every view.
        invalidateAll();
    }
}
