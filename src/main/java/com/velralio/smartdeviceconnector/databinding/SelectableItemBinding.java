/*
 * Binds an ActionItemViewModel to a selectable row, where four observables on the view model drive
 * the title text, the radio button's checked state, the confirm button's visibility and a shared
 * content description. Clicks on the radio container and on the confirm button call back into the
 * view model through onItemClick. A change marks bits in dirtyFlags, through onFieldChange or
 * setViewModel, and then a rebind is requested. executeBindings snapshots and clears those bits,
 * re-registers the observables and updates only the views whose bits are set. Every read and write
 * of the flags is synchronized on the instance.
 */
package com.velralio.smartdeviceconnector.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableBoolean;
import androidx.databinding.ObservableField;
import androidx.databinding.ObservableInt;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.CompoundButtonBindingAdapter;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.velralio.smartdeviceconnector.viewmodel.ActionItemViewModel;

public class SelectableItemBinding extends RadioSelectionBinding implements com.velralio.smartdeviceconnector.generated.callback.PositionClickListener.PositionClickHandler {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts ITEM_BINDING_SPARSE_ARGS = null;
    @Nullable
    private static final SparseIntArray ITEM_BINDING_SPARSE_INCLUDES = null;
    // views
    @NonNull
    private final RelativeLayout rootLayout;
    // listeners
    @Nullable
    private final View.OnClickListener checkListener;
    @Nullable
    private final View.OnClickListener selectListener;
    // dirty bits
    private long dirtyFlags = -1L;

