/*
 * Drives one list row from a ConnectionItemViewModel: nine views are mapped from the inflated
 * layout, and ten observable fields of the view model feed text, visibility, enabled, checked and
 * image properties. A long bit mask guarded by the instance lock links the paths. setViewModel,
 * invalidateAll and the field-change handlers set bits. executeBindings copies and clears the
 * mask, re-registers the observables whose bits are set, reads their values and writes only the
 * views those bits cover. Click listeners carry source ids and forward each click to the
 * view-model method chosen by that id.
 */
package com.velralio.smartdeviceconnector.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableBoolean;
import androidx.databinding.ObservableField;
import androidx.databinding.ObservableInt;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.CompoundButtonBindingAdapter;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.velralio.smartdeviceconnector.R;

/**
 * Data binding for one device list row. Each of the ten observable fields of the view model owns
 * one dirty bit (0x1 to 0x200). 0x400 marks a new view model and 0x800 marks a full rebind.
 */
public class AdapterIwbConnectMethodListItemBindingImpl extends AdapterIwbConnectMethodListItemBinding implements com.velralio.smartdeviceconnector.generated.callback.PositionLongClickListener.PositionLongClickHandler, com.velralio.smartdeviceconnector.generated.callback.PositionClickListener.PositionClickHandler {

    /**
     * Null because the layout includes no other layouts; mapBindings receives it as is.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps a view id to its slot in the bindings array, so mapBindings can place a view that it
     * finds by id.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        // Index 8 in the bindings array is the item layout, which has an id but no binding
        // expression. It is passed to the superclass as the last view.
        sViewsWithIds.put(R.id.item_layout, 8);
    }

    /**
     * Starts as all ones so that any pending-bindings check before invalidateAll still reports
     * work to do.
     */
    private long mDirtyFlags = -1L;

    /**
     * Created once per binding and attached to itemLayout on a full rebind; it reports source id 2
     * to onItemLongClick.
     */
    @Nullable
    private final View.OnLongClickListener longClickCallback;
    /**
     * Source id 5, attached to checkIcon; its clicks reach changeSensitivity.
     */
    @Nullable
    private final View.OnClickListener itemClickCallback;
    /**
     * Source id 3, attached to radioButton; its clicks reach toggleSelected.
     */
    @Nullable
    private final View.OnClickListener editClickCallback;
    /**
     * Source id 1, attached to itemLayout; its clicks reach toggleSelected.
     */
    @Nullable
    private final View.OnClickListener checkClickCallback;
    /**
     * Source id 4, attached to itemIcon; its clicks reach showDeviceInfo.
     */
    @Nullable
    private final View.OnClickListener deleteClickCallback;

