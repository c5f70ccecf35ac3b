/*
 * Binds a PjsConvertViewModel to the projection setting layout: it pushes the model's observable
 * fields into views and routes clicks and text edits back into the model. Setting the model or
 * invalidating ORs a bit into mDirtyFlags and requests a rebind. executeBindings then takes the
 * flags under a lock, reads each observable whose mask matches, registers it in a numbered slot
 * and writes the values to views. When a registered observable fires, onFieldChange turns its slot
 * into one dirty bit that drives the next pass. Clicks come in through PositionClickListener
 * instances with fixed ids that onItemClick dispatches, textWatcher copies inputText edits into
 * deviceCode, and ItemClickListener forwards list item clicks.
 */
package com.velralio.smartdeviceconnector.databinding;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Implementing PositionClickHandler lets the four click listeners call back into onItemClick with
 * their own source id.
 */
public class ActivityPjsProjectionSettingBindingImpl extends ActivityPjsProjectionSettingBinding  implements com.velralio.smartdeviceconnector.generated.callback.PositionClickListener.PositionClickHandler {

    /**
     * No included layouts, so mapBindings receives null for them.
     */
    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Lists views that are found by id rather than by binding tag, and the bindings array index
     * each one goes to during mapBindings.
     */
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(com.velralio.smartdeviceconnector.AppResources.IdIds.headerLayout, 15);
        sViewsWithIds.put(com.velralio.smartdeviceconnector.AppResources.IdIds.contentLayout, 16);
        sViewsWithIds.put(com.velralio.smartdeviceconnector.AppResources.IdIds.backgroundImage, 17);
        sViewsWithIds.put(com.velralio.smartdeviceconnector.AppResources.IdIds.keyLayout, 18);
        sViewsWithIds.put(com.velralio.smartdeviceconnector.AppResources.IdIds.bodyLayout, 19);
        sViewsWithIds.put(com.velralio.smartdeviceconnector.AppResources.IdIds.topLayout, 20);
        sViewsWithIds.put(com.velralio.smartdeviceconnector.AppResources.IdIds.galleryLayout, 21);
        sViewsWithIds.put(com.velralio.smartdeviceconnector.AppResources.IdIds.gallery, 22);
        sViewsWithIds.put(com.velralio.smartdeviceconnector.AppResources.IdIds.bottomLayout, 23);
    }
    // views
    @NonNull
    private final android.widget.RelativeLayout rootLayout;
    /**
     * These private views are not exposed on the base class and are only used here.
     */
    @NonNull
    private final android.widget.ImageView statusIcon;
    @NonNull
    private final android.widget.RelativeLayout statusLayout;
    @NonNull
    private final android.widget.TextView titleText;
    /**
     * The two-way text target. executeBindings writes deviceCode into it, and textWatcher copies
     * user edits back.
     */
    @NonNull
    private final android.widget.EditText inputText;
    /**
     * Created lazily on the first pass that has a non-null model, then reused, with only its model
     * swapped by withViewModel.
     */
    private ItemClickListener itemClickListener;
    // Inverse Binding Event Handlers

    private androidx.databinding.InverseBindingListener textWatcher = new androidx.databinding.InverseBindingListener() {
        // Runs when the text in inputText changes. If the model or its deviceCode field is null,
        // the edit is dropped and the model is left unchanged.
        @Override
        public void onChange() {
            // Inverse of viewModel.deviceCode
            String viewModelDeviceCode = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(inputText);
            // viewModel != null
            com.velralio.smartdeviceconnector.viewmodel.PjsConvertViewModel viewModel = mViewModel;
            // viewModel.deviceCode.set((java.lang.String) java.lang.String)
            if ((viewModel != null) ) {

                // The field is read from the current mViewModel on every edit, so a replaced model
                // receives later edits.
                androidx.databinding.ObservableField<String> resultDeviceCode = viewModel.deviceCode;
                if (resultDeviceCode != null) {
                    resultDeviceCode.set((String) viewModelDeviceCode);
                }
            }
        }
    };
    // allKnownDirtyness
    private long mDirtyFlags = -1L;

    /**
     * Each of these four listeners carries a fixed source id, assigned in the constructor, that
     * selects the model method in onItemClick.
     */
    @Nullable
    private final android.view.View.OnClickListener firstClickListener;
    @Nullable
    private final android.view.View.OnClickListener secondClickListener;
    @Nullable
    private final android.view.View.OnClickListener thirdClickListener;
    @Nullable
    private final android.view.View.OnClickListener fourthClickListener;
    public ActivityPjsProjectionSettingBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull android.view.View root) {
        // 24 is the total view count. Indices 0 to 14 come from layout tags, and 15 to 23 come
        // from sViewsWithIds.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 24, sIncludes, sViewsWithIds));
    }
    private ActivityPjsProjectionSettingBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, android.view.View root, Object[] bindings) {
        // 12 is the number of observable slots, local field ids 0 to 11, matching the cases in
        // onFieldChange.
        super(bindingComponent, root, 12
                , (android.widget.ImageView) bindings[17]
                , (android.widget.RelativeLayout) bindings[19]
                , (android.widget.RelativeLayout) bindings[16]
                , (com.velralio.smartdeviceconnector.view.wiget.CustomImageView) bindings[3]
                , (android.widget.ImageView) bindings[1]
                , (android.widget.RelativeLayout) bindings[18]
                , (android.widget.RelativeLayout) bindings[4]
                , (com.velralio.smartdeviceconnector.view.wiget.CustomImageView) bindings[5]
                , (android.widget.TextView) bindings[6]
                , (android.widget.RelativeLayout) bindings[15]
                , (android.widget.RelativeLayout) bindings[7]
                , (android.widget.RelativeLayout) bindings[21]
                , (android.widget.Gallery) bindings[22]
                , (com.velralio.smartdeviceconnector.view.wiget.SettingKeyListView) bindings[9]
                , (android.widget.RelativeLayout) bindings[12]
                , (android.widget.TextView) bindings[2]
                , (android.widget.ImageView) bindings[13]
                , (android.widget.RelativeLayout) bindings[23]
                , (android.widget.RelativeLayout) bindings[20]
                );
        // The tags that mapBindings used to find views are cleared once each view is held in a
        // field. The root is then linked to this binding by setRootTag below.
        this.imageCheck.setTag(null);
        this.imageArrow.setTag(null);
        // Index 0 is always the layout root.
        this.rootLayout = (android.widget.RelativeLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.statusIcon = (android.widget.ImageView) bindings[10];
        this.statusIcon.setTag(null);
        this.statusLayout = (android.widget.RelativeLayout) bindings[11];
        this.statusLayout.setTag(null);
        this.titleText = (android.widget.TextView) bindings[14];
        this.titleText.setTag(null);
        this.inputText = (android.widget.EditText) bindings[8];
        this.inputText.setTag(null);
        this.layoutThird.setTag(null);
        this.imageDivider.setTag(null);
        this.textSubtitle.setTag(null);
        this.layoutFifth.setTag(null);
        this.settingKeyList.setTag(null);
        this.layoutKeyContainer.setTag(null);
        this.textLabel.setTag(null);
        this.imageSelected.setTag(null);
        setRootTag(root);
        // listeners
        firstClickListener = new com.velralio.smartdeviceconnector.generated.callback.PositionClickListener(this, 2);
        secondClickListener = new com.velralio.smartdeviceconnector.generated.callback.PositionClickListener(this, 1);
        thirdClickListener = new com.velralio.smartdeviceconnector.generated.callback.PositionClickListener(this, 4);
        fourthClickListener = new com.velralio.smartdeviceconnector.generated.callback.PositionClickListener(this, 3);
        // Marks everything dirty so the first executeBindings pass fills every view and attaches
        // listeners.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        // The lock guards mDirtyFlags, which observable callbacks and setters may update while a
        // pass is reading it.
        synchronized(this) {
            // Only the 0x2000 bit is set, but every block's mask includes 0x2000, so one full pass
            // rebinds all views and attaches the click listeners.
            mDirtyFlags = 0x2000L;
        }
        // Only schedules executeBindings; it does not bind views synchronously.
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit, including one set only by setViewModel or invalidateAll, counts as
            // pending work.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Any variable id other than 2 leaves state unchanged and makes this method return false.
        boolean variableSet = true;
        // 2 is the id of the viewModel variable. Any other id is reported as not handled by
        // returning false.
        if (2 == variableId) {
            setViewModel((com.velralio.smartdeviceconnector.viewmodel.PjsConvertViewModel) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setViewModel(@Nullable com.velralio.smartdeviceconnector.viewmodel.PjsConvertViewModel ViewModel) {
        // The model is stored before the flag is set, so the pass that the flag triggers reads the
        // new model.
        mViewModel = ViewModel;
        synchronized(this) {
            // 0x1000 makes every view model-derived block reread its source on the next pass.
            mDirtyFlags |= 0x1000L;
        }
        // Notifies anyone observing this binding's variable id 2, then schedules a rebind.
        notifyPropertyChanged(2);
        // Goes straight to the base rebind request; no other state is reset.
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the slot given to updateRegistration in executeBindings. Each slot's
        // handler sets one dirty bit, 0x1 shifted left by the slot number.
        switch (localFieldId) {
            // For example, slot 0 holds the listVisibility observable registered in
            // executeBindings. A change there sets 0x1, and the mask 0x3001 then rereads it and
            // updates statusLayout's visibility.
            case 0 :
                return onChangeVisibilityFlag((androidx.databinding.ObservableInt) object, fieldId);
            case 1 :
                return onChangeEnabled((androidx.databinding.ObservableBoolean) object, fieldId);
            case 2 :
                return onChangeListVisibility((androidx.databinding.ObservableInt) object, fieldId);
            case 3 :
                return onChangeItems((androidx.databinding.ObservableList<com.velralio.smartdeviceconnector.viewmodel.OptionItemViewModel>) object, fieldId);
            case 4 :
                return onChangeIconVisibility((androidx.databinding.ObservableInt) object, fieldId);
            case 5 :
                return onChangeTitleText((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 6 :
                return onChangeImageId((androidx.databinding.ObservableInt) object, fieldId);
            case 7 :
                return onChangeSelectedIndex((androidx.databinding.ObservableInt) object, fieldId);
            case 8 :
                return onChangeLabel((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 9 :
                return onChangeInputText((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 10 :
                return onChangeSubtitle((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 11 :
                return onChangeFooterVisibility((androidx.databinding.ObservableInt) object, fieldId);
        }
        // An unknown slot reports no change, so the framework requests no rebind.
        return false;
    }
    private boolean onChangeVisibilityFlag(androidx.databinding.ObservableInt ViewModelVisibilityFlag, int fieldId) {
        // The handler reacts only when fieldId is 0, meaning the observable's whole value changed.
        // It returns true so the framework schedules a rebind.
        if (fieldId == 0) {
            synchronized(this) {
                mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 0x2 reruns the isActionEnabled read and reapplies imageCheck's enabled state.
     */
    private boolean onChangeEnabled(androidx.databinding.ObservableBoolean ViewModelEnabled, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    /**
     * Slot 2 holds emptyVisibility. Bit 0x4 reapplies layoutKeyContainer's visibility.
     */
    private boolean onChangeListVisibility(androidx.databinding.ObservableInt ViewModelListVisibility, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    /**
     * Slot 3 holds items. Bit 0x8 makes the next pass call settingKeyList.setItems again, with the
     * same list object.
     */
    private boolean onChangeItems(androidx.databinding.ObservableList<com.velralio.smartdeviceconnector.viewmodel.OptionItemViewModel> ViewModelItems, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }
    /**
     * Slot 4 holds guideVisibility. Bit 0x10 reapplies statusIcon's visibility.
     */
    private boolean onChangeIconVisibility(androidx.databinding.ObservableInt ViewModelIconVisibility, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }
    /**
     * Slot 5 holds labelText. Bit 0x20 rewrites textSubtitle.
     */
    private boolean onChangeTitleText(androidx.databinding.ObservableField<java.lang.String> ViewModelTitleText, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                mDirtyFlags |= 0x20L;
            }
            return true;
        }
        return false;
    }
    /**
     * Slot 6 holds iconResId. Bit 0x40 rebinds imageCheck's image.
     */
    private boolean onChangeImageId(androidx.databinding.ObservableInt ViewModelImageId, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                mDirtyFlags |= 0x40L;
            }
            return true;
        }
        return false;
    }
    /**
     * Slot 7's observable feeds imageDivider's image through bit 0x80.
     */
    private boolean onChangeSelectedIndex(androidx.databinding.ObservableInt ViewModelSelectedIndex, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                mDirtyFlags |= 0x80L;
            }
            return true;
        }
        return false;
    }
    /**
     * Slot 8 holds titleText. Bit 0x100 rewrites textLabel.
     */
    private boolean onChangeLabel(androidx.databinding.ObservableField<java.lang.String> ViewModelLabel, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                mDirtyFlags |= 0x100L;
            }
            return true;
        }
        return false;
    }
    /**
     * Slot 9 holds deviceCode. Bit 0x200 writes it back into inputText, including right after
     * textWatcher has just set it.
     */
    private boolean onChangeInputText(androidx.databinding.ObservableField<java.lang.String> ViewModelInputText, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                mDirtyFlags |= 0x200L;
            }
            return true;
        }
        return false;
    }
    /**
     * Slot 10 holds errorMessage. Bit 0x400 rewrites the titleText view.
     */
    private boolean onChangeSubtitle(androidx.databinding.ObservableField<java.lang.String> ViewModelSubtitle, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                mDirtyFlags |= 0x400L;
            }
            return true;
        }
        return false;
    }
    /**
     * Slot 11 holds inputVisibility. Bit 0x800 reapplies layoutFifth's visibility.
     */
    private boolean onChangeFooterVisibility(androidx.databinding.ObservableInt ViewModelFooterVisibility, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                mDirtyFlags |= 0x800L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        // Locals default to 0, false or null. When viewModel is null, views are bound to those
        // defaults for any block whose mask matched.
        long dirtyFlags = 0;
        // The flags are copied and cleared in one locked step. A change that arrives while binding
        // is running sets a fresh bit and gets its own pass, instead of being lost by a later
        // reset.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // The plain locals receive unwrapped values for the views, and the locals ending in 1 hold
        // the observables themselves so they can be registered.
        int viewModelListVisibility = 0;
        com.velralio.smartdeviceconnector.viewmodel.PjsConvertViewModel viewModel = mViewModel;
        int viewModelIconVisibility1 = 0;
        java.lang.String viewModelTitleText = null;
        androidx.databinding.ObservableInt viewModelListVisibility1 = null;
        int viewModelEmptyVisibility = 0;
        boolean viewModelIsActionEnabled = false;
        androidx.databinding.ObservableBoolean viewModelIsActionEnabled1 = null;
        int viewModelGuideVisibility = 0;
        ItemClickListener viewModelOnGalleryItemClickedAndroidWidgetAdapterViewOnItemClickListener = null;
        androidx.databinding.ObservableList<com.velralio.smartdeviceconnector.viewmodel.OptionItemViewModel> viewModelItems = null;
        int viewModelIconResource = 0;
        androidx.databinding.ObservableInt viewModelIconResource1 = null;
        java.lang.String viewModelLabelText = null;
        androidx.databinding.ObservableInt viewModelEmptyVisibility1 = null;
        androidx.databinding.ObservableInt viewModelIconVisibility = null;
        int viewModelInputVisibility = 0;
        java.lang.String viewModelErrorMessage = null;
        androidx.databinding.ObservableInt viewModelGuideVisibility1 = null;
        java.lang.String viewModelDeviceCode = null;
        androidx.databinding.ObservableField<java.lang.String> viewModelLabelText1 = null;
        androidx.databinding.ObservableField<java.lang.String> viewModelErrorMessage1 = null;
        androidx.databinding.ObservableField<java.lang.String> viewModelTitleText1 = null;
        androidx.databinding.ObservableField<java.lang.String> viewModelDeviceCode1 = null;
        androidx.databinding.ObservableInt viewModelInputVisibility1 = null;

        // 0x3fff covers every dirty bit: 0x1 to 0x800 are the twelve observed fields, 0x1000 is a
        // view model change, and 0x2000 is a full invalidate. If none is set, the read phase is
        // skipped.
        if ((dirtyFlags & 0x3fffL) != 0) {


            // Each mask is the field's own bit plus 0x3000. For example, 0x3001 = 0x1 | 0x1000 |
            // 0x2000, so this block reruns when listVisibility fires, when the view model is
            // replaced, or on invalidateAll.
            if ((dirtyFlags & 0x3001L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.listVisibility
                        viewModelListVisibility1 = viewModel.listVisibility;
                    }
                    // This runs even when viewModel is null. It passes null, so the old observable
                    // at slot 0 is unregistered and a replaced view model stops driving this view.
                    updateRegistration(0, viewModelListVisibility1);


                    // With no observable, the value stays 0, which as a View visibility means
                    // VISIBLE, so a missing model leaves statusLayout shown.
                    if (viewModelListVisibility1 != null) {
                        // read viewModel.listVisibility.get()
                        viewModelListVisibility = viewModelListVisibility1.get();
                    }
            }
            if ((dirtyFlags & 0x3002L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.isActionEnabled
                        viewModelIsActionEnabled1 = viewModel.isActionEnabled;
                    }
                    updateRegistration(1, viewModelIsActionEnabled1);


                    // A missing observable leaves this false, which disables imageCheck in the
                    // apply phase.
                    if (viewModelIsActionEnabled1 != null) {
                        // read viewModel.isActionEnabled.get()
                        viewModelIsActionEnabled = viewModelIsActionEnabled1.get();
                    }
            }
            if ((dirtyFlags & 0x3004L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.emptyVisibility
                        viewModelEmptyVisibility1 = viewModel.emptyVisibility;
                    }
                    updateRegistration(2, viewModelEmptyVisibility1);


                    // Falls back to 0 (VISIBLE) for layoutKeyContainer when the model or field is
                    // null.
                    if (viewModelEmptyVisibility1 != null) {
                        // read viewModel.emptyVisibility.get()
                        viewModelEmptyVisibility = viewModelEmptyVisibility1.get();
                    }
            }

                // The listener object is created once and reused. withViewModel returns null when
                // there is no view model, so the list's item click listener is cleared rather than
                // left pointing at an old model.
                if ((dirtyFlags & 0x3000L) != 0 && viewModel != null) {
                    // read viewModel::onGalleryItemClicked
                    viewModelOnGalleryItemClickedAndroidWidgetAdapterViewOnItemClickListener = (((itemClickListener == null) ? (itemClickListener = new ItemClickListener()) : itemClickListener).withViewModel(viewModel));
                }
            // The list is only registered, not unwrapped; the same ObservableList instance is
            // handed to settingKeyList.
            if ((dirtyFlags & 0x3008L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.items
                        viewModelItems = viewModel.items;
                    }
                    updateRegistration(3, viewModelItems);
            }
            if ((dirtyFlags & 0x3010L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.guideVisibility
                        viewModelGuideVisibility1 = viewModel.guideVisibility;
                    }
                    updateRegistration(4, viewModelGuideVisibility1);


                    // Defaults to 0, so statusIcon stays visible when nothing is bound.
                    if (viewModelGuideVisibility1 != null) {
                        // read viewModel.guideVisibility.get()
                        viewModelGuideVisibility = viewModelGuideVisibility1.get();
                    }
            }
            if ((dirtyFlags & 0x3020L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.labelText
                        viewModelLabelText1 = viewModel.labelText;
                    }
                    updateRegistration(5, viewModelLabelText1);


                    // A null field or model yields null text, which setText applies to
                    // textSubtitle.
                    if (viewModelLabelText1 != null) {
                        // read viewModel.labelText.get()
                        viewModelLabelText = viewModelLabelText1.get();
                    }
            }
            if ((dirtyFlags & 0x3040L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.iconResId
                        viewModelIconResource1 = viewModel.iconResId;
                    }
                    updateRegistration(6, viewModelIconResource1);


                    // A missing observable passes resource id 0 to bindImageResource.
                    if (viewModelIconResource1 != null) {
                        // read viewModel.iconResId.get()
                        viewModelIconResource = viewModelIconResource1.get();
                    }
            }
            if ((dirtyFlags & 0x3080L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.iconVisibility
                        viewModelIconVisibility = viewModel.labelResId;
                    }
                    updateRegistration(7, viewModelIconVisibility);


                    // The unwrapped int goes to bindImageResource for imageDivider.
                    if (viewModelIconVisibility != null) {
                        // read viewModel.iconVisibility.get()
                        viewModelIconVisibility1 = viewModelIconVisibility.get();
                    }
            }
            if ((dirtyFlags & 0x3100L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.titleText
                        viewModelTitleText1 = viewModel.titleText;
                    }
                    updateRegistration(8, viewModelTitleText1);


                    // A null value clears textLabel when setText is applied.
                    if (viewModelTitleText1 != null) {
                        // read viewModel.titleText.get()
                        viewModelTitleText = viewModelTitleText1.get();
                    }
            }
            if ((dirtyFlags & 0x3200L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.deviceCode
                        viewModelDeviceCode1 = viewModel.deviceCode;
                    }
                    updateRegistration(9, viewModelDeviceCode1);


                    // The read value becomes the text for inputText in the apply phase.
                    if (viewModelDeviceCode1 != null) {
                        // read viewModel.deviceCode.get()
                        viewModelDeviceCode = viewModelDeviceCode1.get();
                    }
            }
            if ((dirtyFlags & 0x3400L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.errorMessage
                        viewModelErrorMessage1 = viewModel.errorMessage;
                    }
                    updateRegistration(10, viewModelErrorMessage1);


                    // The value is shown in the titleText view, not in textLabel.
                    if (viewModelErrorMessage1 != null) {
                        // read viewModel.errorMessage.get()
                        viewModelErrorMessage = viewModelErrorMessage1.get();
                    }
            }
            if ((dirtyFlags & 0x3800L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.inputVisibility
                        viewModelInputVisibility1 = viewModel.inputVisibility;
                    }
                    updateRegistration(11, viewModelInputVisibility1);


                    // Defaults to 0, so layoutFifth is shown when no model is bound.
                    if (viewModelInputVisibility1 != null) {
                        // read viewModel.inputVisibility.get()
                        viewModelInputVisibility = viewModelInputVisibility1.get();
                    }
            }
        }
        // batch finished
        if ((dirtyFlags & 0x3002L) != 0) {

            // The apply phase starts here. Each view write reuses the mask of the read block that
            // produced its value.
            this.imageCheck.setEnabled(viewModelIsActionEnabled);
        }
        // Listeners and the text watcher depend on no view model value. They are attached only on
        // a full invalidate, which the constructor triggers once.
        if ((dirtyFlags & 0x2000L) != 0) {

            // Calling setOnClickListener also makes these views clickable, so clicks reach the
            // listeners even with no model; onItemClick then ignores them.
            this.imageCheck.setOnClickListener(firstClickListener);
            this.imageArrow.setOnClickListener(secondClickListener);
            // Null is passed for the three text callbacks, so textWatcher is the only listener
            // told about edits.
            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.inputText, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, textWatcher);
            this.layoutThird.setOnClickListener(fourthClickListener);
            this.imageSelected.setOnClickListener(thirdClickListener);
        }
        if ((dirtyFlags & 0x3040L) != 0) {

            // Uses the same dirty mask as the iconResId read, so the image only changes when that
            // value could have changed.
            com.velralio.smartdeviceconnector.view.wiget.CustomImageView.bindImageResource(this.imageCheck, viewModelIconResource);
        }
        if ((dirtyFlags & 0x3010L) != 0) {

            this.statusIcon.setVisibility(viewModelGuideVisibility);
        }
        if ((dirtyFlags & 0x3001L) != 0) {

            this.statusLayout.setVisibility(viewModelListVisibility);
        }
        if ((dirtyFlags & 0x3400L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.titleText, viewModelErrorMessage);
        }
        if ((dirtyFlags & 0x3200L) != 0) {

            // This sets deviceCode into the same EditText that the watcher above reads from. The
            // text adapter is expected to skip unchanged text so this does not loop.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.inputText, viewModelDeviceCode);
        }
        if ((dirtyFlags & 0x3080L) != 0) {

            // Only reached when bit 0x80 or a model change or full invalidate is set.
            com.velralio.smartdeviceconnector.view.wiget.CustomImageView.bindImageResource(this.imageDivider, viewModelIconVisibility1);
        }
        if ((dirtyFlags & 0x3020L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.textSubtitle, viewModelLabelText);
        }
        if ((dirtyFlags & 0x3800L) != 0) {

            // inputVisibility controls the layoutFifth container rather than the EditText itself.
            this.layoutFifth.setVisibility(viewModelInputVisibility);
        }
        // Mask 0x3000 means this is refreshed only when the view model itself changes or on a full
        // invalidate, not on any field change.
        if ((dirtyFlags & 0x3000L) != 0) {

            // When viewModel is null, the local stays null, so any existing item listener is
            // removed.
            this.settingKeyList.setOnItemClickListener(viewModelOnGalleryItemClickedAndroidWidgetAdapterViewOnItemClickListener);
        }
        if ((dirtyFlags & 0x3008L) != 0) {

            // Passes null when there is no model; how the widget handles null items is up to
            // SettingKeyListView.
            this.settingKeyList.setItems(viewModelItems);
        }
        if ((dirtyFlags & 0x3004L) != 0) {

            // emptyVisibility drives the key container's visibility.
            this.layoutKeyContainer.setVisibility(viewModelEmptyVisibility);
        }
        if ((dirtyFlags & 0x3100L) != 0) {

            // Last step of the pass. Once it finishes, every view covered by a dirty bit reflects
            // the model state that was read above.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.textLabel, viewModelTitleText);
        }
    }
    // Listener Stub Implementations
    public static class ItemClickListener implements android.widget.AdapterView.OnItemClickListener {
        /**
         * Holds the view model that clicks are forwarded to. The binding only installs this object
         * after withViewModel has been given a non-null value.
         */
        private com.velralio.smartdeviceconnector.viewmodel.PjsConvertViewModel value;
        /**
         * Stores the model even when it is null, but returns null in that case, so the caller
         * removes the listener instead of installing one with no target.
         */
        public ItemClickListener withViewModel(com.velralio.smartdeviceconnector.viewmodel.PjsConvertViewModel value) {
            this.value = value;
            // Returning null for a null model lets the caller pass the result straight to
            // setOnItemClickListener and remove the listener.
            return value == null ? null : this;
        }
        @Override
        public void onItemClick(android.widget.AdapterView arg0, android.view.View arg1, int arg2, long arg3) {
            // This assumes withViewModel was given a non-null model. The binding only installs
            // this object in that case.
            this.value.onGalleryItemClicked(arg0, arg1, arg2, arg3);
        }
    }
    @Override
    public final void onItemClick(int sourceId, android.view.View callbackArg_0) {
        // sourceId is the id fixed in the constructor. An id without a case does nothing. The
        // clicked view argument is not used.
        switch(sourceId) {
            // Reached from imageCheck. mViewModel is read at click time, so a model set after
            // binding still receives the click.
            case 2: {
                // viewModel.startJob()
                com.velralio.smartdeviceconnector.viewmodel.PjsConvertViewModel viewModel = mViewModel;
                // viewModel != null
                boolean viewModelJavaLangObjectNull = false;



                // A null view model means the click is ignored.
                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {



                    // Runs on the thread that delivered the click, after the null check above.
                    viewModel.startJob();
                }
                break;
            }
            // Reached from imageArrow. Like the other cases, the click is ignored when no model is
            // set.
            case 1: {
                // viewModel.onGuideClicked()
                com.velralio.smartdeviceconnector.viewmodel.PjsConvertViewModel viewModel = mViewModel;
                // viewModel != null
                boolean viewModelJavaLangObjectNull = false;



                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {



                    // Called with no arguments; the arrow view itself is not forwarded.
                    viewModel.onGuideClicked();
                }
                break;
            }
            // Reached from imageSelected through thirdClickListener.
            case 4: {
                // viewModel.onPause()
                com.velralio.smartdeviceconnector.viewmodel.PjsConvertViewModel viewModel = mViewModel;
                // viewModel != null
                boolean viewModelJavaLangObjectNull = false;



                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {


                    // This is the model's click handler, triggered by a tap, not by a lifecycle
                    // event.
                    viewModel.onPause();
                }
                break;
            }
            // Reached from the layoutThird container through fourthClickListener.
            case 3: {
                // viewModel.onMfpClicked()
                com.velralio.smartdeviceconnector.viewmodel.PjsConvertViewModel viewModel = mViewModel;
                // viewModel != null
                boolean viewModelJavaLangObjectNull = false;



                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {


                    // The last dispatch target. Every case reads mViewModel once into a local, so
                    // the null check and the call use the same object.
                    viewModel.onMfpClicked();
                }
                break;
            }
        }
    }
}
