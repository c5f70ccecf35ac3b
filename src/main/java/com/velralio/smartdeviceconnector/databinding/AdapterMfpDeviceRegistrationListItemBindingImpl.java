/*
 * Binds an MfpDeviceItem to one device list row: three texts, a preview image, several icon
 * visibilities, a check box and two click targets. Field callbacks and setViewModel only set bits
 * in mDirtyFlags under the object's lock and then request a rebind. executeBindings later takes
 * those bits, reads again and re-registers only the observables whose bits are set, and writes
 * their values to the views. Clicks on the row and on selectIcon come back through onItemClick
 * with ids 1 and 2 and call into the view model. The constructor captures the views and creates
 * both listeners before invalidateAll, so the first pass has them ready to attach.
 */
package com.velralio.smartdeviceconnector.databinding;

import android.view.View;

import com.velralio.smartdeviceconnector.R;

/**
 * Binds one list row to a JobMethodViewModel. Each of the fourteen observable fields owns one
 * dirty bit (0x1 to 0x2000), bit 0x4000 marks a new view model and bit 0x8000 marks a full rebind,
 * so 16 bits are in use.
 */
public class AdapterMfpDeviceRegistrationListItemBindingImpl extends ListItemLayoutBinding implements com.velralio.smartdeviceconnector.generated.callback.PositionClickListener.PositionClickHandler {

