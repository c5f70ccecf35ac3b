/*
 * Binds an MfpFaxSettingViewModel to a fixed set of views on one settings screen and keeps them in
 * step with fourteen observable fields on that view model. Each observable is registered in its
 * own slot. When one changes, onFieldChange sets a single bit in mDirtyFlags and asks for a
 * rebind. executeBindings then copies and clears those bits, re-reads only the fields they name
 * and pushes the values to the matching views. setViewModel and invalidateAll set the two high
 * bits that force every field to be re-read, and invalidateAll also attaches the five click
 * listeners that onItemClick routes to view-model methods; list item clicks go through the nested
 * ItemClickListener. mDirtyFlags is the state shared between the change callbacks and the binding
 * pass, and it is read and written under this object's lock.
 */
package com.velralio.smartdeviceconnector.databinding;

import android.view.View;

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
 * Implementing PositionClickHandler lets each of the five click callbacks built in the constructor
 * call back into onItemClick with its own number, so one method serves all clickable views.
 */
public class ActivityMfpFaxSettingBindingImpl extends ActivityMfpFaxSettingBinding   implements com.velralio.smartdeviceconnector.generated.callback.PositionClickListener.PositionClickHandler {

    /**
     * No included layouts are bound, so mapBindings gets null here and relies only on binding tags
     * and the id table below to place views.
     */
    @Nullable

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;

    /**
     * Maps view ids to binding slots for views located by id rather than by a binding tag; it is
     * filled once, in the static block, before any instance exists.
     */
    @Nullable

    private static final android.util.SparseIntArray sViewsWithIds;

    static {
        // The slots 16 to 26 here must match the bindings[] indexes passed to the superclass
        // constructor.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(AppResources.IdIds.firstSettingLayout, 16);
        sViewsWithIds.put(AppResources.IdIds.secondSettingLayout, 17);
        sViewsWithIds.put(AppResources.IdIds.thirdSettingLayout, 18);
        sViewsWithIds.put(AppResources.IdIds.fourthSettingLayout, 19);
        // Slots 20 and 24 hold image views and slot 23 a text view, while the others are layouts;
        // the casts in the private constructor rely on exactly these types at these slots.
        sViewsWithIds.put(AppResources.IdIds.firstSettingImage, 20);
        sViewsWithIds.put(AppResources.IdIds.fifthSettingLayout, 21);
        sViewsWithIds.put(AppResources.IdIds.sixthSettingLayout, 22);
        sViewsWithIds.put(AppResources.IdIds.settingLabelText, 23);
        sViewsWithIds.put(AppResources.IdIds.secondSettingImage, 24);
        sViewsWithIds.put(AppResources.IdIds.seventhSettingLayout, 25);
        sViewsWithIds.put(AppResources.IdIds.eighthSettingLayout, 26);
    }
    // views
    @NonNull

    private final android.widget.RelativeLayout mRootLayout;
    /**
     * Kept in this class rather than the superclass; its visibility is set straight from
     * viewModel.visibility whenever bit 0x8 or a high bit is dirty.
     */
    @NonNull

    private final android.widget.RelativeLayout mVisibilityLayout;
    /**
     * Receives click callback 5, which onItemClick routes to the view model's onIconClick.
     */
    @NonNull

    private final android.widget.ImageView mIconView;
    /**
     * Shows viewModel.description, applied under mask 0xe000, the same mask used to read it.
     */
    @NonNull

    private final android.widget.TextView mTitleView;
    // variables
    private com.velralio.smartdeviceconnector.databinding.ActivityMfpFaxSettingBindingImpl.ItemClickListener mItemClickListener;
    // listeners
    @Nullable
    private final android.view.View.OnClickListener mClickCallback4;
    /**
     * Each callback is created once in the constructor and kept for the binding's lifetime; the
     * number given to it is the flag that onItemClick switches on.
     */
    @Nullable
    private final android.view.View.OnClickListener mClickCallback5;
    @Nullable
    private final android.view.View.OnClickListener mClickCallback1;
    @Nullable
    private final android.view.View.OnClickListener mClickCallback2;
    @Nullable
    private final android.view.View.OnClickListener mClickCallback3;

    // locks

    private long mDirtyFlags = -1L;

    /**
     * Used when the layout is inflated: mapBindings walks the root view and fills the array that
     * the private constructor then splits between superclass fields and the private view fields
     * here.
     */
    public ActivityMfpFaxSettingBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {

        // 27 is the total number of views. Indexes 0 to 15 are bound views and 16 to 26 are the
        // id-only layouts listed in sViewsWithIds.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 27, sIncludes, sViewsWithIds));

    }

