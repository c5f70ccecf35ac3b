/*
 * Keeps a device discovery and registration screen in step with a DiscoveryViewModel. Ten
 * observable fields each own a registration slot and a dirty bit from 0x1 to 0x200. They drive the
 * device list, the register button's enabled state and label, two text views' text and visibility,
 * and three further visibilities. Setting the view model adds 0x400, invalidateAll sets 0x800 and
 * each field change adds its own bit. executeBindings then takes and clears the bits, rereads the
 * matching fields and writes only those views, while onItemClick forwards register clicks to the
 * model's onOkClicked.
 */
package com.velralio.smartdeviceconnector.databinding;

import com.velralio.smartdeviceconnector.AppResources;
import com.velralio.smartdeviceconnector.generated.callback.PositionClickListener;
import com.velralio.smartdeviceconnector.viewmodel.PjsRegistrationItemViewModel;

/**
 * Implements PositionClickHandler so that the register button's listener, built with this binding
 * as handler and id 1, can call back into onItemClick.
 */
public class ActivityPjsDeviceRegistrationBindingImpl extends DeviceRegistrationBinding implements PositionClickListener.PositionClickHandler {
    /**
     * This screen binds no included layouts.
     */
    @androidx.annotation.Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @androidx.annotation.Nullable
    private static final android.util.SparseIntArray sViewsWithIds = new android.util.SparseIntArray();
    static {
        // Maps view ids to binding slots 8 to 11. The superclass constructor reads those slots by
        // these indexes, so they must stay in step.
        sViewsWithIds.put(AppResources.IdIds.bottomLayout, 8);
        sViewsWithIds.put(AppResources.IdIds.bottomDivider, 9);
        sViewsWithIds.put(AppResources.IdIds.topDivider, 10);
        sViewsWithIds.put(AppResources.IdIds.buttonLayout, 11);
    }
    // views
    @androidx.annotation.NonNull
    private final android.widget.RelativeLayout rootLayout;
    /**
     * Its visibility follows the model's progressVisibility.
     */
    @androidx.annotation.NonNull
    private final android.widget.RelativeLayout visibilityLayout;
    /**
     * Shows the model's messageText and follows successVisibility.
     */
    @androidx.annotation.NonNull
    private final android.widget.TextView titleText;
    /**
     * Shows the model's errorText and follows errorVisibility.
     */
    @androidx.annotation.NonNull
    private final android.widget.TextView subtitleText;
    // listeners
    @androidx.annotation.Nullable
    private final android.view.View.OnClickListener registerButtonAndroidViewViewOnClickListener;

