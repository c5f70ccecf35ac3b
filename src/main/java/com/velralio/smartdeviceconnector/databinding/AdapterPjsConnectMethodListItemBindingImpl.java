/*
 * Binds one row of a connection list to a PjsListItemViewModel with a per-field dirty mask, so a
 * change to one observable rewrites only the views that depend on it. setViewModel, invalidateAll
 * and the onChange handlers set bits in mDirtyFlags under the binding's lock. executeBindings
 * takes and clears that mask, re-registers and reads each observable whose bit is set, then writes
 * only the affected views. Clicks on the row, check icon, radio button and arrow icon, and a long
 * click on the row, come back through onItemClick and onItemLongClick, which forward to the view
 * model only when one is set.
 */
package com.velralio.smartdeviceconnector.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.velralio.smartdeviceconnector.R;

/**
 * Binding for one list row, driven by a PjsListItemViewModel with ten observable fields. It is
 * also the target of its own click and long-click listeners, which route through onPositionClick
 * and onPositionLongClick by source id.
 */
public class AdapterPjsConnectMethodListItemBindingImpl extends CustomRadioItemBinding implements com.velralio.smartdeviceconnector.generated.callback.PositionClickListener.PositionClickHandler, com.velralio.smartdeviceconnector.generated.callback.PositionLongClickListener.PositionLongClickHandler {

    /**
     * Null because this layout includes no other layouts.
     */
    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static
    {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        // Only the root layout is found by id; the other eight views are located through their
        // tags in the layout.
        sViewsWithIds.put(R.id.root_layout, 8);
    }
    // listeners
    @Nullable
    private final android.view.View.OnClickListener mItemClickListener;
    /**
     * Source id 4, set on checkIcon, leads to showDeviceInfo in onItemClick.
     */
    @Nullable
    private final android.view.View.OnClickListener mSettingClickListener;
    /**
     * Source id 2, set as the long-click listener of itemLayout, leads to onItemLongClick.
     */
    @Nullable
    private final android.view.View.OnLongClickListener mItemLongClickListener;
    /**
     * Source id 5, set on arrowIcon, leads to requestSensitivityChange in onItemClick.
     */
    @Nullable
    private final android.view.View.OnClickListener mSwitchClickListener;
    /**
     * Source id 3, set on selectRadio, leads to toggleSelection in onItemClick.
     */
    @Nullable
    private final android.view.View.OnClickListener mDeleteClickListener;
    // one bit per observed field, 0x400 for the view model, 0x800 for a full rebind
    private long mDirtyFlags = -1L;

    public AdapterPjsConnectMethodListItemBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Nine views are mapped into the bindings array; index 8 is the root layout registered
        // above.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
    }
    /**
     * The casts must follow the parameter order of the base constructor; two slots of the same
     * type swapped would still compile but bind the wrong view.
     */
    private AdapterPjsConnectMethodListItemBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Ten local fields, one for each observable on the view model, registered under ids 0 to 9
        // in executeBindings.
        super(bindingComponent, root, 10
            , (android.widget.TextView) bindings[7]
            , (com.velralio.smartdeviceconnector.view.wiget.CustomImageView) bindings[2]
            , (android.widget.ImageView) bindings[3]
            , (android.widget.TextView) bindings[6]
            , (android.widget.RelativeLayout) bindings[0]
            , (android.widget.TextView) bindings[5]
            , (android.widget.RadioButton) bindings[1]
            , (android.widget.ImageView) bindings[4]
            , (android.widget.RelativeLayout) bindings[8]
            );
        // Clearing the tags set for lookup during mapBindings keeps them from being mistaken for
        // binding tags later.
        this.titleText.setTag(null);
        this.itemIcon.setTag(null);
        this.checkIcon.setTag(null);
        this.nameText.setTag(null);
        this.itemLayout.setTag(null);
        this.subText.setTag(null);
        this.selectRadio.setTag(null);
        this.arrowIcon.setTag(null);
        // Lets the root view be mapped back to this binding object.
        setRootTag(root);
        // listeners
        mItemClickListener = new com.velralio.smartdeviceconnector.generated.callback.PositionClickListener(this, 1);
        // Each listener carries a fixed source id; onItemClick switches on 1, 3, 4 and 5, and id 2
        // is used only by the long-click listener.
        mSettingClickListener = new com.velralio.smartdeviceconnector.generated.callback.PositionClickListener(this, 4);
        mItemLongClickListener = new com.velralio.smartdeviceconnector.generated.callback.PositionLongClickListener(this, 2);
        mSwitchClickListener = new com.velralio.smartdeviceconnector.generated.callback.PositionClickListener(this, 5);
        mDeleteClickListener = new com.velralio.smartdeviceconnector.generated.callback.PositionClickListener(this, 3);
        // Marks everything dirty so the first executeBindings reads every field and attaches the
        // listeners.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns rather than ORs: bit 0x800 on its own already selects every block in
                // executeBindings, because each mask includes 0x800.
                mDirtyFlags = 0x800L;
        }
        // Only schedules a pass; the views change when executeBindings runs, not on return from
        // this call.
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any bit still set means a rebind is pending, including a view model or field change
            // that has not yet been applied.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Id 1 is the view model variable; any other id is reported as unhandled by returning
        // false.
        if (1 == variableId) {
            // A variable of another type under id 1 fails this cast with a ClassCastException;
            // null is accepted and clears the row.
            setViewModel((com.velralio.smartdeviceconnector.viewmodel.PjsListItemViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setViewModel(@Nullable com.velralio.smartdeviceconnector.viewmodel.PjsListItemViewModel ViewModel) {
        // Written outside the lock; executeBindings copies this field into a local once, so a
        // single pass never mixes two models.
        this.viewModel = ViewModel;
        synchronized(this) {
            // Bit 0x400 is part of every field mask (0xc01 to 0xe00), so a new view model forces
            // all ten fields to be reread and re-registered.
            mDirtyFlags |= 0x400L;
        }
        // Notifies observers of this binding that property 1, the view model, has changed.
        notifyPropertyChanged(1);
        // Requests the pass that applies the 0x400 bit set above.
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // The local field id matches the first argument of updateRegistration in executeBindings
        // and selects the dirty bit, from 0x1 for id 0 up to 0x200 for id 9.
        switch (localFieldId) {
            // Each cast assumes that local id N only ever holds the observable type registered for
            // it in executeBindings.
            case 0 :
                return onChangeViewModelVisibility((androidx.databinding.ObservableInt) object, fieldId);
            case 1 :
                return onChangeViewModelEnabled((androidx.databinding.ObservableBoolean) object, fieldId);
            case 2 :
                return onChangeViewModelName((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 3 :
                return onChangeViewModelLabel((androidx.databinding.ObservableInt) object, fieldId);
            case 4 :
                return onChangeViewModelCounter((androidx.databinding.ObservableInt) object, fieldId);
            case 5 :
                return onChangeViewModelChecked((androidx.databinding.ObservableBoolean) object, fieldId);
            case 6 :
                return onChangeViewModelTitle((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 7 :
                return onChangeViewModelSelected((androidx.databinding.ObservableInt) object, fieldId);
            case 8 :
                return onChangeViewModelSubtitle((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 9 :
                return onChangeViewModelIndex((androidx.databinding.ObservableInt) object, fieldId);
        }
        // Any id outside 0 to 9 was never registered by this binding, so the change is reported as
        // unhandled.
        return false;
    }
    private boolean onChangeViewModelVisibility(androidx.databinding.ObservableInt ViewModelVisibility, int fieldId) {
        // Only field id 0, a change of the whole observable value, marks the field dirty; other
        // ids are ignored and return false.
        if (fieldId == 0) {
            synchronized(this) {
                    // Example: a change to iconVisibility sets 0x1, which in executeBindings
                    // matches only the 0xc01 blocks, so checkIcon's visibility is the only view
                    // rewritten.
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 0x2 stands for removeEnabled, which drives itemLayout.setEnabled.
     */
    private boolean onChangeViewModelEnabled(androidx.databinding.ObservableBoolean ViewModelEnabled, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 0x4 stands for secondaryText, which supplies nameText's text.
     */
    private boolean onChangeViewModelName(androidx.databinding.ObservableField<java.lang.String> ViewModelName, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 0x8 stands for titleResId, which supplies the image resource of itemIcon.
     */
    private boolean onChangeViewModelLabel(androidx.databinding.ObservableInt ViewModelLabel, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 0x10 stands for secondaryVisibility, which sets nameText's visibility.
     */
    private boolean onChangeViewModelCounter(androidx.databinding.ObservableInt ViewModelCounter, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 0x20 stands for selected, which sets the checked state of selectRadio.
     */
    private boolean onChangeViewModelChecked(androidx.databinding.ObservableBoolean ViewModelChecked, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x20L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 0x40 stands for primaryText, which supplies subText's text.
     */
    private boolean onChangeViewModelTitle(androidx.databinding.ObservableField<java.lang.String> ViewModelTitle, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x40L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 0x80 stands for bleIconVisibility, which sets arrowIcon's visibility.
     */
    private boolean onChangeViewModelSelected(androidx.databinding.ObservableInt ViewModelSelected, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x80L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 0x100 stands for hostText, which supplies titleText's text.
     */
    private boolean onChangeViewModelSubtitle(androidx.databinding.ObservableField<java.lang.String> ViewModelSubtitle, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x100L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 0x200 stands for hostVisibility, which sets titleText's visibility.
     */
    private boolean onChangeViewModelIndex(androidx.databinding.ObservableInt ViewModelIndex, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x200L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        // The flags are copied and cleared under the lock, so a change that arrives while binding
        // sets fresh bits and triggers another pass instead of being lost.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Read once into a local, so a setViewModel call during this pass cannot switch models
        // partway through.
        com.velralio.smartdeviceconnector.viewmodel.PjsListItemViewModel viewModel = this.viewModel;
        int viewModelVisibilityGet = 0;
        boolean viewModelEnabledGet = false;
        java.lang.String viewModelNameGet = null;
        int viewModelLabelGet = 0;
        int viewModelCounterGet = 0;
        boolean viewModelCheckedGet = false;
        java.lang.String viewModelTitleGet = null;
        int viewModelSelectedGet = 0;
        java.lang.String viewModelSubtitleGet = null;
        int viewModelIndexGet = 0;
        androidx.databinding.ObservableInt viewModelVisibility = null;
        androidx.databinding.ObservableBoolean viewModelEnabled = null;
        androidx.databinding.ObservableField<java.lang.String> viewModelName = null;
        androidx.databinding.ObservableInt viewModelLabel = null;
        androidx.databinding.ObservableInt viewModelCounter = null;
        androidx.databinding.ObservableBoolean viewModelChecked = null;
        androidx.databinding.ObservableField<java.lang.String> viewModelTitle = null;
        androidx.databinding.ObservableInt viewModelSelected = null;
        androidx.databinding.ObservableField<java.lang.String> viewModelSubtitle = null;
        androidx.databinding.ObservableInt viewModelIndex = null;

        // 0xfff covers the ten field bits together with the view model bit 0x400 and the rebind
        // bit 0x800.
        if ((dirtyFlags & 0xfffL) != 0) {


            // Each field mask is its own bit combined with 0xc00, for example 0xc01 = 0x1 | 0x400
            // | 0x800, so a field is reread when it changes, when the view model is replaced, or
            // on a full rebind.
            if ((dirtyFlags & 0xc01L) != 0) {

                // The field actually read is iconVisibility; trace each block by its assignment,
                // because the local variable names do not follow the view model's field names.
                if (viewModel != null) {
                    // read viewModel.visibility
                    viewModelVisibility = viewModel.iconVisibility;
                }
                // Runs even when the view model is null: registering null drops the listener from
                // any previous observable.
                updateRegistration(0, viewModelVisibility);

                // A null view model or observable leaves the default value, 0 for ints, false for
                // booleans and null for strings, and that default is what gets written to the
                // view.
                if (viewModelVisibility != null) {
                    // read viewModel.visibility.get()
                    viewModelVisibilityGet = viewModelVisibility.get();
                }
            }
            // Example: replacing the view model sets 0x400, and 0x400 & 0xc02 is non-zero, so
            // removeEnabled is re-registered on the new model even if its value is unchanged.
            if ((dirtyFlags & 0xc02L) != 0) {

                if (viewModel != null) {
                    // read viewModel.enabled
                    viewModelEnabled = viewModel.removeEnabled;
                }
                updateRegistration(1, viewModelEnabled);

                if (viewModelEnabled != null) {
                    // read viewModel.enabled.get()
                    viewModelEnabledGet = viewModelEnabled.get();
                }
            }
            if ((dirtyFlags & 0xc04L) != 0) {

                if (viewModel != null) {
                    // read viewModel.name
                    viewModelName = viewModel.secondaryText;
                }
                updateRegistration(2, viewModelName);

                if (viewModelName != null) {
                    // read viewModel.name.get()
                    viewModelNameGet = viewModelName.get();
                }
            }
            // titleResId supplies an image resource id; with no view model the value stays 0.
            if ((dirtyFlags & 0xc08L) != 0) {

                if (viewModel != null) {
                    // read viewModel.label
                    viewModelLabel = viewModel.titleResId;
                }
                updateRegistration(3, viewModelLabel);

                if (viewModelLabel != null) {
                    // read viewModel.label.get()
                    viewModelLabelGet = viewModelLabel.get();
                }
            }
            if ((dirtyFlags & 0xc10L) != 0) {

                if (viewModel != null) {
                    // read viewModel.counter
                    viewModelCounter = viewModel.secondaryVisibility;
                }
                updateRegistration(4, viewModelCounter);

                if (viewModelCounter != null) {
                    // read viewModel.counter.get()
                    viewModelCounterGet = viewModelCounter.get();
                }
            }
            if ((dirtyFlags & 0xc20L) != 0) {

                if (viewModel != null) {
                    // read viewModel.checked
                    viewModelChecked = viewModel.selected;
                }
                updateRegistration(5, viewModelChecked);

                if (viewModelChecked != null) {
                    // read viewModel.checked.get()
                    viewModelCheckedGet = viewModelChecked.get();
                }
            }
            if ((dirtyFlags & 0xc40L) != 0) {

                if (viewModel != null) {
                    // read viewModel.title
                    viewModelTitle = viewModel.primaryText;
                }
                updateRegistration(6, viewModelTitle);

                if (viewModelTitle != null) {
                    // read viewModel.title.get()
                    viewModelTitleGet = viewModelTitle.get();
                }
            }
            // bleIconVisibility is read here and later written straight to arrowIcon.
            if ((dirtyFlags & 0xc80L) != 0) {

                if (viewModel != null) {
                    // read viewModel.selected
                    viewModelSelected = viewModel.bleIconVisibility;
                }
                updateRegistration(7, viewModelSelected);

                if (viewModelSelected != null) {
                    // read viewModel.selected.get()
                    viewModelSelectedGet = viewModelSelected.get();
                }
            }
            // 0xd00 = 0x100 | 0x400 | 0x800, the subtitle bit.
            if ((dirtyFlags & 0xd00L) != 0) {

                if (viewModel != null) {
                    // read viewModel.subtitle
                    viewModelSubtitle = viewModel.hostText;
                }
                updateRegistration(8, viewModelSubtitle);

                if (viewModelSubtitle != null) {
                    // read viewModel.subtitle.get()
                    viewModelSubtitleGet = viewModelSubtitle.get();
                }
            }
            // 0xe00 = 0x200 | 0x400 | 0x800, the index bit.
            if ((dirtyFlags & 0xe00L) != 0) {

                if (viewModel != null) {
                    // read viewModel.index
                    viewModelIndex = viewModel.hostVisibility;
                }
                updateRegistration(9, viewModelIndex);

                if (viewModelIndex != null) {
                    // read viewModel.index.get()
                    viewModelIndexGet = viewModelIndex.get();
                }
            }
        }
        // batch finished
        if ((dirtyFlags & 0xd00L) != 0) {

            // titleText takes its text from subtitle and its visibility from index, so the two are
            // driven by separate dirty bits.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.titleText, viewModelSubtitleGet);
        }
        // With no view model, 0 is passed, which is View.VISIBLE, so titleText stays shown with
        // empty text.
        if ((dirtyFlags & 0xe00L) != 0) {

            // index.get() is passed directly to setVisibility, so it has to hold a View visibility
            // constant.
            this.titleText.setVisibility(viewModelIndexGet);
        }
        // Only a titleResId change, a new view model or a full rebind reaches bindImageResource;
        // any other field change leaves the icon alone.
        if ((dirtyFlags & 0xc08L) != 0) {

            com.velralio.smartdeviceconnector.view.wiget.CustomImageView.bindImageResource(this.itemIcon, viewModelLabelGet);
        }
        // Listeners are fields that never change, so they are attached only on a full rebind and
        // not when a field or the view model changes.
        if ((dirtyFlags & 0x800L) != 0) {

            // A click on checkIcon arrives as source id 4.
            this.checkIcon.setOnClickListener(mSettingClickListener);
            this.itemLayout.setOnClickListener(mItemClickListener);
            this.itemLayout.setOnLongClickListener(mItemLongClickListener);
            // The radio button and itemLayout both call toggleSelection, by way of source ids 3
            // and 1.
            this.selectRadio.setOnClickListener(mDeleteClickListener);
            this.arrowIcon.setOnClickListener(mSwitchClickListener);
        }
        // The default 0 is View.VISIBLE, so checkIcon is shown when no view model is set.
        if ((dirtyFlags & 0xc01L) != 0) {

            this.checkIcon.setVisibility(viewModelVisibilityGet);
        }
        if ((dirtyFlags & 0xc04L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.nameText, viewModelNameGet);
        }
        if ((dirtyFlags & 0xc10L) != 0) {

            // nameText takes its visibility from counter, and that value has to be a View
            // visibility constant.
            this.nameText.setVisibility(viewModelCounterGet);
        }
        if ((dirtyFlags & 0xc02L) != 0) {

            // Disabled when no view model is set, because the boolean default is false.
            this.itemLayout.setEnabled(viewModelEnabledGet);
        }
        if ((dirtyFlags & 0xc40L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.subText, viewModelTitleGet);
        }
        if ((dirtyFlags & 0xc20L) != 0) {

            // Unchecked when no view model is set.
            androidx.databinding.adapters.CompoundButtonBindingAdapter.setChecked(this.selectRadio, viewModelCheckedGet);
        }
        if ((dirtyFlags & 0xc80L) != 0) {

            // As with the other visibility writes, a missing view model leaves the default 0,
            // View.VISIBLE, on arrowIcon.
            this.arrowIcon.setVisibility(viewModelSelectedGet);
        }
    }
    // callback impls
    @Override
    public final void onItemClick(int sourceId , android.view.View callbackArg_0) {
        // Source id 2 belongs to the long-click listener and never reaches this method.
        switch(sourceId) {
            // Source id 1 is the row's click on itemLayout.
            case 1: {
                // localize variables for thread safety
                // viewModel
                com.velralio.smartdeviceconnector.viewmodel.PjsListItemViewModel viewModel = this.viewModel;
                // viewModel != null
                boolean viewModelJavaLangObjectNull = false;

                // The local copy keeps the null check and the call on the same model if
                // setViewModel runs meanwhile.
                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {

                    viewModel.toggleSelection();
                }
                break;
            }
            // Source id 3 comes from selectRadio and triggers the same toggleSelection as a row
            // click.
            case 3: {
                // localize variables for thread safety
                // viewModel
                com.velralio.smartdeviceconnector.viewmodel.PjsListItemViewModel viewModel = this.viewModel;
                // viewModel != null
                boolean viewModelJavaLangObjectNull = false;

                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {

                    viewModel.toggleSelection();
                }
                break;
            }
            // Source id 4 comes from checkIcon.
            case 4: {
                // localize variables for thread safety
                // viewModel
                com.velralio.smartdeviceconnector.viewmodel.PjsListItemViewModel viewModel = this.viewModel;
                // viewModel != null
                boolean viewModelJavaLangObjectNull = false;

                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {

                    viewModel.showDeviceInfo();
                }
                break;
            }
            // Source id 5 comes from arrowIcon; any source id not listed in this switch does
            // nothing.
            case 5: {
                // localize variables for thread safety
                // viewModel
                com.velralio.smartdeviceconnector.viewmodel.PjsListItemViewModel viewModel = this.viewModel;
                // viewModel != null
                boolean viewModelJavaLangObjectNull = false;

                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {

                    viewModel.requestSensitivityChange();
                }
                break;
            }
        }
    }
    /**
     * Only the long-click listener, source id 2, is routed here, so sourceId is not checked.
     * Returns false, meaning the long click is not consumed, when no view model is set.
     */
    @Override
    public final boolean onItemLongClick(int sourceId , android.view.View callbackArg_0) {
        // localize variables for thread safety
        // viewModel
        com.velralio.smartdeviceconnector.viewmodel.PjsListItemViewModel viewModel = this.viewModel;
        // viewModel != null
        boolean viewModelJavaLangObjectNull = false;
        // viewModel.onDeviceSelected()
        boolean viewModelOnDeviceSelected = false;



        viewModelJavaLangObjectNull = (viewModel) != (null);
        if (viewModelJavaLangObjectNull) {


            // The result decides whether the long click counts as handled; true tells the view the
            // event was consumed.
            viewModelOnDeviceSelected = viewModel.onDeviceSelected();
        }
        return viewModelOnDeviceSelected;
    }
}