    /**
     * Each cast fixes which view type sits in which slot, so a layout change that moves a view to
     * a different index would fail here with a ClassCastException rather than bind the wrong view.
     */
    private ActivityMfpFaxSettingBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {

        // 14 is the number of observable fields tracked. It matches the localFieldId cases 0 to 13
        // in onFieldChange.
        super(bindingComponent, root, 14, (android.widget.TextView) bindings[10], (android.widget.TextView) bindings[23], (android.view.View) bindings[7], (android.widget.RelativeLayout) bindings[22], (android.widget.TextView) bindings[9], (android.widget.TextView) bindings[11], (com.velralio.smartdeviceconnector.view.wiget.CustomImageView) bindings[8], (android.widget.RelativeLayout) bindings[25], (android.widget.ImageView) bindings[20], (android.widget.ImageView) bindings[24], (android.widget.RelativeLayout) bindings[17], (com.velralio.smartdeviceconnector.view.wiget.CustomImageView) bindings[6], (android.widget.ImageView) bindings[4], (android.widget.RelativeLayout) bindings[19], (com.velralio.smartdeviceconnector.view.wiget.SettingKeyListView) bindings[12], (android.widget.RelativeLayout) bindings[16], (android.widget.RelativeLayout) bindings[1], (com.velralio.smartdeviceconnector.view.wiget.CustomImageView) bindings[2], (android.widget.TextView) bindings[3], (android.widget.RelativeLayout) bindings[21], (android.widget.RelativeLayout) bindings[18], (android.widget.TextView) bindings[5], (android.widget.RelativeLayout) bindings[26]);

        // Clearing the tags removes the markers used during mapBindings, so the views carry no
        // stale binding tags.
        this.titleText.setTag(null);

        this.divider.setTag(null);

        this.valueText.setTag(null);

        this.summaryText.setTag(null);

        this.leftIcon.setTag(null);

        this.thirdIcon.setTag(null);

        this.thirdArrow.setTag(null);

        this.keyList.setTag(null);

        // Slots 0, 13, 14 and 15 are not passed to the superclass; they are kept as private fields
        // of this class instead.
        this.mRootLayout = (android.widget.RelativeLayout) bindings[0];

        this.mRootLayout.setTag(null);

        this.mVisibilityLayout = (android.widget.RelativeLayout) bindings[13];

        this.mVisibilityLayout.setTag(null);

        this.mIconView = (android.widget.ImageView) bindings[14];

        this.mIconView.setTag(null);

        this.mTitleView = (android.widget.TextView) bindings[15];

        this.mTitleView.setTag(null);

        this.sixthRow.setTag(null);

        this.sixthIcon.setTag(null);

        this.sixthText.setTag(null);

        this.ninthText.setTag(null);

        // Tags the root with this binding so the binding can be looked up again from the view; it
        // runs after all child tags have been cleared.
        setRootTag(root);
        // listeners

        mClickCallback4 = new com.velralio.smartdeviceconnector.generated.callback.PositionClickListener(this, 4);
        // The numbers 1 to 5 must match the case labels in onItemClick; giving two callbacks the
        // same number would send both views to one handler.
        mClickCallback5 = new com.velralio.smartdeviceconnector.generated.callback.PositionClickListener(this, 5);
        mClickCallback1 = new com.velralio.smartdeviceconnector.generated.callback.PositionClickListener(this, 1);
        mClickCallback2 = new com.velralio.smartdeviceconnector.generated.callback.PositionClickListener(this, 2);
        mClickCallback3 = new com.velralio.smartdeviceconnector.generated.callback.PositionClickListener(this, 3);
        // Sets 0x8000 so the first executeBindings() attaches the click listeners and reads every
        // field.
        invalidateAll();
    }

    @Override

    public void invalidateAll() {

        synchronized (this) {

            // The flags are assigned rather than OR-ed. 0x8000 alone triggers every block, because
            // each mask includes it.
            mDirtyFlags = 0x8000L;

        }

        // requestRebind asks the base class to run executeBindings later; the bits set above
        // decide how much of that pass actually runs.
        requestRebind();

    }

    @Override

    public boolean hasPendingBindings() {

        synchronized (this) {

            // Any set bit, including one from invalidateAll() alone, means a pass is still
            // pending.
            if (mDirtyFlags != 0) {

                return true;

            }

        }

        // Zero flags mean the last executeBindings consumed every change and nothing new arrived
        // since, so no pass is waiting.
        return false;

    }

    /**
     * Generic entry used when the variable is set by id; a value of the wrong type would fail the
     * cast below with an exception rather than return false.
     */
    @Override

