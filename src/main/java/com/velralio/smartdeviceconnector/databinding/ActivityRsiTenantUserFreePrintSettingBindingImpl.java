/*
 * Keeps the setting-keys views in step with an LfPrintViewModel. setViewModel, invalidateAll and
 * the four observable callbacks only set bits in dirtyFlags and request a rebind. Later,
 * executeBindings takes a copy of those bits and clears them, rereads only the view-model fields
 * whose bits are set, registers observers on them again, and writes the values into the views.
 * Observable slots 0-3 map to bits 0x1-0x8, the view-model bit is 0x10 and invalidate-all is 0x20.
 * Button clicks go through three PositionClickListener instances that call onItemClick with
 * positions 1-3. List item clicks go through one reusable SettingKeyItemClickListener that
 * forwards to onGalleryItemClick.
 */
package com.velralio.smartdeviceconnector.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.ObservableBoolean;
import androidx.databinding.ObservableInt;
import androidx.databinding.ViewDataBinding;

import com.velralio.smartdeviceconnector.view.wiget.SettingKeyListView;

/**
 * Binds LfPrintViewModel to the setting-keys layout; button clicks arrive through onItemClick
 * with a fixed position per button.
 */
public class ActivityRsiTenantUserFreePrintSettingBindingImpl extends ActivityRsiTenantUserFreePrintSettingBinding implements com.velralio.smartdeviceconnector.generated.callback.PositionClickListener.PositionClickHandler {

    /**
     * The layout has no included sub-layouts, so mapBindings receives null for includes.
     */
    @androidx.annotation.Nullable
    private static final ViewDataBinding.IncludedLayouts includes = null;

    @androidx.annotation.Nullable
    private static final SparseIntArray viewsWithIds;
    static {
        // Maps untagged layout ids to binding slots 8-18, after the tagged slots 0-7.
        viewsWithIds = new SparseIntArray();
        // Each slot number is an index into the bindings array the private constructor reads. For
        // example, divider's slot 8 arrives there as bindings[8].
        viewsWithIds.put(com.velralio.smartdeviceconnector.AppResources.IdIds.divider, 8);
        viewsWithIds.put(com.velralio.smartdeviceconnector.AppResources.IdIds.topRow, 9);
        viewsWithIds.put(com.velralio.smartdeviceconnector.AppResources.IdIds.bottomRow, 10);
        viewsWithIds.put(com.velralio.smartdeviceconnector.AppResources.IdIds.titleText, 11);
        viewsWithIds.put(com.velralio.smartdeviceconnector.AppResources.IdIds.footerRow, 12);
        viewsWithIds.put(com.velralio.smartdeviceconnector.AppResources.IdIds.midRow, 13);
        viewsWithIds.put(com.velralio.smartdeviceconnector.AppResources.IdIds.leftRow, 14);
        viewsWithIds.put(com.velralio.smartdeviceconnector.AppResources.IdIds.leftIcon, 15);
        viewsWithIds.put(com.velralio.smartdeviceconnector.AppResources.IdIds.valueText, 16);
        viewsWithIds.put(com.velralio.smartdeviceconnector.AppResources.IdIds.tailRow, 17);
        viewsWithIds.put(com.velralio.smartdeviceconnector.AppResources.IdIds.extraRow, 18);
    }
    /**
     * Starts with every bit set so the first pass refreshes all bindings.
     */
    private long dirtyFlags = -1L;

