/*
 * Concrete binding that keeps the settings key layout in step with a DocumentPreviewViewModel.
 * setViewModel and changes to observed fields set bits in mDirtyFlags and request a rebind.
 * executeBindings then takes and clears those bits under the object lock and updates only the
 * views whose masks match. Four observables (printEnabled, visibility, items, statusText) are
 * registered in local slots 0 to 3, so their changes come back through onFieldChange. Clicks on
 * the check image and the enable button reach onItemClick2 through PositionClickListener
 * instances, while list item clicks reach the view model through a reused ItemClickListener.
 */
package com.velralio.smartdeviceconnector.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

public class SettingKeyLayoutBindingImpl extends SettingKeyLayoutBinding2 implements com.velralio.smartdeviceconnector.generated.callback.PositionClickListener.PositionClickHandler {

    /**
     * This layout has no included layouts, so null is passed to mapBindings.
     */
    @androidx.annotation.Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @androidx.annotation.Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        // Each index here must match a cast in the private constructor; for example, the id stored
        // at 14 comes back as bindings[14] and becomes imageButton.
        sViewsWithIds.put(com.velralio.smartdeviceconnector.AppResources.ViewIds.DIVIDER, 7);
        sViewsWithIds.put(com.velralio.smartdeviceconnector.AppResources.ViewIds.ITEM_LAYOUT_ONE, 8);
        sViewsWithIds.put(com.velralio.smartdeviceconnector.AppResources.ViewIds.ITEM_LAYOUT_TWO, 9);
        sViewsWithIds.put(com.velralio.smartdeviceconnector.AppResources.ViewIds.TITLE_TEXT, 10);
        sViewsWithIds.put(com.velralio.smartdeviceconnector.AppResources.ViewIds.ITEM_LAYOUT_SIX, 11);
        sViewsWithIds.put(com.velralio.smartdeviceconnector.AppResources.ViewIds.ITEM_LAYOUT_THREE, 12);
        sViewsWithIds.put(com.velralio.smartdeviceconnector.AppResources.ViewIds.HEADER_LAYOUT, 13);
        sViewsWithIds.put(com.velralio.smartdeviceconnector.AppResources.ViewIds.IMAGE_BUTTON, 14);
        sViewsWithIds.put(com.velralio.smartdeviceconnector.AppResources.ViewIds.VALUE_TEXT, 15);
        sViewsWithIds.put(com.velralio.smartdeviceconnector.AppResources.ViewIds.ITEM_LAYOUT_FOUR, 16);
        sViewsWithIds.put(com.velralio.smartdeviceconnector.AppResources.ViewIds.ITEM_LAYOUT_FIVE, 17);
    }
    // views
    @androidx.annotation.NonNull
    private final android.widget.RelativeLayout rootLayout;
    @androidx.annotation.NonNull
    private final android.widget.ImageView checkImage;
    @androidx.annotation.NonNull
    private final android.widget.TextView summaryText;
    /**
     * callback1 is built with source id 2 and attached to checkImage, so its clicks run onPause;
     * callback2 has id 1, sits on enableButton and runs onPrintClicked.
     */
    @androidx.annotation.Nullable
    private final android.view.View.OnClickListener callback1;
    @androidx.annotation.Nullable
    private final android.view.View.OnClickListener callback2;
    // listeners
    private ItemClickListener itemClickListener;

    public SettingKeyLayoutBindingImpl(@androidx.annotation.Nullable androidx.databinding.DataBindingComponent bindingComponent, @androidx.annotation.NonNull View root) {
        // mapBindings fills an 18-slot array, matching the indices 0 to 17 that the private
        // constructor reads.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 18, sIncludes, sViewsWithIds));
    }
    private SettingKeyLayoutBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 4 is the number of observable slots that updateRegistration uses (0 to 3). The view
        // arguments follow the parent constructor's order; for example, bindings[1] becomes
        // itemLayoutSeven and bindings[4] becomes visibilityLayout.
        super(bindingComponent, root, 4
            , (android.widget.ImageView) bindings[14]
            , (android.widget.RelativeLayout) bindings[13]
            , (android.widget.ImageView) bindings[2]
            , (com.velralio.smartdeviceconnector.view.wiget.SettingKeyListView) bindings[3]
            , (android.widget.RelativeLayout) bindings[8]
            , (android.widget.RelativeLayout) bindings[9]
            , (android.widget.TextView) bindings[10]
            , (android.widget.RelativeLayout) bindings[12]
            , (android.widget.RelativeLayout) bindings[16]
            , (android.view.View) bindings[7]
            , (android.widget.RelativeLayout) bindings[4]
            , (android.widget.TextView) bindings[15]
            , (android.widget.RelativeLayout) bindings[17]
            , (android.widget.RelativeLayout) bindings[11]
            , (android.widget.RelativeLayout) bindings[1]
            );
        // Clears the tag on each view taken from slots 0 to 6 (enableButton, settingKeyList,
        // rootLayout, checkImage, summaryText, visibilityLayout, itemLayoutSeven); views found by
        // id in slots 7 to 17 are left as they are.
        this.enableButton.setTag(null);
        this.settingKeyList.setTag(null);
        this.rootLayout = (android.widget.RelativeLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.checkImage = (android.widget.ImageView) bindings[5];
        this.checkImage.setTag(null);
        this.summaryText = (android.widget.TextView) bindings[6];
        this.summaryText.setTag(null);
        this.visibilityLayout.setTag(null);
        this.itemLayoutSeven.setTag(null);
        // Attaches this binding to root. The click callbacks are created only after every view
        // field is assigned, and invalidateAll runs last so the first bind sees a complete object.
        setRootTag(root);
        // listeners
        callback1 = new com.velralio.smartdeviceconnector.generated.callback.PositionClickListener(this, 2);
        callback2 = new com.velralio.smartdeviceconnector.generated.callback.PositionClickListener(this, 1);
        // Schedules the first full bind: 0x20 matches every mask in executeBindings, including the
        // only one that attaches the click callbacks.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Plain assignment drops any other pending bits, which is harmless because 0x20
                // alone selects every update; it also replaces the all-ones starting value of
                // mDirtyFlags.
                mDirtyFlags = 0x20L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit means a rebind is still owed.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @androidx.annotation.Nullable Object variable)  {
        boolean variableSet = true;
        // 2 is the variable id for viewModel, the same id announced by notifyPropertyChanged in
        // setViewModel; any other id is rejected with false and its value ignored.
        if (2 == variableId) {
            setViewModel((com.velralio.smartdeviceconnector.viewmodel.DocumentPreviewViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setViewModel(@androidx.annotation.Nullable com.velralio.smartdeviceconnector.viewmodel.DocumentPreviewViewModel viewModel) {
        this.viewModel = viewModel;
        synchronized(this) {
            // 0x10 matches every update mask except 0x20, so a new view model rereads all four
            // observables and the list click listener but leaves the two view click callbacks as
            // they are.
            mDirtyFlags |= 0x10L;
        }
        notifyPropertyChanged(2);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the slot given to updateRegistration: 0 is printEnabled, 1 visibility, 2
        // items and 3 statusText. Returning true asks for a rebind; an unknown slot returns false.
        switch (localFieldId) {
            case 0 :
                return onChangeViewModelEnabled((androidx.databinding.ObservableBoolean) object, fieldId);
            case 1 :
                return onChangeViewModelSelected((androidx.databinding.ObservableInt) object, fieldId);
            case 2 :
                return onChangeViewModelItems((androidx.databinding.ObservableList<com.velralio.smartdeviceconnector.viewmodel.OptionItemViewModel>) object, fieldId);
            case 3 :
                return onChangeViewModelSummary((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeViewModelEnabled(androidx.databinding.ObservableBoolean ViewModelEnabled, int fieldId) {
        // Only fieldId 0 counts as a change here; any other field id marks nothing and returns
        // false.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelSelected(androidx.databinding.ObservableInt ViewModelSelected, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelItems(androidx.databinding.ObservableList<com.velralio.smartdeviceconnector.viewmodel.OptionItemViewModel> ViewModelItems, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    // Sets 0x4, which makes executeBindings hand the list to
                    // settingKeyList.setItems again.
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelSummary(androidx.databinding.ObservableField<java.lang.String> ViewModelSummary, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Copying and clearing inside the lock means a change that arrives while views are
            // being updated sets fresh bits and triggers another pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.velralio.smartdeviceconnector.viewmodel.DocumentPreviewViewModel viewModel = this.viewModel;
        boolean ViewModelEnabledGet = false;
        androidx.databinding.ObservableField<java.lang.String> viewModelSummary = null;
        androidx.databinding.ObservableBoolean viewModelEnabled = null;
        java.lang.String viewModelSummaryGet = null;
        androidx.databinding.ObservableList<com.velralio.smartdeviceconnector.viewmodel.OptionItemViewModel> viewModelItems = null;
        androidx.databinding.ObservableInt viewModelSelected = null;
        int ViewModelSelectedGet = 0;

        // 0x3f covers all six flags; when none is set, nothing is read and none of the later
        // blocks match either.
        if ((dirtyFlags & 0x3fL) != 0) {


            // For example, a printEnabled change sets 0x1, which matches 0x31 but not 0x32, 0x38
            // or 0x34, so only printEnabled is read and only enableButton changes. Bits 0x10 and
            // 0x20 are in every mask, so a new view model or invalidateAll rereads everything.
            if ((dirtyFlags & 0x31L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.printEnabled
                        viewModelEnabled = viewModel.printEnabled;
                    }
                    // Registration runs even when the value is null, which releases any observable
                    // watched before, so fields of a replaced view model stop triggering rebinds.
                    updateRegistration(0, viewModelEnabled);


                    // With no view model or no field, ViewModelEnabledGet stays false, which
                    // leaves enableButton disabled.
                    if (viewModelEnabled != null) {
                        // read viewModel.printEnabled.get()
                        ViewModelEnabledGet = viewModelEnabled.get();
                    }
            }
            if ((dirtyFlags & 0x32L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.visibility
                        viewModelSelected = viewModel.visibility;
                    }
                    updateRegistration(1, viewModelSelected);


                    // Without a value this stays 0, which equals View.VISIBLE, so visibilityLayout
                    // is shown.
                    if (viewModelSelected != null) {
                        // read viewModel.visibility.get()
                        ViewModelSelectedGet = viewModelSelected.get();
                    }
            }
            if ((dirtyFlags & 0x38L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.statusText
                        viewModelSummary = viewModel.statusText;
                    }
                    updateRegistration(3, viewModelSummary);


                    if (viewModelSummary != null) {
                        // read viewModel.statusText.get()
                        viewModelSummaryGet = viewModelSummary.get();
                    }
            }
            // read viewModel.items
            if ((dirtyFlags & 0x34L) != 0) {
                // Only the list reference is registered here; its contents are not read but passed
                // whole to settingKeyList.
                if (viewModel != null) {
                    viewModelItems = viewModel.items;
                }
                updateRegistration(2, viewModelItems);
            }
        }
        // batch finished
        if ((dirtyFlags & 0x31L) != 0) {

            this.enableButton.setEnabled(ViewModelEnabledGet);
        }
        // The view click listeners are attached only on invalidateAll; they dispatch through this
        // binding and read the view model at click time, so they need no rebinding when it
        // changes.
        if ((dirtyFlags & 0x20L) != 0) {

            this.checkImage.setOnClickListener(callback1);
            this.enableButton.setOnClickListener(callback2);
        }
        if ((dirtyFlags & 0x30L) != 0) {
            ItemClickListener viewModelOnGalleryItemSelectedAndroidWidgetAdapterViewOnItemClickListener = null;

            // One ItemClickListener is created on first need and reused, with withViewModel
            // pointing it at the current view model; when the view model is null, the list
            // receives a null listener.
            if ((viewModel) != null) {

                    // viewModel::onGalleryItemSelected
                    if (this.itemClickListener == null) {
                        this.itemClickListener = new ItemClickListener();
                    }
                    viewModelOnGalleryItemSelectedAndroidWidgetAdapterViewOnItemClickListener = this.itemClickListener.withViewModel(viewModel);
            }
            this.settingKeyList.setOnItemClickListener(viewModelOnGalleryItemSelectedAndroidWidgetAdapterViewOnItemClickListener);
        }
        if ((dirtyFlags & 0x34L) != 0) {

            this.settingKeyList.setItems(viewModelItems);
        }
        if ((dirtyFlags & 0x38L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.summaryText, viewModelSummaryGet);
        }
        if ((dirtyFlags & 0x32L) != 0) {

            // The int is used directly as a View visibility constant.
            this.visibilityLayout.setVisibility(ViewModelSelectedGet);
        }
    }
    // Listener Stub Implementations
    public static class ItemClickListener implements android.widget.AdapterView.OnItemClickListener {
        private com.velralio.smartdeviceconnector.viewmodel.DocumentPreviewViewModel viewModel;
        /**
         * Always stores the value, but returns null for a null value so the caller installs no
         * listener.
         */
        public ItemClickListener withViewModel(com.velralio.smartdeviceconnector.viewmodel.DocumentPreviewViewModel value) {
            this.viewModel = value;
            return value == null ? null : this;
        }
        @Override
        public void onItemClick(android.widget.AdapterView parent, android.view.View view, int position, long id) {
            // Forwards all four click arguments unchanged to the view model's
            // onGalleryItemSelected.
            viewModel.onGalleryItemSelected(parent, view, position, id); 
        }
    }
    // callback impls
    @Override
    public final void onItemClick2(int sourceId , android.view.View view) {

        // sourceId is the id given to each PositionClickListener: 1 comes from enableButton and 2
        // from checkImage. The view model is read at click time, nothing happens when it is null,
        // and the view argument is not used.
        switch(sourceId) {
            case 1 :
                    // viewModel::onPrintClicked
                    com.velralio.smartdeviceconnector.viewmodel.DocumentPreviewViewModel viewModel = this.viewModel;
                    boolean viewModelOnPrintClicked = (viewModel) != null;
                    if (viewModelOnPrintClicked) {
                        viewModel.onPrintClicked();
                    }

                    break;
            case 2 :
                    // viewModel::onPause
                    com.velralio.smartdeviceconnector.viewmodel.DocumentPreviewViewModel viewModel2 = this.viewModel;
                    boolean viewModelOnPause = (viewModel2) != null;
                    if (viewModelOnPause) {
                        viewModel2.onPause();
                    }

                    break;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): viewModel.printEnabled
        flag 1 (0x2L): viewModel.visibility
        flag 2 (0x4L): viewModel.items
        flag 3 (0x8L): viewModel.statusText
        flag 4 (0x10L): viewModel
        flag 5 (0x20L): invalidateAll
    flag mapping end*/
}