    /**
     * Starts with all bits set, so any check before the first rebind reports pending work. The
     * constructor then narrows this to 0x800 through invalidateAll.
     */
    private long mDirtyFlags = -1L;
    public ActivityPjsDeviceRegistrationBindingImpl(@androidx.annotation.Nullable androidx.databinding.DataBindingComponent bindingComponent, @androidx.annotation.NonNull android.view.View root) {
        // 12 is the size of the bindings array. Slots 0 to 7 are views tagged in the layout, and 8
        // to 11 come from the id table above.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 12, sIncludes, sViewsWithIds));
    }
    /**
     * The superclass takes slots 10, 9, 5, 6, 11, 8, 2 and 3, and this class keeps 0, 1, 4 and 7,
     * so every slot from 0 to 11 is used once.
     */
    private ActivityPjsDeviceRegistrationBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, android.view.View root, Object[] bindings) {
        // 10 is the number of observable slots that updateRegistration uses, ids 0 to 9.
        super(bindingComponent, root, 10
            , (android.view.View) bindings[10]
            , (android.view.View) bindings[9]
            , (com.velralio.smartdeviceconnector.view.wiget.PjsDeviceRegistrationActivityListView) bindings[5]
            , (android.widget.Button) bindings[6]
            , (android.widget.RelativeLayout) bindings[11]
            , (android.widget.RelativeLayout) bindings[8]
            , (android.widget.ProgressBar) bindings[2]
            , (android.widget.TextView) bindings[3]
            );
        // Tags are cleared once the views are captured, so they are not matched again as binding
        // targets.
        this.deviceListView.setTag(null);
        // Of the views held here, only rootLayout is never written after its tag is cleared.
        this.rootLayout = (android.widget.RelativeLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.visibilityLayout = (android.widget.RelativeLayout) bindings[1];
        this.visibilityLayout.setTag(null);
        this.titleText = (android.widget.TextView) bindings[4];
        this.titleText.setTag(null);
        this.subtitleText = (android.widget.TextView) bindings[7];
        this.subtitleText.setTag(null);
        this.registerButton.setTag(null);
        this.progressBar.setTag(null);
        this.statusText.setTag(null);
        setRootTag(root);
        // listeners
        registerButtonAndroidViewViewOnClickListener = new com.velralio.smartdeviceconnector.generated.callback.PositionClickListener(this, 1);
        // invalidate all to get current values of observables
        invalidateAll();
    }
    @Override
    public void invalidateAll() {
        synchronized(this) {
                // This assigns instead of OR-ing, which drops any pending per-field bits. They are
                // not needed, because every mask includes 0x800 and the next pass rereads every
                // field.
                mDirtyFlags = 2048;
        }
        // The rebind is scheduled rather than run here, so several invalidations before the next
        // frame share one pass.
        requestRebind();
    }
    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any nonzero bit, including the 0x800 full-invalidate bit, counts as pending.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }
    @Override
    public boolean setVariable(int variableId, @androidx.annotation.Nullable Object variable)  {
        boolean variableSet = true;
        // 2 is the only variable id this layout accepts. Any other id leaves the binding unchanged
        // and returns false so the caller can tell.
        if (2 == variableId) {
            // A null variable is accepted and clears the view model. The next pass then falls back
            // to defaults: visible views, null text and a disabled register button.
            setViewModel((com.velralio.smartdeviceconnector.viewmodel.DiscoveryViewModel) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setViewModel(@androidx.annotation.Nullable com.velralio.smartdeviceconnector.viewmodel.DiscoveryViewModel ViewModel) {
        // Stored before the bit is set and the rebind requested, so the pass reads the new model.
        this.viewModel = ViewModel;
        synchronized(this) {
            // The 0x400 bit alone makes every field block in executeBindings run again against the
            // new view model.
            mDirtyFlags |= 0x400L;
        }
        // Notifies listeners of this binding for property id 2, which is the same id that
        // setVariable maps to the view model.
        notifyPropertyChanged(2);
        // This is what schedules executeBindings; without it the 0x400 bit would wait for some
        // other rebind.
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Local field ids 0 to 9 match the updateRegistration slots in executeBindings and the
        // bits 0x1 to 0x200. Ids outside that range are ignored and return false.
        switch (localFieldId) {
            case 0 :
                return onPropertyChange0((androidx.databinding.ObservableBoolean) object, fieldId);
            case 1 :
                return onPropertyChange1((androidx.databinding.ObservableInt) object, fieldId);
            case 2 :
                return onPropertyChange2((androidx.databinding.ObservableInt) object, fieldId);
            case 3 :
                return onPropertyChange3((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 4 :
                return onPropertyChange4((androidx.databinding.ObservableList<PjsRegistrationItemViewModel>) object, fieldId);
            case 5 :
                return onPropertyChange5((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 6 :
                return onPropertyChange6((androidx.databinding.ObservableInt) object, fieldId);
            case 7 :
                return onPropertyChange7((androidx.databinding.ObservableInt) object, fieldId);
            case 8 :
                return onPropertyChange8((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 9 :
                return onPropertyChange9((androidx.databinding.ObservableInt) object, fieldId);
        }
        // Only slots 0 to 9 are registered, so nothing else marks the binding dirty.
        return false;
    }
    /**
     * Only fieldId 0 marks the binding dirty. Any other property id is ignored and returns false,
     * so no rebind follows.
     */
    private boolean onPropertyChange0(androidx.databinding.ObservableBoolean viewModelHasDevices, int fieldId) {
        switch (fieldId) {
            case 0 :
                synchronized(this) {
                    mDirtyFlags |= 0x1L;
                }
                return true;
        }
        return false;
    }
    /**
     * Bit 0x2 for errorVisibility, which drives subtitleText's visibility.
     */
    private boolean onPropertyChange1(androidx.databinding.ObservableInt viewModelErrorVisibility, int fieldId) {
        switch (fieldId) {
            case 0 :
                synchronized(this) {
                    mDirtyFlags |= 0x2L;
                }
                return true;
        }
        return false;
    }
    /**
     * Bit 0x4 for searchingVisibility, applied to progressBar.
     */
    private boolean onPropertyChange2(androidx.databinding.ObservableInt viewModelSearchingVisibility, int fieldId) {
        switch (fieldId) {
            case 0 :
                synchronized(this) {
                    mDirtyFlags |= 0x4L;
                }
                return true;
        }
        return false;
    }
    /**
     * Bit 0x8 for messageText, set as the titleText view's text.
     */
    private boolean onPropertyChange3(androidx.databinding.ObservableField<java.lang.String> viewModelMessageText, int fieldId) {
        switch (fieldId) {
            case 0 :
                synchronized(this) {
                    mDirtyFlags |= 0x8L;
                }
                return true;
        }
        return false;
    }
    /**
     * Bit 0x10 for deviceItems; the next pass hands the list to deviceListView again.
     */
    private boolean onPropertyChange4(androidx.databinding.ObservableList<PjsRegistrationItemViewModel> viewModelDeviceItems, int fieldId) {
        switch (fieldId) {
            case 0 :
                synchronized(this) {
                    mDirtyFlags |= 0x10L;
                }
                return true;
        }
        return false;
    }
    /**
     * Bit 0x20 for the model's titleText, which labels the register button.
     */
    private boolean onPropertyChange5(androidx.databinding.ObservableField<java.lang.String> viewModelTitleText, int fieldId) {
        switch (fieldId) {
            case 0 :
                synchronized(this) {
                    mDirtyFlags |= 0x20L;
                }
                return true;
        }
        return false;
    }
    /**
     * Bit 0x40 for progressVisibility, applied to visibilityLayout.
     */
    private boolean onPropertyChange6(androidx.databinding.ObservableInt viewModelProgressVisibility, int fieldId) {
        switch (fieldId) {
            case 0 :
                synchronized(this) {
                    mDirtyFlags |= 0x40L;
                }
                return true;
        }
        return false;
    }
    /**
     * Bit 0x80 for successVisibility, applied to the titleText view.
     */
    private boolean onPropertyChange7(androidx.databinding.ObservableInt viewModelSuccessVisibility, int fieldId) {
        switch (fieldId) {
            case 0 :
                synchronized(this) {
                    mDirtyFlags |= 0x80L;
                }
                return true;
        }
        return false;
    }
    /**
     * Bit 0x100 for errorText, set on subtitleText.
     */
    private boolean onPropertyChange8(androidx.databinding.ObservableField<java.lang.String> viewModelErrorText, int fieldId) {
        switch (fieldId) {
            case 0 :
                synchronized(this) {
                    mDirtyFlags |= 0x100L;
                }
                return true;
        }
        return false;
    }
    /**
     * Bit 0x200 for loadingVisibility, applied to statusText; it is the highest field bit, just
     * below the view model bit 0x400.
     */
    private boolean onPropertyChange9(androidx.databinding.ObservableInt viewModelLoadingVisibility, int fieldId) {
        switch (fieldId) {
            case 0 :
                synchronized(this) {
                    mDirtyFlags |= 0x200L;
                }
                return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        // Flags are copied and cleared under the lock before any value is read. A change that
        // arrives during the rebind sets a fresh bit and schedules another pass instead of being
        // lost.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Object locals start null and value locals start at false, 0 or null. They stay that way
        // when the view model or its field is null, and the writes below then pass these defaults
        // on.
        androidx.databinding.ObservableBoolean viewModelHasDevices = null;
        boolean viewModelHasDevicesGet = false;
        androidx.databinding.ObservableInt viewModelErrorVisibility = null;
        int viewModelErrorVisibilityGet = 0;
        androidx.databinding.ObservableInt viewModelSearchingVisibility = null;
        int viewModelSearchingVisibilityGet = 0;
        androidx.databinding.ObservableList<PjsRegistrationItemViewModel> viewModelDeviceItems = null;
        androidx.databinding.ObservableField<java.lang.String> viewModelMessageText = null;
        java.lang.String viewModelMessageTextGet = null;
        androidx.databinding.ObservableField<java.lang.String> viewModelTitleText = null;
        java.lang.String viewModelTitleTextGet = null;
        androidx.databinding.ObservableInt viewModelProgressVisibility = null;
        int viewModelProgressVisibilityGet = 0;
        androidx.databinding.ObservableInt viewModelSuccessVisibility = null;
        int viewModelSuccessVisibilityGet = 0;
        androidx.databinding.ObservableField<java.lang.String> viewModelErrorText = null;
        java.lang.String viewModelErrorTextGet = null;
        androidx.databinding.ObservableInt viewModelLoadingVisibility = null;
        int viewModelLoadingVisibilityGet = 0;
        // The model is read once, so every field in this pass comes from the same model even if
        // setViewModel runs during it.
        com.velralio.smartdeviceconnector.viewmodel.DiscoveryViewModel viewModel = this.viewModel;

        // Bits 0x1 to 0x200 mark one changed observable each. 0x400 marks a new view model and
        // 0x800 marks a full invalidate, so 0xfff covers every bit; when none is set, nothing is
        // read and no view is touched.
        if ((dirtyFlags & 0xfffL) != 0) {


            // Each mask pairs one observable's own bit with 0xc00, so a new view model or
            // invalidateAll rereads every field. For example, 0xc01 = 0x800 | 0x400 | 0x1 for
            // hasDevices.
            if ((dirtyFlags & 0xc01L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.hasDevices
                        viewModelHasDevices = viewModel.hasDevices;
                    }
                    // The registration is refreshed even when the field is null. It moves listener
                    // slot 0 off any old observable, so changes from a replaced view model stop
                    // marking this binding dirty.
                    updateRegistration(0, viewModelHasDevices);


                    // If the view model or its field is null, the value stays false, so the
                    // register button is disabled rather than failing.
                    if (viewModelHasDevices != null) {
                        // read viewModel.hasDevices.get()
                        viewModelHasDevicesGet = viewModelHasDevices.get();
                    }
            }
            // 0xc02 is errorVisibility's bit 0x2 with the two shared bits 0x400 and 0x800.
            if ((dirtyFlags & 0xc02L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.errorVisibility
                        viewModelErrorVisibility = viewModel.errorVisibility;
                    }
                    updateRegistration(1, viewModelErrorVisibility);


                    if (viewModelErrorVisibility != null) {
                        // read viewModel.errorVisibility.get()
                        viewModelErrorVisibilityGet = viewModelErrorVisibility.get();
                    }
            }
            // Example: a change only to searchingVisibility sets 0x4. Then 0x4 & 0xc04 is nonzero
            // but 0x4 & 0xc01 is zero, so only this read and the progressBar write run.
            if ((dirtyFlags & 0xc04L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.searchingVisibility
                        viewModelSearchingVisibility = viewModel.searchingVisibility;
                    }
                    updateRegistration(2, viewModelSearchingVisibility);


                    if (viewModelSearchingVisibility != null) {
                        // read viewModel.searchingVisibility.get()
                        viewModelSearchingVisibilityGet = viewModelSearchingVisibility.get();
                    }
            }
            // An ObservableField that holds no value yet returns null from get(), and that null is
            // passed on to the text adapter unchanged.
            if ((dirtyFlags & 0xc08L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.messageText
                        viewModelMessageText = viewModel.messageText;
                    }
                    updateRegistration(3, viewModelMessageText);


                    if (viewModelMessageText != null) {
                        // read viewModel.messageText.get()
                        viewModelMessageTextGet = viewModelMessageText.get();
                    }
            }
            // deviceItems is passed to the list view as the list object itself, so it has no get()
            // step. A null list is still handed on as null.
            if ((dirtyFlags & 0xc10L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.deviceItems
                        viewModelDeviceItems = viewModel.deviceItems;
                    }
                    updateRegistration(4, viewModelDeviceItems);
            }
            // This is the model's titleText field; its value becomes registerButton's label, not
            // the text of the titleText view.
            if ((dirtyFlags & 0xc20L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.titleText
                        viewModelTitleText = viewModel.titleText;
                    }
                    updateRegistration(5, viewModelTitleText);


                    if (viewModelTitleText != null) {
                        // read viewModel.titleText.get()
                        viewModelTitleTextGet = viewModelTitleText.get();
                    }
            }
            // progressVisibility feeds visibilityLayout, while progressBar follows
            // searchingVisibility.
            if ((dirtyFlags & 0xc40L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.progressVisibility
                        viewModelProgressVisibility = viewModel.progressVisibility;
                    }
                    updateRegistration(6, viewModelProgressVisibility);


                    if (viewModelProgressVisibility != null) {
                        // read viewModel.progressVisibility.get()
                        viewModelProgressVisibilityGet = viewModelProgressVisibility.get();
                    }
            }
            // successVisibility controls the titleText view, which also shows messageText.
            if ((dirtyFlags & 0xc80L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.successVisibility
                        viewModelSuccessVisibility = viewModel.successVisibility;
                    }
                    updateRegistration(7, viewModelSuccessVisibility);


                    if (viewModelSuccessVisibility != null) {
                        // read viewModel.successVisibility.get()
                        viewModelSuccessVisibilityGet = viewModelSuccessVisibility.get();
                    }
            }
            // 0xd00 = 0x800 | 0x400 | 0x100, the same pattern as the other masks with errorText's
            // own bit 0x100.
            if ((dirtyFlags & 0xd00L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.errorText
                        viewModelErrorText = viewModel.errorText;
                    }
                    updateRegistration(8, viewModelErrorText);


                    if (viewModelErrorText != null) {
                        // read viewModel.errorText.get()
                        viewModelErrorTextGet = viewModelErrorText.get();
                    }
            }
            // 0xe00 = 0x800 | 0x400 | 0x200, using loadingVisibility's own bit 0x200.
            if ((dirtyFlags & 0xe00L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.loadingVisibility
                        viewModelLoadingVisibility = viewModel.loadingVisibility;
                    }
                    updateRegistration(9, viewModelLoadingVisibility);


                    if (viewModelLoadingVisibility != null) {
                        // read viewModel.loadingVisibility.get()
                        viewModelLoadingVisibilityGet = viewModelLoadingVisibility.get();
                    }
            }
        }
        if ((dirtyFlags & 0xc10L) != 0) {

            // This runs only when the list reference or view model changes, or on a full
            // invalidate. Bit 0x10 is set from onPropertyChange4, which only handles fieldId 0.
            this.deviceListView.setItems(viewModelDeviceItems);
        }
        // Each view update uses the same mask as the read of its value, so a view is only written
        // when its value was read in this pass. Otherwise the local default of 0, false or null
        // would overwrite it.
        if ((dirtyFlags & 0xc40L) != 0) {

            this.visibilityLayout.setVisibility(viewModelProgressVisibilityGet);
        }
        if ((dirtyFlags & 0xc08L) != 0) {

            // The setText adapter is used instead of a direct setText call. It is given the value
            // read above, which may be null.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.titleText, viewModelMessageTextGet);
        }
        if ((dirtyFlags & 0xc80L) != 0) {

            // The titleText view takes its text under 0xc08 and its visibility under 0xc80, so
            // either can change without rewriting the other.
            this.titleText.setVisibility(viewModelSuccessVisibilityGet);
        }
        if ((dirtyFlags & 0xd00L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.subtitleText, viewModelErrorTextGet);
        }
        if ((dirtyFlags & 0xc02L) != 0) {

            // subtitleText follows the same split: text under 0xd00 and visibility under 0xc02.
            this.subtitleText.setVisibility(viewModelErrorVisibilityGet);
        }
        if ((dirtyFlags & 0xc01L) != 0) {

            this.registerButton.setEnabled(viewModelHasDevicesGet);
        }
        // Only a full invalidate sets 0x800, so the click listener is attached once after
        // construction and never again for view model or field changes.
        if ((dirtyFlags & 0x800L) != 0) {

            this.registerButton.setOnClickListener(registerButtonAndroidViewViewOnClickListener);
        }
        if ((dirtyFlags & 0xc20L) != 0) {

            // Example: after setViewModel only 0x400 is set. 0x400 & 0xc20 is nonzero, so the
            // label is reset from the new model, but 0x400 & 0x800 is zero, so the click listener
            // above is left alone.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.registerButton, viewModelTitleTextGet);
        }
        if ((dirtyFlags & 0xc04L) != 0) {

            this.progressBar.setVisibility(viewModelSearchingVisibilityGet);
        }
        if ((dirtyFlags & 0xe00L) != 0) {

            // The 0xe00 mask matches loadingVisibility's read block, so statusText is written only
            // after that field was reread.
            this.statusText.setVisibility(viewModelLoadingVisibilityGet);
        }
    }
    // callback impls
    @Override
    public final void onItemClick(int position, android.view.View callbackArg_0) {
        // viewModel.onItemClick()
        com.velralio.smartdeviceconnector.viewmodel.DiscoveryViewModel viewModel = this.viewModel;
            // viewModel != null
            boolean viewModelJavaLangObjectNull = false;
            // The view model can be null, or replaced between clicks. The current one is read once
            // here, and a click with no view model does nothing.
            viewModelJavaLangObjectNull = (viewModel) != (null);
            // The position and view arguments are ignored, so every call from the listener leads
            // to the same onOkClicked.
            if (viewModelJavaLangObjectNull) {


                viewModel.onOkClicked();
            }

    }
}
