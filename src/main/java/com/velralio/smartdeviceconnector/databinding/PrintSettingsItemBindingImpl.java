/*
 * Keeps one print settings row in step with its PjsListItemViewModel. Each of fifteen model
 * observables is registered as a numbered local field, and a change to one of them sets one bit in
 * mDirtyFlags. executeBindings later reads only the flagged values and writes them into the views.
 * Setting a new model sets bit 0x8000 and invalidateAll sets bit 0x10000; every read and apply
 * mask contains both bits, so either one refreshes every view. Only 0x10000 attaches the click
 * listeners, which report back through onItemClick and onItemLongClick.
 */
package com.velralio.smartdeviceconnector.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Binds fifteen observable fields of PjsListItemViewModel to the row views and routes clicks back
 * to the model by callback id.
 */
public class PrintSettingsItemBindingImpl extends PrintSettingsItemBinding implements com.velralio.smartdeviceconnector.generated.callback.PositionLongClickListener.PositionLongClickHandler, com.velralio.smartdeviceconnector.generated.callback.PositionClickListener.PositionClickHandler {

    /**
     * This row has no included layouts, so mapBindings receives null here.
     */
    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        // Slot 7 of the bindings array is filled by looking up CONTAINER_LAYOUT by view id. The
        // constructor passes slot 7 as containerLayout, and it is the one view whose tag it does
        // not clear.
        sViewsWithIds.put(com.velralio.smartdeviceconnector.AppResources.IdIds.CONTAINER_LAYOUT, 7);
    }
    // listeners
    @Nullable
    private final android.view.View.OnLongClickListener mContentLongClickCallback;
    /**
     * Each listener field pairs this binding with a fixed id, so the two handler methods can serve
     * several views and tell them apart by that id.
     */
    @Nullable
    private final android.view.View.OnClickListener mThumbnailClickCallback;
    @Nullable
    private final android.view.View.OnClickListener mContentClickCallback;
    @Nullable
    private final android.view.View.OnClickListener mCheckBoxClickCallback;

    /**
     * Bits 0x1 to 0x4000 mark local fields 0 to 14 as changed, 0x8000 marks a new view model and
     * 0x10000 marks a full invalidation. The starting value -1 is replaced by exactly 0x10000 when
     * the constructor calls invalidateAll. After that, it is only read or written inside
     * synchronized(this).
     */
    private long mDirtyFlags = -1L;

    public PrintSettingsItemBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings collects eight views into the bindings array, using sViewsWithIds for slot
        // 7. The private constructor then hands those views to the base class.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }
    private PrintSettingsItemBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 15 is the number of observable local fields, matching cases 0 to 14 in onFieldChange.
        // Slot 0 becomes contentLayout and slot 1 checkBox.
        super(bindingComponent, root, 15
            , (android.widget.TextView) bindings[6]
            , (com.velralio.smartdeviceconnector.view.wiget.CustomImageView) bindings[2]
            , (android.widget.ImageView) bindings[3]
            , (android.widget.TextView) bindings[5]
            , (android.widget.RelativeLayout) bindings[0]
            , (android.widget.TextView) bindings[4]
            , (android.widget.CheckBox) bindings[1]
            , (android.widget.RelativeLayout) bindings[7]
            );
        // Clears the tags that mapBindings read to locate these views. setRootTag then stores this
        // binding on the root view.
        this.labelView.setTag(null);
        this.iconView.setTag(null);
        this.thumbnailView.setTag(null);
        this.summaryText.setTag(null);
        this.contentLayout.setTag(null);
        this.subtitleText.setTag(null);
        this.checkBox.setTag(null);
        setRootTag(root);
        // listeners
        mContentLongClickCallback = new com.velralio.smartdeviceconnector.generated.callback.PositionLongClickListener(this, 2);
        // The ids are 2 for the content long click, 4 for the thumbnail, 1 for the content click
        // and 3 for the check box. onItemClick switches on these same numbers, so renumbering one
        // side alone breaks the dispatch.
        mThumbnailClickCallback = new com.velralio.smartdeviceconnector.generated.callback.PositionClickListener(this, 4);
        mContentClickCallback = new com.velralio.smartdeviceconnector.generated.callback.PositionClickListener(this, 1);
        mCheckBoxClickCallback = new com.velralio.smartdeviceconnector.generated.callback.PositionClickListener(this, 3);
        // Must run after the four listeners exist: it sets 0x10000, and only that bit makes
        // executeBindings attach them to the views.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // Assigns rather than ORs, which drops any single-field bits. Nothing is lost, because
            // 0x10000 is in every read and apply mask, so all fields are re-read.
            mDirtyFlags = 0x10000L;
        }
        // Schedules a later executeBindings pass instead of updating the views here.
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit, including a pending invalidation or a new model, counts as work still
            // waiting to be bound.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }


    /**
     * Local field 0. fieldId 0 is the whole-value change that ObservableInt reports on set, and it
     * sets bit 0x1. Any other field id returns false, so no rebind is requested. The fourteen
     * handlers below follow the same pattern, field i setting bit 1 << i; for example, field 14
     * sets 0x4000.
     */
    private boolean onChangeViewModelListVisibility(androidx.databinding.ObservableInt ViewModelListVisibility, int fieldId) {
        switch (fieldId) {
            case 0:
                synchronized (this) {
                    mDirtyFlags |= 0x1L;
                }
                return true;
        }
        return false;
    }
    private boolean onChangeViewModelSubtitleEnabled(androidx.databinding.ObservableBoolean ViewModelSubtitleEnabled, int fieldId) {
        switch (fieldId) {
            case 0:
                synchronized (this) {
                    mDirtyFlags |= 0x2L;
                }
                return true;
        }
        return false;
    }
    private boolean onChangeViewModelContentEnabled(androidx.databinding.ObservableBoolean ViewModelContentEnabled, int fieldId) {
        switch (fieldId) {
            case 0:
                synchronized (this) {
                    mDirtyFlags |= 0x4L;
                }
                return true;
        }
        return false;
    }
    /**
     * Slot 3 sets 1 << 3 = 0x8, the bit the summaryText read and apply blocks test.
     */
    private boolean onChangeViewModelSummaryText(androidx.databinding.ObservableField<java.lang.String> ViewModelSummaryText, int fieldId) {
        switch (fieldId) {
            case 0:
                synchronized (this) {
                    mDirtyFlags |= 0x8L;
                }
                return true;
        }
        return false;
    }
    private boolean onChangeViewModelIconValue(androidx.databinding.ObservableInt ViewModelIconValue, int fieldId) {
        switch (fieldId) {
            case 0:
                synchronized (this) {
                    mDirtyFlags |= 0x10L;
                }
                return true;
        }
        return false;
    }
    private boolean onChangeViewModelSummaryVisibility(androidx.databinding.ObservableInt ViewModelSummaryVisibility, int fieldId) {
        switch (fieldId) {
            case 0:
                synchronized (this) {
                    mDirtyFlags |= 0x20L;
                }
                return true;
        }
        return false;
    }
    private boolean onChangeViewModelCheckedState(androidx.databinding.ObservableBoolean ViewModelCheckedState, int fieldId) {
        switch (fieldId) {
            case 0:
                synchronized (this) {
                    mDirtyFlags |= 0x40L;
                }
                return true;
        }
        return false;
    }
    private boolean onChangeViewModelSubtitleText(androidx.databinding.ObservableField<java.lang.String> ViewModelSubtitleText, int fieldId) {
        switch (fieldId) {
            case 0:
                synchronized (this) {
                    mDirtyFlags |= 0x80L;
                }
                return true;
        }
        return false;
    }
    private boolean onChangeViewModelIconEnabled(androidx.databinding.ObservableBoolean ViewModelIconEnabled, int fieldId) {
        switch (fieldId) {
            case 0:
                synchronized (this) {
                    mDirtyFlags |= 0x100L;
                }
                return true;
        }
        return false;
    }
    private boolean onChangeViewModelLabelEnabled(androidx.databinding.ObservableBoolean ViewModelLabelEnabled, int fieldId) {
        switch (fieldId) {
            case 0:
                synchronized (this) {
                    mDirtyFlags |= 0x200L;
                }
                return true;
        }
        return false;
    }
    private boolean onChangeViewModelThumbnailEnabled(androidx.databinding.ObservableBoolean ViewModelThumbnailEnabled, int fieldId) {
        switch (fieldId) {
            case 0:
                synchronized (this) {
                    mDirtyFlags |= 0x400L;
                }
                return true;
        }
        return false;
    }
    private boolean onChangeViewModelLabelText(androidx.databinding.ObservableField<java.lang.String> ViewModelLabelText, int fieldId) {
        switch (fieldId) {
            case 0:
                synchronized (this) {
                    mDirtyFlags |= 0x800L;
                }
                return true;
        }
        return false;
    }
    private boolean onChangeViewModelLabelVisibility(androidx.databinding.ObservableInt ViewModelLabelVisibility, int fieldId) {
        switch (fieldId) {
            case 0:
                synchronized (this) {
                    mDirtyFlags |= 0x1000L;
                }
                return true;
        }
        return false;
    }
    private boolean onChangeViewModelCheckBoxEnabled(androidx.databinding.ObservableBoolean ViewModelCheckBoxEnabled, int fieldId) {
        switch (fieldId) {
            case 0:
                synchronized (this) {
                    mDirtyFlags |= 0x2000L;
                }
                return true;
        }
        return false;
    }
    private boolean onChangeViewModelSummaryEnabled(androidx.databinding.ObservableBoolean ViewModelSummaryEnabled, int fieldId) {
        switch (fieldId) {
            case 0:
                synchronized (this) {
                    mDirtyFlags |= 0x4000L;
                }
                return true;
        }
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the slot that executeBindings passed to updateRegistration, so each cast
        // here must match the observable type registered in that slot. For example, slot 3 holds
        // secondaryText, an ObservableField<String>, and slot 4 holds titleResId, an
        // ObservableInt.
        switch (localFieldId) {
            case 0 :
                return onChangeViewModelListVisibility((androidx.databinding.ObservableInt) object, fieldId);
            case 1 :
                return onChangeViewModelSubtitleEnabled((androidx.databinding.ObservableBoolean) object, fieldId);
            case 2 :
                return onChangeViewModelContentEnabled((androidx.databinding.ObservableBoolean) object, fieldId);
            case 3 :
                return onChangeViewModelSummaryText((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 4 :
                return onChangeViewModelIconValue((androidx.databinding.ObservableInt) object, fieldId);
            case 5 :
                return onChangeViewModelSummaryVisibility((androidx.databinding.ObservableInt) object, fieldId);
            case 6 :
                return onChangeViewModelCheckedState((androidx.databinding.ObservableBoolean) object, fieldId);
            case 7 :
                return onChangeViewModelSubtitleText((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 8 :
                return onChangeViewModelIconEnabled((androidx.databinding.ObservableBoolean) object, fieldId);
            case 9 :
                return onChangeViewModelLabelEnabled((androidx.databinding.ObservableBoolean) object, fieldId);
            case 10 :
                return onChangeViewModelThumbnailEnabled((androidx.databinding.ObservableBoolean) object, fieldId);
            case 11 :
                return onChangeViewModelLabelText((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 12 :
                return onChangeViewModelLabelVisibility((androidx.databinding.ObservableInt) object, fieldId);
            case 13 :
                return onChangeViewModelCheckBoxEnabled((androidx.databinding.ObservableBoolean) object, fieldId);
            case 14 :
                return onChangeViewModelSummaryEnabled((androidx.databinding.ObservableBoolean) object, fieldId);
        }
        // An unknown slot reports no change and leaves the views as they are.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Taking a snapshot and clearing under the lock means that a change arriving while this
        // pass runs sets a fresh bit and schedules another pass, instead of being wiped by this
        // one.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Read once, so every block below uses the same model. When it is null, each observable
        // stays null and each value keeps its default of 0, false or null, and that default is
        // written to the views. A visibility of 0 is View.VISIBLE.
        com.velralio.smartdeviceconnector.viewmodel.PjsListItemViewModel viewModel = mViewModel;
        androidx.databinding.ObservableInt viewModelListVisibility = null;
        int viewModelListVisibilityGet = 0;
        androidx.databinding.ObservableBoolean viewModelSubtitleEnabled = null;
        boolean viewModelSubtitleEnabledGet = false;
        androidx.databinding.ObservableBoolean viewModelContentEnabled = null;
        boolean viewModelContentEnabledGet = false;
        androidx.databinding.ObservableField<java.lang.String> viewModelSummaryText = null;
        java.lang.String viewModelSummaryTextGet = null;
        androidx.databinding.ObservableInt viewModelIconValue = null;
        int viewModelIconValueGet = 0;
        androidx.databinding.ObservableInt viewModelSummaryVisibility = null;
        int viewModelSummaryVisibilityGet = 0;
        androidx.databinding.ObservableBoolean viewModelCheckedState = null;
        boolean viewModelCheckedStateGet = false;
        androidx.databinding.ObservableField<java.lang.String> viewModelSubtitleText = null;
        java.lang.String viewModelSubtitleTextGet = null;
        androidx.databinding.ObservableBoolean viewModelIconEnabled = null;
        boolean viewModelIconEnabledGet = false;
        androidx.databinding.ObservableBoolean viewModelLabelEnabled = null;
        boolean viewModelLabelEnabledGet = false;
        androidx.databinding.ObservableBoolean viewModelThumbnailEnabled = null;
        boolean viewModelThumbnailEnabledGet = false;
        androidx.databinding.ObservableField<java.lang.String> viewModelLabelText = null;
        java.lang.String viewModelLabelTextGet = null;
        androidx.databinding.ObservableInt viewModelLabelVisibility = null;
        int viewModelLabelVisibilityGet = 0;
        androidx.databinding.ObservableBoolean viewModelCheckBoxEnabled = null;
        boolean viewModelCheckBoxEnabledGet = false;
        androidx.databinding.ObservableBoolean viewModelSummaryEnabled = null;
        boolean viewModelSummaryEnabledGet = false;

        // 0x1ffff covers all seventeen bits. With none set there is nothing to read, and every
        // apply block below also skips, because each of their masks lies inside this one.
        if ((dirtyFlags & 0x1ffffL) != 0) {


            // Mask 0x18001 is this field's bit plus 0x8000 and 0x10000. For example, dirtyFlags
            // 0x8 (only secondaryText changed) skips this block and runs only the 0x18008 blocks,
            // re-reading that string and setting it on summaryText.
            if ((dirtyFlags & 0x18001L) != 0) {

                    if (viewModel != null) {
                        // read ViewModel.listVisibility
                        viewModelListVisibility = viewModel.iconVisibility;
                    }
                    // Moves the slot 0 listener onto the current model's iconVisibility, off any
                    // previous model's observable. With a null observable the slot is left
                    // unregistered.
                    updateRegistration(0, viewModelListVisibility);


                    // If there is no observable, the value stays 0.
                    if (viewModelListVisibility != null) {
                        // read ViewModel.listVisibility.get()
                        viewModelListVisibilityGet = viewModelListVisibility.get();
                    }
            }
            if ((dirtyFlags & 0x18002L) != 0) {

                    if (viewModel != null) {
                        // read ViewModel.subtitleEnabled
                        viewModelSubtitleEnabled = viewModel.editEnabled;
                    }
                    updateRegistration(1, viewModelSubtitleEnabled);


                    if (viewModelSubtitleEnabled != null) {
                        // read ViewModel.subtitleEnabled.get()
                        viewModelSubtitleEnabledGet = viewModelSubtitleEnabled.get();
                    }
            }
            if ((dirtyFlags & 0x18004L) != 0) {

                    if (viewModel != null) {
                        // read ViewModel.contentEnabled
                        viewModelContentEnabled = viewModel.removeEnabled;
                    }
                    updateRegistration(2, viewModelContentEnabled);


                    if (viewModelContentEnabled != null) {
                        // read ViewModel.contentEnabled.get()
                        viewModelContentEnabledGet = viewModelContentEnabled.get();
                    }
            }
            // secondaryText feeds summaryText. primaryText (slot 7) feeds subtitleText, and
            // hostText (slot 11) feeds labelView.
            if ((dirtyFlags & 0x18008L) != 0) {

                    if (viewModel != null) {
                        // read ViewModel.summaryText
                        viewModelSummaryText = viewModel.secondaryText;
                    }
                    updateRegistration(3, viewModelSummaryText);


                    if (viewModelSummaryText != null) {
                        // read ViewModel.summaryText.get()
                        viewModelSummaryTextGet = viewModelSummaryText.get();
                    }
            }
            // The int from titleResId drives the icon image through
            // CustomImageView.bindImageResource, not a text view.
            if ((dirtyFlags & 0x18010L) != 0) {

                    if (viewModel != null) {
                        // read ViewModel.iconValue
                        viewModelIconValue = viewModel.titleResId;
                    }
                    updateRegistration(4, viewModelIconValue);


                    if (viewModelIconValue != null) {
                        // read ViewModel.iconValue.get()
                        viewModelIconValueGet = viewModelIconValue.get();
                    }
            }
            if ((dirtyFlags & 0x18020L) != 0) {

                    if (viewModel != null) {
                        // read ViewModel.summaryVisibility
                        viewModelSummaryVisibility = viewModel.secondaryVisibility;
                    }
                    updateRegistration(5, viewModelSummaryVisibility);


                    if (viewModelSummaryVisibility != null) {
                        // read ViewModel.summaryVisibility.get()
                        viewModelSummaryVisibilityGet = viewModelSummaryVisibility.get();
                    }
            }
            // selected (slot 6) drives the check mark. deleteEnabled (slot 13) separately drives
            // whether the check box is enabled.
            if ((dirtyFlags & 0x18040L) != 0) {

                    if (viewModel != null) {
                        // read ViewModel.checkedState
                        viewModelCheckedState = viewModel.selected;
                    }
                    updateRegistration(6, viewModelCheckedState);


                    if (viewModelCheckedState != null) {
                        // read ViewModel.checkedState.get()
                        viewModelCheckedStateGet = viewModelCheckedState.get();
                    }
            }
            if ((dirtyFlags & 0x18080L) != 0) {

                    if (viewModel != null) {
                        // read ViewModel.subtitleText
                        viewModelSubtitleText = viewModel.primaryText;
                    }
                    updateRegistration(7, viewModelSubtitleText);


                    if (viewModelSubtitleText != null) {
                        // read ViewModel.subtitleText.get()
                        viewModelSubtitleTextGet = viewModelSubtitleText.get();
                    }
            }
            if ((dirtyFlags & 0x18100L) != 0) {

                    if (viewModel != null) {
                        // read ViewModel.iconEnabled
                        viewModelIconEnabled = viewModel.shareEnabled;
                    }
                    updateRegistration(8, viewModelIconEnabled);


                    if (viewModelIconEnabled != null) {
                        // read ViewModel.iconEnabled.get()
                        viewModelIconEnabledGet = viewModelIconEnabled.get();
                    }
            }
            if ((dirtyFlags & 0x18200L) != 0) {

                    if (viewModel != null) {
                        // read ViewModel.labelEnabled
                        viewModelLabelEnabled = viewModel.renameEnabled;
                    }
                    updateRegistration(9, viewModelLabelEnabled);


                    if (viewModelLabelEnabled != null) {
                        // read ViewModel.labelEnabled.get()
                        viewModelLabelEnabledGet = viewModelLabelEnabled.get();
                    }
            }
            if ((dirtyFlags & 0x18400L) != 0) {

                    if (viewModel != null) {
                        // read ViewModel.thumbnailEnabled
                        viewModelThumbnailEnabled = viewModel.infoEnabled;
                    }
                    updateRegistration(10, viewModelThumbnailEnabled);


                    if (viewModelThumbnailEnabled != null) {
                        // read ViewModel.thumbnailEnabled.get()
                        viewModelThumbnailEnabledGet = viewModelThumbnailEnabled.get();
                    }
            }
            if ((dirtyFlags & 0x18800L) != 0) {

                    if (viewModel != null) {
                        // read ViewModel.labelText
                        viewModelLabelText = viewModel.hostText;
                    }
                    updateRegistration(11, viewModelLabelText);


                    if (viewModelLabelText != null) {
                        // read ViewModel.labelText.get()
                        viewModelLabelTextGet = viewModelLabelText.get();
                    }
            }
            // 0x19000 is slot 12's bit 0x1000 plus 0x18000, so only a hostVisibility change, a new
            // model or an invalidation reaches this block.
            if ((dirtyFlags & 0x19000L) != 0) {

                    if (viewModel != null) {
                        // read ViewModel.labelVisibility
                        viewModelLabelVisibility = viewModel.hostVisibility;
                    }
                    updateRegistration(12, viewModelLabelVisibility);


                    if (viewModelLabelVisibility != null) {
                        // read ViewModel.labelVisibility.get()
                        viewModelLabelVisibilityGet = viewModelLabelVisibility.get();
                    }
            }
            // 0x1a000 is 0x2000 for slot 13 plus 0x18000, and 0x1c000 below is 0x4000 for slot 14
            // plus 0x18000.
            if ((dirtyFlags & 0x1a000L) != 0) {

                    if (viewModel != null) {
                        // read ViewModel.checkBoxEnabled
                        viewModelCheckBoxEnabled = viewModel.deleteEnabled;
                    }
                    updateRegistration(13, viewModelCheckBoxEnabled);


                    if (viewModelCheckBoxEnabled != null) {
                        // read ViewModel.checkBoxEnabled.get()
                        viewModelCheckBoxEnabledGet = viewModelCheckBoxEnabled.get();
                    }
            }
            if ((dirtyFlags & 0x1c000L) != 0) {

                    if (viewModel != null) {
                        // read ViewModel.summaryEnabled
                        viewModelSummaryEnabled = viewModel.moreEnabled;
                    }
                    updateRegistration(14, viewModelSummaryEnabled);


                    if (viewModelSummaryEnabled != null) {
                        // read ViewModel.summaryEnabled.get()
                        viewModelSummaryEnabledGet = viewModelSummaryEnabled.get();
                    }
            }
        }
        // Each apply block tests the same mask as the read block that produced its value, so a
        // view is touched only when that value was read in this pass. These blocks follow the view
        // order, not the slot numbers.
        if ((dirtyFlags & 0x18200L) != 0) {

            this.labelView.setEnabled(viewModelLabelEnabledGet);
        }
        if ((dirtyFlags & 0x18800L) != 0) {

            // labelView takes its text, visibility and enabled state from hostText, hostVisibility
            // and renameEnabled.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.labelView, viewModelLabelTextGet);
        }
        if ((dirtyFlags & 0x19000L) != 0) {

            this.labelView.setVisibility(viewModelLabelVisibilityGet);
        }
        if ((dirtyFlags & 0x18100L) != 0) {

            // The icon's enabled state comes from shareEnabled (slot 8), separate from the image
            // set just below.
            this.iconView.setEnabled(viewModelIconEnabledGet);
        }
        if ((dirtyFlags & 0x18010L) != 0) {

            com.velralio.smartdeviceconnector.view.wiget.CustomImageView.bindImageResource(this.iconView, viewModelIconValueGet);
        }
        if ((dirtyFlags & 0x18400L) != 0) {

            this.thumbnailView.setEnabled(viewModelThumbnailEnabledGet);
        }
        // Runs only under 0x10000, after invalidateAll. A new view model does not re-attach the
        // listeners, because the handlers read mViewModel at click time.
        if ((dirtyFlags & 0x10000L) != 0) {

            this.checkBox.setOnClickListener(mCheckBoxClickCallback);
            this.contentLayout.setOnClickListener(mContentClickCallback);
            this.contentLayout.setOnLongClickListener(mContentLongClickCallback);
            this.thumbnailView.setOnClickListener(mThumbnailClickCallback);
        }
        if ((dirtyFlags & 0x18001L) != 0) {

            // thumbnailView's visibility comes from iconVisibility (slot 0), and its enabled state
            // from infoEnabled (slot 10).
            this.thumbnailView.setVisibility(viewModelListVisibilityGet);
        }
        if ((dirtyFlags & 0x1c000L) != 0) {

            this.summaryText.setEnabled(viewModelSummaryEnabledGet);
        }
        if ((dirtyFlags & 0x18008L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.summaryText, viewModelSummaryTextGet);
        }
        if ((dirtyFlags & 0x18020L) != 0) {

            // summaryText's visibility comes from secondaryVisibility (slot 5), and its enabled
            // state above from moreEnabled (slot 14).
            this.summaryText.setVisibility(viewModelSummaryVisibilityGet);
        }
        if ((dirtyFlags & 0x18004L) != 0) {

            // contentLayout's enabled state comes from removeEnabled (slot 2), and subtitleText's
            // below from editEnabled (slot 1).
            this.contentLayout.setEnabled(viewModelContentEnabledGet);
        }
        if ((dirtyFlags & 0x18002L) != 0) {

            this.subtitleText.setEnabled(viewModelSubtitleEnabledGet);
        }
        if ((dirtyFlags & 0x18080L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.subtitleText, viewModelSubtitleTextGet);
        }
        if ((dirtyFlags & 0x18040L) != 0) {

            // The check mark shows viewModel.selected. A click on the check box is sent to
            // toggleSelection rather than written into selected by this binding.
            androidx.databinding.adapters.CompoundButtonBindingAdapter.setChecked(this.checkBox, viewModelCheckedStateGet);
        }
        if ((dirtyFlags & 0x1a000L) != 0) {

            this.checkBox.setEnabled(viewModelCheckBoxEnabledGet);
        }
    }
    // callback impls
    @Override
    public final boolean onItemLongClick(int position, android.view.View callbackArg_0) {

        // The id is not checked, because the content long click (id 2) is the only long-click
        // listener. The result is onDeviceSelected's return value, or false with no model; Android
        // treats false as the long click not being consumed.
        boolean result = false;

        // Event Handler: ViewModel.onDeviceSelected()
        com.velralio.smartdeviceconnector.viewmodel.PjsListItemViewModel viewModel = mViewModel;
        // event handler boolean
        boolean viewModelOnDeviceSelected = false;

        if (viewModel != null) {
            // ViewModel.onDeviceSelected() -- event handler boolean
            viewModelOnDeviceSelected = viewModel.onDeviceSelected();
        }


        result = viewModelOnDeviceSelected;
        return result;
    }
    @Override
    public final void onItemClick(int position, android.view.View callbackArg_0) {

        // Switches on the listener id set in the constructor: 1 (content) and 3 (check box) both
        // call toggleSelection, and 4 (thumbnail) calls showDeviceInfo. Any other id, or a missing
        // view model, does nothing.
        switch(position) {
            case 1: {
                // Event Handler: ViewModel.toggleSelection()
                com.velralio.smartdeviceconnector.viewmodel.PjsListItemViewModel viewModel = mViewModel;

                // Event Handler: ViewModel.toggleSelection() -- null checked object
                if (viewModel != null) {
                    // ViewModel.toggleSelection() -- call function
                    viewModel.toggleSelection();
                }
                return;
            }
            case 3: {
                // Event Handler: ViewModel.toggleSelection()
                com.velralio.smartdeviceconnector.viewmodel.PjsListItemViewModel viewModel = mViewModel;

                // Event Handler: ViewModel.toggleSelection() -- null checked object
                if (viewModel != null) {
                    // ViewModel.toggleSelection() -- call function
                    viewModel.toggleSelection();
                }
                return;
            }
            case 4: {
                // Event Handler: ViewModel.showDeviceInfo()
                com.velralio.smartdeviceconnector.viewmodel.PjsListItemViewModel viewModel = mViewModel;

                // Event Handler: ViewModel.showDeviceInfo() -- null checked object
                if (viewModel != null) {
                    // ViewModel.showDeviceInfo() -- call function
                    viewModel.showDeviceInfo();
                }
                return;
            }
        }
    }
    @Override
    public void setViewModel(@Nullable com.velralio.smartdeviceconnector.viewmodel.PjsListItemViewModel ViewModel) {
        // Stores the model before setting bit 0x8000, so the scheduled pass reads the new model
        // and every read block re-registers its slot on that model's observables.
        this.mViewModel = ViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x8000L;
        }
        // 1 is the binding variable id of the view model
        notifyPropertyChanged(1);
        // Requests the pass that applies the new model. The views keep their old values until it
        // runs, or until executePendingBindings is called.
        super.requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Only variable id 1 is known. Any other id returns false, so a caller can tell the
        // variable was not applied, and an object of another class fails the cast with
        // ClassCastException.
        boolean variableSet = true;
        if (1 == variableId) {
            setViewModel((com.velralio.smartdeviceconnector.viewmodel.PjsListItemViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

}
