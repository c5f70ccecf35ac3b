/*
 * Pushes a BleSensitivitySettingViewModel's items list into a
 * BleSensitivitySettingActivityListView that sits inside a layout with two RelativeLayouts and an
 * ImageView. Calls to setViewModel and callbacks from the list each OR a bit into dirtyFlags and
 * ask for a rebind. The later executeBindings pass takes and clears those bits under the object
 * lock, reads items again and points the single observed slot, local field 0, at the current list.
 * Replacing the model therefore moves the list listener onto the new model's list.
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

import com.velralio.smartdeviceconnector.AppResources;
import com.velralio.smartdeviceconnector.view.wiget.BleSensitivitySettingActivityListView;
import com.velralio.smartdeviceconnector.viewmodel.ActionItemViewModel;
import com.velralio.smartdeviceconnector.viewmodel.BleSensitivitySettingViewModel;

/**
 * Renders BleSensitivitySettingViewModel.items into the list view, rebinding when the list changes or
 * the model is replaced.
 */
public class BleSensitivityBinding extends BleSensitivitySettingBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        // Views that have ids but no bound data get fixed slots 2 and 3 in the array that
        // mapBindings fills. Slot 0 is the root and slot 1 the list view, so these numbers must
        // match the casts in the private constructor.
        sViewsWithIds.put(AppResources.IdIds.bleSensitivityLayout, 2);
        sViewsWithIds.put(AppResources.IdIds.bleSensitivityImage, 3);
    }
    // 0x1 items, 0x2 view model, 0x4 full rebind
    private long dirtyFlags = -1L;
    // views
    @NonNull
    private final RelativeLayout rootContainer;

    public BleSensitivityBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Four slots are asked for, one for each array index the private constructor reads (0 to
        // 3).
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private BleSensitivityBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 1
            , (RelativeLayout) bindings[2]
            , (ImageView) bindings[3]
            , (BleSensitivitySettingActivityListView) bindings[1]
            );
        // This clears the tag that the layout used to mark the list view for mapBindings.
        this.listView.setTag(null);
        this.rootContainer = (RelativeLayout) bindings[0];
        this.rootContainer.setTag(null);
        setRootTag(root);
        // The object starts with a full rebind, so the first pass sets the list view's items even
        // if no model was ever given. With no model, the list view receives null.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // This is plain assignment, not OR. Bit 0x4 falls inside the 0x7 mask, so one pass
                // redoes everything and older bits would add nothing.
                dirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // There are no included layouts, so any set bit in this object's own flags means a
            // pass is due.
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
            return onChangeViewModelItems((androidx.databinding.ObservableList<ActionItemViewModel>) sender, fieldId);
        }
        return false;
    }
    private boolean onChangeViewModelItems(androidx.databinding.ObservableList<ActionItemViewModel> ViewModelItems, int fieldId) {
        // Only fieldId 0 sets bit 0x1 and returns true, which requests a rebind. Any other fieldId
        // is ignored and returns false.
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
        // Only variable id 2 is accepted. Any other id leaves the model alone and returns false,
        // so the caller can tell the variable was not set here.
        if (2 == variableId) {
            setViewModel((BleSensitivitySettingViewModel) variable);
        }
        else {
            __variableSet = false;
        }
            return __variableSet;
    }

    @Override
    public void setViewModel(@Nullable BleSensitivitySettingViewModel ViewModel) {
        this.viewModel = ViewModel;
        synchronized(this) {
            dirtyFlags |= 0x2L;
        }
        // This tells observers of this binding's viewModel property about the swap; the rebind is
        // then only requested and runs later.
        notifyPropertyChanged(2);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // The bits are copied and cleared together under the lock. A change that arrives
            // during the pass then sets fresh bits and schedules another pass instead of being
            // wiped by the reset.
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        androidx.databinding.ObservableList<ActionItemViewModel> viewModelItems = null;
        BleSensitivitySettingViewModel viewModel = this.viewModel;

        // The 0x7 mask covers all three bits, so a list change, a new model or a full rebind each
        // re-read items. With a null model, viewModelItems stays null.
        if ((dirtyFlags & 0x7L) != 0) {


                    if (viewModel != null) {
                        // read viewModel.items
                        viewModelItems = viewModel.items;
                    }
            // the list form of updateRegistration is used here; a null list clears the previous
            // registration.
            updateRegistration(0, viewModelItems);
        }
        if ((dirtyFlags & 0x7L) != 0) {

            // The whole list is handed over again on every pass, even when only one element
            // changed.
            this.listView.setItems(viewModelItems);
        }
    }
}