    // runtime functions
    @Override
    protected boolean onFieldChange(int localFieldId, Object _oldValue, int fieldId) {
        // Slots 0-3 hold jobEnabled, visibility, items and errorMessage, in the order used by
        // updateRegistration.
        switch (localFieldId) {
            case 0 :
                return onEnabledChanged((ObservableBoolean) _oldValue, fieldId);
            case 1 :
                return onVisibilityChanged((ObservableInt) _oldValue, fieldId);
            case 2 :
                return onItemsChanged((androidx.databinding.ObservableList<com.velralio.smartdeviceconnector.viewmodel.OptionItemViewModel>) _oldValue, fieldId);
            case 3 :
                // Slot 3 carries viewModel.errorMessage. Its handler sets bit 0x8, which
                // executeBindings tests with mask 0x38 before updating titleText2.
                return onTitleChanged((androidx.databinding.ObservableField<java.lang.String>) _oldValue, fieldId);
        }
        // Unknown slots return false, so no rebind is requested for them.
        return false;
    }
    /**
     * Only fieldId 0 marks the binding dirty. Any other property id returns false and leaves the
     * flags unchanged.
     */
    private boolean onEnabledChanged(ObservableBoolean enabled, int fieldId) {
        switch (fieldId) {
            case 0: {
                // The lock matches the one executeBindings holds while it copies and clears
                // dirtyFlags, so a bit set here is never lost between that read and that clear.
                synchronized(this) {
                    dirtyFlags |= 0x1L;
                }
                return true;
            }
        }
        return false;
    }
    /**
     * Same pattern as onEnabledChanged. It sets bit 0x2, which the 0x32 masks read to update
     * actionRow.
     */
    private boolean onVisibilityChanged(ObservableInt visibility, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                    dirtyFlags |= 0x2L;
                }
                return true;
            }
        }
        return false;
    }
    /**
     * Sets bit 0x4, so the next pass hands viewModel.items to settingKeyList again.
     */
    private boolean onItemsChanged(androidx.databinding.ObservableList<com.velralio.smartdeviceconnector.viewmodel.OptionItemViewModel> items, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                    dirtyFlags |= 0x4L;
                }
                return true;
            }
        }
        return false;
    }
    /**
     * Same pattern with bit 0x8, tied to the errorMessage slot.
     */
    private boolean onTitleChanged(androidx.databinding.ObservableField<java.lang.String> title, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                    dirtyFlags |= 0x8L;
                }
                return true;
            }
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        // Flags are copied and cleared under the lock; changes during this pass set new bits and
        // trigger another pass.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        // These defaults reach the views when the view model or one of its fields is null:
        // visibility 0, enabled false, listener, items and message null.
        int viewModelVisibilityValue_int_j_int_0x02l_0x02_ = 0;
        boolean viewModelEnabledValue = false;
        ObservableInt viewModelVisibility = null;
        // Reads mViewModel once into a local, so every read in this pass sees the same object.
        com.velralio.smartdeviceconnector.viewmodel.LfPrintViewModel viewModel = mViewModel;
        ActivityRsiTenantUserFreePrintSettingBindingImpl.SettingKeyItemClickListener viewModelItemClickListener = null;
        androidx.databinding.ObservableList<com.velralio.smartdeviceconnector.viewmodel.OptionItemViewModel> viewModelItems = null;
        java.lang.String viewModelErrorMessageValue = null;
        androidx.databinding.ObservableField<java.lang.String> viewModelErrorMessage = null;
        ObservableBoolean viewModelEnabled = null;


        // 0x3f is the union of the four field bits, the view-model bit 0x10 and the invalidate-all
        // bit 0x20.
        if ((dirtyFlags & 0x3fL) != 0) {


            // Each mask pairs one field bit with 0x30, so a field is read again when it changes or
            // when the view model is replaced or everything is invalidated.
            if ((dirtyFlags & 0x31L) != 0) {
                // read viewModel.jobEnabled
                viewModelEnabled = viewModel != null ? viewModel.jobEnabled : null;
                // Registering a null field unhooks any observer left on the previous object.
                updateRegistration(0, viewModelEnabled);


                if( viewModelEnabled != null) {
                    // read viewModel.jobEnabled.get()
                    viewModelEnabledValue = viewModelEnabled.get();
                }
            }
            // Worked example: if only visibility changed, the flags are 0x2. 0x2 & 0x32 is
            // nonzero, while 0x2 & 0x31, 0x34 and 0x38 are zero, so only actionRow is updated.
            if ((dirtyFlags & 0x32L) != 0) {
                // read viewModel.visibility
                viewModelVisibility = viewModel != null ? viewModel.visibility : null;
                // Slot 1 here must match case 1 in onFieldChange, or changes would be routed to
                // the wrong handler.
                updateRegistration(1, viewModelVisibility);


                if( viewModelVisibility != null) {
                    // read viewModel.visibility.get()
                    viewModelVisibilityValue_int_j_int_0x02l_0x02_ = viewModelVisibility.get();
                }
            }
            // The listener depends only on the view model, so only 0x30 applies.
            if ((dirtyFlags & 0x30L) != 0) {
                // read viewModel::onGalleryItemClick
                if (viewModel != null) {
                    // One listener instance is kept and reused; withViewModel only swaps its
                    // target.
                    if (clickListener == null) {
                        // Created lazily on the first pass that has a non-null view model, then
                        // kept in the clickListener field.
                        clickListener = new ActivityRsiTenantUserFreePrintSettingBindingImpl.SettingKeyItemClickListener();
                    }
                    viewModelItemClickListener = clickListener.withViewModel(viewModel);
                }
            }
            if ((dirtyFlags & 0x34L) != 0) {
                // read viewModel.items
                viewModelItems = viewModel != null ? viewModel.items : null;
                // Only the list reference is taken here; settingKeyList receives the object itself
                // and reads its contents.
                updateRegistration(2, viewModelItems);
            }
            if ((dirtyFlags & 0x38L) != 0) {
                // read viewModel.errorMessage
                viewModelErrorMessage = viewModel != null ? viewModel.errorMessage : null;
                // Registered in slot 3, so later changes to this field arrive through
                // onTitleChanged.
                updateRegistration(3, viewModelErrorMessage);


                if( viewModelErrorMessage != null) {
                    // read viewModel.errorMessage.get()
                    viewModelErrorMessageValue = viewModelErrorMessage.get();
                }
            }
        }
        // Click callbacks never change, so they are attached only on the invalidate-all pass.
        if ((dirtyFlags & 0x20L) != 0) {
            this.rightIcon.setOnClickListener(mCallback64);
            this.deleteIcon.setOnClickListener(mCallback65);
            this.actionIcon.setOnClickListener(mCallback66);
        }
        if ((dirtyFlags & 0x31L) != 0) {
            // Defaults to false when the view model or its field is null.
            this.deleteIcon.setEnabled(viewModelEnabledValue);
        }
        if ((dirtyFlags & 0x30L) != 0) {
            // With no view model the listener value stays null, which removes any listener
            // installed for an earlier view model.
            this.settingKeyList.setOnItemClickListener(viewModelItemClickListener);
        }
        if ((dirtyFlags & 0x34L) != 0) {
            // Receives null when there is no view model or its items field is null.
            this.settingKeyList.setItems(viewModelItems);
        }
        if ((dirtyFlags & 0x38L) != 0) {
            // The error message is shown in titleText2, not in titleText.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.titleText2, viewModelErrorMessageValue);
        }
        if ((dirtyFlags & 0x32L) != 0) {
            // The view-model value goes straight into setVisibility; with no view model it is 0.
            this.actionRow.setVisibility(viewModelVisibilityValue_int_j_int_0x02l_0x02_);
        }
    }
    // Listener Stub Implementations
    @Override
    public final void onItemClick(int position, View view) {
        // Positions 1-3 are the ids given to mCallback64-66 for rightIcon, deleteIcon and
        // actionIcon; other positions do nothing.
        switch (position) {
            // Position 1 comes from mCallback64 on rightIcon and calls onGuideButtonClick.
            case 1: {
                // Read once, so the null check and the call below act on the same object.
                com.velralio.smartdeviceconnector.viewmodel.LfPrintViewModel viewModel = mViewModel;
                // viewModel != null
                boolean viewModelJavaLangObjectNull = false;



                // A click while no view model is set is dropped.
                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {

                    viewModel.onGuideButtonClick();
                }
                break;
            }
            // Position 2 comes from mCallback65 on deleteIcon and runs executeJob. deleteIcon's
            // enabled state follows jobEnabled, and a disabled Android view does not deliver
            // clicks.
            case 2: {
                com.velralio.smartdeviceconnector.viewmodel.LfPrintViewModel viewModel = mViewModel;
                // viewModel != null
                boolean viewModelJavaLangObjectNull = false;



                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {

                    viewModel.executeJob();
                }
                break;
            }
            // Position 3 comes from mCallback66 on actionIcon and calls onResumeHook.
            case 3: {
                com.velralio.smartdeviceconnector.viewmodel.LfPrintViewModel viewModel = mViewModel;
                // viewModel != null
                boolean viewModelJavaLangObjectNull = false;



                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {

                    viewModel.onResumeHook();
                }
                break;
            }
        }
    }
    /**
     * A plain AdapterView listener whose target can be swapped, so the binding keeps one instance
     * across view-model changes.
     */
    public static class SettingKeyItemClickListener implements AdapterView.OnItemClickListener{
        private com.velralio.smartdeviceconnector.viewmodel.LfPrintViewModel viewModel;
        public SettingKeyItemClickListener withViewModel(com.velralio.smartdeviceconnector.viewmodel.LfPrintViewModel viewModel) {
            this.viewModel = viewModel;
            // Returning null for a null view model means no listener is installed.
            return (viewModel == null) ? null : this;
        }
        @Override
        public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
            // This listener is attached to settingKeyList only after withViewModel has returned it
            // for a non-null view model. A pass with a null view model detaches it, so viewModel
            // is set whenever a click reaches here.
            this.viewModel.onGalleryItemClick(arg0, arg1, arg2, arg3);
        }
    }
    // Setters
    @Override
    public void setViewModel(@androidx.annotation.Nullable com.velralio.smartdeviceconnector.viewmodel.LfPrintViewModel ViewModel) {
        // The field is written before bit 0x10 is set under the lock, so a pass that sees the bit
        // also reads the new view model.
        this.mViewModel = ViewModel;
        synchronized(this) {
            // Bit 0x10 marks the view model as replaced.
            dirtyFlags |= 0x10L;
        }
        // Id 2 is the same variable id that setVariable accepts.
        notifyPropertyChanged(2);
        // Only schedules executeBindings. Several changes made before that pass runs are merged
        // into one update.
        super.requestRebind();
    }
    // Methods
    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns rather than ORs; 0x20 alone falls inside every mask, so all bindings and
                // click listeners rerun.
                dirtyFlags = 0x20L;
        }
        // Like setViewModel, this schedules a pass instead of running one now.
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit counts as pending, including the initial -1 before the constructor's
            // invalidateAll.
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }
    @Override
    public boolean setVariable(int variableId, @androidx.annotation.Nullable Object variable) {
        boolean variableSet = true;
        // Only id 2 is handled; other ids return false.
        if (2 == variableId) {
            // A non-null object of another type makes this cast throw ClassCastException.
            setViewModel((com.velralio.smartdeviceconnector.viewmodel.LfPrintViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public ActivityRsiTenantUserFreePrintSettingBindingImpl(@androidx.annotation.Nullable androidx.databinding.DataBindingComponent bindingComponent, @androidx.annotation.NonNull View root) {
        // 19 slots: 0-7 are tagged views, 8-18 come from viewsWithIds.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 19, includes, viewsWithIds));
    }
    /**
     * Tagged views sit at their tag indexes in bindings, for example bindings[2] is rightIcon and
     * bindings[4] is settingKeyList. Untagged views come from viewsWithIds, for example
     * bindings[15] is leftIcon.
     */
    private ActivityRsiTenantUserFreePrintSettingBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 4 is the number of observable slots registered in executeBindings.
        super(bindingComponent, root, 4
            , (ImageView) bindings[15]
            , (RelativeLayout) bindings[14]
            , (ImageView) bindings[2]
            , (ImageView) bindings[3]
            , (SettingKeyListView) bindings[4]
            , (RelativeLayout) bindings[9]
            , (RelativeLayout) bindings[10]
            , (TextView) bindings[11]
            , (RelativeLayout) bindings[13]
            , (RelativeLayout) bindings[17]
            , (View) bindings[8]
            , (RelativeLayout) bindings[5]
            , (TextView) bindings[16]
            , (RelativeLayout) bindings[18]
            , (RelativeLayout) bindings[12]
            , (RelativeLayout) bindings[1]
            );
        // mapBindings used these view tags to find the views; once the views are held in fields,
        // the tags are cleared.
        this.rightIcon.setTag(null);
        this.deleteIcon.setTag(null);
        this.settingKeyList.setTag(null);
        // These views are used only here, so they are kept as private fields instead of being
        // passed to the base.
        this.rootLayout5 = (RelativeLayout) bindings[0];
        this.rootLayout5.setTag(null);
        this.actionIcon = (ImageView) bindings[6];
        this.actionIcon.setTag(null);
        this.titleText2 = (TextView) bindings[7];
        this.titleText2.setTag(null);
        this.actionRow.setTag(null);
        this.rootLayout.setTag(null);
        // Marks the root view as belonging to this binding.
        setRootTag(root);
        // The second argument is the position passed back to onItemClick.
        mCallback64 = new com.velralio.smartdeviceconnector.generated.callback.PositionClickListener(this, 1);
        mCallback65 = new com.velralio.smartdeviceconnector.generated.callback.PositionClickListener(this, 2);
        mCallback66 = new com.velralio.smartdeviceconnector.generated.callback.PositionClickListener(this, 3);
        // Callbacks must exist before this, since the first pass attaches them.
        invalidateAll();
    }
    /**
     * Assigned in the constructor before invalidateAll. The first pass attaches it to deleteIcon,
     * so clicks there arrive as position 2.
     */
    @androidx.annotation.Nullable
    private final View.OnClickListener mCallback65;
    /**
     * Attached to rightIcon on the first pass; clicks arrive as position 1.
     */
    @androidx.annotation.Nullable
    private final View.OnClickListener mCallback64;
    /**
     * Attached to actionIcon on the first pass; clicks arrive as position 3.
     */
    @androidx.annotation.Nullable
    private final View.OnClickListener mCallback66;
    // views
    @androidx.annotation.NonNull
    private final RelativeLayout rootLayout5;
    /**
     * Slot 6. It is not passed to the base class, and its clicks reach onItemClick as position 3.
     */
    @androidx.annotation.NonNull
    private final ImageView actionIcon;
    /**
     * Slot 7. This view, not titleText, displays viewModel.errorMessage.
     */
    @androidx.annotation.NonNull
    private final TextView titleText2;
    /**
     * Null until the first pass with a non-null view model. After that it is reused and only given
     * a new target through withViewModel.
     */
    private ActivityRsiTenantUserFreePrintSettingBindingImpl.SettingKeyItemClickListener clickListener;
}