    public boolean setVariable(int variableId, @Nullable Object variable) {

        boolean variableSet = true;

        // 2 is the variable id used for viewModel; the same id is passed to notifyPropertyChanged
        // below. Any other id is rejected with false.
        if (2 == variableId) {

            setViewModel((com.velralio.smartdeviceconnector.viewmodel.MfpFaxSettingViewModel) variable);

        } else {

            variableSet = false;

        }

        return variableSet;

    }

    @Override

    public void setViewModel(@Nullable com.velralio.smartdeviceconnector.viewmodel.MfpFaxSettingViewModel viewModel) {

        // The field is assigned before the bit is set and the rebind requested, so the pass that
        // follows reads the new view model.
        this.viewModel = viewModel;

        synchronized (this) {

            // 0x4000 makes every field block re-read from the new view model and move its
            // registration, but it does not re-attach the click listeners.
            mDirtyFlags |= 0x4000L;

        }

        // Tells property listeners on this binding that variable id 2 changed, and only then
        // requests the rebind.
        notifyPropertyChanged(2);

        super.requestRebind();

    }

    /**
     * Called by the base class when a registered observable reports a change; a true result makes
     * the base class request a rebind.
     */
    @Override

    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {

        // localFieldId is the slot passed to updateRegistration. Each case maps to one dirty bit,
        // 1 << localFieldId; for example slot 13 maps to 0x2000.
        switch (localFieldId) {

            case 0:

                return onChangeViewModelCount((ObservableInt) object, fieldId);

            case 1:

                return onChangeViewModelTitle((ObservableField<String>) object, fieldId);

            case 2:

                return onChangeViewModelChecked((ObservableBoolean) object, fieldId);

            case 3:

                return onChangeViewModelVisibility((ObservableInt) object, fieldId);

            case 4:

                return onChangeViewModelLabel((ObservableField<String>) object, fieldId);

            case 5:

                return onChangeViewModelItems((ObservableList<com.velralio.smartdeviceconnector.viewmodel.OptionItemViewModel>) object, fieldId);

            case 6:

                return onChangeViewModelEnabled((ObservableBoolean) object, fieldId);

            case 7:

                return onChangeViewModelSubtitle((ObservableField<String>) object, fieldId);

            case 8:

                return onChangeViewModelIcon((ObservableField<String>) object, fieldId);

            case 9:

                return onChangeViewModelColor((ObservableInt) object, fieldId);

            case 10:

                return onChangeViewModelIndex((ObservableInt) object, fieldId);

            case 11:

                return onChangeViewModelHint((ObservableField<String>) object, fieldId);

            case 12:

                return onChangeViewModelTooltip((ObservableField<String>) object, fieldId);

            case 13:

                return onChangeViewModelDescription((ObservableField<String>) object, fieldId);

        }

        // A slot outside 0 to 13 matches no case, so it returns false and no rebind is requested
        // for it.
        return false;

    }

    private boolean onChangeViewModelCount(ObservableInt ViewModelCount, int fieldId) {

        // Only fieldId 0, a change of the whole value, marks the field dirty. Returning true asks
        // for a rebind.
        if (fieldId == 0) {

            // This lock is the same one executeBindings takes while it copies and clears
            // mDirtyFlags, so a bit set here is either seen by that pass or left for the next one,
            // never dropped.
            synchronized (this) {

                mDirtyFlags |= 0x1L;

            }

            return true;

        }

        return false;

    }

    /**
     * Same pattern as the count handler, for slot 1 and bit 0x2 (1 << 1); a set bit here leads to
     * valueText being updated.
     */
    private boolean onChangeViewModelTitle(ObservableField<String> ViewModelTitle, int fieldId) {

        if (fieldId == 0) {

            synchronized (this) {

                mDirtyFlags |= 0x2L;

            }

            return true;

        }

        return false;

    }

    /**
     * Slot 2, bit 0x4; the value decides whether thirdIcon is enabled.
     */
    private boolean onChangeViewModelChecked(ObservableBoolean ViewModelChecked, int fieldId) {

        if (fieldId == 0) {

            synchronized (this) {

                mDirtyFlags |= 0x4L;

            }

            return true;

        }

        return false;

    }

    /**
     * Slot 3, bit 0x8; the value becomes the visibility of mVisibilityLayout.
     */
    private boolean onChangeViewModelVisibility(ObservableInt ViewModelVisibility, int fieldId) {

        if (fieldId == 0) {

            synchronized (this) {

                mDirtyFlags |= 0x8L;

            }

            return true;

        }

        return false;

    }

