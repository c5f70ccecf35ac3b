/*
 * Keeps the device list screen's views in step with a DeviceRegistrationViewModel. Three
 * ObservableInt visibilities drive the title text, the header layout and label3, and two
 * ObservableLists feed two list views. Setting a view model or seeing a field change ORs a bit
 * into dirtyFlags and requests a rebind. executeBindings then takes and clears the bits under the
 * lock, re-registers observers on the fields whose bits are set, reads their values and writes
 * only the matching views. Field bits run from 0x1 to 0x10, and observer slots 0 to 4 tie
 * onFieldChange to the registrations.
 */
package com.velralio.smartdeviceconnector.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableInt;
import androidx.databinding.ObservableList;
import androidx.databinding.ViewDataBinding;

import com.velralio.smartdeviceconnector.R;
import com.velralio.smartdeviceconnector.viewmodel.JobMethodItemViewModel;

/**
 * MfpListActivityビュー実装。
 * 
 */
public class ActivityMfpListBindingImpl extends MfpListActivityBinding {

    /**
     * Null means this layout has no included layouts for mapBindings to bind.
     */
    @Nullable
    // includedレイアウトの実装対象：なし
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    
    @Nullable
    // Viewリストの生成：view、id
    private static final SparseIntArray sViewsWithIds;
    static {
        // Views with no binding expression are found by id and placed in slots 6 to 11 of the
        // bindings array; these slot numbers must match the indexes the private constructor casts.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.l4_second_sep, 6);
        sViewsWithIds.put(R.id.back_button, 7);
        sViewsWithIds.put(R.id.print_info_button, 8);
        sViewsWithIds.put(R.id.header, 9);
        sViewsWithIds.put(R.id.title, 10);
        sViewsWithIds.put(R.id.help_button, 11);
    }
    
    /**
     * Every bit starts set, so the first executeBindings pass pushes every value; invalidateAll
     * replaces it with 0x40 before any binding runs.
     */
    private long dirtyFlags = -1L;
    