    /**
     * Collects the row's views into a nine-slot array and hands it to the private constructor,
     * which casts each slot to its view type.
     */
    public AdapterIwbConnectMethodListItemBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Nine view slots are mapped, indexes 0 to 8, which match the casts in the private
        // constructor.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
    }

    /**
     * Each slot is cast to a fixed view type, so a view of another type at that slot fails here
     * with ClassCastException.
     */
    private AdapterIwbConnectMethodListItemBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 10 is the count of observable fields tracked through updateRegistration, ids 0 to 9.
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
        // Tags are cleared so the binding's own tags do not stay on the inflated views.
        this.titleView.setTag(null);
        this.itemImage.setTag(null);
        this.itemIcon.setTag(null);
        this.subtitleView.setTag(null);
        this.itemLayout.setTag(null);
        this.labelView.setTag(null);
        this.radioButton.setTag(null);
        this.checkIcon.setTag(null);
        // Stores this binding as the root view's tag, so the binding can be found again from that
        // view.
        setRootTag(root);
        // listeners
        longClickCallback = new com.velralio.smartdeviceconnector.generated.callback.PositionLongClickListener(this, 2);
        // The second argument is the source id that later arrives as sourceId. Click ids 1, 3, 4
        // and 5 each pick one case in onItemClick, and id 2 is used only for the long click.
        itemClickCallback = new com.velralio.smartdeviceconnector.generated.callback.PositionClickListener(this, 5);
        editClickCallback = new com.velralio.smartdeviceconnector.generated.callback.PositionClickListener(this, 3);
        checkClickCallback = new com.velralio.smartdeviceconnector.generated.callback.PositionClickListener(this, 1);
        deleteClickCallback = new com.velralio.smartdeviceconnector.generated.callback.PositionClickListener(this, 4);
        // The first bind sets every field, and it also attaches the click listeners, which only
        // happens under bit 0x800.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        // The mask is assigned, not ORed, so pending field bits are dropped. This loses nothing,
        // because 0x800 alone passes every field mask, for example 0x800 & 0xc01 is nonzero.
        synchronized (this) {
            // 2048 is 0x800, the bit that makes executeBindings attach the listeners. Together
            // with 0x400 it also masks into every field branch.
            mDirtyFlags = 2048;
        }
        // Only schedules executeBindings; the views change when the pending rebind runs or when
        // executePendingBindings forces it.
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // Any set bit counts, so both the all-ones start value and a lone field bit report
            // pending work.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        // Variable id 1 is the only one this layout accepts. Any other id returns false and leaves
        // the binding unchanged.
        if (1 == variableId) {
            // The cast throws ClassCastException for any other type. Null passes the cast and goes
            // to setViewModel, so the next bind clears the views.
            setViewModel((com.velralio.smartdeviceconnector.viewmodel.ConnectionItemViewModel) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setViewModel(@Nullable com.velralio.smartdeviceconnector.viewmodel.ConnectionItemViewModel ViewModel) {
        // Written outside the lock; executeBindings reads it once into a local, so one pass uses a
        // single view model throughout.
        this.viewModel = ViewModel;
        synchronized (this) {
            // 0x400 is part of every field mask (0xc01 through 0xe00), so a new view model makes
            // all ten fields re-read and re-registered.
            mDirtyFlags |= 0x400L;
        }
        // Variable id 1 is the same id that setVariable accepts, so observers of this binding
        // learn that the view model changed.
        notifyPropertyChanged(1);
        // The old model's observables stay registered until this rebind runs updateRegistration
        // for every index under the 0x400 bit.
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the index given to updateRegistration in executeBindings. A new
        // observable must use the same index here and there, and get its own dirty bit.
        switch (localFieldId) {
            case 0 :
                return onViewModelTitleChanged((ObservableField<String>) object, fieldId);
            case 1 :
                return onViewModelStateChanged((ObservableInt) object, fieldId);
            case 2 :
                return onViewModelEnabledChanged((ObservableBoolean) object, fieldId);
            case 3 :
                return onViewModelSubtitleChanged((ObservableField<String>) object, fieldId);
            case 4 :
                return onViewModelVisibilityChanged((ObservableInt) object, fieldId);
            case 5 :
                return onViewModelProgressChanged((ObservableInt) object, fieldId);
            case 6 :
                return onViewModelCheckedChanged((ObservableBoolean) object, fieldId);
            case 7 :
                return onViewModelIconChanged((ObservableInt) object, fieldId);
            case 8 :
                return onViewModelLabelChanged((ObservableField<String>) object, fieldId);
            case 9 :
                return onViewModelIndexChanged((ObservableInt) object, fieldId);
        }
        // An unknown index sets no bit and returns false. A false return makes the base class skip
        // the rebind.
        return false;
    }
    private boolean onViewModelTitleChanged(ObservableField<String> ViewModelTitle, int fieldId) {
        // fieldId 0 means the observable's value itself changed. Other property ids are ignored,
        // so no rebind is scheduled for them.
        if (fieldId == 0) {
            synchronized (this) {
                // Index 0 is labelText, and bit 0x1 drives labelView's text.
                mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    /**
     * Index 1 is checkVisibility with bit 0x2; a change rewrites only itemIcon's visibility.
     */
    private boolean onViewModelStateChanged(ObservableInt ViewModelState, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    /**
     * Index 2 is clickable with bit 0x4, which drives itemLayout's enabled state.
     */
    private boolean onViewModelEnabledChanged(ObservableBoolean ViewModelEnabled, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    /**
     * Index 3 is hostText with bit 0x8, which drives subtitleView's text.
     */
    private boolean onViewModelSubtitleChanged(ObservableField<String> ViewModelSubtitle, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }
    /**
     * Index 4 is imageSource with bit 0x10, which drives the value given to itemImage.
     */
    private boolean onViewModelVisibilityChanged(ObservableInt ViewModelVisibility, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }
    /**
     * Index 5 is hostVisibility with bit 0x20, which drives subtitleView's visibility, so
     * subtitleView depends on two bits.
     */
    private boolean onViewModelProgressChanged(ObservableInt ViewModelProgress, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x20L;
            }
            return true;
        }
        return false;
    }
    /**
     * Index 6 is checked with bit 0x40, which drives radioButton's checked state.
     */
    private boolean onViewModelCheckedChanged(ObservableBoolean ViewModelChecked, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x40L;
            }
            return true;
        }
        return false;
    }
    /**
     * Index 7 is bleVisibility with bit 0x80, which drives checkIcon's visibility.
     */
    private boolean onViewModelIconChanged(ObservableInt ViewModelIcon, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x80L;
            }
            return true;
        }
        return false;
    }
    /**
     * Index 8 is subLabelText with bit 0x100, which drives titleView's text.
     */
    private boolean onViewModelLabelChanged(ObservableField<String> ViewModelLabel, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x100L;
            }
            return true;
        }
        return false;
    }
    /**
     * Index 9 is subLabelVisibility with bit 0x200, which drives titleView's visibility.
     */
    private boolean onViewModelIndexChanged(ObservableInt ViewModelIndex, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x200L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        // The flags are copied and cleared under the lock. A change that arrives during binding
        // sets fresh bits and is handled on the next pass instead of being lost.
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }

        // Read once so that a setViewModel during this pass cannot mix fields from two view
        // models.
        com.velralio.smartdeviceconnector.viewmodel.ConnectionItemViewModel ViewModel = this.viewModel;
        java.lang.String ViewModelTitleGet = null;
        java.lang.String ViewModelLabelGet = null;
        int ViewModelIndexGet = 0;
        ObservableBoolean ViewModelChecked = null;
        int ViewModelIconGet = 0;
        ObservableInt ViewModelState = null;
        int ViewModelStateGet = 0;
        ObservableField<java.lang.String> ViewModelTitle = null;
        int ViewModelVisibilityGet = 0;
        int ViewModelProgressGet = 0;
        ObservableField<java.lang.String> ViewModelSubtitle = null;
        ObservableInt ViewModelIndex = null;
        boolean ViewModelCheckedGet = false;
        boolean ViewModelEnabledGet = false;
        java.lang.String ViewModelSubtitleGet = null;
        ObservableInt ViewModelVisibility = null;
        ObservableInt ViewModelIcon = null;
        ObservableBoolean ViewModelEnabled = null;
        ObservableField<java.lang.String> ViewModelLabel = null;
        ObservableInt ViewModelProgress = null;

        // 0xfff covers all twelve bits. If none are set, nothing is read and nothing is written to
        // the views.
        if ((dirtyFlags & 0xfffL) != 0) {


            // Each mask is the field's own bit plus 0xc00. For example, 0xc01 is the title bit 0x1
            // plus the view-model bit 0x400 plus the full-rebind bit 0x800.
            if ((dirtyFlags & 0xc01L) != 0) {

                    if (ViewModel != null) {
                        // read ViewModel.labelText
                        ViewModelTitle = ViewModel.labelText;
                    }
                    // This runs even when the view model is null. The null clears the old
                    // registration, so an earlier view model no longer triggers rebinds.
                    updateRegistration(0, ViewModelTitle);
            }
            // The remaining nine blocks follow the same pattern: read the field when a model is
            // present, then register it, or null, at its own index.
            if ((dirtyFlags & 0xc02L) != 0) {

                    if (ViewModel != null) {
                        // read ViewModel.checkVisibility
                        ViewModelState = ViewModel.checkVisibility;
                    }
                    // Index 1 must match case 1 in onFieldChange, which is why checkVisibility
                    // changes land in onViewModelStateChanged.
                    updateRegistration(1, ViewModelState);
            }
            if ((dirtyFlags & 0xc04L) != 0) {

                    if (ViewModel != null) {
                        // read ViewModel.clickable
                        ViewModelEnabled = ViewModel.clickable;
                    }
                    updateRegistration(2, ViewModelEnabled);
            }
            if ((dirtyFlags & 0xc08L) != 0) {

                    if (ViewModel != null) {
                        // read ViewModel.hostText
                        ViewModelSubtitle = ViewModel.hostText;
                    }
                    updateRegistration(3, ViewModelSubtitle);
            }
            if ((dirtyFlags & 0xc10L) != 0) {

                    if (ViewModel != null) {
                        // read ViewModel.imageSource
                        ViewModelVisibility = ViewModel.imageSource;
                    }
                    updateRegistration(4, ViewModelVisibility);
            }
            if ((dirtyFlags & 0xc20L) != 0) {

                    if (ViewModel != null) {
                        // read ViewModel.hostVisibility
                        ViewModelProgress = ViewModel.hostVisibility;
                    }
                    updateRegistration(5, ViewModelProgress);
            }
            if ((dirtyFlags & 0xc40L) != 0) {

                    if (ViewModel != null) {
                        // read ViewModel.checked
                        ViewModelChecked = ViewModel.checked;
                    }
                    updateRegistration(6, ViewModelChecked);
            }
            if ((dirtyFlags & 0xc80L) != 0) {

                    if (ViewModel != null) {
                        // read ViewModel.bleVisibility
                        ViewModelIcon = ViewModel.bleVisibility;
                    }
                    updateRegistration(7, ViewModelIcon);
            }
            // 0xd00 is bit 0x100 plus 0xc00, and 0xe00 below is 0x200 plus 0xc00; these two field
            // bits share a hex digit with the control bits.
            if ((dirtyFlags & 0xd00L) != 0) {

                    if (ViewModel != null) {
                        // read ViewModel.subLabelText
                        ViewModelLabel = ViewModel.subLabelText;
                    }
                    updateRegistration(8, ViewModelLabel);
            }
            if ((dirtyFlags & 0xe00L) != 0) {

                    if (ViewModel != null) {
                        // read ViewModel.subLabelVisibility
                        ViewModelIndex = ViewModel.subLabelVisibility;
                    }
                    updateRegistration(9, ViewModelIndex);
            }


            // Values are read only after every registration is updated. With a null view model or
            // field they stay null, 0 or false, so text clears and visibility gets 0.
            if ((dirtyFlags & 0xc01L) != 0) {

                // read ViewModel.labelText.get()
                if (ViewModelTitle != null) {
                    // get may itself return null, which then reaches setText the same way a
                    // missing field does.
                    ViewModelTitleGet = ViewModelTitle.get();
                }
            }
            if ((dirtyFlags & 0xc02L) != 0) {

                // read ViewModel.checkVisibility.get()
                if (ViewModelState != null) {
                    ViewModelStateGet = ViewModelState.get();
                }
            }
            if ((dirtyFlags & 0xc04L) != 0) {

                // read ViewModel.clickable.get()
                if (ViewModelEnabled != null) {
                    ViewModelEnabledGet = ViewModelEnabled.get();
                }
            }
            if ((dirtyFlags & 0xc08L) != 0) {

                // read ViewModel.hostText.get()
                if (ViewModelSubtitle != null) {
                    ViewModelSubtitleGet = ViewModelSubtitle.get();
                }
            }
            if ((dirtyFlags & 0xc10L) != 0) {

                // read ViewModel.imageSource.get()
                if (ViewModelVisibility != null) {
                    ViewModelVisibilityGet = ViewModelVisibility.get();
                }
            }
            if ((dirtyFlags & 0xc20L) != 0) {

                // read ViewModel.hostVisibility.get()
                if (ViewModelProgress != null) {
                    ViewModelProgressGet = ViewModelProgress.get();
                }
            }
            if ((dirtyFlags & 0xc40L) != 0) {

                // read ViewModel.checked.get()
                if (ViewModelChecked != null) {
                    ViewModelCheckedGet = ViewModelChecked.get();
                }
            }
            if ((dirtyFlags & 0xc80L) != 0) {

                // read ViewModel.bleVisibility.get()
                if (ViewModelIcon != null) {
                    ViewModelIconGet = ViewModelIcon.get();
                }
            }
            if ((dirtyFlags & 0xd00L) != 0) {

                // read ViewModel.subLabelText.get()
                if (ViewModelLabel != null) {
                    ViewModelLabelGet = ViewModelLabel.get();
                }
            }
            if ((dirtyFlags & 0xe00L) != 0) {

                // read ViewModel.subLabelVisibility.get()
                if (ViewModelIndex != null) {
                    ViewModelIndexGet = ViewModelIndex.get();
                }
            }
        }
        // batch finished
        if ((dirtyFlags & 0xd00L) != 0) {

            // Only views whose mask meets a set bit are written. A change to subLabelText alone
            // sets 0x100: 0x100 & 0xd00 is nonzero, so titleView's text updates, while 0x100 &
            // 0xe00 is 0, so its visibility is left as it was.
            TextViewBindingAdapter.setText(this.titleView, ViewModelLabelGet);
        }
        if ((dirtyFlags & 0xe00L) != 0) {

            // A visibility of 0 is View.VISIBLE, so with no view model or field titleView becomes
            // visible rather than hidden.
            this.titleView.setVisibility(ViewModelIndexGet);
        }
        if ((dirtyFlags & 0xc10L) != 0) {

            // itemImage receives imageSource's value through CustomImageView's static
            // bindImageResource, with 0 when the model or field is absent.
            com.velralio.smartdeviceconnector.view.wiget.CustomImageView.bindImageResource(this.itemImage, ViewModelVisibilityGet);
        }
        // Listeners are attached only on a full rebind. They dispatch through the current
        // viewModel at click time, so a view-model change does not need to reattach them.
        if ((dirtyFlags & 0x800L) != 0) {

            // itemIcon sends id 4, itemLayout sends 1 for a click and 2 for a long click,
            // radioButton sends 3 and checkIcon sends 5.
            this.itemIcon.setOnClickListener(this.deleteClickCallback);
            this.itemLayout.setOnClickListener(this.checkClickCallback);
            this.itemLayout.setOnLongClickListener(this.longClickCallback);
            this.radioButton.setOnClickListener(this.editClickCallback);
            this.checkIcon.setOnClickListener(this.itemClickCallback);
        }
        if ((dirtyFlags & 0xc02L) != 0) {

            // itemIcon's visibility follows checkVisibility, with the same 0 default as titleView.
            this.itemIcon.setVisibility(ViewModelStateGet);
        }
        if ((dirtyFlags & 0xc08L) != 0) {

            TextViewBindingAdapter.setText(this.subtitleView, ViewModelSubtitleGet);
        }
        if ((dirtyFlags & 0xc20L) != 0) {

            // subtitleView gets its text from hostText above and its visibility from
            // hostVisibility here.
            this.subtitleView.setVisibility(ViewModelProgressGet);
        }
        if ((dirtyFlags & 0xc04L) != 0) {

            // With no view model, the default false disables itemLayout.
            this.itemLayout.setEnabled(ViewModelEnabledGet);
        }
        if ((dirtyFlags & 0xc01L) != 0) {

            TextViewBindingAdapter.setText(this.labelView, ViewModelTitleGet);
        }
        if ((dirtyFlags & 0xc40L) != 0) {

            // radioButton follows checked, and with no model it is unchecked.
            CompoundButtonBindingAdapter.setChecked(this.radioButton, ViewModelCheckedGet);
        }
        if ((dirtyFlags & 0xc80L) != 0) {

            // checkIcon's visibility follows bleVisibility.
            this.checkIcon.setVisibility(ViewModelIconGet);
        }
    }
    // callback impls
    // callback for long click
    @Override
    public final boolean onItemLongClick(int sourceId, android.view.View callbackArg_0) {
        // callback from source to viewModel's method
        // localize variables for thread safety
         // viewModel
         com.velralio.smartdeviceconnector.viewmodel.ConnectionItemViewModel viewModel = this.viewModel;
         // viewModel != null
         boolean viewModelJavaLangObjectNull = false;
         // viewModel.onItemClick()
         boolean viewModelOnItemClickResult = false;



        // The view model is read once into a local so that a concurrent setViewModel cannot null
        // it between the check and the call. With no view model the long click reports not
        // consumed.
        viewModelJavaLangObjectNull = (viewModel) != (null);
        if (viewModelJavaLangObjectNull) {

            // The boolean tells Android whether the long click was consumed; true means no
            // ordinary click follows from the same press.
            viewModelOnItemClickResult = viewModel.onItemClick();
        }
        // sourceId is not consulted, since id 2 is the only long-click source.
        return viewModelOnItemClickResult;
    }
    // callback for other click
    @Override
    public final void onItemClick(int sourceId, android.view.View callbackArg_0) {
        // The source ids match those given to the listeners in the constructor. Ids 1 and 3 both
        // call toggleSelected. An unknown id does nothing.
        switch(sourceId) {
            // Id 1 comes from a click on itemLayout.
            case 1: {
                // callback from source to viewModel's method
                // localize variables for thread safety
                 // viewModel != null
                 boolean viewModelJavaLangObjectNull = false;
                 // viewModel
                 com.velralio.smartdeviceconnector.viewmodel.ConnectionItemViewModel viewModel = this.viewModel;



                viewModelJavaLangObjectNull = (viewModel) != (null);
                // With no view model the click does nothing; every case below uses the same guard.
                if (viewModelJavaLangObjectNull) {

                    // viewModel.toggleSelected()
                    viewModel.toggleSelected();
                }
                break;
            }
            // Id 3 comes from radioButton, so it and itemLayout both toggle the selection.
            case 3: {
                // callback from source to viewModel's method
                // localize variables for thread safety
                 // viewModel
                 com.velralio.smartdeviceconnector.viewmodel.ConnectionItemViewModel viewModel = this.viewModel;
                 // viewModel != null
                 boolean viewModelJavaLangObjectNull = false;



                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {

                    // viewModel.toggleSelected()
                    viewModel.toggleSelected();
                }
                break;
            }
            // Id 4 comes from itemIcon.
            case 4: {
                // callback from source to viewModel's method
                // localize variables for thread safety
                 // viewModel != null
                 boolean viewModelJavaLangObjectNull = false;
                 // viewModel
                 com.velralio.smartdeviceconnector.viewmodel.ConnectionItemViewModel viewModel = this.viewModel;



                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {

                    // viewModel.showDeviceInfo()
                    viewModel.showDeviceInfo();
                }
                break;
            }
            // Id 5 comes from checkIcon.
            case 5: {
                // callback from source to viewModel's method
                // localize variables for thread safety
                 // viewModel != null
                 boolean viewModelJavaLangObjectNull = false;
                 // viewModel
                 com.velralio.smartdeviceconnector.viewmodel.ConnectionItemViewModel viewModel = this.viewModel;



                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {

                    // viewModel.changeSensitivity()
                    viewModel.changeSensitivity();
                }
                break;
            }
        }
    }
}
