/*
 * Binds one selectable device-job row to a DeviceJobItemViewModel. Ten observable fields of the
 * model set text, visibility, enabled state and checked state on the row's views, and five
 * listeners send clicks and a long click back to the model. setViewModel, the ten change handlers
 * and invalidateAll each set a dirty bit under a lock on this and request a rebind.
 * executeBindings then takes and clears the bits, re-reads and re-registers each field whose mask
 * matches, and writes only the matching views. Listeners are attached on a full rebind only and
 * look up the current model when an event arrives.
 */
package com.velralio.smartdeviceconnector.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.velralio.smartdeviceconnector.R;
import com.velralio.smartdeviceconnector.viewmodel.DeviceJobItemViewModel;

/**
 * Binds a selectable list row to a DeviceJobItemViewModel. Bits 0x1 to 0x200 each track one
 * observable field in local-field order, 0x400 means a new view model, and 0x800 means a full
 * rebind.
 */
public class AdapterConnectMethodListItemBindingImpl extends AdapterConnectMethodListItemBinding implements com.velralio.smartdeviceconnector.generated.callback.PositionClickListener.PositionClickHandler, com.velralio.smartdeviceconnector.generated.callback.PositionLongClickListener.PositionLongClickHandler {

    /**
     * There are no included layouts, so null is passed to mapBindings.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    // views
    @NonNull
    private final RelativeLayout mboundView0;
    // listeners
    @Nullable
    private final View.OnClickListener mCallback5;
    /**
     * Source id 3 is attached to selectRadio. Its click calls onCommandInvoked, the same as a
     * click on the row itself.
     */
    @Nullable
    private final View.OnClickListener mCallback3;
    /**
     * Source id 1 is attached to the root row.
     */
    @Nullable
    private final View.OnClickListener mCallback1;
    /**
     * Source id 2 is the only long-click listener, also on the root row, and it goes to
     * onItemLongClick.
     */
    @Nullable
    private final View.OnLongClickListener mCallback2;
    /**
     * Source id 4 is attached to thumbnailImage and leads to showDeviceInfo. mCallback5 uses id 5
     * and is attached to arrowImage.
     */
    @Nullable
    private final View.OnClickListener mCallback4;
    // bits 0x1-0x200: observable fields changed, 0x400: view model set, 0x800: full rebind
    private long mDirtyFlags;

    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // item_layout gets index 8 without a binding expression, so it is mapped and handed to the
        // superclass but never tagged or updated here.
        sViewsWithIds.put(R.id.item_layout, 8);
    }

    public AdapterConnectMethodListItemBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Nine views are mapped: the root at 0, the seven bound children at 1 to 7, and
        // item_layout at 8.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
    }

    private AdapterConnectMethodListItemBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 10 is the number of observable fields tracked, matching local field ids 0 to 9 in
        // onFieldChange.
        super(bindingComponent, root, 10
                , (android.widget.TextView) bindings[7]
                , (android.widget.ImageView) bindings[2]
                , (android.widget.ImageView) bindings[3]
                , (android.widget.TextView) bindings[6]
                , (android.widget.TextView) bindings[5]
                , (android.widget.RadioButton) bindings[1]
                , (android.widget.ImageView) bindings[4]
                , (android.widget.RelativeLayout) bindings[8]
        );
        // The -1 is replaced by 0x800 when invalidateAll runs at the end of this constructor.
        this.mDirtyFlags = -1L;
        // Tags on the captured views are cleared, and setRootTag ties this binding to the root
        // view.
        this.nameText.setTag(null);
        this.iconImage.setTag(null);
        this.thumbnailImage.setTag(null);
        this.sizeText.setTag(null);
        this.mboundView0 = (RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.dateText.setTag(null);
        this.selectRadio.setTag(null);
        this.arrowImage.setTag(null);
        setRootTag(root);
        // listeners
        mCallback5 = new com.velralio.smartdeviceconnector.generated.callback.PositionClickListener(this, 5);
        mCallback3 = new com.velralio.smartdeviceconnector.generated.callback.PositionClickListener(this, 3);
        mCallback1 = new com.velralio.smartdeviceconnector.generated.callback.PositionClickListener(this, 1);
        mCallback4 = new com.velralio.smartdeviceconnector.generated.callback.PositionClickListener(this, 4);
        mCallback2 = new com.velralio.smartdeviceconnector.generated.callback.PositionLongClickListener(this, 2);
        // All five listeners are assigned before this first invalidateAll, so the full-rebind pass
        // it schedules attaches non-null listeners.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // 0x800 alone satisfies every mask in executeBindings, and it is the only bit that
            // attaches the click listeners.
            mDirtyFlags = 0x800L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // Any set bit means a pass is pending. executeBindings is the only place that clears the
        // flags.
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
        // Only variable id 1, the view model, is accepted; any other id returns false.
        if (1 == variableId) {
            setViewModel((DeviceJobItemViewModel) variable);
        }
        else {
        variableSet = false;
        }
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the slot given to updateRegistration, and each handler sets bit 1 <<
        // localFieldId. For example, local field 8 (detailText) sets 0x100, which the 0xd00 mask
        // picks up.
        switch (localFieldId) {
            case 0 :
                return onChangeViewModelVisibility((androidx.databinding.ObservableInt) object, fieldId);
            case 1 :
                return onChangeViewModelTitle((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 2 :
                return onChangeViewModelEnabled((androidx.databinding.ObservableBoolean) object, fieldId);
            case 3 :
                return onChangeViewModelSubtitle((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 4 :
                return onChangeViewModelImageResource((androidx.databinding.ObservableInt) object, fieldId);
            case 5 :
                return onChangeViewModelIconVisibility((androidx.databinding.ObservableInt) object, fieldId);
            case 6 :
                return onChangeViewModelSelected((androidx.databinding.ObservableBoolean) object, fieldId);
            case 7 :
                return onChangeViewModelTextColor((androidx.databinding.ObservableInt) object, fieldId);
            case 8 :
                return onChangeViewModelDescription((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 9 :
                return onChangeViewModelBadgeVisibility((androidx.databinding.ObservableInt) object, fieldId);
        }
        return false;
    }

    /**
     * Bit 0x200 belongs to detailVisibility, which sets nameText's visibility. As in every handler
     * here, only field id 0 marks the bit; any other id returns false and schedules nothing.
     */
    private boolean onChangeViewModelBadgeVisibility(androidx.databinding.ObservableInt ViewModelBadgeVisibility, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized (this) {
                    mDirtyFlags |= 0x200L;
                }
                return true;
            }
        }
        return false;
    }

    /**
     * Bit 0x100 belongs to detailText, which is shown as nameText's text.
     */
    private boolean onChangeViewModelDescription(androidx.databinding.ObservableField<java.lang.String> ViewModelDescription, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized (this) {
                    mDirtyFlags |= 0x100L;
                }
                return true;
            }
        }
        return false;
    }

    /**
     * Bit 0x80 belongs to bleVisibility, which sets arrowImage's visibility.
     */
    private boolean onChangeViewModelTextColor(androidx.databinding.ObservableInt ViewModelTextColor, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized (this) {
                    mDirtyFlags |= 0x80L;
                }
                return true;
            }
        }
        return false;
    }

    /**
     * Bit 0x40 belongs to selected, which checks or unchecks selectRadio.
     */
    private boolean onChangeViewModelSelected(androidx.databinding.ObservableBoolean ViewModelSelected, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized (this) {
                    mDirtyFlags |= 0x40L;
                }
                return true;
            }
        }
        return false;
    }

    /**
     * Bit 0x20 belongs to hostVisibility, which sets sizeText's visibility.
     */
    private boolean onChangeViewModelIconVisibility(androidx.databinding.ObservableInt ViewModelIconVisibility, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized (this) {
                    mDirtyFlags |= 0x20L;
                }
                return true;
            }
        }
        return false;
    }

    /**
     * Bit 0x10 belongs to labelResId, the image resource given to iconImage.
     */
    private boolean onChangeViewModelImageResource(androidx.databinding.ObservableInt ViewModelImageResource, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized (this) {
                    mDirtyFlags |= 0x10L;
                }
                return true;
            }
        }
        return false;
    }

    /**
     * Bit 0x4 belongs to commandEnabled, which enables or disables the root row.
     */
    private boolean onChangeViewModelEnabled(androidx.databinding.ObservableBoolean ViewModelEnabled, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized (this) {
                    mDirtyFlags |= 0x4L;
                }
                return true;
            }
        }
        return false;
    }

    /**
     * Bit 0x8 belongs to hostText, which is shown in sizeText.
     */
    private boolean onChangeViewModelSubtitle(androidx.databinding.ObservableField<java.lang.String> ViewModelSubtitle, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized (this) {
                    mDirtyFlags |= 0x8L;
                }
                return true;
            }
        }
        return false;
    }

    /**
     * Bit 0x2 belongs to the model's nameText field, which is shown in dateText.
     */
    private boolean onChangeViewModelTitle(androidx.databinding.ObservableField<java.lang.String> ViewModelTitle, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized (this) {
                    mDirtyFlags |= 0x2L;
                }
                return true;
            }
        }
        return false;
    }

    /**
     * Bit 0x1 belongs to labelVisibility, which sets thumbnailImage's visibility.
     */
    private boolean onChangeViewModelVisibility(androidx.databinding.ObservableInt ViewModelVisibility, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized (this) {
                    mDirtyFlags |= 0x1L;
                }
                return true;
            }
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            // Copying and clearing the flags in one locked step means a change arriving mid-pass
            // sets new bits for the next pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.velralio.smartdeviceconnector.viewmodel.DeviceJobItemViewModel viewModel = this.viewModel;
        // The views get these defaults when there is no model or a field is null. An int
        // visibility of 0 equals View.VISIBLE, so such views stay shown.
        int viewModelVisibilityGet = 0;
        java.lang.String viewModelTitleGet = null;
        boolean viewModelEnabledGet = false;
        java.lang.String viewModelSubtitleGet = null;
        int viewModelImageResourceGet = 0;
        int viewModelIconVisibilityGet = 0;
        boolean viewModelSelectedGet = false;
        int viewModelTextColorGet = 0;
        java.lang.String viewModelDescriptionGet = null;
        int viewModelBadgeVisibilityGet = 0;

        // 0xfff covers all twelve flag bits, so any pending change enters the read phase.
        if ((dirtyFlags & 0xfffL) != 0) {
            // Each field mask combines its own bit with 0xc00, the new-view-model and full-rebind
            // bits. For example, 0xc01 means visibility changed (0x1), or the view model was set
            // (0x400), or everything is being rebound (0x800).
            if ((dirtyFlags & 0xc01L) != 0) {
                androidx.databinding.ObservableInt viewModelVisibility = null;
                if (viewModel != null) {
                    // read viewModel.labelVisibility
                    viewModelVisibility = viewModel.labelVisibility;
                }
                // Passing null unregisters the previous view model's field, so a replaced or
                // cleared view model stops triggering rebinds for this row.
                updateRegistration(0, viewModelVisibility);
                if (viewModelVisibility != null) {
                    // With no view model or a null field, the default values apply: 0 for int
                    // fields, false for booleans and null for strings.
                    viewModelVisibilityGet = viewModelVisibility.get();
                }
            }
            if ((dirtyFlags & 0xc02L) != 0) {
                androidx.databinding.ObservableField<java.lang.String> viewModelTitle = null;
                if (viewModel != null) {
                    // read viewModel.nameText
                    viewModelTitle = viewModel.nameText;
                }
                updateRegistration(1, viewModelTitle);
                if (viewModelTitle != null) {
                    viewModelTitleGet = viewModelTitle.get();
                }
            }
            // A missing model leaves enabled at false, which disables the root row.
            if ((dirtyFlags & 0xc04L) != 0) {
                androidx.databinding.ObservableBoolean viewModelEnabled = null;
                if (viewModel != null) {
                    // read viewModel.commandEnabled
                    viewModelEnabled = viewModel.commandEnabled;
                }
                updateRegistration(2, viewModelEnabled);
                if (viewModelEnabled != null) {
                    viewModelEnabledGet = viewModelEnabled.get();
                }
            }
            if ((dirtyFlags & 0xc08L) != 0) {
                androidx.databinding.ObservableField<java.lang.String> viewModelSubtitle = null;
                if (viewModel != null) {
                    // read viewModel.hostText
                    viewModelSubtitle = viewModel.hostText;
                }
                updateRegistration(3, viewModelSubtitle);
                if (viewModelSubtitle != null) {
                    viewModelSubtitleGet = viewModelSubtitle.get();
                }
            }
            // A missing model passes 0 to bindImageResource.
            if ((dirtyFlags & 0xc10L) != 0) {
                androidx.databinding.ObservableInt viewModelImageResource = null;
                if (viewModel != null) {
                    // read viewModel.labelResId
                    viewModelImageResource = viewModel.labelResId;
                }
                updateRegistration(4, viewModelImageResource);
                if (viewModelImageResource != null) {
                    viewModelImageResourceGet = viewModelImageResource.get();
                }
            }
            if ((dirtyFlags & 0xc20L) != 0) {
                androidx.databinding.ObservableInt viewModelIconVisibility = null;
                if (viewModel != null) {
                    // read viewModel.hostVisibility
                    viewModelIconVisibility = viewModel.hostVisibility;
                }
                updateRegistration(5, viewModelIconVisibility);
                if (viewModelIconVisibility != null) {
                    viewModelIconVisibilityGet = viewModelIconVisibility.get();
                }
            }
            // A missing model leaves the radio button unchecked.
            if ((dirtyFlags & 0xc40L) != 0) {
                androidx.databinding.ObservableBoolean viewModelSelected = null;
                if (viewModel != null) {
                    // read viewModel.selected
                    viewModelSelected = viewModel.selected;
                }
                updateRegistration(6, viewModelSelected);
                if (viewModelSelected != null) {
                    viewModelSelectedGet = viewModelSelected.get();
                }
            }
            if ((dirtyFlags & 0xc80L) != 0) {
                androidx.databinding.ObservableInt viewModelTextColor = null;
                if (viewModel != null) {
                    // read viewModel.bleVisibility
                    viewModelTextColor = viewModel.bleVisibility;
                }
                updateRegistration(7, viewModelTextColor);
                if (viewModelTextColor != null) {
                    viewModelTextColorGet = viewModelTextColor.get();
                }
            }
            // Description is the field at bit 0x100, so its mask is 0x100 | 0xc00 = 0xd00.
            if ((dirtyFlags & 0xd00L) != 0) {
                androidx.databinding.ObservableField<java.lang.String> viewModelDescription = null;
                if (viewModel != null) {
                    // read viewModel.detailText
                    viewModelDescription = viewModel.detailText;
                }
                updateRegistration(8, viewModelDescription);
                if (viewModelDescription != null) {
                    viewModelDescriptionGet = viewModelDescription.get();
                }
            }
            // Badge visibility is the field at bit 0x200, so its mask is 0x200 | 0xc00 = 0xe00.
            if ((dirtyFlags & 0xe00L) != 0) {
                androidx.databinding.ObservableInt viewModelBadgeVisibility = null;
                if (viewModel != null) {
                    // read viewModel.detailVisibility
                    viewModelBadgeVisibility = viewModel.detailVisibility;
                }
                updateRegistration(9, viewModelBadgeVisibility);
                if (viewModelBadgeVisibility != null) {
                    viewModelBadgeVisibilityGet = viewModelBadgeVisibility.get();
                }
            }
        }
        // nameText takes its text from detailText and its visibility from detailVisibility, so the
        // view names do not match the fields they show.
        if ((dirtyFlags & 0xd00L) != 0) {
            // For example, with only 0x100 set, this block is the only write that runs, so a
            // detailText change touches nothing but nameText's text.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.nameText, viewModelDescriptionGet);
        }
        if ((dirtyFlags & 0xe00L) != 0) {
            this.nameText.setVisibility(viewModelBadgeVisibilityGet);
        }
        // iconImage gets the labelResId value that was read under the same 0xc10 mask.
        if ((dirtyFlags & 0xc10L) != 0) {
            com.velralio.smartdeviceconnector.view.wiget.CustomImageView.bindImageResource(this.iconImage, viewModelImageResourceGet);
        }
        // The listeners are final and do not depend on the view model, so they are attached only
        // on a full rebind; the view model is resolved when a click happens.
        if ((dirtyFlags & 0x800L) != 0) {
            this.thumbnailImage.setOnClickListener(mCallback4);
            this.mboundView0.setOnClickListener(mCallback1);
            this.mboundView0.setOnLongClickListener(mCallback2);
            this.selectRadio.setOnClickListener(mCallback3);
            this.arrowImage.setOnClickListener(mCallback5);
        }
        if ((dirtyFlags & 0xc01L) != 0) {
            // labelVisibility controls thumbnailImage, the view that also carries the
            // showDeviceInfo listener.
            this.thumbnailImage.setVisibility(viewModelVisibilityGet);
        }
        if ((dirtyFlags & 0xc08L) != 0) {
            // sizeText shows hostText, and its visibility, set below, comes from hostVisibility.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.sizeText, viewModelSubtitleGet);
        }
        if ((dirtyFlags & 0xc20L) != 0) {
            this.sizeText.setVisibility(viewModelIconVisibilityGet);
        }
        if ((dirtyFlags & 0xc04L) != 0) {
            // commandEnabled affects only the root row's enabled state; selectRadio and the other
            // children are not touched by it.
            this.mboundView0.setEnabled(viewModelEnabledGet);
        }
        if ((dirtyFlags & 0xc02L) != 0) {
            // dateText shows the model's nameText field.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.dateText, viewModelTitleGet);
        }
        if ((dirtyFlags & 0xc40L) != 0) {
            // The checked state is pushed only when selected changes, when the model is replaced,
            // or on a full rebind.
            androidx.databinding.adapters.CompoundButtonBindingAdapter.setChecked(this.selectRadio, viewModelSelectedGet);
        }
        if ((dirtyFlags & 0xc80L) != 0) {
            // bleVisibility shows or hides the arrow that opens the BLE sensitivity setting.
            this.arrowImage.setVisibility(viewModelTextColorGet);
        }
    }
    // callback impls
    @Override
    public final boolean onItemLongClick(int id, android.view.View callbackArg_2) {
        // localize variables for thread safety
        // viewModel
        com.velralio.smartdeviceconnector.viewmodel.DeviceJobItemViewModel viewModel = this.viewModel;
        // viewModel != null
        boolean viewModelJavaLangObjectNull = false;
        // viewModel.handleDeviceSelect()
        boolean viewModelHandleDeviceSelect = false;



        // The id argument is not checked, since mCallback2 is the only long-click source. With a
        // model present, the result of handleDeviceSelect decides whether the long click counts as
        // consumed.
        viewModelJavaLangObjectNull = (viewModel) != (null);
        if (viewModelJavaLangObjectNull) {


            viewModelHandleDeviceSelect = viewModel.handleDeviceSelect();
        }
        // Returns false when there is no view model, so the long click is reported as not
        // consumed.
        return viewModelHandleDeviceSelect;
    }

    @Override
    public void setViewModel(@Nullable com.velralio.smartdeviceconnector.viewmodel.DeviceJobItemViewModel ViewModel) {
        // Bit 0x400 is in all ten field masks, so a new model re-reads and re-registers every
        // field. The listeners are not reattached because 0x800 is not set; they pick up the new
        // model on the next event.
        this.viewModel = ViewModel;
        synchronized (this) {
            mDirtyFlags |= 0x400L;
        }
        // Property id 1 matches the variable id accepted in setVariable.
        notifyPropertyChanged(1);
        super.requestRebind();
    }


    @Override
    public final void onItemClick(int id, android.view.View callbackArg_1) {
        // Ids 1 (root row) and 3 (radio button) both call onCommandInvoked; 4 is the thumbnail and
        // 5 the arrow. Id 2 is long-click only and never arrives here.
        switch(id) {
            // Root row click, source id 1.
            case 1: {
                // localize variables for thread safety
                // viewModel != null
                boolean viewModelJavaLangObjectNull = false;
                // viewModel
                com.velralio.smartdeviceconnector.viewmodel.DeviceJobItemViewModel viewModel = this.viewModel;

                // The model is read once into a local, so the null check and the call see the same
                // reference. With no model, the click is dropped, and the other cases do the same.
                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {


                    viewModel.onCommandInvoked();
                }
                break;
            }
            // Radio button click, source id 3, which calls the same method as a row click.
            case 3: {
                // localize variables for thread safety
                // viewModel != null
                boolean viewModelJavaLangObjectNull0 = false;
                // viewModel
                com.velralio.smartdeviceconnector.viewmodel.DeviceJobItemViewModel viewModel = this.viewModel;


                viewModelJavaLangObjectNull0 = (viewModel) != (null);
                if (viewModelJavaLangObjectNull0) {



                    viewModel.onCommandInvoked();
                }
                break;
            }
            // Thumbnail click, source id 4.
            case 4: {
                // localize variables for thread safety
                // viewModel != null
                boolean viewModelJavaLangObjectNull1 = false;
                // viewModel
                com.velralio.smartdeviceconnector.viewmodel.DeviceJobItemViewModel viewModel = this.viewModel;


                viewModelJavaLangObjectNull1 = (viewModel) != (null);
                if (viewModelJavaLangObjectNull1) {



                    viewModel.showDeviceInfo();
                }
                break;
            }
            // Arrow click, source id 5. Any other id matches no case and does nothing.
            case 5: {
                // localize variables for thread safety
                // viewModel
                com.velralio.smartdeviceconnector.viewmodel.DeviceJobItemViewModel viewModel = this.viewModel;
                // viewModel != null
                boolean viewModelJavaLangObjectNull2 = false;


                viewModelJavaLangObjectNull2 = (viewModel) != (null);
                if (viewModelJavaLangObjectNull2) {


                    viewModel.requestSensitivityChange();
                }
                break;
            }
        }
    }

}