    /**
     * Slot 4, bit 0x10; the value becomes the text of summaryText.
     */
    private boolean onChangeViewModelLabel(ObservableField<String> ViewModelLabel, int fieldId) {

        if (fieldId == 0) {

            synchronized (this) {

                mDirtyFlags |= 0x10L;

            }

            return true;

        }

        return false;

    }

    /**
     * Slot 5, bit 0x20; once set, executeBindings hands the list object to keyList again without
     * reading its contents.
     */
    private boolean onChangeViewModelItems(ObservableList<com.velralio.smartdeviceconnector.viewmodel.OptionItemViewModel> ViewModelItems, int fieldId) {

        if (fieldId == 0) {

            synchronized (this) {

                mDirtyFlags |= 0x20L;

            }

            return true;

        }

        return false;

    }

    /**
     * Slot 6, bit 0x40; the value decides whether divider is enabled.
     */
    private boolean onChangeViewModelEnabled(ObservableBoolean ViewModelEnabled, int fieldId) {

        if (fieldId == 0) {

            synchronized (this) {

                mDirtyFlags |= 0x40L;

            }

            return true;

        }

        return false;

    }

    /**
     * Slot 7, bit 0x80; the value becomes the text of sixthText.
     */
    private boolean onChangeViewModelSubtitle(ObservableField<String> ViewModelSubtitle, int fieldId) {

        if (fieldId == 0) {

            synchronized (this) {

                mDirtyFlags |= 0x80L;

            }

            return true;

        }

        return false;

    }

    /**
     * Slot 8, bit 0x100; the value becomes the text of titleText.
     */
    private boolean onChangeViewModelIcon(ObservableField<String> ViewModelIcon, int fieldId) {

        if (fieldId == 0) {

            synchronized (this) {

                mDirtyFlags |= 0x100L;

            }

            return true;

        }

        return false;

    }

    /**
     * Slot 9, bit 0x200 (1 << 9 = 512); the value is the image resource given to thirdIcon.
     */
    private boolean onChangeViewModelColor(ObservableInt ViewModelColor, int fieldId) {

        if (fieldId == 0) {

            synchronized (this) {

                mDirtyFlags |= 0x200L;

            }

            return true;

        }

        return false;

    }

    /**
     * Slot 10, bit 0x400; the value is the image resource given to sixthIcon.
     */
    private boolean onChangeViewModelIndex(ObservableInt ViewModelIndex, int fieldId) {

        if (fieldId == 0) {

            synchronized (this) {

                mDirtyFlags |= 0x400L;

            }

            return true;

        }

        return false;

    }

    /**
     * Slot 11, bit 0x800; the value becomes the text of ninthText.
     */
    private boolean onChangeViewModelHint(ObservableField<String> ViewModelHint, int fieldId) {

        if (fieldId == 0) {

            synchronized (this) {

                mDirtyFlags |= 0x800L;

            }

            return true;

        }

        return false;

    }

    /**
     * Slot 12, bit 0x1000; the value becomes the content description of divider, not visible text.
     */
    private boolean onChangeViewModelTooltip(ObservableField<String> ViewModelTooltip, int fieldId) {

        if (fieldId == 0) {

            synchronized (this) {

                mDirtyFlags |= 0x1000L;

            }

            return true;

        }

        return false;

    }

    /**
     * Slot 13, bit 0x2000, the highest field bit; one more field would need bit 0x4000, which is
     * already used for a new view model.
     */
    private boolean onChangeViewModelDescription(ObservableField<String> ViewModelDescription, int fieldId) {

        if (fieldId == 0) {

            synchronized (this) {

                mDirtyFlags |= 0x2000L;

            }

            return true;

        }

        return false;

    }

