/*
 * Keeps the print server list screen in step with a PrintServerListViewModel. The serverEnabled
 * flag drives the enable switch, listVisibility drives the summary text's visibility, and the
 * items list is handed to the server list view. Observable changes and view model replacement only
 * set bits in mDirtyFlags and request a rebind; executeBindings later snapshots the bits and
 * refreshes just the affected views. Toggling the switch reaches the view model through a reused
 * ViewModelCheckListener, while a click on the action layout goes through onItemClick to
 * toggleServer.
 */
package com.velralio.smartdeviceconnector.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableBoolean;
import androidx.databinding.ObservableInt;
import androidx.databinding.ObservableList;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.CompoundButtonBindingAdapter;

import com.velralio.smartdeviceconnector.R;
import com.velralio.smartdeviceconnector.view.wiget.PrintServerListActivityListView;
import com.velralio.smartdeviceconnector.viewmodel.PrintServerItemViewModel;
import com.velralio.smartdeviceconnector.viewmodel.PrintServerListViewModel;

/**
 * Binds the print server list screen to a PrintServerListViewModel. Bit 0x1 is serverEnabled, 0x2 is listVisibility,
 * and 0x4 is items. Bit 0x8 means the view model was replaced, and bit 0x10 means a full rebind.
 */
public class PrintServerListBinding extends PrintServerListActivityBinding implements com.velralio.smartdeviceconnector.generated.callback.PositionClickListener.PositionClickHandler {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        // These three views have no binding expressions, so they are located by id into slots 5
        // through 7 of the 8-slot array.
        sViewsWithIds.put(R.id.print_server_icon, 5);
        sViewsWithIds.put(R.id.print_server_label, 6);
        sViewsWithIds.put(R.id.print_server_image, 7);
    }

    // views
    @NonNull
    private final RelativeLayout rootLayout;
    // variables
    private PrintServerListBinding.ViewModelCheckListener mViewModelListener;
    // listeners
    @Nullable
    private final View.OnClickListener clickListener;

    public PrintServerListBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }

    private PrintServerListBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 3 is the number of observable local fields: serverEnabled, listVisibility and items,
        // indexes 0 to 2.
        super(bindingComponent, root, 3
                , (TextView) bindings[3]
                , (ImageView) bindings[7]
                , (PrintServerListActivityListView) bindings[4]
                , (ImageView) bindings[5]
                , (TextView) bindings[6]
                , (Switch) bindings[2]
                , (RelativeLayout) bindings[1]
        );
        this.summaryText.setTag(null);
        this.printServerList.setTag(null);
        this.rootLayout = (RelativeLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.enabledSwitch.setTag(null);
        this.actionLayout.setTag(null);
        setRootTag(root);
        // listeners
        clickListener = new com.velralio.smartdeviceconnector.generated.callback.PositionClickListener(this, 1);
        // Starts with the full-rebind bit so the first pass binds everything, including the switch
        // listener and the action layout click.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x10L;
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
        // Only variable id 2 is accepted here; other ids return false and leave the binding
        // unchanged.
        if (2 == variableId) {
            setViewModel((PrintServerListViewModel) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setViewModel(@Nullable PrintServerListViewModel ViewModel) {
        this.viewModel = ViewModel;
        synchronized (this) {
            // Bit 0x8 is part of every field mask and the listener mask, so replacing the model
            // rereads all three observables and rebinds the switch listener to the new model.
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(2);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // The ids match the updateRegistration indexes in executeBindings: 0 for serverEnabled, 1
        // for listVisibility and 2 for items.
        switch (localFieldId) {
            case 0:
                return onChangeViewModelChecked((ObservableBoolean) object, fieldId);
            case 1:
                return onChangeViewModelCount((ObservableInt) object, fieldId);
            case 2:
                return onChangeViewModelItems((ObservableList<PrintServerItemViewModel>) object, fieldId);
        }
        return false;
    }

    private boolean onChangeViewModelChecked(ObservableBoolean ViewModelChecked, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeViewModelCount(ObservableInt ViewModelCount, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeViewModelItems(ObservableList<PrintServerItemViewModel> ViewModelItems,
                                           int fieldId) {
        // A list change marks bit 0x4 when reported with fieldId 0, which makes the next pass pass
        // the list to the server list view again.
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        boolean viewModelCheckedGet = false;
        PrintServerListBinding.ViewModelCheckListener viewModelToggleServer = null;
        int viewModelCountGet = 0;
        ObservableList<PrintServerItemViewModel> viewModelItems = null;
        PrintServerListViewModel viewModel = this.viewModel;

        // 0x1f covers all three field bits plus 0x8 and 0x10.
        if ((dirtyFlags & 0x1fL) != 0) {

            // 0x19 is serverEnabled's bit 0x1 plus 0x8 and 0x10. Likewise 0x1a is for
            // listVisibility and 0x1c is for items.
            if ((dirtyFlags & 0x19L) != 0) {
                ObservableBoolean viewModelChecked = null;

                if (viewModel != null) {
                    // read viewModel.serverEnabled
                    viewModelChecked = viewModel.serverEnabled;
                }
                updateRegistration(0, viewModelChecked);

                if (viewModelChecked != null) {
                    // read viewModel.checked.get()
                    viewModelCheckedGet = viewModelChecked.get();
                }
            }
            if ((dirtyFlags & 0x1aL) != 0) {
                ObservableInt viewModelCount = null;

                if (viewModel != null) {
                    // read viewModel.listVisibility
                    viewModelCount = viewModel.listVisibility;
                }
                updateRegistration(1, viewModelCount);

                if (viewModelCount != null) {
                    // read viewModel.count.get()
                    viewModelCountGet = viewModelCount.get();
                }
            }
            // 0x18 only covers model replacement or a full rebind; the switch listener depends on
            // which model is bound, not on any observable value.
            if ((dirtyFlags & 0x18L) != 0) {

                if (viewModel != null) {

                    // One listener instance is created and reused, and withViewModel repoints it
                    // at the current model.
                    if (mViewModelListener == null) {
                        viewModelToggleServer = new ViewModelCheckListener();
                        mViewModelListener = viewModelToggleServer;
                    } else {
                        viewModelToggleServer = mViewModelListener;
                    }
                    // Only reached with a non-null model, so this always yields the cached
                    // listener. With a null model viewModelToggleServer stays null and the switch
                    // gets no listener.
                    viewModelToggleServer = viewModelToggleServer.withViewModel(viewModel);
                }
            }
            if ((dirtyFlags & 0x1cL) != 0) {

                if (viewModel != null) {
                    // read viewModel.items
                    viewModelItems = viewModel.items;
                }
                // Registers on the list itself, so adding or removing items marks bit 0x4 even
                // when the viewModel.items field keeps the same list.
                updateRegistration(2, viewModelItems);
            }
        }
        if ((dirtyFlags & 0x1aL) != 0) {
            this.summaryText.setVisibility(viewModelCountGet);
        }
        if ((dirtyFlags & 0x1cL) != 0) {
            // Passes the list reference, possibly null, straight to the custom list view.
            this.printServerList.setItems(viewModelItems);
        }
        // setChecked runs before setListeners, so when it changes the switch state, any listener
        // already attached from an earlier pass hears that change.
        if ((dirtyFlags & 0x19L) != 0) {
            CompoundButtonBindingAdapter.setChecked(this.enabledSwitch, viewModelCheckedGet);
        }
        if ((dirtyFlags & 0x18L) != 0) {
            CompoundButtonBindingAdapter.setListeners(this.enabledSwitch, viewModelToggleServer, null);
        }
        // The click listener does not depend on the model, which is read at click time, so it is
        // attached only on a full rebind.
        if ((dirtyFlags & 0x10L) != 0) {
            this.actionLayout.setOnClickListener(clickListener);
        }
    }

    @Override
    public final void onItemClick(int sourceId, View callbackArg_0) {
        // There is only one click source here, so sourceId is not checked. A null model makes the
        // click a no-op.
        PrintServerListViewModel viewModel = this.viewModel;
        if (viewModel != null) {
            viewModel.toggleServer();
        }
    }
    // dirty flag
    private long mDirtyFlags = 0xffffffffffffffffL;

    /**
     * Forwards switch changes to the bound model. It is kept in mViewModelListener and retargeted
     * on each model change rather than recreated.
     */
    public static class ViewModelCheckListener implements CompoundButton.OnCheckedChangeListener {
        private PrintServerListViewModel viewModel;

        public PrintServerListBinding.ViewModelCheckListener withViewModel(PrintServerListViewModel value) {
            this.viewModel = value;
            // Returning null for a null model lets the caller clear the switch listener instead of
            // attaching one with no target.
            return (value == null) ? null : this;
        }

        @Override
        public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
            // Passes the switch and its new checked state to the model. viewModel is non-null
            // whenever this listener was attached through withViewModel.
            this.viewModel.onServerToggled(arg0, arg1);
        }
    }
}
