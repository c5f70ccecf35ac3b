/*
 * Binds the device registration screen to an IwbDeviceListViewModel. Ten observable fields of the
 * model drive a register button, a device list, three text views, a progress bar and a layout's
 * visibility. Each observable is registered under a local id from 0 to 9, and a change to it sets
 * bit 1 << id in mDirtyFlags. setViewModel adds 0x400 and invalidateAll sets 0x800.
 * executeBindings takes and clears those bits, re-reads and re-registers only the groups whose
 * masks match, then writes only the matching views, so one changed observable touches one view.
 */
package com.velralio.smartdeviceconnector.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import com.velralio.smartdeviceconnector.R;

/**
 * Implementing PositionClickHandler lets the constructor pass this binding itself to the
 * PositionClickListener it builds, so clicks end up in onItemClick below.
 */
public class ActivityIwbDeviceRegistrationBindingImpl extends IwbDeviceRegistrationBinding implements com.velralio.smartdeviceconnector.generated.callback.PositionClickListener.PositionClickHandler {

    /**
     * There are no included layouts, so mapBindings receives null for them.
     */
    @androidx.annotation.Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @androidx.annotation.Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Four view ids with no binding expressions get slots 8 to 11 of the bindings array. Slots
        // 0 to 7 are the views the constructor reads directly, which gives the slot count of 12
        // passed to mapBindings.
        sViewsWithIds = new SparseIntArray();
        // Slots 8 to 11 are only handed to the base constructor; executeBindings never writes
        // them.
        sViewsWithIds.put(R.id.registration_content_layout, 8);
        sViewsWithIds.put(R.id.registration_divider, 9);
        sViewsWithIds.put(R.id.registration_spacer, 10);
        sViewsWithIds.put(R.id.registration_container_layout, 11);
    }
    // views
    @androidx.annotation.NonNull
    private final RelativeLayout topLayout;
    /**
     * Slot 1. Its visibility follows loadingVisibility (local id 6, bit 0x40).
     */
    @androidx.annotation.NonNull
    private final RelativeLayout bottomLayout;
    /**
     * Slot 4. It shows selectedCountText and takes footerVisibility as its visibility.
     */
    @androidx.annotation.NonNull
    private final TextView titleText;
    /**
     * Slot 7. It shows errorText and takes errorVisibility as its visibility.
     */
    @androidx.annotation.NonNull
    private final TextView statusText2;
    /**
     * Built once in the constructor, so every full rebind reattaches this same instance to the
     * register button.
     */
    @androidx.annotation.Nullable
    private final View.OnClickListener clickListener;

    public ActivityIwbDeviceRegistrationBindingImpl(@androidx.annotation.Nullable androidx.databinding.DataBindingComponent bindingComponent, @androidx.annotation.NonNull View root) {
        // The hierarchy under root is mapped into a 12-slot array, which the private constructor
        // then unpacks.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 12, sIncludes, sViewsWithIds));
    }
    private ActivityIwbDeviceRegistrationBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 10 is the count of local observable ids (0 to 9) registered in executeBindings, and
        // it must stay equal to that count. The casts fix the slot types: 10 and 9 are plain
        // Views, 6 a Button, 5 the list view, 11 and 8 RelativeLayouts, 2 a ProgressBar and 3 a
        // TextView.
        super(bindingComponent, root, 10
            , (android.view.View) bindings[10]
            , (android.view.View) bindings[9]
            , (android.widget.Button) bindings[6]
            , (com.velralio.smartdeviceconnector.view.wiget.IwbDeviceRegistrationActivityListView) bindings[5]
            , (android.widget.RelativeLayout) bindings[11]
            , (android.widget.RelativeLayout) bindings[8]
            , (android.widget.ProgressBar) bindings[2]
            , (android.widget.TextView) bindings[3]
            );
        this.registerButton.setTag(null);
        this.deviceListView.setTag(null);
        this.topLayout = (android.widget.RelativeLayout) bindings[0];
        this.topLayout.setTag(null);
        this.bottomLayout = (android.widget.RelativeLayout) bindings[1];
        this.bottomLayout.setTag(null);
        this.titleText = (android.widget.TextView) bindings[4];
        this.titleText.setTag(null);
        this.statusText2 = (android.widget.TextView) bindings[7];
        this.statusText2.setTag(null);
        this.progressBar.setTag(null);
        this.statusText.setTag(null);
        // setRootTag records this binding on the root view so DataBindingUtil.getBinding can find
        // it from there.
        setRootTag(root);
        // listeners
        this.clickListener = new com.velralio.smartdeviceconnector.generated.callback.PositionClickListener(this, 1);
        // Marks bit 0x800 and requests the first pass, which writes every view and attaches
        // clickListener. With no model set yet, that pass leaves the button disabled and every
        // visibility at 0.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Assigning replaces any pending bits, including the all-ones initial value. That
            // loses nothing, because 0x800 is part of every mask in executeBindings, such as
            // 0xc01, 0xd00 and 0xe00.
            mDirtyFlags = 0x800L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // Any set bit means a pass is still owed; only executeBindings clears the flags.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @androidx.annotation.Nullable Object variable) {
        boolean variableSet = true;
        // Id 2 is the only variable this layout accepts. Any other id returns false and changes
        // nothing.
        if (2 == variableId) {
            setViewModel((com.velralio.smartdeviceconnector.viewmodel.IwbDeviceListViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setViewModel(@androidx.annotation.Nullable com.velralio.smartdeviceconnector.viewmodel.IwbDeviceListViewModel ViewModel) {
        // The model is stored before the bit is set, so the pass this call requests reads the new
        // model.
        this.viewModel = ViewModel;
        synchronized(this) {
            // Bit 0x400 is in every group mask, so a new model makes executeBindings re-read all
            // ten observables and move their listeners off the old model's fields.
            mDirtyFlags |= 0x400L;
        }
        // Observers of this binding are told about the change under the same id 2 accepted by
        // setVariable.
        notifyPropertyChanged(2);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // The local id is the first argument of the matching updateRegistration call: 0
        // hasSelection, 1 errorVisibility, 2 contentVisibility, 3 selectedCountText, 4 items, 5
        // titleText, 6 loadingVisibility, 7 footerVisibility, 8 errorText, 9 noItemsVisibility.
        // Each cast matches the type registered under that id.
        switch (localFieldId) {
            case 0 :
                return onChangeViewModelEnabled((androidx.databinding.ObservableBoolean) object, fieldId);
            case 1 :
                return onChangeViewModelIndex((androidx.databinding.ObservableInt) object, fieldId);
            case 2 :
                return onChangeViewModelSelected((androidx.databinding.ObservableInt) object, fieldId);
            case 3 :
                return onChangeViewModelTitle((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 4 :
                return onChangeViewModelDevices((androidx.databinding.ObservableList<com.velralio.smartdeviceconnector.viewmodel.IwbRegistrationItemViewModel>) object, fieldId);
            case 5 :
                return onChangeViewModelMessage((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 6 :
                return onChangeViewModelCount((androidx.databinding.ObservableInt) object, fieldId);
            case 7 :
                return onChangeViewModelProgress((androidx.databinding.ObservableInt) object, fieldId);
            case 8 :
                return onChangeViewModelStatus((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 9 :
                return onChangeViewModelVisibility((androidx.databinding.ObservableInt) object, fieldId);
        }
        // An unregistered id reports no change, so no rebind is scheduled.
        return false;
    }
    private boolean onChangeViewModelEnabled(androidx.databinding.ObservableBoolean ViewModelEnabled, int fieldId) {
        // Only fieldId 0, meaning the observable's whole value, marks the view dirty; any other
        // property id returns false.
        if (fieldId == 0) {
            synchronized(this) {
                    // Bit 0x1 belongs to hasSelection. Returning true tells the base class that a
                    // rebind is needed.
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelIndex(androidx.databinding.ObservableInt ViewModelIndex, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    // Bit 0x2 is in mask 0xc02, so only statusText2's visibility is rewritten.
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelSelected(androidx.databinding.ObservableInt ViewModelSelected, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    // Bit 0x4 is in mask 0xc04, so only progressBar's visibility is rewritten.
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelTitle(androidx.databinding.ObservableField<java.lang.String> ViewModelTitle, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    // Bit 0x8 is in mask 0xc08, which refreshes titleText's text from
                    // selectedCountText.
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelDevices(androidx.databinding.ObservableList<com.velralio.smartdeviceconnector.viewmodel.IwbRegistrationItemViewModel> ViewModelDevices, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    // Bit 0x10 is in mask 0xc10. The same list object is handed to
                    // deviceListView.setItems again.
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelMessage(androidx.databinding.ObservableField<java.lang.String> ViewModelMessage, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    // Bit 0x20 is in mask 0xc20, which refreshes the register button's text.
                    mDirtyFlags |= 0x20L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelCount(androidx.databinding.ObservableInt ViewModelCount, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x40L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelProgress(androidx.databinding.ObservableInt ViewModelProgress, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x80L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelStatus(androidx.databinding.ObservableField<java.lang.String> ViewModelStatus, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    // Bit 0x100 is in mask 0xd00, so only statusText2's text is refreshed.
                    mDirtyFlags |= 0x100L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelVisibility(androidx.databinding.ObservableInt ViewModelVisibility, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    // Bit 0x200 is in mask 0xe00, so only statusText's visibility is refreshed.
                    mDirtyFlags |= 0x200L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // The flags are copied and cleared under the lock. Bits set while views are being
            // written then start another pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // The model is read once, so the whole pass uses one model even if setViewModel runs
        // meanwhile.
        com.velralio.smartdeviceconnector.viewmodel.IwbDeviceListViewModel viewModel = this.viewModel;
        java.lang.String viewModelTitleGet = null;
        java.lang.String viewModelSelectedCountTextGet = null;
        // The defaults stay whenever the model or an observable is null: visibilities stay 0,
        // which is View.VISIBLE, and hasSelection stays false, which disables the register button.
        int viewModelContentVisibilityIn = 0;
        boolean viewModelHasSelectionGet = false;
        androidx.databinding.ObservableList<com.velralio.smartdeviceconnector.viewmodel.IwbRegistrationItemViewModel> viewModelItems = null;
        java.lang.String viewModelErrorTextGet = null;
        androidx.databinding.ObservableField<java.lang.String> viewModelTitle = null;
        int viewModelErrorVisibilityIn = 0;
        androidx.databinding.ObservableInt viewModelContentVisibility = null;
        int viewModelFooterVisibilityIn = 0;
        androidx.databinding.ObservableBoolean viewModelHasSelection = null;
        int viewModelNoItemsVisibilityIn = 0;
        int viewModelLoadingVisibilityIn = 0;
        androidx.databinding.ObservableInt viewModelErrorVisibility = null;
        androidx.databinding.ObservableField<java.lang.String> viewModelSelectedCountText = null;
        androidx.databinding.ObservableInt viewModelNoItemsVisibility = null;
        androidx.databinding.ObservableField<java.lang.String> viewModelErrorText = null;
        androidx.databinding.ObservableInt viewModelLoadingVisibility = null;
        androidx.databinding.ObservableInt viewModelFooterVisibility = null;

        // 0xfff is the union of all twelve bits, so the reads are skipped only when nothing is
        // dirty.
        if ((dirtyFlags & 0xfffL) != 0) {


            // Each group mask is its own bit plus 0x400 and 0x800. For example, after setViewModel
            // the flags are 0x400, every group matches, and all ten observables are re-read.
            if ((dirtyFlags & 0xc01L) != 0) {
                    // read ViewModel.hasSelection
                    viewModelHasSelection = (viewModel != null) ? viewModel.hasSelection : null;
                    // Registering null when there is no model drops the listener from whatever
                    // observable was registered under id 0 before.
                    updateRegistration(0, viewModelHasSelection);


                    if((dirtyFlags & 0xc01L) != 0) {
                        if(viewModelHasSelection != null) {
                            // read ViewModel.hasSelection.get()
                            viewModelHasSelectionGet = viewModelHasSelection.get();
                        }
                    }
            }
            if ((dirtyFlags & 0xc02L) != 0) {
                    // read ViewModel.errorVisibility
                    viewModelErrorVisibility = (viewModel != null) ? viewModel.errorVisibility : null;
                    updateRegistration(1, viewModelErrorVisibility);


                    if((dirtyFlags & 0xc02L) != 0) {
                        if(viewModelErrorVisibility != null) {
                            // read ViewModel.errorVisibility.get()
                            viewModelErrorVisibilityIn = viewModelErrorVisibility.get();
                        }
                    }
            }
            if ((dirtyFlags & 0xc04L) != 0) {
                    // read ViewModel.contentVisibility
                    viewModelContentVisibility = (viewModel != null) ? viewModel.contentVisibility : null;
                    updateRegistration(2, viewModelContentVisibility);


                    if((dirtyFlags & 0xc04L) != 0) {
                        if(viewModelContentVisibility != null) {
                            // read ViewModel.contentVisibility.get()
                            viewModelContentVisibilityIn = viewModelContentVisibility.get();
                        }
                    }
            }
            if ((dirtyFlags & 0xc08L) != 0) {
                    // read ViewModel.selectedCountText
                    viewModelSelectedCountText = (viewModel != null) ? viewModel.selectedCountText : null;
                    updateRegistration(3, viewModelSelectedCountText);


                    if((dirtyFlags & 0xc08L) != 0) {
                        if(viewModelSelectedCountText != null) {
                            // read ViewModel.selectedCountText.get()
                            viewModelSelectedCountTextGet = viewModelSelectedCountText.get();
                        }
                    }
            }
            if ((dirtyFlags & 0xc10L) != 0) {
                    // read ViewModel.items
                    viewModelItems = (viewModel != null) ? viewModel.items : null;
                    // The list is only registered and passed on; its elements are never read here.
                    updateRegistration(4, viewModelItems);
            }
            if ((dirtyFlags & 0xc20L) != 0) {
                    // read ViewModel.titleText
                    viewModelTitle = (viewModel != null) ? viewModel.titleText : null;
                    // Registered under id 5, this observable feeds the register button's text, not
                    // the titleText view.
                    updateRegistration(5, viewModelTitle);


                    if((dirtyFlags & 0xc20L) != 0) {
                        if(viewModelTitle != null) {
                            // read ViewModel.titleText.get()
                            viewModelTitleGet = viewModelTitle.get();
                        }
                    }
            }
            if ((dirtyFlags & 0xc40L) != 0) {
                    // read ViewModel.loadingVisibility
                    viewModelLoadingVisibility = (viewModel != null) ? viewModel.loadingVisibility : null;
                    updateRegistration(6, viewModelLoadingVisibility);


                    if((dirtyFlags & 0xc40L) != 0) {
                        if(viewModelLoadingVisibility != null) {
                            // read ViewModel.loadingVisibility.get()
                            viewModelLoadingVisibilityIn = viewModelLoadingVisibility.get();
                        }
                    }
            }
            if ((dirtyFlags & 0xc80L) != 0) {
                    // read ViewModel.footerVisibility
                    viewModelFooterVisibility = (viewModel != null) ? viewModel.footerVisibility : null;
                    updateRegistration(7, viewModelFooterVisibility);


                    if((dirtyFlags & 0xc80L) != 0) {
                        if(viewModelFooterVisibility != null) {
                            // read ViewModel.footerVisibility.get()
                            viewModelFooterVisibilityIn = viewModelFooterVisibility.get();
                        }
                    }
            }
            if ((dirtyFlags & 0xd00L) != 0) {
                    // read ViewModel.errorText
                    viewModelErrorText = (viewModel != null) ? viewModel.errorText : null;
                    // Mask 0xd00 is 0x100 together with 0x400 and 0x800.
                    updateRegistration(8, viewModelErrorText);


                    if((dirtyFlags & 0xd00L) != 0) {
                        if(viewModelErrorText != null) {
                            // read ViewModel.errorText.get()
                            viewModelErrorTextGet = viewModelErrorText.get();
                        }
                    }
            }
            if ((dirtyFlags & 0xe00L) != 0) {
                    // read ViewModel.noItemsVisibility
                    viewModelNoItemsVisibility = (viewModel != null) ? viewModel.noItemsVisibility : null;
                    updateRegistration(9, viewModelNoItemsVisibility);


                    if((dirtyFlags & 0xe00L) != 0) {
                        if(viewModelNoItemsVisibility != null) {
                            // read ViewModel.noItemsVisibility.get()
                            viewModelNoItemsVisibilityIn = viewModelNoItemsVisibility.get();
                        }
                    }
            }
        }
        // View writes reuse the group masks. For example, flags of 0x20 run only the 0xc20 branch
        // and update just the button text.
        if ((dirtyFlags & 0xc01L) != 0) {

            this.registerButton.setEnabled(viewModelHasSelectionGet);
        }
        if ((dirtyFlags & 0x800L) != 0) {

            // Only a full rebind reattaches the listener, and a new model needs nothing more,
            // because onItemClick reads the current model at click time.
            this.registerButton.setOnClickListener(clickListener);
        }
        if ((dirtyFlags & 0xc20L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.registerButton, viewModelTitleGet);
        }
        if ((dirtyFlags & 0xc10L) != 0) {

            // When there is no model, setItems receives null.
            this.deviceListView.setItems(viewModelItems);
        }
        if ((dirtyFlags & 0xc40L) != 0) {

            this.bottomLayout.setVisibility(viewModelLoadingVisibilityIn);
        }
        if ((dirtyFlags & 0xc08L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.titleText, viewModelSelectedCountTextGet);
        }
        if ((dirtyFlags & 0xc80L) != 0) {

            this.titleText.setVisibility(viewModelFooterVisibilityIn);
        }
        if ((dirtyFlags & 0xd00L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.statusText2, viewModelErrorTextGet);
        }
        if ((dirtyFlags & 0xc02L) != 0) {

            this.statusText2.setVisibility(viewModelErrorVisibilityIn);
        }
        if ((dirtyFlags & 0xc04L) != 0) {

            // progressBar takes its visibility from contentVisibility.
            this.progressBar.setVisibility(viewModelContentVisibilityIn);
        }
        if ((dirtyFlags & 0xe00L) != 0) {

            // statusText's only binding is its visibility, which comes from noItemsVisibility.
            this.statusText.setVisibility(viewModelNoItemsVisibilityIn);
        }
    }
    // Listener Stub Implementations
    @Override
    public final void onItemClick(int __sourceId, android.view.View callbackArg_0) {
        // viewModel
        com.velralio.smartdeviceconnector.viewmodel.IwbDeviceListViewModel viewModel = this.viewModel;
        // viewModel != null
        boolean viewModelJavaLangObjectNull = false;



        // The model is held in a local, so the null check and the call use the same object.
        viewModelJavaLangObjectNull = (viewModel) != (null);
        if (viewModelJavaLangObjectNull) {




            // A click before any model is set, or after the model is cleared to null, does
            // nothing.
            viewModel.confirmSelection();
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): viewModel.hasSelection
        flag 1 (0x2L): viewModel.errorVisibility
        flag 2 (0x4L): viewModel.contentVisibility
        flag 3 (0x8L): viewModel.selectedCountText
        flag 4 (0x10L): viewModel.items
        flag 5 (0x20L): viewModel.titleText
        flag 6 (0x40L): viewModel.loadingVisibility
        flag 7 (0x80L): viewModel.footerVisibility
        flag 8 (0x100L): viewModel.errorText
        flag 9 (0x200L): viewModel.noItemsVisibility
        flag 10 (0x400L): viewModel
        flag 11 (0x800L): all bindings
    flag mapping end*/
}
