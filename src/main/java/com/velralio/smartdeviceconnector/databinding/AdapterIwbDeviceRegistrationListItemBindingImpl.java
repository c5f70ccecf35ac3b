/*
 * Keeps one list row's views in step with a IwbRegistrationItemViewModel, using the data binding
 * library's dirty-bit scheme. Observable changes and setViewModel only set bits in mDirtyFlags and
 * ask for a rebind. executeBindings later takes and clears those bits, re-registers and reads only
 * the fields whose masks match, and writes only the views tied to those masks. Clicks on
 * rootLayout and checkImage go through two PositionClickListener instances into onItemClick, which
 * acts on whatever view model is bound at click time. Every read and write of mDirtyFlags holds
 * the binding's own lock.
 */
package com.velralio.smartdeviceconnector.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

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
import com.velralio.smartdeviceconnector.view.wiget.CustomImageView;
import com.velralio.smartdeviceconnector.viewmodel.IwbRegistrationItemViewModel;

/**
 * Binds one setting-key row to a IwbRegistrationItemViewModel. Each observable field owns one dirty bit,
 * 0x1 through 0x2000; bit 0x4000 marks a new view model and bit 0x8000 marks a full rebind.
 */
public class AdapterIwbDeviceRegistrationListItemBindingImpl extends DeviceSettingsItemBinding implements PositionClickListener.PositionClickHandler  {

    /**
     * No included layouts are bound, so mapBindings gets null for them.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps view ids to binding slots for views that are found by id rather than by a binding tag.
     * It is filled once, in the static block below.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        // The panel has an id but no binding expression, so it is mapped by id into slot 14 rather
        // than by tag.
        sViewsWithIds.put(AppResources.IdIds.setting_key_item_panel, 14);
    }


    /**
     * The view in slot 0, kept here rather than passed to the super constructor. This class only
     * clears its tag. It is a different view from rootLayout, which is slot 2 and receives the row
     * click listener.
     */
    @NonNull
    private final RelativeLayout mRootLayout;
    /**
     * Click listener with id 1. It is attached to rootLayout on a full rebind and ends in
     * onItemClick case 1.
     */
    @Nullable
    private final View.OnClickListener mCallback1;
    /**
     * Click listener with id 2. It is attached to checkImage and ends in onItemClick case 2.
     */
    @Nullable
    private final View.OnClickListener mCallback2;

