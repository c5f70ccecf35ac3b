/*
 * Binds a DeviceJobItemViewModel to one list row: sixteen observable fields of the model drive
 * icon and text visibility, the texts of three TextViews, the radio button's checked state, the
 * row's enabled state and the eighth icon's image. A long dirty mask records what changed:
 * onFieldChange sets one bit per observable, setViewModel sets bit 16 and invalidateAll sets bit
 * 17. executeBindings later reads and clears the mask and updates only the views whose bits are
 * set. Clicks and the long click come back through position-numbered listeners into onItemClick
 * and onItemLongClick, which forward to whichever model is bound at that moment.
 */
package com.velralio.smartdeviceconnector.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableBoolean;
import androidx.databinding.ObservableField;
import androidx.databinding.ObservableInt;
import androidx.databinding.ViewDataBinding;

import com.velralio.smartdeviceconnector.R;
import com.velralio.smartdeviceconnector.view.wiget.CustomImageView;

/**
 * Implements both handler interfaces itself, so each listener built in the constructor can call
 * back into this instance with its fixed position number.
 */
public class AdapterDeviceListItemBindingImpl extends AdapterDeviceListItemBinding implements com.velralio.smartdeviceconnector.generated.callback.PositionClickListener.PositionClickHandler, com.velralio.smartdeviceconnector.generated.callback.PositionLongClickListener.PositionLongClickHandler {

    /**
     * Only R.id.icon_layout is found by its id (slot 14). The views in slots 0 to 13 are located
     * by the binding tags that the constructor clears.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Static and shared by every row instance, so the block below fills it once per class load and
     * mapBindings only reads it afterwards.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        // Slot 14 must match the bindings[14] cast to RelativeLayout passed to the super
        // constructor.
        sViewsWithIds.put(R.id.icon_layout, 14);
    }

    /**
     * The row's root view, slot 0 of the bindings array. It takes the row click, the long click
     * and setEnabled. The base class's containerLayout is a different view, slot 14.
     */
    @NonNull
    private final RelativeLayout rootLayout;
    /**
     * Position 1: the row click, routed to onCommandInvoked. These five listeners are final and
     * built once, so a model change never needs new ones.
     */
    @Nullable
    private final View.OnClickListener rootClickCallback;
    /**
     * Position 5: routed to requestSensitivityChange.
     */
    @Nullable
    private final View.OnClickListener statusIconClickCallback;
    /**
     * Position 4: routed to showDeviceInfo.
     */
    @Nullable
    private final View.OnClickListener firstIconClickCallback;
    /**
     * Position 2: routed to onItemLongClick, which calls handleDeviceSelect.
     */
    @Nullable
    private final View.OnLongClickListener rootLongClickCallback;
    /**
     * Position 3: routed to onCommandInvoked, the same action as the row click.
     */
    @Nullable
    private final View.OnClickListener selectionClickCallback;
    /**
     * Starts with every bit set, so hasPendingBindings reports true even before invalidateAll
     * narrows the value to flag 17 in the constructor.
     */
    private long mDirtyFlags = -1L;

