/*
 * Connects an MfpDeviceRegistrationViewModel to the views of the registration screen through
 * androidx data binding. Eleven observables from the view model are registered under local field
 * ids 0 to 10. A change to one reaches onFieldChange, which sets that id's bit in mDirtyFlags. Bit
 * 0x800 marks a new view model and bit 0x1000 marks a full invalidate. requestRebind leads to
 * executeBindings, which takes and clears the flags under the object lock, re-reads and
 * re-registers only the observables whose bits are set, then writes their values into the views.
 * The register button gets mCallback, built with this binding as handler, and onItemClick forwards
 * to the view model's confirmSelection.
 */
package com.velralio.smartdeviceconnector.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableBoolean;
import androidx.databinding.ObservableField;
import androidx.databinding.ObservableInt;
import androidx.databinding.ObservableList;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.velralio.smartdeviceconnector.AppResources;

/**
 * Binds MfpDeviceRegistrationViewModel to the device registration screen. Each tracked observable has one
 * dirty bit, so executeBindings touches only the views whose inputs changed.
 */
public class MfpDeviceRegistrationBinding extends MfpDeviceRegistrationActivityBinding implements com.velralio.smartdeviceconnector.generated.callback.PositionClickListener.PositionClickHandler  {

    /**
     * No included layouts, so mapBindings gets null for them.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Maps view ids to slots in the bindings array for views that have ids but no expressions;
        // mapBindings places them by id into slots 8 to 11.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(AppResources.IdIds.footer_layout, 8);
        sViewsWithIds.put(AppResources.IdIds.lower_divider, 9);
        sViewsWithIds.put(AppResources.IdIds.upper_divider, 10);
        sViewsWithIds.put(AppResources.IdIds.header_layout, 11);
    }
    // views
    @NonNull
    private final RelativeLayout deviceListContainer;
    @NonNull
    private final RelativeLayout progressContainer;
    @NonNull
    private final TextView titleText;
    @NonNull
    private final TextView subtitleText;

    /**
     * Bits 0x1 to 0x400 belong to local fields 0 to 10, 0x800 to the viewModel variable and 0x1000
     * to invalidateAll. It starts as -1, but the constructor's invalidateAll replaces that with
     * 0x1000 before any pass. Every read and write happens under synchronized(this).
     */
    private long mDirtyFlags = -1L;
    public MfpDeviceRegistrationBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings fills 12 slots, 0 to 11, one per view, from the layout tags and
        // sViewsWithIds.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 12, sIncludes, sViewsWithIds));
    }
    private MfpDeviceRegistrationBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 11 is the local field count, matching ids 0 to 10 used with updateRegistration; the
        // casts hand the superclass its public views from fixed slots.
        super(bindingComponent, root, 11
            , (android.view.View) bindings[10], (android.view.View) bindings[9], (com.velralio.smartdeviceconnector.view.wiget.MfpDeviceRegistrationActivityListView) bindings[5]
            , (android.widget.Button) bindings[6], (android.widget.RelativeLayout) bindings[11], (android.widget.RelativeLayout) bindings[8]
            , (android.widget.ProgressBar) bindings[2], (android.widget.TextView) bindings[3]);
        // Clears the tag that mapBindings used to locate each bound view.
        this.deviceListView.setTag(null);
        this.deviceListContainer = (android.widget.RelativeLayout) bindings[0];
        this.deviceListContainer.setTag(null);
        this.progressContainer = (android.widget.RelativeLayout) bindings[1];
        this.progressContainer.setTag(null);
        this.titleText = (android.widget.TextView) bindings[4];
        this.titleText.setTag(null);
        this.subtitleText = (android.widget.TextView) bindings[7];
        this.subtitleText.setTag(null);
        this.registerButton.setTag(null);
        this.progressBar.setTag(null);
        this.statusText.setTag(null);
        // Stores this binding on the root view's tag.
        setRootTag(root);
        // listeners
        mCallback = new com.velralio.smartdeviceconnector.generated.callback.PositionClickListener(this, 1);
        // Schedules the first full pass.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigning 0x1000 alone is enough, because every group mask in executeBindings
                // contains it; for example 0x1000 & 0x1801 is non-zero, so all groups run.
                mDirtyFlags = 4096L;
        }
        // Schedules executeBindings rather than running it here.
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // True for any set bit, including only 0x800 after setViewModel.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Id 2 is the view model, the same id that setViewModel passes to notifyPropertyChanged.
        // Any other id returns false. A value of the wrong type throws ClassCastException at the
        // cast.
        if (2 == variableId) {
            setViewModel((com.velralio.smartdeviceconnector.viewmodel.MfpDeviceRegistrationViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setViewModel(@Nullable com.velralio.smartdeviceconnector.viewmodel.MfpDeviceRegistrationViewModel ViewModel) {
        // The field is replaced before the bit is set; executeBindings copies it once, so a single
        // pass sees only one model.
        this.viewModel = ViewModel;
        synchronized(this) {
            // 0x800 is in every group mask (e.g. 0x800 & 0x1808 is non-zero), so a new model makes
            // all eleven observables be re-read and re-registered.
            mDirtyFlags |= 0x800L;
        }
        notifyPropertyChanged(2);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the id given to updateRegistration, and each cast assumes the observable
        // registered under that id has this type.
        switch (localFieldId) {
            case 0 :
                return onChangeEnabled((androidx.databinding.ObservableBoolean) object, fieldId);
            case 1 :
                return onChangeSubtitleVisibility((androidx.databinding.ObservableInt) object, fieldId);
            case 2 :
                return onChangeListCount((androidx.databinding.ObservableInt) object, fieldId);
            case 3 :
                return onChangeSubtitleText((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 4 :
                return onChangeDescriptionText((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 5 :
                return onChangeItems((androidx.databinding.ObservableList<com.velralio.smartdeviceconnector.viewmodel.MfpDeviceItem>) object, fieldId);
            case 6 :
                return onChangeTitleText((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 7 :
                return onChangeProgressVisibility((androidx.databinding.ObservableInt) object, fieldId);
            case 8 :
                return onChangeSpinnerVisibility((androidx.databinding.ObservableInt) object, fieldId);
            case 9 :
                return onChangeButtonText((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 10 :
                return onChangeButtonVisibility((androidx.databinding.ObservableInt) object, fieldId);
        }
        // An unknown id returns false, so no rebind is requested.
        return false;
    }
    /**
     * Local id 0, registered to hasItems; bit 0x1 gates the register button's enabled state.
     */
    private boolean onChangeEnabled(androidx.databinding.ObservableBoolean Enabled, int fieldId) {
        // Only fieldId 0 marks the bit; returning true makes the base class request a rebind,
        // while false leaves the binding untouched.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    /**
     * Local id 1, registered to errorVisibility; bit 0x2 gates the subtitleText visibility write.
     */
    private boolean onChangeSubtitleVisibility(androidx.databinding.ObservableInt SubtitleVisibility, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    /**
     * Local id 2, registered to progressVisibility; bit 0x4 gates progressBar visibility.
     */
    private boolean onChangeListCount(androidx.databinding.ObservableInt ListCount, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    /**
     * Local id 3, registered to statusMessage; bit 0x8 gates the titleText text.
     */
    private boolean onChangeSubtitleText(androidx.databinding.ObservableField<java.lang.String> SubtitleText, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }
    /**
     * Local id 4, registered to subtitle; bit 0x10 gates the button's content description.
     */
    private boolean onChangeDescriptionText(androidx.databinding.ObservableField<java.lang.String> DescriptionText, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }
    /**
     * Local id 5, registered to deviceItems; bit 0x20 re-passes the list to setItems.
     */
    private boolean onChangeItems(androidx.databinding.ObservableList<com.velralio.smartdeviceconnector.viewmodel.MfpDeviceItem> Items, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x20L;
            }
            return true;
        }
        return false;
    }
    /**
     * Local id 6, registered to title; bit 0x40 gates the register button text.
     */
    private boolean onChangeTitleText(androidx.databinding.ObservableField<java.lang.String> TitleText, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x40L;
            }
            return true;
        }
        return false;
    }
    /**
     * Local id 7, registered to listVisibility; bit 0x80 gates progressContainer visibility.
     */
    private boolean onChangeProgressVisibility(androidx.databinding.ObservableInt ProgressVisibility, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x80L;
            }
            return true;
        }
        return false;
    }
    /**
     * Local id 8, registered to statusVisibility; bit 0x100 gates titleText visibility.
     */
    private boolean onChangeSpinnerVisibility(androidx.databinding.ObservableInt SpinnerVisibility, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x100L;
            }
            return true;
        }
        return false;
    }
    /**
     * Local id 9, registered to errorMessage; bit 0x200 gates the subtitleText text.
     */
    private boolean onChangeButtonText(androidx.databinding.ObservableField<java.lang.String> ButtonText, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x200L;
            }
            return true;
        }
        return false;
    }
    /**
     * Local id 10, registered to cancelVisibility; bit 0x400 gates statusText visibility.
     */
    private boolean onChangeButtonVisibility(androidx.databinding.ObservableInt ButtonVisibility, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x400L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Copying and clearing under the lock means a change that arrives mid-pass sets fresh
            // bits for a later pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Read once so every group in this pass uses the same model, even if setViewModel runs
        // meanwhile.
        com.velralio.smartdeviceconnector.viewmodel.MfpDeviceRegistrationViewModel viewModel = this.viewModel;
        // The defaults stay when the model or an observable is null: false, 0 and null. Since 0 is
        // View.VISIBLE, a null model makes every bound view visible, disables the button and sets
        // texts to null.
        ObservableBoolean viewModelHasItems = null;
        boolean viewModelHasItemsGet = false;
        ObservableInt viewModelErrorVisibility = null;
        int viewModelErrorVisibilityGet = 0;
        ObservableInt viewModelProgressVisibility = null;
        int viewModelProgressVisibilityGet = 0;
        ObservableField<java.lang.String> viewModelStatusMessage = null;
        java.lang.String viewModelStatusMessageGet = null;
        ObservableField<java.lang.String> viewModelSubtitle = null;
        java.lang.String viewModelSubtitleGet = null;
        ObservableList<com.velralio.smartdeviceconnector.viewmodel.MfpDeviceItem> viewModelItems = null;
        ObservableField<java.lang.String> viewModelTitle = null;
        java.lang.String viewModelTitleGet = null;
        ObservableInt viewModelListVisibility = null;
        int viewModelListVisibilityGet = 0;
        ObservableInt viewModelStatusVisibility = null;
        int viewModelStatusVisibilityGet = 0;
        ObservableField<java.lang.String> viewModelErrorMessage = null;
        java.lang.String viewModelErrorMessageGet = null;
        ObservableInt viewModelCancelVisibility = null;
        int viewModelCancelVisibilityGet = 0;

        // 0x1fff covers all 13 bits; this read phase gathers values before any view is touched.
        if ((dirtyFlags & 0x1fffL) != 0) {

            // 0x1801 is invalidate 0x1000, plus new model 0x800, plus the hasItems bit 0x1; each
            // later mask pairs 0x1800 with its own field's bit in the same way.
            if ((dirtyFlags & 0x1801L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.hasItems
                        viewModelHasItems = viewModel.hasItems;
                    }
                    // Moves the listener to the current observable, or removes it when null, so
                    // later changes come back as local field 0; it runs even for a null model so
                    // the old model's observable stops triggering rebinds.
                    updateRegistration(0, viewModelHasItems);

                    if (viewModelHasItems != null) {
                        // read viewModel.hasItems.get()
                        viewModelHasItemsGet = viewModelHasItems.get();
                    }
            }

            if ((dirtyFlags & 0x1802L) != 0) {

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

            if ((dirtyFlags & 0x1804L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.progressVisibility
                        viewModelProgressVisibility = viewModel.progressVisibility;
                    }
                    updateRegistration(2, viewModelProgressVisibility);

                    if (viewModelProgressVisibility != null) {
                        // read viewModel.progressVisibility.get()
                        viewModelProgressVisibilityGet = viewModelProgressVisibility.get();
                    }
            }

            if ((dirtyFlags & 0x1808L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.statusMessage
                        viewModelStatusMessage = viewModel.statusMessage;
                    }
                    updateRegistration(3, viewModelStatusMessage);

                    if (viewModelStatusMessage != null) {
                        // read viewModel.statusMessage.get()
                        viewModelStatusMessageGet = viewModelStatusMessage.get();
                    }
            }

            if ((dirtyFlags & 0x1810L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.subtitle
                        viewModelSubtitle = viewModel.subtitle;
                    }
                    updateRegistration(4, viewModelSubtitle);

                    if (viewModelSubtitle != null) {
                        // read viewModel.subtitle.get()
                        viewModelSubtitleGet = viewModelSubtitle.get();
                    }
            }

            if ((dirtyFlags & 0x1820L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.deviceItems
                        viewModelItems = viewModel.deviceItems;
                    }
                    // No get() here: the list object itself is bound.
                    updateRegistration(5, viewModelItems);
            }

            if ((dirtyFlags & 0x1840L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.title
                        viewModelTitle = viewModel.title;
                    }
                    updateRegistration(6, viewModelTitle);

                    if (viewModelTitle != null) {
                        // read viewModel.title.get()
                        viewModelTitleGet = viewModelTitle.get();
                    }
            }

            if ((dirtyFlags & 0x1880L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.listVisibility
                        viewModelListVisibility = viewModel.listVisibility;
                    }
                    updateRegistration(7, viewModelListVisibility);

                    if (viewModelListVisibility != null) {
                        // read viewModel.listVisibility.get()
                        viewModelListVisibilityGet = viewModelListVisibility.get();
                    }
            }

            if ((dirtyFlags & 0x1900L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.statusVisibility
                        viewModelStatusVisibility = viewModel.statusVisibility;
                    }
                    updateRegistration(8, viewModelStatusVisibility);

                    if (viewModelStatusVisibility != null) {
                        // read viewModel.statusVisibility.get()
                        viewModelStatusVisibilityGet = viewModelStatusVisibility.get();
                    }
            }

            if ((dirtyFlags & 0x1a00L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.errorMessage
                        viewModelErrorMessage = viewModel.errorMessage;
                    }
                    updateRegistration(9, viewModelErrorMessage);

                    if (viewModelErrorMessage != null) {
                        // read viewModel.errorMessage.get()
                        viewModelErrorMessageGet = viewModelErrorMessage.get();
                    }
            }

            if ((dirtyFlags & 0x1c00L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.cancelVisibility
                        viewModelCancelVisibility = viewModel.cancelVisibility;
                    }
                    updateRegistration(10, viewModelCancelVisibility);

                    if (viewModelCancelVisibility != null) {
                        // read viewModel.cancelVisibility.get()
                        viewModelCancelVisibilityGet = viewModelCancelVisibility.get();
                    }
            }
        }
        // batch finished

        if ((dirtyFlags & 0x1820L) != 0) {

            // Receives null when there is no model.
            this.deviceListView.setItems(viewModelItems);
        }
        if ((dirtyFlags & 0x1880L) != 0) {

            // listVisibility drives progressContainer.
            this.progressContainer.setVisibility(viewModelListVisibilityGet);
        }
        if ((dirtyFlags & 0x1808L) != 0) {

            // statusMessage becomes the titleText text.
            TextViewBindingAdapter.setText(this.titleText, viewModelStatusMessageGet);
        }
        if ((dirtyFlags & 0x1900L) != 0) {

            this.titleText.setVisibility(viewModelStatusVisibilityGet);
        }
        if ((dirtyFlags & 0x1a00L) != 0) {

            TextViewBindingAdapter.setText(this.subtitleText, viewModelErrorMessageGet);
        }
        if ((dirtyFlags & 0x1802L) != 0) {

            this.subtitleText.setVisibility(viewModelErrorVisibilityGet);
        }
        if ((dirtyFlags & 0x1801L) != 0) {

            // The button is enabled only while hasItems holds true.
            this.registerButton.setEnabled(viewModelHasItemsGet);
        }
        if ((dirtyFlags & 0x1000L) != 0) {

            // Set only on a full invalidate, since the listener does not depend on the model;
            // onItemClick reads the model at click time.
            this.registerButton.setOnClickListener(mCallback);
        }
        if ((dirtyFlags & 0x1840L) != 0) {

            TextViewBindingAdapter.setText(this.registerButton, viewModelTitleGet);
        }
        if ((dirtyFlags & 0x1810L) != 0) {

        // Guards setContentDescription, which exists from API level 4.
        if (getBuildSdkInt() >= 4) {
            this.registerButton.setContentDescription(viewModelSubtitleGet);
        }
        }
        if ((dirtyFlags & 0x1804L) != 0) {

            this.progressBar.setVisibility(viewModelProgressVisibilityGet);
        }
        if ((dirtyFlags & 0x1c00L) != 0) {

            this.statusText.setVisibility(viewModelCancelVisibilityGet);
        }
    }
    // CallBack Impls
    @Nullable
    private final android.view.View.OnClickListener mCallback;

    // listener Impls
    @Override
    public final void onItemClick(int arg0, android.view.View arg1) {
        // localize variables for thread safety
        // viewModel
        com.velralio.smartdeviceconnector.viewmodel.MfpDeviceRegistrationViewModel viewModel = this.viewModel;
        // viewModel != null
        boolean viewModelJavaLangObjectNull = false;



        // Both arguments are ignored; the local copy keeps the null check and the call on one
        // reference, so a click with no model does nothing.
        viewModelJavaLangObjectNull = (viewModel) != (null);
        if (viewModelJavaLangObjectNull) {




            viewModel.confirmSelection();
        }
    }
}
