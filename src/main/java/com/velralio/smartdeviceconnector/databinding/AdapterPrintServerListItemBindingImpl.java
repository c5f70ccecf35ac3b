/*
 * Keeps one print server row in step with a PrintServerItemViewModel. Sixteen observable fields on
 * the model each own one bit of mDirtyFlags. When one of them changes, its onChangeViewModel
 * handler sets that bit and the base class schedules executeBindings, which snapshots and clears
 * the mask, re-reads only the flagged fields and writes text, visibility, enabled, checked and
 * icon values to the views. Bit 16 marks a new view model and bit 17 a full first bind; either one
 * forces every field to be re-read. Four click listeners and one long click listener, attached
 * once, call onItemClick or onItemLongClick with a fixed number that selects the model action, and
 * every mask access holds the object's lock.
 */
package com.velralio.smartdeviceconnector.databinding;

import android.view.View;

import androidx.databinding.ObservableBoolean;
import androidx.databinding.ObservableField;
import androidx.databinding.ObservableInt;
import androidx.databinding.ViewDataBinding;

import com.velralio.smartdeviceconnector.AppResources;
import com.velralio.smartdeviceconnector.view.wiget.CustomImageView;

/**
 * Implements both handler interfaces so the listener objects built in the constructor can call
 * back into this binding with their event number.
 */
public class AdapterPrintServerListItemBindingImpl extends AdapterPrintServerListItemBinding implements com.velralio.smartdeviceconnector.generated.callback.PositionClickListener.PositionClickHandler, com.velralio.smartdeviceconnector.generated.callback.PositionLongClickListener.PositionLongClickHandler {

    @androidx.annotation.Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @androidx.annotation.Nullable
    private static final android.util.SparseIntArray sViewsWithIds;

    static {
        // Maps the layout2 view id to slot 14 so mapBindings puts that view where the constructor
        // reads it.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(AppResources.IdIds.layout2, 14);
    }

    /**
     * Starts with every bit set so the binding counts as dirty until invalidateAll sets the first-bind bit
     * and s runs.
     */
    private long mDirtyFlags = -1L;
    /**
     * These listener fields are final and built once; each carries the number that identifies its
     * view in the handler switches.
     */
    @androidx.annotation.Nullable
    private final android.view.View.OnClickListener mCallback3;
    @androidx.annotation.Nullable
    private final android.view.View.OnClickListener mCallback4;
    @androidx.annotation.Nullable
    private final android.view.View.OnClickListener mCallback5;
    @androidx.annotation.Nullable
    private final android.view.View.OnLongClickListener mLongClickCallback2;
    @androidx.annotation.Nullable
    private final android.view.View.OnClickListener mCallback1;