    /**
     * Public entry point: mapBindings collects 15 views (slots 0 to 14) from the inflated root,
     * and the private constructor casts each slot to its field.
     */
    public AdapterDeviceListItemBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 15 is the number of binding slots, not the number of observed fields; the super call
        // below passes 16 for those.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 15, sIncludes, sViewsWithIds));
    }

    /**
     * The slot-to-field mapping does not follow slot order. For example bindings[7] becomes
     * titleText, bindings[5] becomes detailText and bindings[1] becomes selectionButton, so a slot
     * number must match the view the layout places in that slot, or the cast fails or the wrong
     * view is bound.
     */
    private AdapterDeviceListItemBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 16 is the count of observable fields this binding can register, localFieldId 0 to 15 in
        // onFieldChange. Raising the registration index range needs this number raised too.
        super(bindingComponent, root, 16
                , (TextView) bindings[7]
                , (ImageView) bindings[2]
                , (ImageView) bindings[12]
                , (ImageView) bindings[13]
                , (ImageView) bindings[11]
                , (ImageView) bindings[10]
                , (ImageView) bindings[8]
                , (ImageView) bindings[9]
                , (ImageView) bindings[3]
                , (TextView) bindings[6]
                , (TextView) bindings[5]
                , (RadioButton) bindings[1]
                , (ImageView) bindings[4]
                , (RelativeLayout) bindings[14]
        );
        // Clearing the binding tags keeps these views from being matched again as unbound binding
        // slots once setRootTag marks the root.
        this.firstIcon.setTag(null);
        this.fifthIcon.setTag(null);
        this.fourthIcon.setTag(null);
        this.secondIcon.setTag(null);
        this.seventhIcon.setTag(null);
        this.sixthIcon.setTag(null);
        this.statusIcon.setTag(null);
        this.thirdIcon.setTag(null);
        this.detailText.setTag(null);
        this.eighthIcon.setTag(null);
        this.subtitleText.setTag(null);
        // Slot 0 is the inflated root itself. It is stored here after the super call because the
        // base constructor has no parameter for it.
        this.rootLayout = (RelativeLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.selectionButton.setTag(null);
        this.titleText.setTag(null);
        // Tags the root with this binding so the library can find it again from the view.
        setRootTag(root);
        // the numbers are the positions passed back to onItemClick / onItemLongClick
        statusIconClickCallback = new com.velralio.smartdeviceconnector.generated.callback.PositionClickListener(this, 5);
        rootLongClickCallback = new com.velralio.smartdeviceconnector.generated.callback.PositionLongClickListener(this, 2);
        selectionClickCallback = new com.velralio.smartdeviceconnector.generated.callback.PositionClickListener(this, 3);
        rootClickCallback = new com.velralio.smartdeviceconnector.generated.callback.PositionClickListener(this, 1);
        firstIconClickCallback = new com.velralio.smartdeviceconnector.generated.callback.PositionClickListener(this, 4);
        // Schedules the first full pass. If setViewModel runs before that pass executes, its bit
        // 16 is ORed onto flag 17 and the pass reads the new model.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Replaces rather than ORs. Flag 17 (0x20000) is part of every mask in
            // executeBindings, so it re-reads every field and also reattaches the click listeners,
            // which only this flag does.
            mDirtyFlags = 0x20000L;
        }
        // Called outside the synchronized block, so the lock is not held while the rebind is
        // scheduled.
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // Read under the same lock the setters and executeBindings use, so a flag set on
            // another thread is seen.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // Only this binding's own mask is checked. sIncludes is null, so there are no included
        // child bindings to ask.
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        // 1 is the only variable id this layout accepts. Any other id returns false and leaves the
        // binding untouched, as does a variable of a different type (the cast throws).
        if (1 == variableId) {
            setViewModel((com.velralio.smartdeviceconnector.viewmodel.DeviceJobItemViewModel) variable);
        } else variableSet = false;
        // The result tells the caller whether the id was recognized, not whether anything changed.
        // Setting the same model again still returns true and rebinds every view.
        return variableSet;
    }

    @Override
    public void setViewModel(@Nullable com.velralio.smartdeviceconnector.viewmodel.DeviceJobItemViewModel ViewModel) {
        // The field is assigned before the flag is set, so the rebind that follows reads the new
        // model. Flag 16 (0x10000) is in every field mask, so a new or null model refreshes every
        // view.
        this.viewModel = ViewModel;
        synchronized (this) {
            mDirtyFlags |= 0x10000L;
        }
        // Property id 1 is the same id setVariable accepts for the model, so listeners on this
        // binding hear of the new model under that id.
        notifyPropertyChanged(1);
        // Schedules a pass rather than updating views inline. Several setter or field changes
        // before that pass runs are merged into one mask and handled together.
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the index given to updateRegistration in executeBindings. Each case must
        // cast to the type registered at that index, or a ClassCastException follows.
        switch (localFieldId) {
            // The case number equals the updateRegistration index, and each handler's bit is 1
            // shifted left by that number. For example case 11 sets 0x800 and case 13 sets 0x2000.
            case 0:
                return onChangeViewModelLabelVisibility((ObservableInt) object, fieldId);
            case 1:
                return onChangeViewModelCommandEnabled((ObservableBoolean) object, fieldId);
            case 2:
                return onChangeViewModelSelected((ObservableBoolean) object, fieldId);
            case 3:
                return onChangeViewModelBleVisibility((ObservableInt) object, fieldId);
            case 4:
                return onChangeViewModelNfcVisibility((ObservableInt) object, fieldId);
            case 5:
                return onChangeViewModelQrVisibility((ObservableInt) object, fieldId);
            case 6:
                return onChangeViewModelInputVisibility((ObservableInt) object, fieldId);
            case 7:
                return onChangeViewModelDetailVisibility((ObservableInt) object, fieldId);
            case 8:
                return onChangeViewModelSendVisibility((ObservableInt) object, fieldId);
            case 9:
                return onChangeViewModelNameText((ObservableField<String>) object, fieldId);
            case 10:
                return onChangeViewModelHostText((ObservableField<String>) object, fieldId);
            case 11:
                return onChangeViewModelLabelResId((ObservableInt) object, fieldId);
            case 12:
                return onChangeViewModelHostVisibility((ObservableInt) object, fieldId);
            case 13:
                return onChangeViewModelDeviceVisibility((ObservableInt) object, fieldId);
            case 14:
                return onChangeViewModelDetailText((ObservableField<String>) object, fieldId);
            case 15:
                return onChangeViewModelPrintVisibility((ObservableInt) object, fieldId);
        }
        // An index outside 0 to 15 reports no change, so nothing is rebound.
        return false;
    }

    private boolean onChangeViewModelLabelVisibility(ObservableInt object, int fieldId) {
        // fieldId 0 means the observable's whole value changed. Other ids are ignored and return
        // false, so no rebind is scheduled.
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x1L;
            }
            // Returning true tells the base class that a rebind is needed for this change.
            return true;
        }
        return false;
    }

    /**
     * Every handler below follows the same pattern. Only its own bit is set, so executeBindings
     * touches only the views fed by that field.
     */
    private boolean onChangeViewModelCommandEnabled(ObservableBoolean object, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    /**
     * Bit 2 feeds only the selection button's checked state.
     */
    private boolean onChangeViewModelSelected(ObservableBoolean object, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }

    /**
     * Bit 3 feeds only statusIcon's visibility.
     */
    private boolean onChangeViewModelBleVisibility(ObservableInt object, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }

    /**
     * Bit 4 feeds only seventhIcon's visibility.
     */
    private boolean onChangeViewModelNfcVisibility(ObservableInt object, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }

    /**
     * Bit 5 feeds only sixthIcon's visibility.
     */
    private boolean onChangeViewModelQrVisibility(ObservableInt object, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x20L;
            }
            return true;
        }
        return false;
    }

    /**
     * Bit 6 feeds only fifthIcon's visibility.
     */
    private boolean onChangeViewModelInputVisibility(ObservableInt object, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x40L;
            }
            return true;
        }
        return false;
    }

    /**
     * Bit 7 feeds only titleText's visibility.
     */
    private boolean onChangeViewModelDetailVisibility(ObservableInt object, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x80L;
            }
            return true;
        }
        return false;
    }

    /**
     * Bit 8 feeds only secondIcon's visibility.
     */
    private boolean onChangeViewModelSendVisibility(ObservableInt object, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x100L;
            }
            return true;
        }
        return false;
    }

    /**
     * Bit 9 feeds only detailText's text.
     */
    private boolean onChangeViewModelNameText(ObservableField<String> object, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x200L;
            }
            return true;
        }
        return false;
    }

    /**
     * Bit 10 feeds only subtitleText's text.
     */
    private boolean onChangeViewModelHostText(ObservableField<String> object, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x400L;
            }
            return true;
        }
        return false;
    }

    /**
     * Bit 11 feeds only eighthIcon's image.
     */
    private boolean onChangeViewModelLabelResId(ObservableInt object, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x800L;
            }
            return true;
        }
        return false;
    }

    /**
     * Bit 12 feeds only subtitleText's visibility.
     */
    private boolean onChangeViewModelHostVisibility(ObservableInt object, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x1000L;
            }
            return true;
        }
        return false;
    }

    /**
     * Bit 13 feeds only fourthIcon's visibility.
     */
    private boolean onChangeViewModelDeviceVisibility(ObservableInt object, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x2000L;
            }
            return true;
        }
        return false;
    }

    /**
     * Bit 14 feeds only titleText's text.
     */
    private boolean onChangeViewModelDetailText(ObservableField<String> object, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x4000L;
            }
            return true;
        }
        return false;
    }

    /**
     * Bit 15 feeds only thirdIcon's visibility.
     */
    private boolean onChangeViewModelPrintVisibility(ObservableInt object, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x8000L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        // The flags are copied and reset under the lock. A change that arrives while views are
        // being updated sets fresh bits and schedules another pass instead of being lost.
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // These defaults apply when viewModel or a field is null. Visibility 0 equals
        // View.VISIBLE, so a null model shows every icon, unchecks the button, disables the root
        // and clears the texts.
        int viewModelLabelVisibilityGet = 0;
        boolean viewModelCommandEnabledGet = false;
        int viewModelBleVisibilityGet = 0;
        int viewModelNfcVisibilityGet = 0;
        boolean viewModelSelectedGet = false;
        int viewModelDeviceVisibilityGet = 0;
        int viewModelDetailVisibilityGet = 0;
        java.lang.String viewModelDetailTextGet = null;
        int viewModelPrintVisibilityGet = 0;
        java.lang.String viewModelNameTextGet = null;
        int viewModelLabelResIdGet = 0;
        java.lang.String viewModelHostTextGet = null;
        int viewModelSendVisibilityGet = 0;
        int viewModelQrVisibilityGet = 0;
        int viewModelInputVisibilityGet = 0;
        int viewModelHostVisibilityGet = 0;
        // The model is read once into a local, so every field in this pass comes from the same
        // model even if setViewModel runs meanwhile on another thread.
        com.velralio.smartdeviceconnector.viewmodel.DeviceJobItemViewModel viewModel = this.viewModel;

        // Each mask is the field's own bit plus 0x30000 (flag 16 for a model change, flag 17 for
        // invalidateAll). For example, 0x30001 re-reads labelVisibility on bit 0, 16 or 17.
        if ((dirtyFlags & 0x30001L) != 0) {
            ObservableInt viewModelLabelVisibility = null;
            if (viewModel != null) {
                viewModelLabelVisibility = viewModel.labelVisibility;
            }
            // Registering under index 0 moves the listener to the current observable. Passing null
            // drops the old registration, so a replaced model stops triggering rebinds.
            updateRegistration(0, viewModelLabelVisibility);
            if (viewModelLabelVisibility != null) {
                viewModelLabelVisibilityGet = viewModelLabelVisibility.get();
            }
        }
        // Worked case: if only commandEnabled changed, dirtyFlags is 0x2. This block and the
        // setEnabled block run, every other block is skipped, and the other locals keep defaults
        // that are never written to any view.
        if ((dirtyFlags & 0x30002L) != 0) {
            ObservableBoolean viewModelCommandEnabled = null;
            if (viewModel != null) {
                viewModelCommandEnabled = viewModel.commandEnabled;
            }
            updateRegistration(1, viewModelCommandEnabled);
            if (viewModelCommandEnabled != null) {
                viewModelCommandEnabledGet = viewModelCommandEnabled.get();
            }
        }
        // The read blocks are not in bit order. Order does not matter, because each block reads
        // only its own field and writes only its own local.
        if ((dirtyFlags & 0x30008L) != 0) {
            ObservableInt viewModelBleVisibility = null;
            if (viewModel != null) {
                viewModelBleVisibility = viewModel.bleVisibility;
            }
            updateRegistration(3, viewModelBleVisibility);
            if (viewModelBleVisibility != null) {
                viewModelBleVisibilityGet = viewModelBleVisibility.get();
            }
        }
        if ((dirtyFlags & 0x30010L) != 0) {
            ObservableInt viewModelNfcVisibility = null;
            if (viewModel != null) {
                viewModelNfcVisibility = viewModel.nfcVisibility;
            }
            updateRegistration(4, viewModelNfcVisibility);
            if (viewModelNfcVisibility != null) {
                viewModelNfcVisibilityGet = viewModelNfcVisibility.get();
            }
        }
        if ((dirtyFlags & 0x30004L) != 0) {
            ObservableBoolean viewModelSelected = null;
            if (viewModel != null) {
                viewModelSelected = viewModel.selected;
            }
            updateRegistration(2, viewModelSelected);
            if (viewModelSelected != null) {
                viewModelSelectedGet = viewModelSelected.get();
            }
        }
        // deviceVisibility is bit 13, so its mask is 0x30000 | 0x2000 = 0x32000.
        if ((dirtyFlags & 0x32000L) != 0) {
            ObservableInt viewModelDeviceVisibility = null;
            if (viewModel != null) {
                viewModelDeviceVisibility = viewModel.deviceVisibility;
            }
            updateRegistration(13, viewModelDeviceVisibility);
            if (viewModelDeviceVisibility != null) {
                viewModelDeviceVisibilityGet = viewModelDeviceVisibility.get();
            }
        }
        if ((dirtyFlags & 0x30080L) != 0) {
            ObservableInt viewModelDetailVisibility = null;
            if (viewModel != null) {
                viewModelDetailVisibility = viewModel.detailVisibility;
            }
            updateRegistration(7, viewModelDetailVisibility);
            if (viewModelDetailVisibility != null) {
                viewModelDetailVisibilityGet = viewModelDetailVisibility.get();
            }
        }
        // detailText is bit 14: 0x30000 | 0x4000 = 0x34000.
        if ((dirtyFlags & 0x34000L) != 0) {
            ObservableField<String> viewModelDetailText = null;
            if (viewModel != null) {
                viewModelDetailText = viewModel.detailText;
            }
            updateRegistration(14, viewModelDetailText);
            if (viewModelDetailText != null) {
                viewModelDetailTextGet = viewModelDetailText.get();
            }
        }
        // printVisibility is bit 15: 0x30000 | 0x8000 = 0x38000.
        if ((dirtyFlags & 0x38000L) != 0) {
            ObservableInt viewModelPrintVisibility = null;
            if (viewModel != null) {
                viewModelPrintVisibility = viewModel.printVisibility;
            }
            updateRegistration(15, viewModelPrintVisibility);
            if (viewModelPrintVisibility != null) {
                viewModelPrintVisibilityGet = viewModelPrintVisibility.get();
            }
        }
        if ((dirtyFlags & 0x30200L) != 0) {
            ObservableField<String> viewModelNameText = null;
            if (viewModel != null) {
                viewModelNameText = viewModel.nameText;
            }
            updateRegistration(9, viewModelNameText);
            if (viewModelNameText != null) {
                viewModelNameTextGet = viewModelNameText.get();
            }
        }
        // hostVisibility is bit 12: 0x30000 | 0x1000 = 0x31000.
        if ((dirtyFlags & 0x31000L) != 0) {
            ObservableInt viewModelHostVisibility = null;
            if (viewModel != null) {
                viewModelHostVisibility = viewModel.hostVisibility;
            }
            updateRegistration(12, viewModelHostVisibility);
            if (viewModelHostVisibility != null) {
                viewModelHostVisibilityGet = viewModelHostVisibility.get();
            }
        }
        // labelResId is bit 11: 0x30000 | 0x800 = 0x30800. The same mask guards the
        // bindImageResource call below.
        if ((dirtyFlags & 0x30800L) != 0) {
            ObservableInt viewModelLabelResId = null;
            if (viewModel != null) {
                viewModelLabelResId = viewModel.labelResId;
            }
            updateRegistration(11, viewModelLabelResId);
            if (viewModelLabelResId != null) {
                viewModelLabelResIdGet = viewModelLabelResId.get();
            }
        }
        if ((dirtyFlags & 0x30400L) != 0) {
            ObservableField<String> viewModelHostText = null;
            if (viewModel != null) {
                viewModelHostText = viewModel.hostText;
            }
            updateRegistration(10, viewModelHostText);
            if (viewModelHostText != null) {
                viewModelHostTextGet = viewModelHostText.get();
            }
        }
        if ((dirtyFlags & 0x30100L) != 0) {
            ObservableInt viewModelSendVisibility = null;
            if (viewModel != null) {
                viewModelSendVisibility = viewModel.sendVisibility;
            }
            updateRegistration(8, viewModelSendVisibility);
            if (viewModelSendVisibility != null) {
                viewModelSendVisibilityGet = viewModelSendVisibility.get();
            }
        }
        if ((dirtyFlags & 0x30020L) != 0) {
            ObservableInt viewModelQrVisibility = null;
            if (viewModel != null) {
                viewModelQrVisibility = viewModel.qrVisibility;
            }
            updateRegistration(5, viewModelQrVisibility);
            if (viewModelQrVisibility != null) {
                viewModelQrVisibilityGet = viewModelQrVisibility.get();
            }
        }
        if ((dirtyFlags & 0x30040L) != 0) {
            ObservableInt viewModelInputVisibility = null;
            if (viewModel != null) {
                viewModelInputVisibility = viewModel.inputVisibility;
            }
            updateRegistration(6, viewModelInputVisibility);
            if (viewModelInputVisibility != null) {
                viewModelInputVisibilityGet = viewModelInputVisibility.get();
            }
        }

        // Only flag 17 attaches the listeners. They are fixed per instance, so a model change does
        // not need to reattach them.
        if ((dirtyFlags & 0x20000L) != 0) {
            this.firstIcon.setOnClickListener(firstIconClickCallback);
            this.rootLayout.setOnClickListener(rootClickCallback);
            this.rootLayout.setOnLongClickListener(rootLongClickCallback);
            this.selectionButton.setOnClickListener(selectionClickCallback);
            this.statusIcon.setOnClickListener(statusIconClickCallback);
        }
        // Each write block below uses the same mask as the read block that filled its local, so a
        // view is only written when its value was just read.
        if ((dirtyFlags & 0x30001L) != 0) {
            // labelVisibility drives firstIcon, which also carries the showDeviceInfo click
            // (position 4).
            this.firstIcon.setVisibility(viewModelLabelVisibilityGet);
        }
        if ((dirtyFlags & 0x30002L) != 0) {
            // Touch clicks on the row depend on this, because a disabled view does not deliver
            // them to rootClickCallback.
            this.rootLayout.setEnabled(viewModelCommandEnabledGet);
        }
        if ((dirtyFlags & 0x30200L) != 0) {
            // nameText is shown in detailText, and detailText in titleText. detailVisibility
            // (below) hides titleText.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.detailText, viewModelNameTextGet);
        }
        if ((dirtyFlags & 0x34000L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.titleText, viewModelDetailTextGet);
        }
        if ((dirtyFlags & 0x30004L) != 0) {
            // Uses the adapter rather than setChecked directly. This block runs on bit 2, so a tap
            // that changes the button's state is overwritten only when the model's selected field
            // or the model itself changes.
            androidx.databinding.adapters.CompoundButtonBindingAdapter.setChecked(this.selectionButton, viewModelSelectedGet);
        }
        if ((dirtyFlags & 0x30008L) != 0) {
            // bleVisibility drives statusIcon, which also carries the requestSensitivityChange
            // click (position 5).
            this.statusIcon.setVisibility(viewModelBleVisibilityGet);
        }
        if ((dirtyFlags & 0x30010L) != 0) {
            this.seventhIcon.setVisibility(viewModelNfcVisibilityGet);
        }
        if ((dirtyFlags & 0x32000L) != 0) {
            this.fourthIcon.setVisibility(viewModelDeviceVisibilityGet);
        }
        if ((dirtyFlags & 0x38000L) != 0) {
            this.thirdIcon.setVisibility(viewModelPrintVisibilityGet);
        }
        if ((dirtyFlags & 0x30400L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.subtitleText, viewModelHostTextGet);
        }
        if ((dirtyFlags & 0x30800L) != 0) {
            // labelResId is an int resource id handed to CustomImageView.bindImageResource; with a
            // null model it receives 0.
            CustomImageView.bindImageResource(this.eighthIcon, viewModelLabelResIdGet);
        }
        if ((dirtyFlags & 0x30040L) != 0) {
            this.fifthIcon.setVisibility(viewModelInputVisibilityGet);
        }
        if ((dirtyFlags & 0x30080L) != 0) {
            // titleText is written by two independent blocks: its text under mask 0x34000 and its
            // visibility here under 0x30080. Either can run without the other.
            this.titleText.setVisibility(viewModelDetailVisibilityGet);
        }
        if ((dirtyFlags & 0x31000L) != 0) {
            // subtitleText likewise gets its text from hostText (bit 10) and its visibility from
            // hostVisibility (bit 12).
            this.subtitleText.setVisibility(viewModelHostVisibilityGet);
        }
        if ((dirtyFlags & 0x30020L) != 0) {
            this.sixthIcon.setVisibility(viewModelQrVisibilityGet);
        }
        if ((dirtyFlags & 0x30100L) != 0) {
            this.secondIcon.setVisibility(viewModelSendVisibilityGet);
        }
    }

    @Override
    public final boolean onItemLongClick(int position, android.view.View callbackArg_0) {
        // localize variables for thread safety
        com.velralio.smartdeviceconnector.viewmodel.DeviceJobItemViewModel viewModel = this.viewModel;
        boolean handled = false;

        // The position is ignored because rootLayout is the only long-click source (position 2).
        // This returns false with no model, so the long click is not consumed.
        handled = viewModel != null ? viewModel.handleDeviceSelect() : false;
        // The result goes back to the long-click listener unchanged.
        return handled;
    }

    @Override
    public final void onItemClick(int position, android.view.View callbackArg_0) {
        // localize variables for thread safety
        com.velralio.smartdeviceconnector.viewmodel.DeviceJobItemViewModel viewModel = null;

        // Position 2 belongs to the long-click callback and never arrives here. Any unlisted
        // position does nothing.
        switch (position) {
            // Each branch reads this.viewModel at click time, so the action goes to the model
            // bound now, not the one bound when the listener was made.
            case 1: {
                viewModel = this.viewModel;
                if (viewModel != null) {
                    viewModel.onCommandInvoked();
                }
                break;
            }
            // The selection button runs the same action as a click on the whole row.
            case 3: {
                viewModel = this.viewModel;
                if (viewModel != null) {
                    viewModel.onCommandInvoked();
                }
                break;
            }
            // Position 4 arrives from firstIcon's listener.
            case 4: {
                viewModel = this.viewModel;
                if (viewModel != null) {
                    viewModel.showDeviceInfo();
                }
                break;
            }
            // Position 5 arrives from statusIcon's listener.
            case 5: {
                viewModel = this.viewModel;
                if (viewModel != null) {
                    viewModel.requestSensitivityChange();
                }
                break;
            }
        }
    }
    // dirty flag
    /* flag mapping
        flag 0 (0x1L): viewModel.labelVisibility
        flag 1 (0x2L): viewModel.commandEnabled
        flag 2 (0x4L): viewModel.selected
        flag 3 (0x8L): viewModel.bleVisibility
        flag 4 (0x10L): viewModel.nfcVisibility
        flag 5 (0x20L): viewModel.qrVisibility
        flag 6 (0x40L): viewModel.inputVisibility
        flag 7 (0x80L): viewModel.detailVisibility
        flag 8 (0x100L): viewModel.sendVisibility
        flag 9 (0x200L): viewModel.nameText
        flag 10 (0x400L): viewModel.hostText
        flag 11 (0x800L): viewModel.labelResId
        flag 12 (0x1000L): viewModel.hostVisibility
        flag 13 (0x2000L): viewModel.deviceVisibility
        flag 14 (0x4000L): viewModel.detailText
        flag 15 (0x8000L): viewModel.printVisibility
        flag 16 (0x10000L): viewModel
        flag 17 (0x20000L): null
    flag mapping end*/
}