    /**
     * Null because the row includes no other layouts, so mapBindings has no included bindings to
     * build.
     */
    @androidx.annotation.Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps a view id to a bindings-array slot, for views that mapBindings finds by id rather than
     * by a binding tag.
     */
    @androidx.annotation.Nullable
    private static final android.util.SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new android.util.SparseIntArray();
        // The checkBox view has no binding expression but still needs a slot, so it is mapped to
        // index 14 of the 15-entry bindings array.
        sViewsWithIds.put(R.id.checkBox, 14);
    }

    // views
    @androidx.annotation.NonNull
    private final android.widget.RelativeLayout mboundView3;
    // listeners
    @androidx.annotation.Nullable
    private final android.view.View.OnClickListener mCallback8;
    /**
     * Row click listener with id 1, attached to rootLayout. mCallback8 carries id 2 and is
     * attached to selectIcon.
     */
    @androidx.annotation.Nullable
    private final android.view.View.OnClickListener mCallback7;

    /**
     * Public entry point used at inflation: mapBindings walks the root view and fills the slots,
     * and the private constructor then casts them.
     */
    public AdapterMfpDeviceRegistrationListItemBindingImpl(@androidx.annotation.Nullable androidx.databinding.DataBindingComponent bindingComponent, @androidx.annotation.NonNull View root) {
        // 15 is the size of the bindings array: indexes 0 to 13 are tagged views and 14 is the
        // checkBox.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 15, sIncludes, sViewsWithIds));
    }
    /**
     * The slot passed at each argument position must line up with the parameter order of the base
     * constructor. Moving one slot hands a view to the wrong field.
     */
    private AdapterMfpDeviceRegistrationListItemBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 14 is the number of observable fields watched, matching local field ids 0 to 13 in
        // onFieldChange.
        super(bindingComponent, root, 14
            , (android.widget.RelativeLayout) bindings[2]
            , (android.widget.TextView) bindings[7]
            , (com.velralio.smartdeviceconnector.view.wiget.CustomImageView) bindings[3]
            , (android.widget.ImageView) bindings[12]
            , (android.widget.ImageView) bindings[13]
            , (android.widget.ImageView) bindings[11]
            , (android.widget.ImageView) bindings[10]
            , (android.widget.ImageView) bindings[8]
            , (android.widget.ImageView) bindings[9]
            , (android.widget.ImageView) bindings[4]
            , (android.widget.TextView) bindings[6]
            , (android.widget.TextView) bindings[5]
            , (android.widget.CheckBox) bindings[1]
            , (android.widget.RelativeLayout) bindings[14]
            );
        // Clearing the tags stops mapBindings from seeing these views as unbound again if the
        // binding is rebuilt.
        this.rootLayout.setTag(null);
        this.titleText.setTag(null);
        this.previewImage.setTag(null);
        this.iconImage.setTag(null);
        this.statusIcon.setTag(null);
        this.badgeIcon.setTag(null);
        this.arrowIcon.setTag(null);
        this.menuIcon.setTag(null);
        this.dotIcon.setTag(null);
        this.selectIcon.setTag(null);
        this.subtitleText.setTag(null);
        // bindings[0] is the root RelativeLayout, which the base class does not expose, so this
        // binding keeps it as its own field.
        this.mboundView3 = (android.widget.RelativeLayout) bindings[0];
        this.mboundView3.setTag(null);
        this.detailText.setTag(null);
        this.selectCheckBox.setTag(null);
        // setRootTag runs after every view is captured so the root can be found back from this
        // binding.
        setRootTag(root);
        // listeners
        mCallback8 = new com.velralio.smartdeviceconnector.generated.callback.PositionClickListener(this, 2);
        // The ids 1 and 2 given to the callbacks select the branch taken in onItemClick: 1
        // toggles checked and 2 shows device info.
        mCallback7 = new com.velralio.smartdeviceconnector.generated.callback.PositionClickListener(this, 1);
        // Starts with every binding pending so the first executeBindings fills in all views and
        // attaches the click listeners.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // This sets only the 0x8000 bit, not all bits. In executeBindings every mask
                // includes 0xc000, so this one bit still reaches all view updates and also
                // reattaches the listeners.
                mDirtyFlags = 0x8000L;
        }
        // Only schedules the work. The views change when executeBindings runs, not during this
        // call.
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit, such as the 0x8000 left by the constructor, means executeBindings still
            // has work to do.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @androidx.annotation.Nullable Object variable)  {
        boolean variableSet = true;
        // 1 is the view-model variable id. Any other id returns false so the caller knows this
        // layout does not use it.
        if (1 == variableId) {
            // The cast throws ClassCastException for a value that is not an MfpDeviceItem. Null
            // passes through and leaves the row without a view model.
            setViewModel((com.velralio.smartdeviceconnector.viewmodel.MfpDeviceItem) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the slot given to updateRegistration in executeBindings, and each slot
        // sets the dirty bit 1 << slot. Slot numbers and bits must stay paired or one field's
        // change will refresh the wrong view.
        switch (localFieldId) {
            case 0 :
                return onChangeViewModelField0((androidx.databinding.ObservableInt) object, fieldId);
            case 1 :
                return onChangeViewModelField1((androidx.databinding.ObservableInt) object, fieldId);
            case 2 :
                // Slots 2, 9 and 10 hold ObservableField<String>, slot 5 an ObservableBoolean and
                // the rest ObservableInt. Each cast must match the type that executeBindings
                // registers in that slot.
                return onChangeViewModelField2((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 3 :
                return onChangeViewModelField3((androidx.databinding.ObservableInt) object, fieldId);
            case 4 :
                return onChangeViewModelField4((androidx.databinding.ObservableInt) object, fieldId);
            case 5 :
                return onChangeViewModelField5((androidx.databinding.ObservableBoolean) object, fieldId);
            case 6 :
                return onChangeViewModelField6((androidx.databinding.ObservableInt) object, fieldId);
            case 7 :
                return onChangeViewModelField7((androidx.databinding.ObservableInt) object, fieldId);
            case 8 :
                return onChangeViewModelField8((androidx.databinding.ObservableInt) object, fieldId);
            case 9 :
                return onChangeViewModelField9((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 10 :
                return onChangeViewModelField10((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 11 :
                return onChangeViewModelField11((androidx.databinding.ObservableInt) object, fieldId);
            case 12 :
                return onChangeViewModelField12((androidx.databinding.ObservableInt) object, fieldId);
            case 13 :
                return onChangeViewModelField13((androidx.databinding.ObservableInt) object, fieldId);
        }
        // An unknown slot returns false, so no rebind is requested for it.
        return false;
    }
    private boolean onChangeViewModelField8(androidx.databinding.ObservableInt ViewModelStatusVisibility, int fieldId) {
        // fieldId 0 means the whole observable changed. Other property ids are ignored and not
        // marked dirty.
        if (fieldId == 0) {
            synchronized(this) {
                // Slot 8, statusVisibility: bit 0x100 drives the visibility of menuIcon.
                mDirtyFlags |= 0x100L;
            }
            // Returning true tells the base class that this change needs a rebind.
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelField7(androidx.databinding.ObservableInt ViewModelQrVisibility, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                // Slot 7, qrVisibility: bit 0x80 drives the visibility of dotIcon.
                mDirtyFlags |= 0x80L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelField2(androidx.databinding.ObservableField<java.lang.String> ViewModelHostText, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                // Slot 2, hostText: bit 0x4 drives the text of subtitleText.
                mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelField3(androidx.databinding.ObservableInt ViewModelIconResource, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                // Slot 3: bit 0x8 drives bindImageResource on previewImage.
                mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelField11(androidx.databinding.ObservableInt ViewModelTypeVisibility, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                // Slot 11, typeVisibility: bit 0x800 drives the visibility of arrowIcon.
                mDirtyFlags |= 0x800L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelField4(androidx.databinding.ObservableInt ViewModelHostVisibility, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                // Slot 4, hostVisibility: bit 0x10 drives the visibility of subtitleText, which is
                // a separate write from its text at bit 0x4.
                mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelField10(androidx.databinding.ObservableField<java.lang.String> ViewModelNameText, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                // Slot 10, nameText: bit 0x400 drives the text of titleText.
                mDirtyFlags |= 0x400L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelField9(androidx.databinding.ObservableField<java.lang.String> ViewModelLocationText, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                // Slot 9, locationText: bit 0x200 drives the text of detailText.
                mDirtyFlags |= 0x200L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelField6(androidx.databinding.ObservableInt ViewModelInputCodeVisibility, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                // Slot 6, inputCodeVisibility: bit 0x40 drives the visibility of badgeIcon.
                mDirtyFlags |= 0x40L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelField13(androidx.databinding.ObservableInt ViewModelSelectedVisibility, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                // Slot 13, selectedVisibility: bit 0x2000 drives statusIcon. Its mask is 0xe000
                // because 0x2000 | 0xc000 = 0xe000.
                mDirtyFlags |= 0x2000L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelField5(androidx.databinding.ObservableBoolean ViewModelChecked, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                // Slot 5, checked: bit 0x20 updates only selectCheckBox.
                mDirtyFlags |= 0x20L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelField0(androidx.databinding.ObservableInt ViewModelInfoVisibility, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                // Slot 0, infoVisibility: bit 0x1 drives the visibility of selectIcon.
                mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelField12(androidx.databinding.ObservableInt ViewModelNameVisibility, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                // Slot 12, nameVisibility: bit 0x1000 drives the visibility of titleText, with
                // mask 0xd000 = 0x1000 | 0xc000.
                mDirtyFlags |= 0x1000L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelField1(androidx.databinding.ObservableInt ViewModelWifiVisibility, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                // Slot 1, wifiVisibility: bit 0x2 drives the visibility of iconImage.
                mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        // The flags are copied and cleared under the lock, so a change that arrives while views
        // are being updated sets a fresh bit and triggers a later pass instead of being lost.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // The view model is read once into a local, so every read in this pass uses the same
        // object even if setViewModel runs during the pass.
        com.velralio.smartdeviceconnector.viewmodel.MfpDeviceItem viewModel = this.viewModel;
        // These defaults reach a view only when their mask matched. Each write below uses the same
        // mask as its read, so a view is never written with a value that was not read in this
        // pass.
        int viewModelInfoVisibilityGet = 0;
        int viewModelWifiVisibilityGet = 0;
        java.lang.String viewModelHostTextGet = null;
        int viewModelIconResourceGet = 0;
        int viewModelHostVisibilityGet = 0;
        boolean viewModelCheckedGet = false;
        int viewModelInputCodeVisibilityGet = 0;
        int viewModelQrVisibilityGet = 0;
        int viewModelStatusVisibilityGet = 0;
        java.lang.String viewModelLocationTextGet = null;
        java.lang.String viewModelNameTextGet = null;
        int viewModelTypeVisibilityGet = 0;
        int viewModelNameVisibilityGet = 0;
        int viewModelSelectedVisibilityGet = 0;

        // 0xffff covers all 16 bits in use. If only 0x8000 were set, this block still runs because
        // every inner mask contains it.
        if ((dirtyFlags & 0xffffL) != 0) {
            // Each mask is the field's own bit plus 0xc000, so the field is read again when it
            // changes itself, when the view model is replaced (0x4000) or on a full rebind
            // (0x8000). For example, 0xc001 is infoVisibility.
            if ((dirtyFlags & 0xc001L) != 0) {
                androidx.databinding.ObservableInt viewModelInfoVisibility = null;
                if (viewModel != null) {
                    viewModelInfoVisibility = viewModel.infoVisibility;
                }
                // Registering even when null drops the listener held on the previous view model's
                // observable, so a replaced view model no longer triggers rebinds.
                updateRegistration(0, viewModelInfoVisibility);
                if (viewModelInfoVisibility != null) {
                    // When the view model or the field is null, the value stays at 0, so the view
                    // gets 0 (VISIBLE) rather than being left unchanged.
                    viewModelInfoVisibilityGet = viewModelInfoVisibility.get();
                }
            }
            if ((dirtyFlags & 0xc002L) != 0) {
                androidx.databinding.ObservableInt viewModelWifiVisibility = null;
                if (viewModel != null) {
                    viewModelWifiVisibility = viewModel.wifiVisibility;
                }
                updateRegistration(1, viewModelWifiVisibility);
                if (viewModelWifiVisibility != null) {
                    viewModelWifiVisibilityGet = viewModelWifiVisibility.get();
                }
            }
            if ((dirtyFlags & 0xc004L) != 0) {
                androidx.databinding.ObservableField<java.lang.String> viewModelHostText = null;
                if (viewModel != null) {
                    viewModelHostText = viewModel.hostText;
                }
                updateRegistration(2, viewModelHostText);
                if (viewModelHostText != null) {
                    viewModelHostTextGet = viewModelHostText.get();
                }
            }
            if ((dirtyFlags & 0xc008L) != 0) {
                androidx.databinding.ObservableInt viewModelIconResource = null;
                if (viewModel != null) {
                    viewModelIconResource = viewModel.titleId;
                }
                updateRegistration(3, viewModelIconResource);
                if (viewModelIconResource != null) {
                    viewModelIconResourceGet = viewModelIconResource.get();
                }
            }
            if ((dirtyFlags & 0xc010L) != 0) {
                androidx.databinding.ObservableInt viewModelHostVisibility = null;
                if (viewModel != null) {
                    viewModelHostVisibility = viewModel.hostVisibility;
                }
                updateRegistration(4, viewModelHostVisibility);
                if (viewModelHostVisibility != null) {
                    viewModelHostVisibilityGet = viewModelHostVisibility.get();
                }
            }
            if ((dirtyFlags & 0xc020L) != 0) {
                androidx.databinding.ObservableBoolean viewModelChecked = null;
                if (viewModel != null) {
                    viewModelChecked = viewModel.checked;
                }
                updateRegistration(5, viewModelChecked);
                if (viewModelChecked != null) {
                    // A null field leaves false, so the check box is cleared rather than kept in
                    // its old state.
                    viewModelCheckedGet = viewModelChecked.get();
                }
            }
            if ((dirtyFlags & 0xc040L) != 0) {
                androidx.databinding.ObservableInt viewModelInputCodeVisibility = null;
                if (viewModel != null) {
                    viewModelInputCodeVisibility = viewModel.inputCodeVisibility;
                }
                updateRegistration(6, viewModelInputCodeVisibility);
                if (viewModelInputCodeVisibility != null) {
                    viewModelInputCodeVisibilityGet = viewModelInputCodeVisibility.get();
                }
            }
            if ((dirtyFlags & 0xc080L) != 0) {
                androidx.databinding.ObservableInt viewModelQrVisibility = null;
                if (viewModel != null) {
                    viewModelQrVisibility = viewModel.qrVisibility;
                }
                updateRegistration(7, viewModelQrVisibility);
                if (viewModelQrVisibility != null) {
                    viewModelQrVisibilityGet = viewModelQrVisibility.get();
                }
            }
            if ((dirtyFlags & 0xc100L) != 0) {
                androidx.databinding.ObservableInt viewModelStatusVisibility = null;
                if (viewModel != null) {
                    viewModelStatusVisibility = viewModel.statusVisibility;
                }
                updateRegistration(8, viewModelStatusVisibility);
                if (viewModelStatusVisibility != null) {
                    viewModelStatusVisibilityGet = viewModelStatusVisibility.get();
                }
            }
            if ((dirtyFlags & 0xc200L) != 0) {
                androidx.databinding.ObservableField<java.lang.String> viewModelLocationText = null;
                if (viewModel != null) {
                    viewModelLocationText = viewModel.locationText;
                }
                updateRegistration(9, viewModelLocationText);
                if (viewModelLocationText != null) {
                    viewModelLocationTextGet = viewModelLocationText.get();
                }
            }
            if ((dirtyFlags & 0xc400L) != 0) {
                androidx.databinding.ObservableField<java.lang.String> viewModelNameText = null;
                if (viewModel != null) {
                    viewModelNameText = viewModel.nameText;
                }
                updateRegistration(10, viewModelNameText);
                if (viewModelNameText != null) {
                    viewModelNameTextGet = viewModelNameText.get();
                }
            }
            if ((dirtyFlags & 0xc800L) != 0) {
                androidx.databinding.ObservableInt viewModelTypeVisibility = null;
                if (viewModel != null) {
                    viewModelTypeVisibility = viewModel.typeVisibility;
                }
                updateRegistration(11, viewModelTypeVisibility);
                if (viewModelTypeVisibility != null) {
                    viewModelTypeVisibilityGet = viewModelTypeVisibility.get();
                }
            }
            // Example: a nameVisibility change sets 0x1000. 0x1000 & 0xd000 is nonzero but 0x1000
            // & 0xc400 is zero, so the visibility of titleText updates while its text is left as
            // it is.
            if ((dirtyFlags & 0xd000L) != 0) {
                androidx.databinding.ObservableInt viewModelNameVisibility = null;
                if (viewModel != null) {
                    viewModelNameVisibility = viewModel.nameVisibility;
                }
                updateRegistration(12, viewModelNameVisibility);
                if (viewModelNameVisibility != null) {
                    viewModelNameVisibilityGet = viewModelNameVisibility.get();
                }
            }
            if ((dirtyFlags & 0xe000L) != 0) {
                androidx.databinding.ObservableInt viewModelSelectedVisibility = null;
                if (viewModel != null) {
                    viewModelSelectedVisibility = viewModel.selectedVisibility;
                }
                updateRegistration(13, viewModelSelectedVisibility);
                if (viewModelSelectedVisibility != null) {
                    viewModelSelectedVisibilityGet = viewModelSelectedVisibility.get();
                }
            }
        }
        // The click listeners do not depend on view model data, so they are attached only on a
        // full rebind.
        if ((dirtyFlags & 0x8000L) != 0) {
            // Both listeners are final fields made in the constructor, so each full rebind
            // attaches the same objects again.
            this.rootLayout.setOnClickListener(mCallback7);
            this.selectIcon.setOnClickListener(mCallback8);
        }
        // Views are written only after all reads are done. A write happens when its mask matches,
        // using the value read in the block above.
        if ((dirtyFlags & 0xc400L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.titleText, viewModelNameTextGet);
        }
        if ((dirtyFlags & 0xd000L) != 0) {
            this.titleText.setVisibility(viewModelNameVisibilityGet);
        }
        if ((dirtyFlags & 0xc008L) != 0) {
            // previewImage gets the slot 3 int, which stays 0 when there is no view model or no
            // field.
            com.velralio.smartdeviceconnector.view.wiget.CustomImageView.bindImageResource(this.previewImage, viewModelIconResourceGet);
        }
        if ((dirtyFlags & 0xc002L) != 0) {
            this.iconImage.setVisibility(viewModelWifiVisibilityGet);
        }
        if ((dirtyFlags & 0xe000L) != 0) {
            this.statusIcon.setVisibility(viewModelSelectedVisibilityGet);
        }
        if ((dirtyFlags & 0xc040L) != 0) {
            this.badgeIcon.setVisibility(viewModelInputCodeVisibilityGet);
        }
        if ((dirtyFlags & 0xc800L) != 0) {
            this.arrowIcon.setVisibility(viewModelTypeVisibilityGet);
        }
        if ((dirtyFlags & 0xc100L) != 0) {
            this.menuIcon.setVisibility(viewModelStatusVisibilityGet);
        }
        if ((dirtyFlags & 0xc080L) != 0) {
            this.dotIcon.setVisibility(viewModelQrVisibilityGet);
        }
        if ((dirtyFlags & 0xc001L) != 0) {
            // selectIcon gets its visibility here and its mCallback8 listener above. On a full
            // rebind both happen in the same pass.
            this.selectIcon.setVisibility(viewModelInfoVisibilityGet);
        }
        if ((dirtyFlags & 0xc004L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.subtitleText, viewModelHostTextGet);
        }
        if ((dirtyFlags & 0xc010L) != 0) {
            this.subtitleText.setVisibility(viewModelHostVisibilityGet);
        }
        if ((dirtyFlags & 0xc200L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.detailText, viewModelLocationTextGet);
        }
        if ((dirtyFlags & 0xc020L) != 0) {
            androidx.databinding.adapters.CompoundButtonBindingAdapter.setChecked(this.selectCheckBox, viewModelCheckedGet);
        }
    }
    // Listener Stub Implementations
    @Override
    public final void onItemClick(int sourceId , android.view.View callbackArg_0) {
        // sourceId is the id given to PositionClickListener in the constructor. Any other id falls
        // through and does nothing.
        switch(sourceId) {
            case 2: {
                // localize variables for thread safety
                com.velralio.smartdeviceconnector.viewmodel.MfpDeviceItem viewModel = this.viewModel;
                // viewModel != null
                boolean viewModelJavaLangObjectNull = false;
                viewModelJavaLangObjectNull = (viewModel) != (null);
                // A click can arrive before setViewModel or after it is cleared. In that case
                // nothing happens.
                if (viewModelJavaLangObjectNull) {
                    // The click only calls the view model. This binding makes no direct view
                    // change here.
                    viewModel.showDeviceInfo();
                }
                break;
            }
            case 1: {
                // localize variables for thread safety
                com.velralio.smartdeviceconnector.viewmodel.MfpDeviceItem viewModel = this.viewModel;
                // viewModel != null
                boolean viewModelJavaLangObjectNull = false;
                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {
                    // If toggleChecked updates the checked observable, slot 5 sets 0x20 and the
                    // check box is redrawn on the next pass.
                    viewModel.toggleChecked();
                }
                break;
            }
        }
    }
    @Override
    public void setViewModel(@androidx.annotation.Nullable com.velralio.smartdeviceconnector.viewmodel.MfpDeviceItem ViewModel) {
        // The field is written before the bit is set, so the pass scheduled below reads the new
        // object.
        this.viewModel = ViewModel;
        synchronized(this) {
            // 0x4000 makes every field be read from the new view model and registered again.
            mDirtyFlags |= 0x4000L;
        }
        // 1 is the same variable id checked in setVariable.
        notifyPropertyChanged(1);
        // Schedules the pass in which the 0x4000 bit reads every field again from the new view
        // model.
        super.requestRebind();
    }

    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
