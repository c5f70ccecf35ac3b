/*
 * Keeps one list row in step with a PjsSearchResultItemViewModel. Eight observable fields on the
 * model each own one bit of mDirtyFlags. When one of them changes, its onChangeViewModel handler
 * sets that bit and the base class schedules executeBindings. That pass copies and clears the
 * mask, re-reads only the flagged fields and writes text, visibility, icon and checked state to
 * the views. setViewModel and setVariable swap the model and request a rebind, and two
 * PositionClickListener objects send clicks from the status image and the row container to
 * onItemClick, which calls the current model. The mask is shared between observer callbacks and
 * the binding pass, so every access holds the object's lock.
 */
package com.velralio.smartdeviceconnector.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.databinding.ObservableBoolean;
import androidx.databinding.ObservableField;
import androidx.databinding.ObservableInt;
import androidx.databinding.ViewDataBinding;

import com.velralio.smartdeviceconnector.view.wiget.CustomImageView;
import com.velralio.smartdeviceconnector.viewmodel.PjsSearchResultItemViewModel;

/**
 * Binds one print server row to a PjsSearchResultItemViewModel. Each observable field of the view model
 * owns one bit of mDirtyFlags, so only the views whose source changed are rewritten.
 */
public class AdapterPjsDeviceCodeSearchResultListItemBindingImpl extends ItemRadioBinding implements com.velralio.smartdeviceconnector.generated.callback.PositionClickListener.PositionClickHandler {