    @Override
    public final void onItemClick(int flag, android.view.View view) {


        // flag is the id given to each PositionClickListener in the constructor: 1 is sixthRow, 2
        // is thirdArrow, 3 is thirdIcon, 4 is divider and 5 is mIconView. A click with no view
        // model is ignored.
        switch (flag) {

            case 1: {

                // localize variables for thread safety

                com.velralio.smartdeviceconnector.viewmodel.MfpFaxSettingViewModel viewModel = this.viewModel;
                // viewModel != null

                boolean viewModelJavaLangObjectNull = false;


                // The field is read once into a local, so a concurrent setViewModel(null) cannot
                // clear it between the null test and the call.
                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {


                    // The handler is called with no arguments, so the view model gets no position
                    // or view; which row was clicked is known only from which method runs.
                    viewModel.onSixthRowClick();

                }
                break;

            }

            // The remaining cases repeat case 1 with a different handler method, each guarded
            // against a null view model the same way.
            case 2: {

                // localize variables for thread safety

                com.velralio.smartdeviceconnector.viewmodel.MfpFaxSettingViewModel viewModel = this.viewModel;
                // viewModel != null

                boolean viewModelJavaLangObjectNull = false;


                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {


                    viewModel.onThirdArrowClick();

                }
                break;

            }

            case 3: {

                // localize variables for thread safety

                com.velralio.smartdeviceconnector.viewmodel.MfpFaxSettingViewModel viewModel = this.viewModel;
                // viewModel != null

                boolean viewModelJavaLangObjectNull = false;


                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {


                    viewModel.onThirdIconClick();

                }
                break;

            }

            case 4: {

                // localize variables for thread safety

                com.velralio.smartdeviceconnector.viewmodel.MfpFaxSettingViewModel viewModel = this.viewModel;
                // viewModel != null

                boolean viewModelJavaLangObjectNull = false;


                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {


                    viewModel.onDividerClick();

                }
                break;

            }

            // Flag 5 is the highest number handed out; any flag outside 1 to 5 matches no case and
            // the click is dropped without error.
            case 5: {

                // localize variables for thread safety

                com.velralio.smartdeviceconnector.viewmodel.MfpFaxSettingViewModel viewModel = this.viewModel;
                // viewModel != null

                boolean viewModelJavaLangObjectNull = false;


                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {


                    viewModel.onIconClick();

                }
                break;

            }

        }

    }

    /**
     * Works in two phases: first it reads the values of every dirty group into locals, then it
     * pushes those locals to the views, each apply step guarded by the same mask as its read step
     * so a view is touched only when its input may have changed.
     */
    @Override