    /**
     * Inflation entry point. mapBindings walks the inflated tree once and returns the views by
     * slot, and the private constructor unpacks that array.
     */
    public AdapterIwbDeviceRegistrationListItemBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // The 15 slots cover the 14 tagged views plus the root layout. The super call below must
        // read the same indices that mapBindings fills.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 15, sIncludes, sViewsWithIds));
    }

    /**
     * Each cast assumes the inflated layout puts that view type in that slot, so a layout whose
     * tags disagree throws ClassCastException here. The views go to super in the superclass's
     * parameter order, not by slot number. For example, rootLayout is slot 2 and selectCheckBox is
     * slot 1.
     */
    private AdapterIwbDeviceRegistrationListItemBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Here 14 is the number of observable fields the binding can register, matching
        // localFieldId 0 through 13 in onFieldChange.
        super(bindingComponent, root, 14
            , (RelativeLayout) bindings[2]
            , (TextView) bindings[7]
            , (CustomImageView) bindings[3]
            , (ImageView) bindings[12]
            , (ImageView) bindings[13]
            , (ImageView) bindings[11]
            , (ImageView) bindings[10]
            , (ImageView) bindings[8]
            , (ImageView) bindings[9]
            , (ImageView) bindings[4]
            , (TextView) bindings[6]
            , (TextView) bindings[5]
            , (CheckBox) bindings[1]
            , (RelativeLayout) bindings[14]
            );
        // Tags are cleared after mapping so the binding tags are not left on the views once their
        // references are taken.
        this.rootLayout.setTag(null);
        this.titleText.setTag(null);
        this.iconImage.setTag(null);
        this.statusImage.setTag(null);
        this.editImage.setTag(null);
        this.deleteImage.setTag(null);
        this.warningImage.setTag(null);
        this.lockImage.setTag(null);
        this.arrowImage.setTag(null);
        this.checkImage.setTag(null);
        this.subtitleText.setTag(null);
        // Local Fields
        this.mRootLayout = (RelativeLayout) bindings[0];
        // The slot-0 view's tag is cleared like the others, but only after the view is stored in
        // mRootLayout.
        this.mRootLayout.setTag(null);
        this.detailText.setTag(null);
        this.selectCheckBox.setTag(null);
        // setRootTag stores this binding on the root view, which lets the data binding library
        // find the binding again from that view.
        setRootTag(root);
        // listeners
        this.mCallback1 = new PositionClickListener(this, 1);
        // The integer given to each PositionClickListener is the id handed back to onItemClick.
        // Changing one here means changing the matching case there.
        this.mCallback2 = new PositionClickListener(this, 2);
        // This sets every bit, so the first executeBindings registers all fields and attaches the
        // click listeners.
        invalidateAll();
    }

    /**
     * Forces a full pass. 0x8000 matches every read mask, every write mask and the listener block,
     * so the next pass re-reads all fields and re-attaches both click listeners.
     */
    @Override
    public void invalidateAll() {
        synchronized(this) {
                // This uses assignment, not OR, so any pending partial flags are replaced by the
                // full-rebind bit. That bit's mask already selects every field block.
                mDirtyFlags = 0x8000L;
        }
        // requestRebind is called outside the lock. In the data binding library it schedules a
        // pending pass rather than binding at once, so several invalidations before that pass
        // collapse into one executeBindings.
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // Returns true whenever any bit is set. For example, after onIntFieldChanged5 sets 0x20,
        // this returns true until executeBindings copies and clears the word.
        synchronized(this) {
            // A nonzero flag word means some field or the view model changed since the last
            // executeBindings.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // variableSet starts true and is cleared only for an unknown id.
        boolean variableSet = true;
        // Only variable id 1, the view model, is accepted. Any other id returns false so the
        // caller can report an unknown variable.
        if (1 == variableId) {
            // A variable of another type throws ClassCastException here rather than being ignored.
            setViewModel((IwbRegistrationItemViewModel) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    /**
     * The base class calls this when a registered observable reports a change, and a true result
     * tells it a rebind is needed. The cast in each case is unchecked, so it relies on slot N
     * always being registered with the same observable type in executeBindings.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Each localFieldId matches the registration index used in executeBindings. Unknown ids
        // return false and leave the flags unchanged.
        switch (localFieldId) {
            case 0 :
                return onStringFieldChanged0((ObservableField<String>) object, fieldId);
            case 1 :
                return onIntFieldChanged1((ObservableInt) object, fieldId);
            case 2 :
                return onIntFieldChanged2((ObservableInt) object, fieldId);
            case 3 :
                return onStringFieldChanged3((ObservableField<String>) object, fieldId);
            case 4 :
                return onIntFieldChanged4((ObservableInt) object, fieldId);
            case 5 :
                return onIntFieldChanged5((ObservableInt) object, fieldId);
            case 6 :
                return onBooleanFieldChanged6((ObservableBoolean) object, fieldId);
            case 7 :
                return onIntFieldChanged7((ObservableInt) object, fieldId);
            case 8 :
                return onIntFieldChanged8((ObservableInt) object, fieldId);
            case 9 :
                return onIntFieldChanged9((ObservableInt) object, fieldId);
            case 10 :
                return onStringFieldChanged10((ObservableField<String>) object, fieldId);
            case 11 :
                return onIntFieldChanged11((ObservableInt) object, fieldId);
            case 12 :
                return onIntFieldChanged12((ObservableInt) object, fieldId);
            case 13 :
                return onIntFieldChanged13((ObservableInt) object, fieldId);
        }
        // Reached only for a localFieldId outside 0 to 13, which executeBindings never registers.
        return false;
    }
    /**
     * Sets bit 0x1 for nameLabel. Its read block and its write to detailText both test 0xc001. The
     * object argument is unused because the bit alone says which field changed.
     */
    private boolean onStringFieldChanged0(ObservableField<String> object, int fieldId) {
        // Only fieldId 0, a change of the whole observable value, marks the field dirty. Any other
        // property id is ignored.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 0x2 is serialVisibility, which drives checkImage's visibility.
     */
    private boolean onIntFieldChanged1(ObservableInt object, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 0x4 is statusVisibility, applied to statusImage.
     */
    private boolean onIntFieldChanged2(ObservableInt object, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 0x8 is nameText, written into subtitleText.
     */
    private boolean onStringFieldChanged3(ObservableField<String> object, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 0x10 is titleResId, passed to CustomImageView.bindImageResource for iconImage.
     */
    private boolean onIntFieldChanged4(ObservableInt object, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 0x20 is counter, which is used as subtitleText's visibility.
     */
    private boolean onIntFieldChanged5(ObservableInt object, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x20L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 0x40 is checked, which sets selectCheckBox. Like the int handlers, it reacts only to a
     * whole-value change, fieldId 0.
     */
    private boolean onBooleanFieldChanged6(ObservableBoolean object, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x40L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 0x80 is buttonVisibility, applied to deleteImage.
     */
    private boolean onIntFieldChanged7(ObservableInt object, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x80L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 0x100 is linkVisibility, applied to arrowImage.
     */
    private boolean onIntFieldChanged8(ObservableInt object, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x100L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 0x200 is infoVisibility, applied to lockImage.
     */
    private boolean onIntFieldChanged9(ObservableInt object, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x200L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 0x400 is detailText, which is written into titleText.
     */
    private boolean onStringFieldChanged10(ObservableField<String> object, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x400L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 0x800 is editVisibility, applied to warningImage.
     */
    private boolean onIntFieldChanged11(ObservableInt object, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x800L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 0x1000 is detailVisibility, applied to titleText. Its read and write blocks test 0xd000.
     */
    private boolean onIntFieldChanged12(ObservableInt object, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1000L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 0x2000 is the last field bit: moreVisibility, applied to editImage. A fifteenth field
     * would need 0x4000, which already marks a new view model, so the view-model and full-rebind
     * bits and every mask would have to move together.
     */
    private boolean onIntFieldChanged13(ObservableInt object, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2000L;
            }
            return true;
        }
        return false;
    }

    // Update Fields & Executes Bindings for variables.
    @Override
    protected void executeBindings() {
        // The flags are copied and cleared under the lock, so a change arriving during binding
        // sets fresh bits for the next pass instead of being lost.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            this.mDirtyFlags = 0;
        }
        // The view model is read once into a local, so every block in this pass uses the same
        // object. If setViewModel runs during the pass, it sets 0x4000 again and schedules another
        // pass.
        com.velralio.smartdeviceconnector.viewmodel.IwbRegistrationItemViewModel viewModel = this.viewModel;
        // These locals keep their defaults when a field's observable is missing, and for the
        // visibility calls the int default 0 is View.VISIBLE. A local is applied only by a write
        // block with the same mask as its read block, so a default that was not read this pass is
        // never pushed to a view.
        java.lang.String viewModelNameLabel = null;
        // viewModel.nameLabel
        int viewModelSerialVisibility = 0;
        // viewModel.serialVisibility
        int viewModelStatusVisibility = 0;
        // viewModel.statusVisibility
        java.lang.String viewModelNameText = null;
        // viewModel.nameText
        int viewModelTitleResId = 0;
        // viewModel.titleResId
        int viewModelCounter = 0;
        // viewModel.counter
        boolean viewModelChecked = false;
        // viewModel.checked
        int viewModelButtonVisibility = 0;
        // viewModel.buttonVisibility
        int viewModelLinkVisibility = 0;
        // viewModel.linkVisibility
        int viewModelInfoVisibility = 0;
        // viewModel.infoVisibility
        java.lang.String viewModelDetailText = null;
        // viewModel.detailText
        int viewModelEditVisibility = 0;
        // viewModel.editVisibility
        int viewModelDetailVisibility = 0;
        // viewModel.detailVisibility
        int viewModelMoreVisibility = 0;
        // viewModel.moreVisibility

        if ((dirtyFlags & 0xffffL) != 0) {

                // Each mask pairs one field bit with 0xc000, the view-model and full-rebind bits.
                // For example, 0xc001 re-reads nameLabel when it changed, when a new view model is
                // set, or on a full rebind.
                if ((dirtyFlags & 0xc001L) != 0) {
                        // Example: a counter change alone leaves dirtyFlags at 0x20. This block's
                        // 0xc001 test fails, and of all the read blocks only the 0xc020 one runs.
                        ObservableField<String> viewModelNameLabelObservable = null;
                    // With a null view model the observable stays null, and the view gets its
                    // default: null text, 0 for ints, or false.
                    if (viewModel != null) {
                        // read viewModel.nameLabel
                        viewModelNameLabelObservable = viewModel.nameLabel;
                    }
                    // Registration runs even with null, which unregisters the previous view
                    // model's observable so its changes stop marking this binding.
                    updateRegistration(0, viewModelNameLabelObservable);


                    // An ObservableField can itself hold null, so nameLabel may reach detailText
                    // as null even with a view model bound.
                    if (viewModelNameLabelObservable != null) {
                        // read viewModel.nameLabel.get()
                        viewModelNameLabel = viewModelNameLabelObservable.get();
                    }
                }
                // Same pattern for slot 1: register first, then read, so the binding always
                // watches the observable the view model holds right now.
                if ((dirtyFlags & 0xc002L) != 0) {
                        ObservableInt viewModelSerialVisibilityObservable = null;
                    if (viewModel != null) {
                        // read viewModel.serialVisibility
                        viewModelSerialVisibilityObservable = viewModel.serialVisibility;
                    }
                    // If the view model now holds a different ObservableInt instance,
                    // updateRegistration drops the old one and watches the new one under the same
                    // slot 1.
                    updateRegistration(1, viewModelSerialVisibilityObservable);


                    if (viewModelSerialVisibilityObservable != null) {
                        // read viewModel.serialVisibility.get()
                        viewModelSerialVisibility = viewModelSerialVisibilityObservable.get();
                    }
                }
                if ((dirtyFlags & 0xc004L) != 0) {
                        ObservableInt viewModelStatusVisibilityObservable = null;
                    if (viewModel != null) {
                        // read viewModel.statusVisibility
                        viewModelStatusVisibilityObservable = viewModel.statusVisibility;
                    }
                    updateRegistration(2, viewModelStatusVisibilityObservable);


                    if (viewModelStatusVisibilityObservable != null) {
                        // read viewModel.statusVisibility.get()
                        viewModelStatusVisibility = viewModelStatusVisibilityObservable.get();
                    }
                }
                if ((dirtyFlags & 0xc008L) != 0) {
                        ObservableField<String> viewModelNameTextObservable = null;
                    if (viewModel != null) {
                        // read viewModel.nameText
                        viewModelNameTextObservable = viewModel.nameText;
                    }
                    updateRegistration(3, viewModelNameTextObservable);


                    if (viewModelNameTextObservable != null) {
                        // read viewModel.nameText.get()
                        viewModelNameText = viewModelNameTextObservable.get();
                    }
                }
                if ((dirtyFlags & 0xc010L) != 0) {
                        ObservableInt viewModelTitleResIdObservable = null;
                    if (viewModel != null) {
                        // read viewModel.titleResId
                        viewModelTitleResIdObservable = viewModel.titleResId;
                    }
                    // Slot 4 watches titleResId. A change to it later reaches only iconImage.
                    updateRegistration(4, viewModelTitleResIdObservable);


                    if (viewModelTitleResIdObservable != null) {
                        // read viewModel.titleResId.get()
                        viewModelTitleResId = viewModelTitleResIdObservable.get();
                    }
                }
                if ((dirtyFlags & 0xc020L) != 0) {
                        ObservableInt viewModelCounterObservable = null;
                    if (viewModel != null) {
                        // read viewModel.counter
                        viewModelCounterObservable = viewModel.counter;
                    }
                    updateRegistration(5, viewModelCounterObservable);


                    if (viewModelCounterObservable != null) {
                        // read viewModel.counter.get()
                        viewModelCounter = viewModelCounterObservable.get();
                    }
                }
                if ((dirtyFlags & 0xc040L) != 0) {
                        ObservableBoolean viewModelCheckedObservable = null;
                    if (viewModel != null) {
                        // read viewModel.checked
                        viewModelCheckedObservable = viewModel.checked;
                    }
                    // Slot 6 is the only boolean registration. Its handler casts to
                    // ObservableBoolean, so the type must stay in step with onFieldChange case 6.
                    updateRegistration(6, viewModelCheckedObservable);


                    if (viewModelCheckedObservable != null) {
                        // read viewModel.checked.get()
                        viewModelChecked = viewModelCheckedObservable.get();
                    }
                }
                if ((dirtyFlags & 0xc080L) != 0) {
                        ObservableInt viewModelButtonVisibilityObservable = null;
                    if (viewModel != null) {
                        // read viewModel.buttonVisibility
                        viewModelButtonVisibilityObservable = viewModel.buttonVisibility;
                    }
                    updateRegistration(7, viewModelButtonVisibilityObservable);


                    if (viewModelButtonVisibilityObservable != null) {
                        // read viewModel.buttonVisibility.get()
                        viewModelButtonVisibility = viewModelButtonVisibilityObservable.get();
                    }
                }
                if ((dirtyFlags & 0xc100L) != 0) {
                        ObservableInt viewModelLinkVisibilityObservable = null;
                    if (viewModel != null) {
                        // read viewModel.linkVisibility
                        viewModelLinkVisibilityObservable = viewModel.linkVisibility;
                    }
                    updateRegistration(8, viewModelLinkVisibilityObservable);


                    if (viewModelLinkVisibilityObservable != null) {
                        // read viewModel.linkVisibility.get()
                        viewModelLinkVisibility = viewModelLinkVisibilityObservable.get();
                    }
                }
                if ((dirtyFlags & 0xc200L) != 0) {
                        ObservableInt viewModelInfoVisibilityObservable = null;
                    if (viewModel != null) {
                        // read viewModel.infoVisibility
                        viewModelInfoVisibilityObservable = viewModel.infoVisibility;
                    }
                    updateRegistration(9, viewModelInfoVisibilityObservable);


                    if (viewModelInfoVisibilityObservable != null) {
                        // read viewModel.infoVisibility.get()
                        viewModelInfoVisibility = viewModelInfoVisibilityObservable.get();
                    }
                }
                if ((dirtyFlags & 0xc400L) != 0) {
                        ObservableField<String> viewModelDetailTextObservable = null;
                    if (viewModel != null) {
                        // read viewModel.detailText
                        viewModelDetailTextObservable = viewModel.detailText;
                    }
                    updateRegistration(10, viewModelDetailTextObservable);


                    if (viewModelDetailTextObservable != null) {
                        // read viewModel.detailText.get()
                        viewModelDetailText = viewModelDetailTextObservable.get();
                    }
                }
                if ((dirtyFlags & 0xc800L) != 0) {
                        ObservableInt viewModelEditVisibilityObservable = null;
                    if (viewModel != null) {
                        // read viewModel.editVisibility
                        viewModelEditVisibilityObservable = viewModel.editVisibility;
                    }
                    updateRegistration(11, viewModelEditVisibilityObservable);


                    if (viewModelEditVisibilityObservable != null) {
                        // read viewModel.editVisibility.get()
                        viewModelEditVisibility = viewModelEditVisibilityObservable.get();
                    }
                }
                // Unlike the others, this mask is 0xd000 and the next is 0xe000: the field bit
                // 0x1000 or 0x2000 overlaps the 0xc000 pair, so 0xc000|0x1000 = 0xd000.
                if ((dirtyFlags & 0xd000L) != 0) {
                        // detailVisibility is read under 0xd000, the same mask as its later write
                        // to titleText.
                        ObservableInt viewModelDetailVisibilityObservable = null;
                    if (viewModel != null) {
                        // read viewModel.detailVisibility
                        viewModelDetailVisibilityObservable = viewModel.detailVisibility;
                    }
                    updateRegistration(12, viewModelDetailVisibilityObservable);


                    if (viewModelDetailVisibilityObservable != null) {
                        // read viewModel.detailVisibility.get()
                        viewModelDetailVisibility = viewModelDetailVisibilityObservable.get();
                    }
                }
                // moreVisibility is read under 0xe000, matching its later write to editImage.
                if ((dirtyFlags & 0xe000L) != 0) {
                        ObservableInt viewModelMoreVisibilityObservable = null;
                    if (viewModel != null) {
                        // read viewModel.moreVisibility
                        viewModelMoreVisibilityObservable = viewModel.moreVisibility;
                    }
                    updateRegistration(13, viewModelMoreVisibilityObservable);


                    if (viewModelMoreVisibilityObservable != null) {
                        // read viewModel.moreVisibility.get()
                        viewModelMoreVisibility = viewModelMoreVisibilityObservable.get();
                    }
                }
            }
        // Listeners are attached only on a full rebind. Setting a new view model does not reattach
        // them, because they read mViewModel when clicked.
        if ((dirtyFlags & 0x8000L) != 0) {

            // The listener goes on rootLayout, slot 2, not on mRootLayout. Its click toggles
            // selection through callback 1.
            this.rootLayout.setOnClickListener(mCallback1);
            // A click on checkImage goes through callback 2 to showDeviceInfo, while its
            // visibility follows serialVisibility further down.
            this.checkImage.setOnClickListener(mCallback2);
        }
        if ((dirtyFlags & 0xc400L) != 0) {

            // The detail text goes into titleText, and nameLabel later goes into detailText. The
            // view and property names do not line up, so follow the masks, not the names.
            TextViewBindingAdapter.setText(this.titleText, viewModelDetailText);
        }
        if ((dirtyFlags & 0xd000L) != 0) {

            // titleText's text and its visibility come from different fields with separate masks,
            // so either one can be updated alone.
            this.titleText.setVisibility(viewModelDetailVisibility);
        }
        if ((dirtyFlags & 0xc010L) != 0) {

            // titleResId is handed over as an int, including the 0 default when no view model is
            // bound. How 0 is handled is up to CustomImageView.
            CustomImageView.bindImageResource(this.iconImage, viewModelTitleResId);
        }
        if ((dirtyFlags & 0xc004L) != 0) {

            // With no view model, statusVisibility stays 0, so statusImage is shown.
            this.statusImage.setVisibility(viewModelStatusVisibility);
        }
        if ((dirtyFlags & 0xe000L) != 0) {

            // editImage takes moreVisibility, not editVisibility. warningImage takes
            // editVisibility below.
            this.editImage.setVisibility(viewModelMoreVisibility);
        }
        if ((dirtyFlags & 0xc080L) != 0) {

            this.deleteImage.setVisibility(viewModelButtonVisibility);
        }
        if ((dirtyFlags & 0xc800L) != 0) {

            this.warningImage.setVisibility(viewModelEditVisibility);
        }
        if ((dirtyFlags & 0xc200L) != 0) {

            this.lockImage.setVisibility(viewModelInfoVisibility);
        }
        if ((dirtyFlags & 0xc100L) != 0) {

            this.arrowImage.setVisibility(viewModelLinkVisibility);
        }
        if ((dirtyFlags & 0xc002L) != 0) {

            // This visibility can hide checkImage even though its click listener stays attached.
            this.checkImage.setVisibility(viewModelSerialVisibility);
        }
        if ((dirtyFlags & 0xc008L) != 0) {

            // The pairing is nameText to subtitleText, while nameLabel goes to detailText further
            // down.
            TextViewBindingAdapter.setText(this.subtitleText, viewModelNameText);
        }
        if ((dirtyFlags & 0xc020L) != 0) {

            // The counter value is used as a visibility constant for subtitleText, so it has to
            // hold View.VISIBLE, INVISIBLE or GONE.
            this.subtitleText.setVisibility(viewModelCounter);
        }
        if ((dirtyFlags & 0xc001L) != 0) {

            // With no view model, or with nameLabel holding null, setText receives null here.
            TextViewBindingAdapter.setText(this.detailText, viewModelNameLabel);
        }
        if ((dirtyFlags & 0xc040L) != 0) {

            // CompoundButtonBindingAdapter.setChecked skips the call when the box already has that
            // state. No listener is set on selectCheckBox in this class, so a user's tick is not
            // written back into checked.
            CompoundButtonBindingAdapter.setChecked(this.selectCheckBox, viewModelChecked);
        }
    }

    /**
     * The view argument is unused, and only the id chooses the action. An id other than 1 or 2
     * does nothing.
     */
    @Override
    public final void onItemClick(int id, android.view.View view) {
        // Id 1 comes from the root layout and id 2 from checkImage, as set up in the constructor.
        switch(id) {
            case 1: {
                // viewModel != null
                boolean viewModelJavaLangObjectNull = false;
                // viewModel
                com.velralio.smartdeviceconnector.viewmodel.IwbRegistrationItemViewModel viewModel = this.viewModel;



                // The view model is read at click time, so a click with no view model bound does
                // nothing.
                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {


                    // This is the only path here from a row click to the model. If toggleSelected
                    // changes checked, its handler sets 0x40 and the checkbox follows on the next
                    // pass.
                    viewModel.toggleSelected();
                }
                break;
            }
            // Case 2 mirrors case 1: it reads the current view model and does nothing if none is
            // bound.
            case 2: {
                // viewModel != null
                boolean viewModelJavaLangObjectNull = false;
                // viewModel
                com.velralio.smartdeviceconnector.viewmodel.IwbRegistrationItemViewModel viewModel = this.viewModel;



                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {


                    // showDeviceInfo is called only for a click on checkImage, never for a row
                    // click.
                    viewModel.showDeviceInfo();
                }
                break;
            }
        }
    }

    /**
     * Replaces the bound view model, and null is accepted. With null, the next pass unregisters
     * every old observable and resets all fourteen views to their defaults.
     */
    @Override
    public void setViewModel(@Nullable IwbRegistrationItemViewModel ViewModel) {
        // The field is written before the flag is set, so the rebind triggered here reads the new
        // view model.
        this.viewModel = ViewModel;
        synchronized(this) {
            // Bit 0x4000 is part of every field mask, so a new view model re-reads and
            // re-registers all fourteen fields.
            mDirtyFlags |= 0x4000L;
        }
        // Property id 1 matches the id accepted by setVariable.
        notifyPropertyChanged(1);
        // The rebind is requested even when the same view model is set again, so every field is
        // re-read. The 0x4000 bit is cleared with the rest when executeBindings copies the word.
        // The all-ones start value of mDirtyFlags never reaches a pass, because the constructor's
        // invalidateAll assigns 0x8000.
        super.requestRebind();
    }

    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