    /**
     * No included layouts belong to this row, so mapBindings receives null here and finds every
     * view within this layout's own hierarchy.
     */
    @androidx.annotation.Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps view ids to slots of the bindings array for views that are found by id rather than by a
     * binding tag; only the radio container is registered.
     */
    @androidx.annotation.Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        // Gives the container view index 8 of the bindings array so it is picked up even though no
        // expression binds it.
        sViewsWithIds.put(com.velralio.smartdeviceconnector.R.id.layoutRadioContainer, 8);
    }

    // dirty flag
    private long mDirtyFlags = -1L;
    /**
     * The root RelativeLayout from slot 0; it is not passed to the super constructor, so this
     * class keeps its own reference only to clear its tag.
     */
    @androidx.annotation.NonNull
    private final RelativeLayout mboundView0;
    // holder for OnClickListener, imageStatus
    @androidx.annotation.Nullable
    private final android.view.View.OnClickListener mCallback5;
    // holder for OnClickListener, layoutRadioItem
    @androidx.annotation.Nullable
    private final android.view.View.OnClickListener mCallback6;

    /**
     * mapBindings walks the root's view tree once and fills an array of nine slots, which the
     * private constructor then casts into typed view fields.
     */
    public AdapterPjsDeviceCodeSearchResultListItemBindingImpl(@androidx.annotation.Nullable androidx.databinding.DataBindingComponent bindingComponent, @androidx.annotation.NonNull View root) {
        // Nine slots are mapped, indexes 0 to 8: 0 is the root, 1 to 7 are bound views and 8 is
        // the container registered above.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
    }

    /**
     * Each bindings index is cast to the type the super constructor expects, so the slot order
     * must match the layout; a view of another class makes construction fail with a
     * ClassCastException.
     */
    private AdapterPjsDeviceCodeSearchResultListItemBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 8 here is the number of observable fields tracked, matching localFieldId 0 to 7 in
        // onFieldChange.
        super(bindingComponent, root, 8
                , (android.widget.TextView) bindings[7], (CustomImageView) bindings[3]
                , (android.widget.ImageView) bindings[4], (android.widget.TextView) bindings[6]
                , (android.widget.TextView) bindings[5], (android.widget.RadioButton) bindings[1]
                , (android.widget.RelativeLayout) bindings[2], (android.widget.RelativeLayout) bindings[8]
        );
        // Tags are cleared after mapping, so the views no longer carry the layout binding tags
        // once they have been located.
        this.textTitle.setTag(null);
        this.imageIcon.setTag(null);
        this.imageStatus.setTag(null);
        this.textSummary.setTag(null);
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.textValue.setTag(null);
        this.radioSelect.setTag(null);
        this.layoutRadioItem.setTag(null);
        // Stores this binding on the root view so it can be looked up from that view later; this
        // runs before any listener exists.
        setRootTag(root);
        // listeners
        mCallback5 = new com.velralio.smartdeviceconnector.generated.callback.PositionClickListener(this, 2);
        // The ids 1 and 2 given to the two listeners are the item values that onItemClick
        // switches on; change them together.
        mCallback6 = new com.velralio.smartdeviceconnector.generated.callback.PositionClickListener(this, 1);
        // Marks every binding dirty so the first executeBindings pass fills all views and attaches
        // the click listeners.
        invalidateAll();
    }

    /**
     * Also true before the first pass, since mDirtyFlags starts at -1 and is only narrowed to
     * 0x200 by the invalidateAll call in the constructor.
     */
    @Override
    public boolean hasPendingBindings() {
        // The flags are written from observable callbacks and setViewModel, so reads and writes
        // take the same lock.
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Sets only bit 9, yet executeBindings treats every mask as including 0x200, so this
            // one bit refreshes every view.
            mDirtyFlags = 0x200L;
        }
        // Only schedules a binding pass; the views change when executeBindings runs, not when this
        // returns.
        requestRebind();
    }

    /**
     * The generic entry point used when the binding is driven by variable id rather than through
     * the typed setter.
     */
    @Override
    public boolean setVariable(int variableId, @androidx.annotation.Nullable Object variable) {
        boolean variableSet = true;
        // Only variable id 1 is accepted; any other id returns false and leaves the binding
        // untouched.
        if (1 == variableId) {
            // The cast throws ClassCastException for an object of any other type; null passes
            // through and clears the view model.
            setViewModel((PjsSearchResultItemViewModel) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    /**
     * Called when a registered observable reports a change; returning true tells the base class
     * the binding is dirty so it schedules a rebind, while false leaves it idle.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the slot passed to updateRegistration in executeBindings; the case
        // numbers and slot numbers must stay in step.
        switch (localFieldId) {
            case 0:
                return onChangeViewModelCount((ObservableInt) object, fieldId);
            case 1:
                return onChangeViewModelSecondText((ObservableField<String>) object, fieldId);
            case 2:
                return onChangeViewModelTitle((ObservableField<String>) object, fieldId);
            case 3:
                return onChangeViewModelVisibility((ObservableInt) object, fieldId);
            case 4:
                return onChangeViewModelIndex((ObservableInt) object, fieldId);
            case 5:
                return onChangeViewModelEnabled((ObservableBoolean) object, fieldId);
            case 6:
                return onChangeViewModelDetailText((ObservableField<String>) object, fieldId);
            case 7:
                return onChangeViewModelStatusColor((ObservableInt) object, fieldId);
        }
        // Slots outside 0 to 7 are never registered, so this fallback reports no change and
        // requests nothing.
        return false;
    }

    /**
     * Slot 0 is registered by executeBindings on viewModel.iconVisibility, so a change there sets
     * bit 0x1 and the next pass rewrites imageStatus's visibility.
     */
    private boolean onChangeViewModelCount(ObservableInt ViewModelCount, int fieldId) {
        // fieldId 0 means the whole observable changed; any other property id is ignored and
        // reports no change.
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    /**
     * Slot 1 holds viewModel.hostText; its bit 0x2 leads to new text on textValue.
     */
    private boolean onChangeViewModelSecondText(ObservableField<String> ViewModelSecondText, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    /**
     * Slot 2 holds viewModel.nameText; its bit 0x4 leads to new text on textSummary.
     */
    private boolean onChangeViewModelTitle(ObservableField<String> ViewModelTitle, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }

    /**
     * Slot 3 holds viewModel.titleResId; its bit 0x8 makes imageIcon rebind its image.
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
     * Slot 4 holds viewModel.visibility; its bit 0x10 updates textSummary's visibility.
     */
    private boolean onChangeViewModelIndex(ObservableInt ViewModelIndex, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }

    /**
     * Slot 5 holds viewModel.checked; its bit 0x20 updates radioSelect's checked state.
     */
    private boolean onChangeViewModelEnabled(ObservableBoolean ViewModelEnabled, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x20L;
            }
            return true;
        }
        return false;
    }

    /**
     * Slot 6 holds viewModel.detailText; its bit 0x40 sets the text of textTitle.
     */
    private boolean onChangeViewModelDetailText(ObservableField<String> ViewModelDetailText, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x40L;
            }
            return true;
        }
        return false;
    }

    /**
     * Slot 7 holds viewModel.detailVisibility; its bit 0x80 updates textTitle's visibility.
     */
    private boolean onChangeViewModelStatusColor(ObservableInt ViewModelStatusColor, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x80L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        // The flags are copied and reset under the lock, so a change arriving mid-pass sets a
        // fresh bit and triggers another pass rather than being lost.
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // These defaults of 0, null and false are what the views receive whenever the view model
        // or one of its observables is null.
        int viewModelCountGet = 0;
        java.lang.String viewModelSecondTextGet = null;
        java.lang.String viewModelTitleGet = null;
        int viewModelVisibilityGet = 0;
        int viewModelIndexGet = 0;
        boolean viewModelEnabledGet = false;
        java.lang.String viewModelDetailTextGet = null;
        int viewModelStatusColorGet = 0;
        // The view model is read once, so the whole pass uses one reference even if setViewModel
        // replaces it meanwhile; such a replacement sets bit 8 and brings another pass.
        PjsSearchResultItemViewModel viewModel = mViewModel;
        ObservableInt viewModelCount = null;
        ObservableField<String> viewModelSecondText = null;
        ObservableField<String> viewModelTitle = null;
        ObservableInt viewModelVisibility = null;
        ObservableInt viewModelIndex = null;
        ObservableBoolean viewModelEnabled = null;
        ObservableField<String> viewModelDetailText = null;
        ObservableInt viewModelStatusColor = null;

        // 0x3ff covers bits 0 to 9, so any dirty flag at all enters this block.
        if ((dirtyFlags & 0x3ffL) != 0) {

            // Each mask is the field's own bit plus 0x100 (new view model) and 0x200 (invalidate
            // all); for example count uses 0x1 | 0x100 | 0x200 = 0x301.
            if ((dirtyFlags & 0x301L) != 0) {

                // With a null view model every field stays null and each get falls back to 0,
                // false or null, so views are reset rather than left stale.
                if (viewModel != null) {
                    // read viewModel.count
                    viewModelCount = viewModel.iconVisibility;
                }
                // Re-registers slot 0 even when the field is null, which drops the listener on an
                // observable from a previous view model.
                updateRegistration(0, viewModelCount);


                // Without an observable the value stays 0, which Android treats as View.VISIBLE,
                // so imageStatus is shown rather than hidden.
                if (viewModelCount != null) {
                    // read viewModel.count.get()
                    viewModelCountGet = viewModelCount.get();
                }
            }
            // Example: a hostText change sets only 0x2; 0x2 & 0x302 is nonzero, but 0x2 & 0x301 is
            // 0, so iconVisibility is neither re-read nor re-registered on that pass.
            if ((dirtyFlags & 0x302L) != 0) {

                if (viewModel != null) {
                    // read viewModel.secondText
                    viewModelSecondText = viewModel.hostText;
                }
                updateRegistration(1, viewModelSecondText);


                if (viewModelSecondText != null) {
                    // read viewModel.secondText.get()
                    viewModelSecondTextGet = viewModelSecondText.get();
                }
            }
            if ((dirtyFlags & 0x304L) != 0) {

                if (viewModel != null) {
                    // read viewModel.title
                    viewModelTitle = viewModel.nameText;
                }
                updateRegistration(2, viewModelTitle);


                if (viewModelTitle != null) {
                    // read viewModel.title.get()
                    viewModelTitleGet = viewModelTitle.get();
                }
            }
            // The int read from titleResId goes to the icon binder at the end of the pass, not to
            // a visibility setter.
            if ((dirtyFlags & 0x308L) != 0) {

                if (viewModel != null) {
                    // read viewModel.visibility
                    viewModelVisibility = viewModel.titleResId;
                }
                updateRegistration(3, viewModelVisibility);


                if (viewModelVisibility != null) {
                    // read viewModel.visibility.get()
                    viewModelVisibilityGet = viewModelVisibility.get();
                }
            }
            if ((dirtyFlags & 0x310L) != 0) {

                if (viewModel != null) {
                    // read viewModel.index
                    viewModelIndex = viewModel.visibility;
                }
                updateRegistration(4, viewModelIndex);


                if (viewModelIndex != null) {
                    // read viewModel.index.get()
                    viewModelIndexGet = viewModelIndex.get();
                }
            }
            // A null observable leaves the value false, so the radio button is shown unchecked.
            if ((dirtyFlags & 0x320L) != 0) {

                if (viewModel != null) {
                    // read viewModel.enabled
                    viewModelEnabled = viewModel.checked;
                }
                updateRegistration(5, viewModelEnabled);


                if (viewModelEnabled != null) {
                    // read viewModel.enabled.get()
                    viewModelEnabledGet = viewModelEnabled.get();

                }
            }
            if ((dirtyFlags & 0x340L) != 0) {

                if (viewModel != null) {
                    // read viewModel.detailText
                    viewModelDetailText = viewModel.detailText;
                }
                updateRegistration(6, viewModelDetailText);


                if (viewModelDetailText != null) {
                    // read viewModel.detailText.get()
                    viewModelDetailTextGet = viewModelDetailText.get();
                }
            }
            // detailVisibility, registered in slot 7, supplies textTitle's visibility below, while
            // detailText in slot 6 supplies its text.
            if ((dirtyFlags & 0x380L) != 0) {

                if (viewModel != null) {
                    // read viewModel.statusColor
                    viewModelStatusColor = viewModel.detailVisibility;
                }
                updateRegistration(7, viewModelStatusColor);


                if (viewModelStatusColor != null) {
                    // read viewModel.statusColor.get()
                    viewModelStatusColorGet = viewModelStatusColor.get();
                }
            }
        }
        // Writes to the views happen only after all values are read, and each uses the same mask
        // that guarded its read.
        if ((dirtyFlags & 0x340L) != 0) {

            // Text and visibility of textTitle come from two fields with separate bits, so either
            // can change without the other being rewritten.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.textTitle, viewModelDetailTextGet);
        }
        if ((dirtyFlags & 0x380L) != 0) {

            // The int read from statusColor is passed straight to setVisibility on the title.
            this.textTitle.setVisibility(viewModelStatusColorGet);
        }
        if ((dirtyFlags & 0x308L) != 0) {

            // The int read from visibility is handed to CustomImageView.bindImageResource for the
            // icon.
            CustomImageView.bindImageResource(this.imageIcon, viewModelVisibilityGet);
        }
        // The click listeners never change, so they are attached only on the full refresh marked
        // by bit 9.
        if ((dirtyFlags & 0x200L) != 0) {

            this.imageStatus.setOnClickListener(mCallback5);
            this.layoutRadioItem.setOnClickListener(mCallback6);
        }
        // The value read from iconVisibility controls whether imageStatus, the view whose click
        // shows device info, is visible.
        if ((dirtyFlags & 0x301L) != 0) {

            this.imageStatus.setVisibility(viewModelCountGet);
        }
        // nameText becomes textSummary's text, and viewModel.visibility sets its visibility just
        // below.
        if ((dirtyFlags & 0x304L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.textSummary, viewModelTitleGet);
        }
        if ((dirtyFlags & 0x310L) != 0) {

            this.textSummary.setVisibility(viewModelIndexGet);
        }
        // hostText becomes textValue's text; a null string is passed through to the text adapter
        // as is.
        if ((dirtyFlags & 0x302L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.textValue, viewModelSecondTextGet);
        }
        // The checked state follows viewModel.checked, so a toggle made through the view model
        // shows here on the next pass.
        if ((dirtyFlags & 0x320L) != 0) {

            androidx.databinding.adapters.CompoundButtonBindingAdapter.setChecked(this.radioSelect, viewModelEnabledGet);
        }
    }

    // Listener Stub Implementations
    @Override
    public final void onItemClick(int item, android.view.View callbackArg_0) {
        // item values are the ids given to PositionClickListener in the constructor: 1 for the
        // row, 2 for the status image. A null view model makes a click do nothing.
        switch (item) {
            // A click anywhere on the row container toggles the item through the view model.
            case 1: //LayoutRadioItem
                if (mViewModel != null) {
                    mViewModel.toggle();
                }

                break;
            // The status image calls showDeviceInfo rather than toggle, so it has an action of its
            // own.
            case 2: //ImageStatus
                if (mViewModel != null) {
                    mViewModel.showDeviceInfo();
                }

                break;
        }
    }

    /**
     * Replaces the model for this row; null is allowed and blanks every view on the next pass.
     */
    @Override
    public void setViewModel(@androidx.annotation.Nullable PjsSearchResultItemViewModel ViewModel) {
        // The field is assigned before flags are set, so the rebind it requests reads the new view
        // model.
        this.mViewModel = ViewModel;
        synchronized (this) {
            // Bit 8 makes every field-specific mask match, so all fields are re-read from the new
            // view model.
            mDirtyFlags |= 0x100L;
        }
        // Id 1 matches the variable id accepted by setVariable.
        notifyPropertyChanged(1);
        // Calls requestRebind directly instead of invalidateAll, so bit 9 stays clear and the
        // unchanging click listeners are not attached again.
        super.requestRebind();
    }

    /* flag mapping
        flag 0 (0x1L): viewModel.count
        flag 1 (0x2L): viewModel.secondText
        flag 2 (0x4L): viewModel.title
        flag 3 (0x8L): viewModel.visibility
        flag 4 (0x10L): viewModel.index
        flag 5 (0x20L): viewModel.enabled
        flag 6 (0x40L): viewModel.detailText
        flag 7 (0x80L): viewModel.statusColor
        flag 8 (0x100L): viewModel
        flag 9 (0x200L): null
    flag mapping end*/
}