    /**
     * mapBindings fills an array of 5 views that the private constructor unpacks by index: 0 is
     * the root layout, 1 the radio button, 2 the confirm button, 3 the title and 4 the radio
     * container.
     */
    public SelectableItemBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, ViewDataBinding
                .mapBindings(bindingComponent, root, 5, ITEM_BINDING_SPARSE_ARGS, ITEM_BINDING_SPARSE_INCLUDES));
    }

    private SelectableItemBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 4 passed to super is the number of observable slots, matching the localFieldIds 0 to
        // 3 used by onFieldChange and updateRegistration.
        super(bindingComponent, root, 4, (RelativeLayout) bindings[4], (Button) bindings[2], (TextView) bindings[3], (RadioButton) bindings[1]);
        // The tags were needed only for mapBindings to locate the views, so they are cleared here;
        // setRootTag then marks root with this binding.
        radioContainer.setTag(null);
        confirmButton.setTag(null);
        this.rootLayout = (RelativeLayout) bindings[0];
        this.rootLayout.setTag(null);
        titleText.setTag(null);
        radioButton.setTag(null);
        setRootTag(root);
        // listeners
        checkListener = new com.velralio.smartdeviceconnector.generated.callback.PositionClickListener(this, 2);
        // The numbers 1 and 2 are the ids passed to onItemClick. Id 2 is set on radioContainer
        // and calls confirm(). Id 1 is set on confirmButton and calls cancel().
        selectListener = new com.velralio.smartdeviceconnector.generated.callback.PositionClickListener(this, 1);
        // invalidateAll sets the 0x20 bit, which is the only bit that attaches the click
        // listeners, so clicks do nothing until the first binding pass runs.
        invalidateAll();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Assigns rather than ORs: 0x20 is part of every mask that executeBindings checks, so
            // this bit alone refreshes every view and sets the listeners, and any earlier bits
            // would be redundant.
            dirtyFlags = 1L << 5;
        }
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object observable, int fieldId) {
        switch (localFieldId) {
            case 0: {
                return onChangeViewModelVisibility((ObservableInt) observable, fieldId);
            }
            case 1: {
                return onChangeViewModelDescription((ObservableField<String>) observable, fieldId);
            }
            case 2: {
                return onChangeViewModelText((ObservableField<String>) observable, fieldId);
            }
            case 3: {
                return onChangeViewModelChecked((ObservableBoolean) observable, fieldId);
            }
        }
        return false;
    }

    private boolean onChangeViewModelVisibility(ObservableInt viewModelVisibility, int fieldId) {
        // Only fieldId 0 marks the bit; any other property id on this observable is ignored and
        // returns false. The other three handlers follow the same pattern with their own bits.
        if (fieldId == 0) {
            synchronized (this) {
                dirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeViewModelDescription(ObservableField<String> viewModelDescription, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                dirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeViewModelText(ObservableField<String> viewModelText, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                dirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeViewModelChecked(ObservableBoolean viewModelChecked, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                dirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        // Variable id 1 is the view model. A value of the wrong type fails at the cast, and any
        // other id returns false so the caller knows nothing was set.
        if (1 == variableId) {
            setViewModel((ActionItemViewModel) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setViewModel(@Nullable ActionItemViewModel viewModel) {
        // Bit 0x10 falls inside all four observable masks, so replacing the view model re-reads
        // and re-registers every observable on the next pass. It leaves out the 0x20 listener
        // step, because onItemClick reads this.viewModel at click time.
        this.viewModel = viewModel;
        synchronized (this) {
            dirtyFlags |= 0x10L;
        }
        // Notifies observers of this binding that property 1 changed, then schedules
        // executeBindings.
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            // Copying and zeroing the flags under the lock means a change that arrives while the
            // views are updated sets fresh bits for another pass instead of being lost.
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        ActionItemViewModel viewModel = this.viewModel;
        // These defaults stay when there is no view model or no observable: visibility 0, a null
        // description and title, and unchecked.
        int viewModelVisibilityGet = 0;
        java.lang.String viewModelDescriptionGet = null;
        java.lang.String viewModelTextGet = null;
        boolean viewModelCheckedGet = false;

        // Bits: 0x1 visibility, 0x2 description, 0x4 title, 0x8 enabled, 0x10 view model replaced
        // and 0x20 full invalidate, so 0x3f covers them all. Each sub-mask pairs one observable's
        // bit with 0x10 and 0x20. For example, a description change sets 0x2, which matches only
        // 0x32, so only the content descriptions are rewritten.
        if ((dirtyFlags & 0x3fL) != 0) {


            if ((dirtyFlags & 0x31L) != 0) {
                    ObservableInt viewModelVisibility = null;
                    if (viewModel != null) {
                        // read viewModel.visibility
                        viewModelVisibility = viewModel.visibility;
                    }
                    // Points slot 0 at the current observable, or clears the slot when it is null,
                    // so a replaced view model's visibility no longer triggers rebinds.
                    updateRegistration(0, viewModelVisibility);
                    if (viewModelVisibility != null) {
                        viewModelVisibilityGet = viewModelVisibility.get();
                    }
            }
            if ((dirtyFlags & 0x32L) != 0) {
                    ObservableField<String> viewModelDescription = null;
                    if (viewModel != null) {
                        // read viewModel.description
                        viewModelDescription = viewModel.description;
                    }
                    updateRegistration(1, viewModelDescription);
                    if (viewModelDescription != null) {
                        viewModelDescriptionGet = viewModelDescription.get();
                    }
            }
            if ((dirtyFlags & 0x34L) != 0) {
                    ObservableField<String> viewModelTitle = null;
                    if (viewModel != null) {
                        // read viewModel.title
                        viewModelTitle = viewModel.title;
                    }
                    updateRegistration(2, viewModelTitle);
                    if (viewModelTitle != null) {
                        // The title observable feeds viewModelTextGet and, below, the title
                        // TextView.
                        viewModelTextGet = viewModelTitle.get();
                    }
            }
            if ((dirtyFlags & 0x38L) != 0) {
                    ObservableBoolean viewModelEnabled = null;
                    if (viewModel != null) {
                        // read viewModel.enabled
                        viewModelEnabled = viewModel.enabled;
                    }
                    updateRegistration(3, viewModelEnabled);
                    if (viewModelEnabled != null) {
                        // The enabled observable, not a separate checked field, drives the radio
                        // button's checked state.
                        viewModelCheckedGet = viewModelEnabled.get();
                    }
            }
        }
        // batch finished
        if ((dirtyFlags & 0x32L) != 0) {

            // getBuildSdkInt() >= 4 gates setContentDescription to API level 4 and up; the radio
            // container and the root receive the same description.
            if (getBuildSdkInt() >= 4) {
                this.radioContainer.setContentDescription(viewModelDescriptionGet);
                this.rootLayout.setContentDescription(viewModelDescriptionGet);
            }
        }
        if ((dirtyFlags & 0x20L) != 0) {

            // The listeners are final fields created once, so they are attached only on the 0x20
            // pass started by invalidateAll.
            this.radioContainer.setOnClickListener(checkListener);
            this.confirmButton.setOnClickListener(selectListener);
        }
        if ((dirtyFlags & 0x31L) != 0) {

            // The int goes straight to setVisibility, so the view model must hold one of View's
            // visibility constants.
            this.confirmButton.setVisibility(viewModelVisibilityGet);
        }
        if ((dirtyFlags & 0x34L) != 0) {

            TextViewBindingAdapter.setText(this.titleText, viewModelTextGet);
        }
        if ((dirtyFlags & 0x38L) != 0) {

            // CompoundButtonBindingAdapter.setChecked changes the button only when its state
            // differs, so an unchanged value does not re-fire a checked-change listener.
            CompoundButtonBindingAdapter.setChecked(this.radioButton, viewModelCheckedGet);
        }
    }

    @Override
    public final void onItemClick(int position, View view) {
        // position is the id the PositionClickListener was built with, not a list position. With a
        // null view model either click does nothing, and other ids are ignored.
        switch (position) {
            case 2: {
                // viewModel
                ActionItemViewModel viewModel = this.viewModel;
                // viewModel.confirm()
                if (viewModel != null) {
                    viewModel.confirm();
                }
                break;
            }
            case 1: {
                // viewModel
                ActionItemViewModel viewModel = this.viewModel;
                // viewModel.cancel()
                if (viewModel != null) {
                    viewModel.cancel();
                }
                break;
            }
        }
    }
}
