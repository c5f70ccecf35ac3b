/*
 * Drives one settings row from a JobMethodItemViewModel by keeping a dirty mask in mDirtyFlags.
 * Observable change callbacks, setViewModel and invalidateAll OR bits into that mask under the
 * instance lock and then request a rebind. executeBindings later takes and clears the mask,
 * re-reads and re-registers each observable whose bit is set, and writes only the views tied to
 * those bits. Taps come back through PositionClickListener and PositionLongClickListener objects
 * built in the constructor, each carrying a position number. onItemClick and onItemLongClick turn
 * that number into a call on whatever view model is bound at the moment of the tap.
 */
package com.velralio.smartdeviceconnector.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableBoolean;
import androidx.databinding.ObservableField;
import androidx.databinding.ObservableInt;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.CompoundButtonBindingAdapter;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.velralio.smartdeviceconnector.AppResources;
import com.velralio.smartdeviceconnector.generated.callback.PositionClickListener;
import com.velralio.smartdeviceconnector.generated.callback.PositionLongClickListener;
import com.velralio.smartdeviceconnector.view.wiget.CustomImageView;
import com.velralio.smartdeviceconnector.viewmodel.JobMethodItemViewModel;

/**
 * Binds a JobMethodItemViewModel to one setting row. Each of the 16 observable fields owns one
 * dirty bit, 0x1 through 0x8000. Bit 0x10000 marks a new view model and 0x20000 marks a full
 * rebind. Every field check also masks 0x30000, so a new model or invalidateAll rereads every
 * field.
 */