    public AdapterPrintServerListItemBindingImpl(@androidx.annotation.Nullable androidx.databinding.DataBindingComponent bindingComponent, @androidx.annotation.NonNull View root) {
        // 15 slots cover indexes 0..14 of the bindings array cast in the private constructor.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 15, sIncludes, sViewsWithIds));
    }
    /**
     * The bindings indexes do not follow field order: imageView1 is slot 12 and layout1 is slot 0,
     * the root itself. Each cast must match the view type the layout puts in that slot, or
     * construction throws ClassCastException.
     */
    private AdapterPrintServerListItemBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 16 passed on is the number of observable fields tracked (local ids 0..15), not the
        // number of views.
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
            , (android.widget.TextView) bindings[5]
            , (android.widget.RelativeLayout) bindings[0]
            , (android.widget.RadioButton) bindings[1]
            , (android.widget.ImageView) bindings[4]
            , (android.widget.RelativeLayout) bindings[14]
            );
        // Tags are cleared after the mapping pass so the layout's binding tags do not remain on
        // the views.
        this.titleText.setTag(null);
        this.iconImage.setTag(null);
        this.imageView1.setTag(null);
        this.imageView2.setTag(null);
        this.imageView3.setTag(null);
        this.imageView4.setTag(null);
        this.imageView5.setTag(null);
        this.imageView6.setTag(null);
        this.imageView7.setTag(null);
        this.textView1.setTag(null);
        this.textView2.setTag(null);
        this.layout1.setTag(null);
        this.radioButton.setTag(null);
        this.imageView8.setTag(null);
        // layout2 is not among the views whose tags are cleared because it is found by id through
        // sViewsWithIds; setRootTag then stores this binding on the root view.
        setRootTag(root);
        // The number given to each listener returns as eventFlag in onItemClick or
        // onItemLongClick, so it must match the switch cases there: 1 layout1, 3 radioButton, 4
        // imageView7, 5 imageView8, 2 the long click.
        mCallback3 = new com.velralio.smartdeviceconnector.generated.callback.PositionClickListener(this, 3);
        mCallback4 = new com.velralio.smartdeviceconnector.generated.callback.PositionClickListener(this, 4);
        mCallback5 = new com.velralio.smartdeviceconnector.generated.callback.PositionClickListener(this, 5);
        mLongClickCallback2 = new com.velralio.smartdeviceconnector.generated.callback.PositionLongClickListener(this, 2);
        mCallback1 = new com.velralio.smartdeviceconnector.generated.callback.PositionClickListener(this, 1);
        // Requests the first full bind right away so the listeners are attached and every view is
        // filled.
        invalidateAll();
    }
    /**
     * Used by the constructor and by any caller that wants a full refresh; besides re-reading
     * every field, bit 17 attaches the click listeners again.
     */
    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns rather than ORs, so any field bits set earlier are dropped; every field
                // is still read on this pass because bit 17 alone satisfies each 0x3xxxx mask.
                mDirtyFlags = 0x20000L;
        }
        // Only schedules the pass; nothing is written to the views until executeBindings runs.
        requestRebind();
    }

    /**
     * Also true before the first pass, since mDirtyFlags starts at -1 and is only narrowed to
     * 0x20000 by the constructor's invalidateAll.
     */
    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Reports pending work while any bit, field, view model or first-bind, is still set.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @androidx.annotation.Nullable Object variable) {
        boolean variableSet = true;
        // Only variable id 1 is accepted; any other id leaves the binding untouched and returns
        // false so the caller can try elsewhere.
        if (1 == variableId) {
            // The cast throws ClassCastException for an object of any other type; null passes
            // through and clears the view model.
            setViewModel((com.velralio.smartdeviceconnector.viewmodel.PrintServerItemViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setViewModel(@androidx.annotation.Nullable com.velralio.smartdeviceconnector.viewmodel.PrintServerItemViewModel ViewModel) {
        // The field is written outside the lock and only bit 16 is set inside it; the next s pass
        // picks up the new reference and re-registers all sixteen observables.
        this.mViewModel = ViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x10000L;
        }
        // Property id 1 is the same variable id that setVariable accepts, so observers of this
        // binding learn that the view model changed.
        notifyPropertyChanged(1);
        // Schedules the pass directly rather than through invalidateAll, so bit 17 stays clear and
        // the listeners are not attached a second time.
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Each local field id equals the slot number given to updateRegistration in s and the
        // dirty bit 1 << id, so id 9 sets 0x200 for nameText. Changing one of these without the
        // others leaves a view stale.
        switch (localFieldId) {
            case 0 :
                return onChangeViewModel0((androidx.databinding.ObservableInt) object, fieldId);
            case 1 :
                return onChangeViewModel1((androidx.databinding.ObservableBoolean) object, fieldId);
            case 2 :
                return onChangeViewModel2((androidx.databinding.ObservableBoolean) object, fieldId);
            case 3 :
                return onChangeViewModel3((androidx.databinding.ObservableInt) object, fieldId);
            case 4 :
                return onChangeViewModel4((androidx.databinding.ObservableInt) object, fieldId);
            case 5 :
                return onChangeViewModel5((androidx.databinding.ObservableInt) object, fieldId);
            case 6 :
                return onChangeViewModel6((androidx.databinding.ObservableInt) object, fieldId);
            case 7 :
                return onChangeViewModel7((androidx.databinding.ObservableInt) object, fieldId);
            case 8 :
                return onChangeViewModel8((androidx.databinding.ObservableInt) object, fieldId);
            case 9 :
                return onChangeViewModel9((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 10 :
                return onChangeViewModel10((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 11 :
                return onChangeViewModel11((androidx.databinding.ObservableInt) object, fieldId);
            case 12 :
                return onChangeViewModel12((androidx.databinding.ObservableInt) object, fieldId);
            case 13 :
                return onChangeViewModel13((androidx.databinding.ObservableInt) object, fieldId);
            case 14 :
                return onChangeViewModel14((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 15 :
                return onChangeViewModel15((androidx.databinding.ObservableInt) object, fieldId);
        }
        // Slot numbers that were never registered fall through to false, which means no rebind is
        // requested.
        return false;
    }
    /**
     * Slot 0 is registered on viewModel.checkVisibility; its bit 0x1 drives imageView7's
     * visibility on the next pass.
     */
    private boolean onChangeViewModel0(androidx.databinding.ObservableInt ViewModelCheckVisibility, int fieldId) {
        // Field id 0 means the whole value changed; other ids are ignored and return false.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    /**
     * Slot 1 is registered on viewModel.enabled and sets bit 0x2; the next pass uses the value as
     * layout1's enabled state.
     */
    private boolean onChangeViewModel1(androidx.databinding.ObservableBoolean ViewModelLayoutClickable, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    /**
     * Slot 2 is registered on viewModel.checked and sets bit 0x4, which updates the radio button's
     * checked state.
     */
    private boolean onChangeViewModel2(androidx.databinding.ObservableBoolean ViewModelSelected, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    /**
     * Slot 3 holds bleVisibility; its bit 0x8 updates imageView8's visibility.
     */
    private boolean onChangeViewModel3(androidx.databinding.ObservableInt ViewModelBleVisibility, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }
    /**
     * Slot 4 holds qrVisibility; its bit 0x10 updates imageView6's visibility.
     */
    private boolean onChangeViewModel4(androidx.databinding.ObservableInt ViewModelQrVisibility, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }
    /**
     * Slot 5 holds nfcVisibility; its bit 0x20 updates imageView5's visibility.
     */
    private boolean onChangeViewModel5(androidx.databinding.ObservableInt ViewModelNfcVisibility, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x20L;
            }
            return true;
        }
        return false;
    }
    /**
     * Slot 6 holds inputCodeVisibility; its bit 0x40 updates imageView4's visibility.
     */
    private boolean onChangeViewModel6(androidx.databinding.ObservableInt ViewModelInputCodeVisibility, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x40L;
            }
            return true;
        }
        return false;
    }
    /**
     * Slot 7 holds addressVisibility; its bit 0x80 updates titleText's visibility.
     */
    private boolean onChangeViewModel7(androidx.databinding.ObservableInt ViewModelAddressVisibility, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x80L;
            }
            return true;
        }
        return false;
    }
    /**
     * Slot 8 holds infoVisibility; its bit 0x100 updates imageView1's visibility.
     */
    private boolean onChangeViewModel8(androidx.databinding.ObservableInt ViewModelInfoVisibility, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x100L;
            }
            return true;
        }
        return false;
    }
    /**
     * Slot 9 holds nameText; its bit 0x200 sets textView2's text.
     */
    private boolean onChangeViewModel9(androidx.databinding.ObservableField<java.lang.String> ViewModelNameText, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x200L;
            }
            return true;
        }
        return false;
    }
    /**
     * Slot 10 holds hostText; its bit 0x400 sets textView1's text.
     */
    private boolean onChangeViewModel10(androidx.databinding.ObservableField<java.lang.String> ViewModelHostText, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x400L;
            }
            return true;
        }
        return false;
    }
    /**
     * Slot 11 holds labelResId; its bit 0x800 makes iconImage rebind through bindImageResource.
     */
    private boolean onChangeViewModel11(androidx.databinding.ObservableInt ViewModelLabelResId, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x800L;
            }
            return true;
        }
        return false;
    }
    /**
     * Slot 12 holds hostVisibility; its bit 0x1000 updates textView1's visibility.
     */
    private boolean onChangeViewModel12(androidx.databinding.ObservableInt ViewModelHostVisibility, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1000L;
            }
            return true;
        }
        return false;
    }
    /**
     * Slot 13 holds deleteVisibility; its bit 0x2000 updates imageView3's visibility.
     */
    private boolean onChangeViewModel13(androidx.databinding.ObservableInt ViewModelDeleteVisibility, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2000L;
            }
            return true;
        }
        return false;
    }
    /**
     * Slot 14 holds addressText; its bit 0x4000 sets titleText's text.
     */
    private boolean onChangeViewModel14(androidx.databinding.ObservableField<java.lang.String> ViewModelAddressText, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x4000L;
            }
            return true;
        }
        return false;
    }
    /**
     * Slot 15 holds sensitivityVisibility; its bit 0x8000 updates imageView2's visibility.
     */
    private boolean onChangeViewModel15(androidx.databinding.ObservableInt ViewModelSensitivityVisibility, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x8000L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        // Flags are copied and cleared under the lock, then the views are updated outside it; a
        // change arriving during the update sets fresh bits and is applied on the next pass, not
        // lost.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Every local starts at 0, false or null, and those defaults reach the views whenever the
        // view model or one of its fields is null.
        ObservableField<java.lang.String> viewModelNameText = null;
        java.lang.String viewModelNameText1 = null;
        int viewModelLabelResId = 0;
        ObservableInt viewModelHostVisibility = null;
        int viewModelSensitivityVisibilityInt0 = 0;
        ObservableField<java.lang.String> viewModelHostText = null;
        ObservableField<java.lang.String> viewModelAddressText = null;
        int viewModelDeleteVisibilityInt1 = 0;
        ObservableInt viewModelDeleteVisibility = null;
        int viewModelInfoVisibilityInt2 = 0;
        java.lang.String viewModelHostText1 = null;
        int viewModelNfcVisibilityInt3 = 0;
        ObservableInt viewModelInputCodeVisibility = null;
        int viewModelInputCodeVisibilityInt4 = 0;
        ObservableInt viewModelQrVisibility = null;
        ObservableBoolean viewModelLayoutClickable = null;
        ObservableInt viewModelAddressVisibility = null;
        int viewModelBleVisibilityInt5 = 0;
        int viewModelHostVisibilityInt6 = 0;
        ObservableInt viewModelSensitivityVisibility = null;
        ObservableInt viewModelInfoVisibility = null;
        ObservableInt viewModelLabelResId2 = null;
        int viewModelCheckVisibilityInt7 = 0;
        ObservableBoolean viewModelToggleSelected = null;
        int viewModelQrVisibilityInt8 = 0;
        int viewModelAddressVisibilityInt9 = 0;
        ObservableInt viewModelCheckVisibility = null;
        java.lang.String viewModelAddressText1 = null;
        ObservableInt viewModelNfcVisibility = null;
        boolean viewModelToggleSelectedBoolean10 = false;
        boolean viewModelLayoutClickableBoolean11 = false;
        ObservableInt viewModelBleVisibility = null;
        // Read once into a local, so a concurrent setViewModel cannot switch models halfway
        // through a pass; it sets bit 16 and brings another pass instead.
        com.velralio.smartdeviceconnector.viewmodel.PrintServerItemViewModel viewModel = mViewModel;

        // Bits 0..15 each track one observable field, bit 16 the view model reference and bit 17
        // the first full bind, so 0x3ffff covers all of them; a zero snapshot means nothing needs
        // reading.
        if ((dirtyFlags & 0x3ffffL) != 0) {


            // Each field is re-read when its own bit is set or when bit 16 or 17 is set (the
            // 0x30000 part), so replacing the view model or the first bind refreshes every view
            // even if no field reported a change.
            if (((dirtyFlags & 0x30001L) != 0)) {

                    if (viewModel != null) {
                        // read ViewModel.checkVisibility
                        viewModelCheckVisibility = viewModel.checkVisibility;
                    }
                    // Registration runs even when the view model or field is null, so the listener
                    // moves from an old observable to the new one; without it a replaced view
                    // model's fields would keep marking this binding dirty.
                    updateRegistration(0, viewModelCheckVisibility);


                    // When the observable is null the default of 0 is applied, so the view gets
                    // visibility 0, which is View.VISIBLE, not hidden.
                    if (viewModelCheckVisibility != null) {
                        // read ViewModel.checkVisibility.get()
                        viewModelCheckVisibilityInt7 = viewModelCheckVisibility.get();
                    }
            }
            // The field read under slot 1 is viewModel.enabled, and its value ends up as layout1's
            // enabled state.
            if (((dirtyFlags & 0x30002L) != 0)) {

                    if (viewModel != null) {
                        // read ViewModel.layoutClickable
                        viewModelLayoutClickable = viewModel.enabled;
                    }
                    updateRegistration(1, viewModelLayoutClickable);


                    if (viewModelLayoutClickable != null) {
                        // read ViewModel.layoutClickable.get()
                        viewModelLayoutClickableBoolean11 = viewModelLayoutClickable.get();
                    }
            }
            // Example: toggling viewModel.checked sets 0x4; 0x4 & 0x30004 is nonzero, so it is
            // re-read here, while 0x4 & 0x30001 is 0 and imageView7 is left alone.
            if (((dirtyFlags & 0x30004L) != 0)) {

                    if (viewModel != null) {
                        // read ViewModel.selected
                        viewModelToggleSelected = viewModel.checked;
                    }
                    updateRegistration(2, viewModelToggleSelected);


                    if (viewModelToggleSelected != null) {
                        // read ViewModel.selected.get()
                        viewModelToggleSelectedBoolean10 = viewModelToggleSelected.get();
                    }
            }
            if (((dirtyFlags & 0x30008L) != 0)) {

                    if (viewModel != null) {
                        // read ViewModel.bleVisibility
                        viewModelBleVisibility = viewModel.bleVisibility;
                    }
                    updateRegistration(3, viewModelBleVisibility);


                    if (viewModelBleVisibility != null) {
                        // read ViewModel.bleVisibility.get()
                        viewModelBleVisibilityInt5 = viewModelBleVisibility.get();
                    }
            }
            if (((dirtyFlags & 0x30010L) != 0)) {

                    if (viewModel != null) {
                        // read ViewModel.qrVisibility
                        viewModelQrVisibility = viewModel.qrVisibility;
                    }
                    updateRegistration(4, viewModelQrVisibility);


                    if (viewModelQrVisibility != null) {
                        // read ViewModel.qrVisibility.get()
                        viewModelQrVisibilityInt8 = viewModelQrVisibility.get();
                    }
            }
            if (((dirtyFlags & 0x30020L) != 0)) {

                    if (viewModel != null) {
                        // read ViewModel.nfcVisibility
                        viewModelNfcVisibility = viewModel.nfcVisibility;
                    }
                    updateRegistration(5, viewModelNfcVisibility);


                    if (viewModelNfcVisibility != null) {
                        // read ViewModel.nfcVisibility.get()
                        viewModelNfcVisibilityInt3 = viewModelNfcVisibility.get();
                    }
            }
            if (((dirtyFlags & 0x30040L) != 0)) {

                    if (viewModel != null) {
                        // read ViewModel.inputCodeVisibility
                        viewModelInputCodeVisibility = viewModel.inputCodeVisibility;
                    }
                    updateRegistration(6, viewModelInputCodeVisibility);


                    if (viewModelInputCodeVisibility != null) {
                        // read ViewModel.inputCodeVisibility.get()
                        viewModelInputCodeVisibilityInt4 = viewModelInputCodeVisibility.get();
                    }
            }
            if (((dirtyFlags & 0x30080L) != 0)) {

                    if (viewModel != null) {
                        // read ViewModel.addressVisibility
                        viewModelAddressVisibility = viewModel.addressVisibility;
                    }
                    updateRegistration(7, viewModelAddressVisibility);


                    if (viewModelAddressVisibility != null) {
                        // read ViewModel.addressVisibility.get()
                        viewModelAddressVisibilityInt9 = viewModelAddressVisibility.get();
                    }
            }
            if (((dirtyFlags & 0x30100L) != 0)) {

                    if (viewModel != null) {
                        // read ViewModel.infoVisibility
                        viewModelInfoVisibility = viewModel.infoVisibility;
                    }
                    updateRegistration(8, viewModelInfoVisibility);


                    if (viewModelInfoVisibility != null) {
                        // read ViewModel.infoVisibility.get()
                        viewModelInfoVisibilityInt2 = viewModelInfoVisibility.get();
                    }
            }
            if (((dirtyFlags & 0x30200L) != 0)) {

                    if (viewModel != null) {
                        // read ViewModel.nameText
                        viewModelNameText = viewModel.nameText;
                    }
                    updateRegistration(9, viewModelNameText);


                    if (viewModelNameText != null) {
                        // read ViewModel.nameText.get()
                        viewModelNameText1 = viewModelNameText.get();
                    }
            }
            if (((dirtyFlags & 0x30400L) != 0)) {

                    if (viewModel != null) {
                        // read ViewModel.hostText
                        viewModelHostText = viewModel.hostText;
                    }
                    updateRegistration(10, viewModelHostText);


                    if (viewModelHostText != null) {
                        // read ViewModel.hostText.get()
                        viewModelHostText1 = viewModelHostText.get();
                    }
            }
            // The labelResId int is kept for iconImage; with no model or field it stays 0 and that
            // 0 is passed on unchanged.
            if (((dirtyFlags & 0x30800L) != 0)) {

                    if (viewModel != null) {
                        // read ViewModel.labelResId
                        viewModelLabelResId2 = viewModel.labelResId;
                    }
                    updateRegistration(11, viewModelLabelResId2);


                    if (viewModelLabelResId2 != null) {
                        // read ViewModel.labelResId.get()
                        viewModelLabelResId = viewModelLabelResId2.get();
                    }
            }
            if (((dirtyFlags & 0x31000L) != 0)) {

                    if (viewModel != null) {
                        // read ViewModel.hostVisibility
                        viewModelHostVisibility = viewModel.hostVisibility;
                    }
                    updateRegistration(12, viewModelHostVisibility);


                    if (viewModelHostVisibility != null) {
                        // read ViewModel.hostVisibility.get()
                        viewModelHostVisibilityInt6 = viewModelHostVisibility.get();
                    }
            }
            // Example: a deleteVisibility change sets 0x2000, which matches 0x32000 here and then
            // only the imageView3 write below.
            if (((dirtyFlags & 0x32000L) != 0)) {

                    if (viewModel != null) {
                        // read ViewModel.deleteVisibility
                        viewModelDeleteVisibility = viewModel.deleteVisibility;
                    }
                    updateRegistration(13, viewModelDeleteVisibility);


                    if (viewModelDeleteVisibility != null) {
                        // read ViewModel.deleteVisibility.get()
                        viewModelDeleteVisibilityInt1 = viewModelDeleteVisibility.get();
                    }
            }
            if (((dirtyFlags & 0x34000L) != 0)) {

                    if (viewModel != null) {
                        // read ViewModel.addressText
                        viewModelAddressText = viewModel.addressText;
                    }
                    updateRegistration(14, viewModelAddressText);


                    if (viewModelAddressText != null) {
                        // read ViewModel.addressText.get()
                        viewModelAddressText1 = viewModelAddressText.get();
                    }
            }
            // Slot 15 is the last field; bit 15 (0x8000) is the highest field bit, which is why
            // the view model and first-bind bits start at 16.
            if (((dirtyFlags & 0x38000L) != 0)) {

                    if (viewModel != null) {
                        // read ViewModel.sensitivityVisibility
                        viewModelSensitivityVisibility = viewModel.sensitivityVisibility;
                    }
                    updateRegistration(15, viewModelSensitivityVisibility);


                    if (viewModelSensitivityVisibility != null) {
                        // read ViewModel.sensitivityVisibility.get()
                        viewModelSensitivityVisibilityInt0 = viewModelSensitivityVisibility.get();
                    }
            }
        }
        if ((dirtyFlags & 0x34000L) != 0) {

            // Text and visibility of one view use separate bits, so a text change does not reapply
            // visibility or the other way round.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.titleText, viewModelAddressText1);
        }
        if ((dirtyFlags & 0x30080L) != 0) {

            this.titleText.setVisibility(viewModelAddressVisibilityInt9);
        }
        if ((dirtyFlags & 0x30800L) != 0) {

            // Applies the int from labelResId as given; when the view model or field is null the
            // value is 0.
            CustomImageView.bindImageResource(this.iconImage, viewModelLabelResId);
        }
        // infoVisibility decides whether imageView1 is shown.
        if ((dirtyFlags & 0x30100L) != 0) {

            this.imageView1.setVisibility(viewModelInfoVisibilityInt2);
        }
        if ((dirtyFlags & 0x38000L) != 0) {

            // sensitivityVisibility decides whether imageView2 is shown.
            this.imageView2.setVisibility(viewModelSensitivityVisibilityInt0);
        }
        if ((dirtyFlags & 0x32000L) != 0) {

            this.imageView3.setVisibility(viewModelDeleteVisibilityInt1);
        }
        if ((dirtyFlags & 0x30040L) != 0) {

            this.imageView4.setVisibility(viewModelInputCodeVisibilityInt4);
        }
        if ((dirtyFlags & 0x30020L) != 0) {

            this.imageView5.setVisibility(viewModelNfcVisibilityInt3);
        }
        if ((dirtyFlags & 0x30010L) != 0) {

            this.imageView6.setVisibility(viewModelQrVisibilityInt8);
        }
        // Click listeners are set only on the first bind (bit 17). They read the view model when
        // they fire, so a later setViewModel needs no re-wiring.
        if ((dirtyFlags & 0x20000L) != 0) {

            // imageView7 reports event 4, which calls showDeviceInfo.
            this.imageView7.setOnClickListener(mCallback4);
            this.layout1.setOnClickListener(mCallback1);
            // The long click on layout1 reports event 2 to onItemLongClick, and its return value
            // decides whether the long press is consumed.
            this.layout1.setOnLongClickListener(mLongClickCallback2);
            // The radio button reports event 3, which toggles the selection just as a click on
            // layout1 does.
            this.radioButton.setOnClickListener(mCallback3);
            // imageView8 reports event 5, which calls requestSensitivityChange.
            this.imageView8.setOnClickListener(mCallback5);
        }
        // The same checkVisibility value controls whether imageView7, the view that shows device
        // info when clicked, is visible.
        if ((dirtyFlags & 0x30001L) != 0) {

            this.imageView7.setVisibility(viewModelCheckVisibilityInt7);
        }
        if ((dirtyFlags & 0x30400L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.textView1, viewModelHostText1);
        }
        // hostVisibility controls textView1, the view that carries hostText.
        if ((dirtyFlags & 0x31000L) != 0) {

            this.textView1.setVisibility(viewModelHostVisibilityInt6);
        }
        if ((dirtyFlags & 0x30200L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.textView2, viewModelNameText1);
        }
        if ((dirtyFlags & 0x30002L) != 0) {

            // The layout's enabled state follows layoutClickable; it defaults to false when the
            // view model or field is null, which disables the layout.
            this.layout1.setEnabled(viewModelLayoutClickableBoolean11);
        }
        if ((dirtyFlags & 0x30004L) != 0) {

            // A null view model or field gives false, so the radio button is shown unchecked.
            androidx.databinding.adapters.CompoundButtonBindingAdapter.setChecked(this.radioButton, viewModelToggleSelectedBoolean10);
        }
        // bleVisibility decides whether imageView8, the view that requests a sensitivity change,
        // is visible.
        if ((dirtyFlags & 0x30008L) != 0) {

            this.imageView8.setVisibility(viewModelBleVisibilityInt5);
        }
    }
    /**
     * eventFlag tells which view fired, as assigned in the constructor. Clicks on layout1 (1) and
     * radioButton (3) both toggle the selection.
     */
    @Override
    public final void onItemClick(int eventFlag, android.view.View callbackArg_0) {
        com.velralio.smartdeviceconnector.viewmodel.PrintServerItemViewModel viewModel = mViewModel;
        // viewModel != null
        boolean viewModelJavaLangObjectNull = false;



        // The view model is read once into a local, so it cannot change between the null check and
        // the call; with no view model the click does nothing.
        viewModelJavaLangObjectNull = (viewModel) != (null);
        if (viewModelJavaLangObjectNull) {




            // An eventFlag with no case here is ignored.
            switch(eventFlag) {
                // Event 4 comes from imageView7.
                case 4: {

                    viewModel.showDeviceInfo();
                    break;
                }
                // Event 3 comes from the radio button and takes the same action as event 1.
                case 3: {

                    viewModel.toggleSelected();
                    break;
                }
                // Event 5 comes from imageView8.
                case 5: {

                    viewModel.requestSensitivityChange();
                    break;
                }
                // Event 1 comes from layout1; event 2 belongs to the long click and never arrives
                // here.
                case 1: {

                    viewModel.toggleSelected();
                    break;
                }
            }
        }
    }
    /**
     * Only the layout1 long click (flag 2) uses this handler, so eventFlag is not checked.
     */
    @Override
    public final boolean onItemLongClick(int eventFlag, android.view.View callbackArg_0) {
        com.velralio.smartdeviceconnector.viewmodel.PrintServerItemViewModel viewModel = mViewModel;
        // viewModel != null
        boolean viewModelJavaLangObjectNull = false;
        // viewModel.requestDelete()
        boolean viewModelRequestDelete = false;



        viewModelJavaLangObjectNull = (viewModel) != (null);
        if (viewModelJavaLangObjectNull) {


            // Whatever requestDelete returns is passed back as the long click result; true marks
            // the long press as consumed.
            viewModelRequestDelete = viewModel.requestDelete();
        }
        // Returns false when there is no view model, so the long click is not consumed and the
        // click on layout1 still fires.
        return viewModelRequestDelete;
    }
    /* flag mapping
        flag 0 (0x1L): viewModel.checkVisibility
        flag 1 (0x2L): viewModel.layoutClickable
        flag 2 (0x4L): viewModel.selected
        flag 3 (0x8L): viewModel.bleVisibility
        flag 4 (0x10L): viewModel.qrVisibility
        flag 5 (0x20L): viewModel.nfcVisibility
        flag 6 (0x40L): viewModel.inputCodeVisibility
        flag 7 (0x80L): viewModel.addressVisibility
        flag 8 (0x100L): viewModel.infoVisibility
        flag 9 (0x200L): viewModel.nameText
        flag 10 (0x400L): viewModel.hostText
        flag 11 (0x800L): viewModel.labelResId
        flag 12 (0x1000L): viewModel.hostVisibility
        flag 13 (0x2000L): viewModel.deleteVisibility
        flag 14 (0x4000L): viewModel.addressText
        flag 15 (0x8000L): viewModel.sensitivityVisibility
        flag 16 (0x10000L): viewModel
        flag 17 (0x20000L): null
    flag mapping end*/
}