	/**
	 * コンストラクタ。
	 * 
	 * @param bindingComponent bindingコンポーネント
	 * @param root root
	 */
    public ActivityMfpListBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 12 is the number of view slots: indexes 0-5 come from the layout's bound views, 6-11
        // from sViewsWithIds.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 12, sIncludes, sViewsWithIds));
    }

    /**
     * コンストラクタ。
     *
     * @param bindingComponent bindingコンポーネント
     * @param root root
     * @param bindings bindings
     */
    private ActivityMfpListBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 5 is the number of observed local fields, ids 0 to 4, and must match the
        // registration slots used in executeBindings; each bindings index must match the position
        // mapBindings assigns to that view.
        super(bindingComponent, root, 5
                , (android.widget.TextView) bindings[4]
                , (android.widget.ImageView) bindings[7]
                , (android.widget.ImageView) bindings[11]
                , (android.widget.ImageView) bindings[8]
                , (android.widget.RelativeLayout) bindings[1]
                , (com.velralio.smartdeviceconnector.view.wiget.MfpListActivityListView) bindings[3]
                , (com.velralio.smartdeviceconnector.view.wiget.MfpListActivityListView) bindings[5]
                , (android.widget.ScrollView) bindings[0]
                , (android.widget.RelativeLayout) bindings[9]
                , (android.widget.TextView) bindings[6]
                , (android.widget.TextView) bindings[10]
                , (android.widget.TextView) bindings[2]
                );
        // Clears the tags on the views that carry bound values, and setRootTag then associates the
        // root view with this binding.
        this.titleText.setTag(null);
        this.headerLayout.setTag(null);
        this.mfpListView.setTag(null);
        this.mfpListViewSecond.setTag(null);
        this.scrollContainer.setTag(null);
        this.label3.setTag(null);
        setRootTag(root);
        // Sets 0x40 and schedules the first pass, so every view starts from the current view
        // model's values, or from defaults when none is set yet.
        invalidateAll();
    }
    
    @Override
    public boolean hasPendingBindings() {
        // Reads the flags under the same lock the setters use, so a bit set on another thread is
        // seen; 0x40 left by invalidateAll also counts as pending.
        synchronized (this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }
    
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Only variable id 2 is accepted; any other id returns false so the caller can report an
        // unknown variable.
        if (2 == variableId) {
            setViewModel((com.velralio.smartdeviceconnector.viewmodel.DeviceRegistrationViewModel) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setViewModel(@Nullable com.velralio.smartdeviceconnector.viewmodel.DeviceRegistrationViewModel viewModel) {
        // The model is stored before its bit is set, so the pass that requestRebind schedules
        // reads the new model.
        this.mViewModel = viewModel;
        synchronized (this) {
            // Bit 0x20 marks the view model itself as changed, and every read in executeBindings
            // includes it.
            dirtyFlags |= 0x20L;
        }
        // Property id 2 is the id setVariable maps to the view model, so observers of this binding
        // learn the model changed.
        notifyPropertyChanged(2);
        super.requestRebind();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
                // Assigns rather than ORs: 0x40 is part of every mask, so any pending field bits
                // would add nothing and can be dropped.
                dirtyFlags = 0x40L;
        }
        requestRebind();
    }
    
    /**
     * localFieldId is the slot given to updateRegistration: 0 empty-device visibility, 1
     * unsupported-message visibility, 2 method-list visibility, 3 method items, 4 device items.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeFirstField((ObservableInt) object, fieldId);
            case 1 :
                return onChangeCountField((ObservableInt) object, fieldId);
            case 2 :
                return onChangeSecondField((ObservableInt) object, fieldId);
            case 3 :
                return onChangeListField((ObservableList<JobMethodItemViewModel>) object, fieldId);
            case 4 :
                return onChangeItemsField((ObservableList<JobMethodItemViewModel>) object, fieldId);
        }
        // Only slots 0 to 4 are registered, so no other slot counts as a change.
        return false;
    }
    private boolean onChangeFirstField(ObservableInt FirstField, int fieldId) {
        // fieldId 0 means the whole observable changed; other ids are ignored and return false so
        // no rebind is requested.
        if (fieldId == 0) {
            synchronized (this) {
                    dirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    /**
     * Same rule as slot 0, setting bit 0x2 for unsupportedMessageVisibility, which drives label3.
     */
    private boolean onChangeCountField(ObservableInt CountField, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                    dirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 0x4 for methodListVisibility, which drives headerLayout.
     */
    private boolean onChangeSecondField(ObservableInt SecondField, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                    dirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 0x8 for methodItems; a fieldId 0 notification makes the next pass hand the list to
     * mfpListView again.
     */
    private boolean onChangeListField(ObservableList<JobMethodItemViewModel> ListField, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                    dirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 0x10 for deviceItems, which feeds mfpListViewSecond.
     */
    private boolean onChangeItemsField(ObservableList<JobMethodItemViewModel> ItemsField, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                    dirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        // Flags are copied and cleared under the lock, so changes arriving during this pass set
        // new bits and schedule another pass instead of being lost.
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        // Locals keep their null or 0 defaults unless both the view model and its field are
        // non-null. A view is written only when its own mask matched, so a default never replaces
        // a value that was not reread.
        ObservableInt viewModelEmptyDeviceVisibility = null;
        int viewModelUnsupportedMessageVisibility = 0;
        ObservableInt viewModelUnsupportedMessageVisibilityGet = null;
        int viewModelEmptyDeviceVisibilityGet = 0;
        ObservableInt viewModelMethodListVisibilityGet = null;
        com.velralio.smartdeviceconnector.viewmodel.DeviceRegistrationViewModel viewModel = mViewModel;
        int viewModelMethodListVisibility = 0;
        ObservableList<JobMethodItemViewModel> viewModelMethodItems = null;
        ObservableList<JobMethodItemViewModel> viewModelDeviceItems = null;


        // 0x7f covers the five field bits 0x1-0x10, the view model bit 0x20 and the invalidate bit
        // 0x40; each block below also tests 0x20 and 0x40, so a new view model or a full
        // invalidate refreshes every view.
        if ((dirtyFlags & 0x7fL) != 0) {

                // Example: a change only to emptyDeviceVisibility sets 0x01, and 0x01 & 0x61 is
                // nonzero, so only this block and the titleText update run.
                if ((dirtyFlags & 0x61L) != 0) {
                    // read viewModel.emptyDeviceVisibility.get()
                    if (viewModel != null) {
                        viewModelEmptyDeviceVisibility = viewModel.emptyDeviceVisibility;
                    }
                    // Registration happens even when the field is null, so a listener left on the
                    // previous view model's field is replaced and cannot set bits after the model
                    // changes.
                    updateRegistration(0, viewModelEmptyDeviceVisibility);

                    if (viewModelEmptyDeviceVisibility != null) {
                        // With no view model the value stays 0, which is View.VISIBLE, so the view
                        // is shown rather than hidden.
                        viewModelEmptyDeviceVisibilityGet = viewModelEmptyDeviceVisibility.get();
                    }
                }

                // Mask 0x62 is unsupportedMessageVisibility's bit 0x2 plus the view model and
                // invalidate bits; the value read here goes to label3.
                if ((dirtyFlags & 0x62L) != 0) {
                    // read viewModel.unsupportedMessageVisibility.get()
                    if (viewModel != null) {
                        viewModelUnsupportedMessageVisibilityGet = viewModel.unsupportedMessageVisibility;
                    }
                    updateRegistration(1, viewModelUnsupportedMessageVisibilityGet);

                    if (viewModelUnsupportedMessageVisibilityGet != null) {
                        viewModelUnsupportedMessageVisibility = viewModelUnsupportedMessageVisibilityGet.get();
                    }
                }

                // Mask 0x64 adds methodListVisibility's bit 0x4; its value sets headerLayout's
                // visibility.
                if ((dirtyFlags & 0x64L) != 0) {
                    // read viewModel.methodListVisibility.get()
                    if (viewModel != null) {
                        viewModelMethodListVisibilityGet = viewModel.methodListVisibility;
                    }
                    updateRegistration(2, viewModelMethodListVisibilityGet);

                    if (viewModelMethodListVisibilityGet != null) {
                        viewModelMethodListVisibility = viewModelMethodListVisibilityGet.get();
                    }
                }

                // The lists are passed on as objects with no get() step; slot 3 means a whole-list
                // change sets 0x8 and the same list is passed again.
                if ((dirtyFlags & 0x68L) != 0) {
                    if (viewModel != null) {
                        // read viewModel.methodItems
                        viewModelMethodItems = viewModel.methodItems;
                    }
                    updateRegistration(3, viewModelMethodItems);
                }

                // Slot 4 and bit 0x10 do the same for deviceItems.
                if ((dirtyFlags & 0x70L) != 0) {
                    if (viewModel != null) {
                        // read viewModel.deviceItems
                        viewModelDeviceItems = viewModel.deviceItems;
                    }
                    updateRegistration(4, viewModelDeviceItems);
                }
        }
        // batch finished
        if ((dirtyFlags & 0x61L) != 0) {

            // Every write below uses the same mask as the read that filled its local, and all
            // writes come after all reads.
            this.titleText.setVisibility(viewModelEmptyDeviceVisibilityGet);
        }
        if ((dirtyFlags & 0x64L) != 0) {

            this.headerLayout.setVisibility(viewModelMethodListVisibility);
        }
        if ((dirtyFlags & 0x68L) != 0) {

            // Receives null when there is no view model or its methodItems is null.
            this.mfpListView.setConnectionMethods(viewModelMethodItems);
        }
        if ((dirtyFlags & 0x70L) != 0) {

            // The second list view is given deviceItems through setItems and may also receive
            // null.
            this.mfpListViewSecond.setItems(viewModelDeviceItems);
        }
        if ((dirtyFlags & 0x62L) != 0) {

            // Example: after setViewModel only 0x20 is set; 0x20 & 0x62 is nonzero, so label3
            // takes the new model's unsupportedMessageVisibility.
            this.label3.setVisibility(viewModelUnsupportedMessageVisibility);
        }
    }
}