public class AdapterMfpListItemBindingImpl extends AdapterMfpListItemBinding
    implements PositionClickListener.PositionClickHandler, PositionLongClickListener.PositionLongClickHandler {

    /**
     * These five listeners, for positions 4, 5, 1, 3 and the long-click position 2, are final and
     * built once in the constructor. Every full rebind reattaches the same instances, so nothing
     * is allocated per bind.
     */
    @Nullable
    private final View.OnClickListener mCallback4;
    @Nullable
    private final View.OnClickListener mCallback5;
    @Nullable
    private final View.OnClickListener mCallback1;
    @Nullable
    private final View.OnLongClickListener mLongCallback2;
    @Nullable
    private final View.OnClickListener mCallback3;
    /**
     * The layout has no included sub-layouts, so mapBindings receives null here.
     */
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Extra map that mapBindings uses for views found by resource id rather than by binding tag.
     * Its value is the index in the bindings array.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        // Maps the frame layout id to binding slot 14, the last of the 15 slots passed to
        // mapBindings.
        sViewsWithIds.put(AppResources.IdIds.itemFrameLayout, 14);
    }
    /**
     * Starts with all bits set so the first executeBindings runs every branch, even before the
     * constructor's invalidateAll.
     */
    private long mDirtyFlags = -1L;
    /**
     * Example: when a recycled row moves from model A to model B, bit 0x10000 is set. The next
     * executeBindings then reads all sixteen of B's observables and rewrites every model-driven
     * view, but it leaves the click listeners alone.
     */
    @Override
    public void setViewModel(@Nullable JobMethodItemViewModel viewModel) {
        // The field is written outside the lock. Only the dirty bit is set under the lock, and
        // executeBindings reads this.viewModel again when it runs.
        this.viewModel = viewModel;
        synchronized (this){
            // This bit is shared by every field mask (0x3xxxx), so swapping models re-registers
            // all sixteen observables against the new instance.
            mDirtyFlags |= 0x10000L;
        }
        // The 1 here must match the id accepted by setVariable.
        notifyPropertyChanged(1);
        // This only schedules the pass. The new model reaches the views when executeBindings runs
        // and reads this.viewModel.
        super.requestRebind();
    }
    /**
     * Serves only mLongCallback2, so the position argument is not examined. The boolean from
     * handleDeviceSelect decides whether the long press is consumed.
     */
    @Override
    public final boolean onItemLongClick(int position, View view) {
        JobMethodItemViewModel vm = this.viewModel;
        // With no view model bound, the long press returns false, so the view does not consume it.
        return vm != null ? vm.handleDeviceSelect() : false;
    }
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean viewModelSet = true;
        // Only id 1 is accepted. Any other id returns false and leaves the binding unchanged.
        if (1 == variableId) {
            // The cast throws ClassCastException if id 1 arrives with an object of another type. A
            // null variable passes through and unbinds the model.
            setViewModel((JobMethodItemViewModel) variable);
        }
        else {
            viewModelSet = false;
        }
        return viewModelSet;
    }

    @Override
    public final void onItemClick(int position, View view) {
        // Position values come from the ids given to PositionClickListener in the constructor: 1
        // content layout, 3 radio, 4 status icon, 5 arrow. Id 2 is the long-click listener, so it
        // never reaches this switch.
        switch (position){
            case 1:{
                // アイテムクリック
                JobMethodItemViewModel vm = this.viewModel;
                // Every case copies this.viewModel into a local and checks it for null, so a tap
                // on a row with no model bound does nothing.
                if (vm != null) {
                    // Clicking the row and clicking the radio button both run the same command.
                    vm.onCommandInvoked();
                }
            }
            break;
            case 3:{
                // ラジオボタンクリック
                JobMethodItemViewModel vm = this.viewModel;
                if (vm != null) {
                    vm.onCommandInvoked();
                }
            }
            break;
            case 4:{
                // ステータスアイコンクリック
                JobMethodItemViewModel vm = this.viewModel;
                if (vm != null) {
                    vm.showDeviceInfo();
                }
            }
            break;
            case 5:{
                // 矢印アイコンクリック
                JobMethodItemViewModel vm = this.viewModel;
                if (vm != null) {
                    vm.requestSensitivityChange();
                }
            }
            break;
        }
    }

    @Override
    public void invalidateAll() {
        synchronized (this){
            // This replaces the flags rather than OR-ing them, but 0x20000 is part of every mask,
            // so all bindings still rerun. It is the only bit that attaches the click listeners.
            mDirtyFlags = 0x20000L;
        }
        // The pass this schedules sees only 0x20000, which still enters every branch of
        // executeBindings through the shared masks.
        requestRebind();
    }
    /**
     * No included child bindings exist, so the flag word alone decides whether work is pending.
     */
    @Override
    public boolean hasPendingBindings() {
        synchronized (this){
            // Any set bit, including a field bit, counts as pending.
            if (mDirtyFlags != 0){
                return true;
            }
        }
        return false;
    }
    /**
     * Slot 0 is nameText. Its bit, 0x1, later drives the text of the label view.
     */
    private boolean onChangeViewModelStringField0(ObservableField<String> object, int fieldId) {
        // Only fieldId 0 sets the bit. Any other property id on the observable is ignored and
        // returns false, so no rebind is requested.
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    /**
     * Slot 1 is labelVisibility. Bit 0x2 drives statusIcon visibility, so hiding it also removes
     * the tap target for showDeviceInfo.
     */
    private boolean onChangeViewModelIntField1(ObservableInt object, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    /**
     * Slot 2 is enabled. Bit 0x4 drives contentLayout's enabled state only.
     */
    private boolean onChangeViewModelBoolField2(ObservableBoolean object, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    /**
     * Slot 3 is selected. Bit 0x8 drives the checked state of selectRadio.
     */
    private boolean onChangeViewModelBoolField3(ObservableBoolean object, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }
    /**
     * Slot 4 is bleVisibility. Bit 0x10 drives arrowIcon visibility.
     */
    private boolean onChangeViewModelIntField4(ObservableInt object, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }
    /**
     * Slot 5 is qrVisibility. Bit 0x20 drives lockIcon visibility.
     */
    private boolean onChangeViewModelIntField5(ObservableInt object, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x20L;
            }
            return true;
        }
        return false;
    }
    /**
     * Slot 6 is nfcVisibility. Bit 0x40 drives moreIcon visibility.
     */
    private boolean onChangeViewModelIntField6(ObservableInt object, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x40L;
            }
            return true;
        }
        return false;
    }
    /**
     * Slot 7 is inputVisibility. Bit 0x80 drives shareIcon visibility.
     */
    private boolean onChangeViewModelIntField7(ObservableInt object, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x80L;
            }
            return true;
        }
        return false;
    }
    /**
     * Slot 8 is detailVisibility. Bit 0x100 drives titleText visibility.
     */
    private boolean onChangeViewModelIntField8(ObservableInt object, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x100L;
            }
            return true;
        }
        return false;
    }
    /**
     * Slot 9 is sendVisibility. Bit 0x200 drives leftIcon visibility.
     */
    private boolean onChangeViewModelIntField9(ObservableInt object, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x200L;
            }
            return true;
        }
        return false;
    }
    /**
     * Slot 10 is hostText. Bit 0x400 drives the text of subtitleText.
     */
    private boolean onChangeViewModelStringField10(ObservableField<String> object, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x400L;
            }
            return true;
        }
        return false;
    }
    /**
     * Slot 11 is labelResId. Bit 0x800 drives the image of thumbnailView.
     */
    private boolean onChangeViewModelIntField11(ObservableInt object, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x800L;
            }
            return true;
        }
        return false;
    }
    /**
     * Slot 12 is hostVisibility. Bit 0x1000 drives subtitleText visibility.
     */
    private boolean onChangeViewModelIntField12(ObservableInt object, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x1000L;
            }
            return true;
        }
        return false;
    }
    /**
     * Slot 13 is deviceVisibility. Bit 0x2000 drives deleteIcon visibility.
     */
    private boolean onChangeViewModelIntField13(ObservableInt object, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x2000L;
            }
            return true;
        }
        return false;
    }
    /**
     * Slot 14 is detailText. Bit 0x4000 drives the text of titleText.
     */
    private boolean onChangeViewModelStringField14(ObservableField<String> object, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x4000L;
            }
            return true;
        }
        return false;
    }
    /**
     * Slot 15 is printVisibility. Bit 0x8000 drives editIcon visibility.
     */
    private boolean onChangeViewModelIntField15(ObservableInt object, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x8000L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the slot passed to updateRegistration in executeBindings, and slot n
        // maps to bit 1<<n. The casts hold only while each slot is registered with the type named
        // here.
        switch (localFieldId) {
            case 0 :
                return onChangeViewModelStringField0((ObservableField<String>) object, fieldId);
            case 1 :
                return onChangeViewModelIntField1((ObservableInt) object, fieldId);
            case 2 :
                return onChangeViewModelBoolField2((ObservableBoolean) object, fieldId);
            case 3 :
                return onChangeViewModelBoolField3((ObservableBoolean) object, fieldId);
            case 4 :
                return onChangeViewModelIntField4((ObservableInt) object, fieldId);
            case 5 :
                return onChangeViewModelIntField5((ObservableInt) object, fieldId);
            case 6 :
                return onChangeViewModelIntField6((ObservableInt) object, fieldId);
            case 7 :
                return onChangeViewModelIntField7((ObservableInt) object, fieldId);
            case 8 :
                return onChangeViewModelIntField8((ObservableInt) object, fieldId);
            case 9 :
                return onChangeViewModelIntField9((ObservableInt) object, fieldId);
            case 10 :
                return onChangeViewModelStringField10((ObservableField<String>) object, fieldId);
            case 11 :
                return onChangeViewModelIntField11((ObservableInt) object, fieldId);
            case 12 :
                return onChangeViewModelIntField12((ObservableInt) object, fieldId);
            case 13 :
                return onChangeViewModelIntField13((ObservableInt) object, fieldId);
            case 14 :
                return onChangeViewModelStringField14((ObservableField<String>) object, fieldId);
            case 15 :
                return onChangeViewModelIntField15((ObservableInt) object, fieldId);
        }
        // An unknown slot returns false, which tells the base class nothing relevant changed, so
        // no rebind is requested.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            // Taking and clearing the flags under the lock means a change that arrives during
            // binding sets a fresh bit and schedules another pass. It is not lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // The model is read once into a local, so every branch in this pass works on the same
        // instance. If setViewModel runs meanwhile, it raises 0x10000 again, and the next pass
        // picks up the new model.
        JobMethodItemViewModel viewModel = this.viewModel;
        // These locals start at null, 0 and false, and those defaults are what the views receive
        // when the model or an observable is null. For example, a null model sets the label text
        // to null and passes visibility 0, View.VISIBLE, to every icon.
        ObservableField<String> viewModelNameText = null;
        String viewModelNameTextGet = null;
        ObservableInt viewModelLabelVisibility = null;
        int viewModelLabelVisibilityGet = 0;
        ObservableBoolean viewModelEnabled = null;
        boolean viewModelEnabledGet = false;
        ObservableBoolean viewModelSelected = null;
        boolean viewModelSelectedGet = false;
        ObservableInt viewModelBleVisibility = null;
        int viewModelBleVisibilityGet = 0;
        ObservableInt viewModelQrVisibility = null;
        int viewModelQrVisibilityGet = 0;
        ObservableInt viewModelNfcVisibility = null;
        int viewModelNfcVisibilityGet = 0;
        ObservableInt viewModelInputVisibility = null;
        int viewModelInputVisibilityGet = 0;
        ObservableInt viewModelDetailVisibility = null;
        int viewModelDetailVisibilityGet = 0;
        ObservableInt viewModelSendVisibility = null;
        int viewModelSendVisibilityGet = 0;
        ObservableField<String> viewModelHostText = null;
        String viewModelHostTextGet = null;
        ObservableInt viewModelLabelResId = null;
        int viewModelLabelResIdGet = 0;
        ObservableInt viewModelHostVisibility = null;
        int viewModelHostVisibilityGet = 0;
        ObservableInt viewModelDeviceVisibility = null;
        int viewModelDeviceVisibilityGet = 0;
        ObservableField<String> viewModelDetailText = null;
        String viewModelDetailTextGet = null;
        ObservableInt viewModelPrintVisibility = null;
        int viewModelPrintVisibilityGet = 0;

        // 0x3ffff covers all 16 field bits plus the model and rebind bits.
        if ((dirtyFlags & 0x3ffffL) != 0) {
            // Example: a change to nameText alone leaves only 0x1 set, so only this read block and
            // the label text write below run. A new model (0x10000) or a full rebind (0x20000)
            // enters all sixteen blocks.
            if ((dirtyFlags & 0x30001L) != 0) {
                // read viewModel.nameText
                viewModelNameText = viewModel != null ? viewModel.nameText : null;
                // Registering even a null value drops the listener on the previous model's
                // observable, so stale objects stop triggering rebinds.
                updateRegistration(0, viewModelNameText);


                if (viewModelNameText != null) {
                    // read viewModel.nameText.get()
                    viewModelNameTextGet = viewModelNameText.get();
                }
            }
            if ((dirtyFlags & 0x30002L) != 0) {
                // read viewModel.labelVisibility
                viewModelLabelVisibility = viewModel != null ? viewModel.labelVisibility : null;
                updateRegistration(1, viewModelLabelVisibility);


                if (viewModelLabelVisibility != null) {
                    // read viewModel.labelVisibility.get()
                    viewModelLabelVisibilityGet = viewModelLabelVisibility.get();
                }
            }
            if ((dirtyFlags & 0x30004L) != 0) {
                // read viewModel.enabled
                viewModelEnabled = viewModel != null ? viewModel.enabled : null;
                updateRegistration(2, viewModelEnabled);


                if (viewModelEnabled != null) {
                    // read viewModel.enabled.get()
                    viewModelEnabledGet = viewModelEnabled.get();
                }
            }
            if ((dirtyFlags & 0x30008L) != 0) {
                // read viewModel.selected
                viewModelSelected = viewModel != null ? viewModel.selected : null;
                updateRegistration(3, viewModelSelected);


                if (viewModelSelected != null) {
                    // read viewModel.selected.get()
                    viewModelSelectedGet = viewModelSelected.get();
                }
            }
            if ((dirtyFlags & 0x30010L) != 0) {
                // read viewModel.bleVisibility
                viewModelBleVisibility = viewModel != null ? viewModel.bleVisibility : null;
                updateRegistration(4, viewModelBleVisibility);


                if (viewModelBleVisibility != null) {
                    // read viewModel.bleVisibility.get()
                    viewModelBleVisibilityGet = viewModelBleVisibility.get();
                }
            }
            if ((dirtyFlags & 0x30020L) != 0) {
                // read viewModel.qrVisibility
                viewModelQrVisibility = viewModel != null ? viewModel.qrVisibility : null;
                updateRegistration(5, viewModelQrVisibility);


                if (viewModelQrVisibility != null) {
                    // read viewModel.qrVisibility.get()
                    viewModelQrVisibilityGet = viewModelQrVisibility.get();
                }
            }
            if ((dirtyFlags & 0x30040L) != 0) {
                // read viewModel.nfcVisibility
                viewModelNfcVisibility = viewModel != null ? viewModel.nfcVisibility : null;
                updateRegistration(6, viewModelNfcVisibility);


                if (viewModelNfcVisibility != null) {
                    // read viewModel.nfcVisibility.get()
                    viewModelNfcVisibilityGet = viewModelNfcVisibility.get();
                }
            }
            if ((dirtyFlags & 0x30080L) != 0) {
                // read viewModel.inputVisibility
                viewModelInputVisibility = viewModel != null ? viewModel.inputVisibility : null;
                updateRegistration(7, viewModelInputVisibility);


                if (viewModelInputVisibility != null) {
                    // read viewModel.inputVisibility.get()
                    viewModelInputVisibilityGet = viewModelInputVisibility.get();
                }
            }
            if ((dirtyFlags & 0x30100L) != 0) {
                // read viewModel.detailVisibility
                viewModelDetailVisibility = viewModel != null ? viewModel.detailVisibility : null;
                updateRegistration(8, viewModelDetailVisibility);


                if (viewModelDetailVisibility != null) {
                    // read viewModel.detailVisibility.get()
                    viewModelDetailVisibilityGet = viewModelDetailVisibility.get();
                }
            }
            if ((dirtyFlags & 0x30200L) != 0) {
                // read viewModel.sendVisibility
                viewModelSendVisibility = viewModel != null ? viewModel.sendVisibility : null;
                updateRegistration(9, viewModelSendVisibility);


                if (viewModelSendVisibility != null) {
                    // read viewModel.sendVisibility.get()
                    viewModelSendVisibilityGet = viewModelSendVisibility.get();
                }
            }
            if ((dirtyFlags & 0x30400L) != 0) {
                // read viewModel.hostText
                viewModelHostText = viewModel != null ? viewModel.hostText : null;
                updateRegistration(10, viewModelHostText);


                if (viewModelHostText != null) {
                    // read viewModel.hostText.get()
                    viewModelHostTextGet = viewModelHostText.get();
                }
            }
            if ((dirtyFlags & 0x30800L) != 0) {
                // read viewModel.labelResId
                viewModelLabelResId = viewModel != null ? viewModel.labelResId : null;
                updateRegistration(11, viewModelLabelResId);


                if (viewModelLabelResId != null) {
                    // read viewModel.labelResId.get()
                    viewModelLabelResIdGet = viewModelLabelResId.get();
                }
            }
            if ((dirtyFlags & 0x31000L) != 0) {
                // read viewModel.hostVisibility
                viewModelHostVisibility = viewModel != null ? viewModel.hostVisibility : null;
                updateRegistration(12, viewModelHostVisibility);


                if (viewModelHostVisibility != null) {
                    // read viewModel.hostVisibility.get()
                    viewModelHostVisibilityGet = viewModelHostVisibility.get();
                }
            }
            if ((dirtyFlags & 0x32000L) != 0) {
                // read viewModel.deviceVisibility
                viewModelDeviceVisibility = viewModel != null ? viewModel.deviceVisibility : null;
                updateRegistration(13, viewModelDeviceVisibility);


                if (viewModelDeviceVisibility != null) {
                    // read viewModel.deviceVisibility.get()
                    viewModelDeviceVisibilityGet = viewModelDeviceVisibility.get();
                }
            }
            if ((dirtyFlags & 0x34000L) != 0) {
                // read viewModel.detailText
                viewModelDetailText = viewModel != null ? viewModel.detailText : null;
                updateRegistration(14, viewModelDetailText);


                if (viewModelDetailText != null) {
                    // read viewModel.detailText.get()
                    viewModelDetailTextGet = viewModelDetailText.get();
                }
            }
            // Bit 0x8000 is the highest field bit, slot 15, matching the 16 fields given to the
            // superclass.
            if ((dirtyFlags & 0x38000L) != 0) {
                // read viewModel.printVisibility
                viewModelPrintVisibility = viewModel != null ? viewModel.printVisibility : null;
                updateRegistration(15, viewModelPrintVisibility);


                if (viewModelPrintVisibility != null) {
                    // read viewModel.printVisibility.get()
                    viewModelPrintVisibilityGet = viewModelPrintVisibility.get();
                }
            }
        }
        // The view writes below only touch views whose source bit, or the model/rebind bits,
        // changed. Each mask must match the one used when the value was read, or the write would
        // use the default instead of the real value.
        if ((dirtyFlags & 0x34000L) != 0) {
            TextViewBindingAdapter.setText(this.titleText, viewModelDetailTextGet);
        }
        if ((dirtyFlags & 0x30100L) != 0) {
            // The value from detailVisibility is passed straight to setVisibility, so the
            // observable must hold a View visibility constant.
            this.titleText.setVisibility(viewModelDetailVisibilityGet);
        }
        if ((dirtyFlags & 0x30800L) != 0) {
            // labelResId reaches CustomImageView.bindImageResource as a plain int. With no model
            // or no observable it passes 0.
            CustomImageView.bindImageResource(this.thumbnailView, viewModelLabelResIdGet);
        }
        if ((dirtyFlags & 0x30200L) != 0) {
            this.leftIcon.setVisibility(viewModelSendVisibilityGet);
        }
        // editIcon is driven by slot 15. The mask 0x38000 is the same one used when
        // printVisibility was read above, so the value written is never the unread default.
        if ((dirtyFlags & 0x38000L) != 0) {
            this.editIcon.setVisibility(viewModelPrintVisibilityGet);
        }
        if ((dirtyFlags & 0x32000L) != 0) {
            this.deleteIcon.setVisibility(viewModelDeviceVisibilityGet);
        }
        if ((dirtyFlags & 0x30080L) != 0) {
            this.shareIcon.setVisibility(viewModelInputVisibilityGet);
        }
        if ((dirtyFlags & 0x30040L) != 0) {
            this.moreIcon.setVisibility(viewModelNfcVisibilityGet);
        }
        if ((dirtyFlags & 0x30020L) != 0) {
            this.lockIcon.setVisibility(viewModelQrVisibilityGet);
        }
        // Listeners are attached only on a full rebind, never on a model change. They route
        // through onItemClick, which reads the current view model at click time.
        if ((dirtyFlags & 0x20000L) != 0) {
            this.statusIcon.setOnClickListener(mCallback4);
            this.contentLayout.setOnClickListener(mCallback1);
            this.contentLayout.setOnLongClickListener(mLongCallback2);
            this.selectRadio.setOnClickListener(mCallback3);
            this.arrowIcon.setOnClickListener(mCallback5);
        }
        // statusIcon gets both a click listener and a visibility from this pass. A hidden
        // statusIcon takes no taps, so its position 4 callback cannot fire.
        if ((dirtyFlags & 0x30002L) != 0) {
            this.statusIcon.setVisibility(viewModelLabelVisibilityGet);
        }
        if ((dirtyFlags & 0x30400L) != 0) {
            TextViewBindingAdapter.setText(this.subtitleText, viewModelHostTextGet);
        }
        if ((dirtyFlags & 0x31000L) != 0) {
            this.subtitleText.setVisibility(viewModelHostVisibilityGet);
        }
        if ((dirtyFlags & 0x30004L) != 0) {
            // Only contentLayout is enabled or disabled. selectRadio, statusIcon and arrowIcon
            // keep their listeners and stay clickable whatever enabled holds.
            this.contentLayout.setEnabled(viewModelEnabledGet);
        }
        if ((dirtyFlags & 0x30001L) != 0) {
            TextViewBindingAdapter.setText(this.label, viewModelNameTextGet);
        }
        if ((dirtyFlags & 0x30008L) != 0) {
            // CompoundButtonBindingAdapter.setChecked writes only when the checked state differs,
            // so reapplying the same value on a full rebind does not fire check-change callbacks.
            CompoundButtonBindingAdapter.setChecked(this.selectRadio, viewModelSelectedGet);
        }
        if ((dirtyFlags & 0x30010L) != 0) {
            this.arrowIcon.setVisibility(viewModelBleVisibilityGet);
        }
    }

    public AdapterMfpListItemBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 15 is the number of views mapped out of the layout, and sViewsWithIds adds slot 14.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 15, sIncludes, sViewsWithIds));
    }
    /**
     * The cast order must follow the superclass parameter order, starting with titleText from
     * index 7. Index 0 becomes contentLayout, and footerLayout comes from index 14, the id-mapped
     * slot.
     */
    private AdapterMfpListItemBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 16 is the number of observable slots. It must cover every id used with
        // updateRegistration, which here is 0 to 15.
        super(bindingComponent, root, 16
            , (android.widget.TextView) bindings[7]
            , (com.velralio.smartdeviceconnector.view.wiget.CustomImageView) bindings[2]
            , (android.widget.ImageView) bindings[12]
            , (android.widget.ImageView) bindings[13]
            , (android.widget.ImageView) bindings[11]
            , (android.widget.ImageView) bindings[10]
            , (android.widget.ImageView) bindings[8]
            , (android.widget.ImageView) bindings[9]
            , (android.widget.ImageView) bindings[3]
            , (android.widget.TextView) bindings[6]
            , (android.widget.RelativeLayout) bindings[0]
            , (android.widget.TextView) bindings[5]
            , (android.widget.RadioButton) bindings[1]
            , (android.widget.ImageView) bindings[4]
            , (android.widget.RelativeLayout) bindings[14]
            );
        // Clearing the tags stops the views from being treated as unbound binding targets later.
        this.titleText.setTag(null);
        this.thumbnailView.setTag(null);
        this.leftIcon.setTag(null);
        this.editIcon.setTag(null);
        this.deleteIcon.setTag(null);
        this.shareIcon.setTag(null);
        this.moreIcon.setTag(null);
        this.lockIcon.setTag(null);
        this.statusIcon.setTag(null);
        this.subtitleText.setTag(null);
        this.contentLayout.setTag(null);
        this.label.setTag(null);
        this.selectRadio.setTag(null);
        this.arrowIcon.setTag(null);
        // setRootTag stores this binding on the root view, so a later bind call on the same view
        // finds this instance instead of building a new one.
        setRootTag(root);

        // The numbers given here are the positions onItemClick switches on. Changing one means
        // changing its matching case, or the tap will silently do nothing.
        mCallback4 = new PositionClickListener(this, 4);
        mCallback5 = new PositionClickListener(this, 5);
        mCallback1 = new PositionClickListener(this, 1);
        mLongCallback2 = new PositionLongClickListener(this, 2);
        mCallback3 = new PositionClickListener(this, 3);
        // Listeners must exist before this call, because the rebind it schedules attaches them.
        invalidateAll();
    }
}