    protected void executeBindings() {

        long dirtyFlags = 0;

        // The flags are copied and cleared under the lock, and the views are updated outside it. A
        // change that arrives during the update sets fresh bits and causes another pass instead of
        // being lost.
        synchronized (this) {

            dirtyFlags = mDirtyFlags;

            mDirtyFlags = 0;

        }

        // Every value starts at its default, such as 0, false or null. If the view model or a
        // field is null, the view shows that default; for example, leftIcon gets resource 0.
        ObservableInt viewModelCount = null;

        int viewModelCountGet = 0;

        ObservableField<String> viewModelTitle = null;

        ObservableBoolean viewModelChecked = null;

        boolean viewModelCheckedGet = false;

        ObservableInt viewModelVisibility = null;

        int viewModelVisibilityGet = 0;

        ObservableField<String> viewModelLabel = null;

        // The view model is read once, so the whole pass works against one instance even if
        // setViewModel runs meanwhile; that call sets 0x4000 again and leads to another pass.
        com.velralio.smartdeviceconnector.viewmodel.MfpFaxSettingViewModel viewModel = this.viewModel;

        // Stays null unless a high bit is set and the view model is non-null, which is what lets
        // the apply step for keyList detach its item listener.
        com.velralio.smartdeviceconnector.databinding.ActivityMfpFaxSettingBindingImpl.ItemClickListener viewModelFragmentOnItemClickAndroidWidgetAdapterViewAdapterViewIntLong = null;

        ObservableList<com.velralio.smartdeviceconnector.viewmodel.OptionItemViewModel> viewModelItems = null;

        ObservableBoolean viewModelEnabled = null;

        boolean viewModelEnabledGet = false;

        ObservableField<String> viewModelDescription = null;

        ObservableField<String> viewModelSubtitle = null;

        ObservableField<String> viewModelHint = null;

        ObservableInt viewModelIndex = null;

        int viewModelIndexGet = 0;

        ObservableInt viewModelColor = null;

        int viewModelColorGet = 0;

        ObservableField<String> viewModelIcon = null;

        java.lang.String viewModelDescriptionGet = null;

        ObservableField<String> viewModelTooltip = null;

        java.lang.String viewModelLabelGet = null;

        java.lang.String viewModelHintGet = null;

        java.lang.String viewModelTooltipGet = null;

        java.lang.String viewModelSubtitleGet = null;

        java.lang.String viewModelTitleGet = null;

        java.lang.String viewModelIconGet = null;

        // This flag is reused by each block and holds only the result of the most recent null
        // test.
        boolean viewModelJavaLangObjectNull = false;

        // 0xffff covers all sixteen dirty bits. Bits 0x1 through 0x2000 are the fourteen
        // observable fields, 0x4000 is a new view model and 0x8000 is a full invalidate. If none
        // is set, every read is skipped, but the apply blocks below still test the same (zero)
        // flags and do nothing.
        if ((dirtyFlags & 0xffffL) != 0) {

            // Each field block tests its own bit together with 0xc000. For example, 0xc001 = 0x1 |
            // 0x4000 | 0x8000. So count is re-read when count itself changed, when the view model
            // was replaced, or when everything was invalidated.
            if ((dirtyFlags & 0xc001L) != 0) {

                if (viewModel != null) {
                    // read viewModel.count
                    viewModelCount = viewModel.count;
                }


                // The registration slot is updated even when viewModelCount is null. That drops
                // the listener on the previous view model's field, so a replaced view model can no
                // longer mark this binding dirty. The slot number must match the case number in
                // onFieldChange.
                updateRegistration(0, viewModelCount);


                // viewModel.count != null
                viewModelJavaLangObjectNull = (viewModelCount) != (null);
                if (viewModelJavaLangObjectNull) {


                    // get() returns the current int; a later change fires slot 0 and sets only bit
                    // 0x1, so the next pass repeats just this block and the leftIcon step.
                    viewModelCountGet = viewModelCount.get();
                }


            }
            // Example: if only title changed, dirtyFlags is 0x2; 0x2 & 0xc001 is 0, so the count
            // block is skipped, while 0x2 & 0xc002 is 0x2, so only this block and the valueText
            // step run.
            if ((dirtyFlags & 0xc002L) != 0) {

                if (viewModel != null) {
                    // read viewModel.title
                    viewModelTitle = viewModel.title;
                }


                // Slot 1 here must equal case 1 in onFieldChange, which routes to
                // onChangeViewModelTitle; a mismatch would set the wrong dirty bit.
                updateRegistration(1, viewModelTitle);


                // viewModel.title != null
                viewModelJavaLangObjectNull = (viewModelTitle) != (null);
                if (viewModelJavaLangObjectNull) {


                    // A null string from get() is passed on unchanged to setText for valueText.
                    viewModelTitleGet = viewModelTitle.get();
                }


            }
            if ((dirtyFlags & 0xc004L) != 0) {

                if (viewModel != null) {
                    // read viewModel.checked
                    viewModelChecked = viewModel.checked;
                }


                updateRegistration(2, viewModelChecked);


                // viewModel.checked != null
                viewModelJavaLangObjectNull = (viewModelChecked) != (null);
                if (viewModelJavaLangObjectNull) {


                    // The boolean is applied later as thirdIcon's enabled state; with no view
                    // model or field it stays false.
                    viewModelCheckedGet = viewModelChecked.get();
                }


            }
            if ((dirtyFlags & 0xc008L) != 0) {

                if (viewModel != null) {
                    // read viewModel.visibility
                    viewModelVisibility = viewModel.visibility;
                }


                updateRegistration(3, viewModelVisibility);


                // viewModel.visibility != null
                viewModelJavaLangObjectNull = (viewModelVisibility) != (null);
                if (viewModelJavaLangObjectNull) {


                    viewModelVisibilityGet = viewModelVisibility.get();
                }


            }
            if ((dirtyFlags & 0xc010L) != 0) {

                if (viewModel != null) {
                    // read viewModel.label
                    viewModelLabel = viewModel.label;
                }


                updateRegistration(4, viewModelLabel);


                // viewModel.label != null
                viewModelJavaLangObjectNull = (viewModelLabel) != (null);
                if (viewModelJavaLangObjectNull) {


                    viewModelLabelGet = viewModelLabel.get();
                }


            }

            // Unlike the field blocks this one tests only the two high bits, because the listener
            // depends on the view model object itself and no field change can alter which object
            // that is.
            if ((dirtyFlags & 0xc000L) != 0 && viewModel != null) {


                // One ItemClickListener is created lazily and then reused, only retargeted to the
                // current view model. setValue() returns null when the view model is null, so the
                // list gets no item listener instead of one that would dereference null.
                viewModelFragmentOnItemClickAndroidWidgetAdapterViewAdapterViewIntLong = (((mItemClickListener == null) ? (mItemClickListener = new com.velralio.smartdeviceconnector.databinding.ActivityMfpFaxSettingBindingImpl.ItemClickListener()) : mItemClickListener).setValue(viewModel));

            }
            if ((dirtyFlags & 0xc020L) != 0) {

                if (viewModel != null) {
                    // read viewModel.items
                    viewModelItems = viewModel.items;
                }


                // Only the registration is done here; the list contents are never read in this
                // pass, so there is no get() step for items.
                updateRegistration(5, viewModelItems);


            }
            if ((dirtyFlags & 0xc040L) != 0) {

                if (viewModel != null) {
                    // read viewModel.enabled
                    viewModelEnabled = viewModel.enabled;
                }


                updateRegistration(6, viewModelEnabled);


                // viewModel.enabled != null
                viewModelJavaLangObjectNull = (viewModelEnabled) != (null);
                if (viewModelJavaLangObjectNull) {


                    // The boolean is applied later as divider's enabled state.
                    viewModelEnabledGet = viewModelEnabled.get();
                }


            }
            if ((dirtyFlags & 0xc080L) != 0) {

                if (viewModel != null) {
                    // read viewModel.subtitle
                    viewModelSubtitle = viewModel.subtitle;
                }


                updateRegistration(7, viewModelSubtitle);


                // viewModel.subtitle != null
                viewModelJavaLangObjectNull = (viewModelSubtitle) != (null);
                if (viewModelJavaLangObjectNull) {


                    viewModelSubtitleGet = viewModelSubtitle.get();
                }


            }
            if ((dirtyFlags & 0xc100L) != 0) {

                if (viewModel != null) {
                    // read viewModel.icon
                    viewModelIcon = viewModel.icon;
                }


                updateRegistration(8, viewModelIcon);


                // viewModel.icon != null
                viewModelJavaLangObjectNull = (viewModelIcon) != (null);
                if (viewModelJavaLangObjectNull) {


                    viewModelIconGet = viewModelIcon.get();
                }


            }
            if ((dirtyFlags & 0xc200L) != 0) {

                if (viewModel != null) {
                    // read viewModel.color
                    viewModelColor = viewModel.color;
                }


                updateRegistration(9, viewModelColor);


                // viewModel.color != null
                viewModelJavaLangObjectNull = (viewModelColor) != (null);
                if (viewModelJavaLangObjectNull) {


                    // The int is used as an image resource for thirdIcon; with no view model or
                    // field it stays 0.
                    viewModelColorGet = viewModelColor.get();
                }


            }
            if ((dirtyFlags & 0xc400L) != 0) {

                if (viewModel != null) {
                    // read viewModel.index
                    viewModelIndex = viewModel.index;
                }


                updateRegistration(10, viewModelIndex);


                // viewModel.index != null
                viewModelJavaLangObjectNull = (viewModelIndex) != (null);
                if (viewModelJavaLangObjectNull) {


                    // The int is used as an image resource for sixthIcon.
                    viewModelIndexGet = viewModelIndex.get();
                }


            }
            if ((dirtyFlags & 0xc800L) != 0) {

                if (viewModel != null) {
                    // read viewModel.hint
                    viewModelHint = viewModel.hint;
                }


                updateRegistration(11, viewModelHint);


                // viewModel.hint != null
                viewModelJavaLangObjectNull = (viewModelHint) != (null);
                if (viewModelJavaLangObjectNull) {


                    // The string ends up as the text of ninthText.
                    viewModelHintGet = viewModelHint.get();
                }


            }
            // 0xd000 = 0x1000 (tooltip) | 0xc000. It is the same rule as the other fields; the hex
            // just reads differently because bit 0x1000 sits in the same digit as 0x4000 and
            // 0x8000.
            if ((dirtyFlags & 0xd000L) != 0) {

                // The tooltip string is applied to divider as a content description, not as
                // visible text.
                if (viewModel != null) {
                    // read viewModel.tooltip
                    viewModelTooltip = viewModel.tooltip;
                }


                updateRegistration(12, viewModelTooltip);


                // viewModel.tooltip != null
                viewModelJavaLangObjectNull = (viewModelTooltip) != (null);
                if (viewModelJavaLangObjectNull) {


                    viewModelTooltipGet = viewModelTooltip.get();
                }


            }
            // 0xe000 = 0x2000 (description) | 0xc000.
            if ((dirtyFlags & 0xe000L) != 0) {

                if (viewModel != null) {
                    // read viewModel.description
                    viewModelDescription = viewModel.description;
                }


                updateRegistration(13, viewModelDescription);


                // This is the same null guard as the other blocks, written without the shared
                // flag.
                if (viewModelDescription != null) {
                    // read viewModel.description.get()

                    viewModelDescriptionGet = viewModelDescription.get();
                }


            }
        }
        // batch finished

        if ((dirtyFlags & 0xc100L) != 0) {

            // Note the pairing: titleText shows icon (0xc100), not title. title goes to valueText.
            TextViewBindingAdapter.setText(this.titleText, viewModelIconGet);
        }
        // divider takes three inputs under separate masks: enabled (0xc040), the click listener
        // (0x8000) and the content description (0xd000), so each is refreshed only when its own
        // input may have changed.
        if ((dirtyFlags & 0xc040L) != 0) {

            this.divider.setEnabled(viewModelEnabledGet);
        }
        if ((dirtyFlags & 0x8000L) != 0) {

            // These click listeners are attached only when bit 0x8000 is set, which happens only
            // through invalidateAll(). They never depend on the view model. A later setViewModel()
            // sets only 0x4000, so the listeners stay attached and read this.viewModel when the
            // click happens.
            this.divider.setOnClickListener(mClickCallback4);
            this.thirdIcon.setOnClickListener(mClickCallback3);
            this.thirdArrow.setOnClickListener(mClickCallback2);
            this.mIconView.setOnClickListener(mClickCallback5);
            this.sixthRow.setOnClickListener(mClickCallback1);
        }
        if ((dirtyFlags & 0xd000L) != 0) {

            // setContentDescription exists only from API level 4. The check uses the SDK the
            // binding was built against.
            if (getBuildSdkInt() >= 4) {
                this.divider.setContentDescription(viewModelTooltipGet);
            }
        }
        if ((dirtyFlags & 0xc002L) != 0) {

            TextViewBindingAdapter.setText(this.valueText, viewModelTitleGet);
        }
        if ((dirtyFlags & 0xc010L) != 0) {

            TextViewBindingAdapter.setText(this.summaryText, viewModelLabelGet);
        }
        if ((dirtyFlags & 0xc001L) != 0) {

            // leftIcon, thirdIcon and sixthIcon are all set through
            // CustomImageView.bindImageResource, fed from count, color and index respectively.
            com.velralio.smartdeviceconnector.view.wiget.CustomImageView.bindImageResource(this.leftIcon, viewModelCountGet);
        }
        if ((dirtyFlags & 0xc004L) != 0) {

            // thirdIcon gets two inputs under different masks: checked sets its enabled state here
            // and color sets its image a few steps below.
            this.thirdIcon.setEnabled(viewModelCheckedGet);
        }
        if ((dirtyFlags & 0xc200L) != 0) {

            com.velralio.smartdeviceconnector.view.wiget.CustomImageView.bindImageResource(this.thirdIcon, viewModelColorGet);
        }
        // This runs on a view model change or a full invalidate. With a null view model it clears
        // the list's item listener.
        if ((dirtyFlags & 0xc000L) != 0) {

            this.keyList.setOnItemClickListener(viewModelFragmentOnItemClickAndroidWidgetAdapterViewAdapterViewIntLong);
        }
        if ((dirtyFlags & 0xc020L) != 0) {

            // The list itself is passed through without reading its contents, so a null view model
            // gives null items.
            this.keyList.setItems(viewModelItems);
        }
        if ((dirtyFlags & 0xc008L) != 0) {

            // The int is used directly as a View visibility constant.
            this.mVisibilityLayout.setVisibility(viewModelVisibilityGet);
        }
        // Read and apply both use mask 0xe000, so a description change reaches mTitleView in the
        // same pass that read it.
        if ((dirtyFlags & 0xe000L) != 0) {

            TextViewBindingAdapter.setText(this.mTitleView, viewModelDescriptionGet);
        }
        if ((dirtyFlags & 0xc400L) != 0) {

            com.velralio.smartdeviceconnector.view.wiget.CustomImageView.bindImageResource(this.sixthIcon, viewModelIndexGet);
        }
        if ((dirtyFlags & 0xc080L) != 0) {

            TextViewBindingAdapter.setText(this.sixthText, viewModelSubtitleGet);
        }
        // This is the last apply step; the order of the apply steps carries no dependency, because
        // each one sets a different property or view.
        if ((dirtyFlags & 0xc800L) != 0) {

            TextViewBindingAdapter.setText(this.ninthText, viewModelHintGet);
        }
    }
    // Listener Stub Implementations

    public static class ItemClickListener implements android.widget.AdapterView.OnItemClickListener {
        /**
         * Holds the view model that list clicks are forwarded to; setValue replaces it in place,
         * so the same listener object is reused across view models.
         */
        private com.velralio.smartdeviceconnector.viewmodel.MfpFaxSettingViewModel value;

        /**
         * This retargets the shared listener. The return value decides whether a listener is
         * attached at all.
         */
        public ItemClickListener setValue(com.velralio.smartdeviceconnector.viewmodel.MfpFaxSettingViewModel value) {

            this.value = value;

            // Example: setValue(null) stores null and returns null, while setValue(m) stores m and
            // returns this same instance.
            return value == null ? null : this;

        }

        /**
         * Forwards all four arguments unchanged to the stored view model's onItemClick.
         */
        @Override

        public void onItemClick(android.widget.AdapterView p0, android.view.View p1, int p2, long p3) {

            // value is non-null here whenever this listener is attached, because setValue() hands
            // out the listener only for a non-null view model.
            this.value.onItemClick(p0, p1, p2, p3);

        }
    }

}
