/*
 * Keeps one settings list row in step with a PjsRegistrationItemViewModel by listening to fourteen
 * of its observables and pushing their values into the row's text views, icons, thumbnail and
 * checkbox. A change to an observable, or to the view model itself, only sets bits in mDirtyFlags
 * under the object lock and asks for a rebind. executeBindings later takes and clears those bits
 * and touches just the views whose bits are set. Clicks on the container layout and the more icon
 * come back through onItemClick, which looks up the current view model at click time and calls
 * toggleChecked or openDeviceInfo.
 */
package com.velralio.smartdeviceconnector.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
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

import com.velralio.smartdeviceconnector.R;
import com.velralio.smartdeviceconnector.view.wiget.CustomImageView;
import com.velralio.smartdeviceconnector.viewmodel.PjsRegistrationItemViewModel;

/**
 * Binds one settings row to a PjsRegistrationItemViewModel. Each observable on the view model owns one
 * dirty bit, 0x1 through 0x2000, in the order of its local field id 0 through 13. Bit 0x4000 means
 * the view model itself was replaced, and bit 0x8000 means a full rebind.
 */
public class ItemSettingBinding extends ScanSettingItemBinding implements com.velralio.smartdeviceconnector.generated.callback.PositionClickListener.PositionClickHandler {

    /**
     * No included layouts, so mapBindings has nothing extra to resolve for this row.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps view ids to binding slots for views that mapBindings must find by id rather than by
     * binding tag.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        // The item layout has no binding expressions of its own, so it is found by id and placed
        // in slot 14, the last of the 15 slots.
        sViewsWithIds.put(R.id.item_layout, 14);
    }
    // views
    @NonNull
    private final RelativeLayout rootLayout;
    // listeners
    @Nullable
    private final View.OnClickListener secondClickListener;
    /**
     * Click listener for source id 1, attached to the container layout; source id 2 goes to the
     * more icon.
     */
    @Nullable
    private final View.OnClickListener firstClickListener;

    /**
     * Builds a 15-slot view array from the inflated root (slots 0 through 14) and hands it to the
     * private constructor.
     */
    public ItemSettingBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 15, sIncludes, sViewsWithIds));
    }
    /**
     * Unpacks the mapped views into the typed fields of the base class and wires the click
     * listeners, then schedules the first full bind.
     */
    private ItemSettingBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 14 tells the base class how many observable local fields this binding tracks,
        // matching onFieldChange cases 0 through 13 and the updateRegistration indexes in
        // executeBindings.
        super(bindingComponent, root, 14
            , (RelativeLayout) bindings[2]
            , (TextView) bindings[7]
            , (CustomImageView) bindings[3]
            , (ImageView) bindings[12]
            , (ImageView) bindings[13]
            , (ImageView) bindings[11]
            , (ImageView) bindings[10]
            , (ImageView) bindings[8]
            , (ImageView) bindings[9]
            , (ImageView) bindings[4]
            , (TextView) bindings[6]
            , (TextView) bindings[5]
            , (CheckBox) bindings[1]
            , (RelativeLayout) bindings[14]
            );
        // Clearing each tag removes the marker mapBindings used to find the view, so the view's
        // tag is free for other use.
        this.containerLayout.setTag(null);
        this.titleText.setTag(null);
        this.thumbnailImage.setTag(null);
        this.primaryIcon.setTag(null);
        this.secondaryIcon.setTag(null);
        this.statusIcon.setTag(null);
        this.actionIcon.setTag(null);
        this.editIcon.setTag(null);
        this.deleteIcon.setTag(null);
        this.moreIcon.setTag(null);
        this.subtitleText.setTag(null);
        // Slot 0 is the row's outer layout; only this class holds it, because the base class takes
        // no root field.
        this.rootLayout = (RelativeLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.detailText.setTag(null);
        this.selectCheckBox.setTag(null);
        // Tags the root with this binding so the binding can later be looked up from the view.
        setRootTag(root);
        // listeners
        secondClickListener = new com.velralio.smartdeviceconnector.generated.callback.PositionClickListener(this, 2);
        // Each listener carries its source id, and onItemClick branches on that id to decide which
        // view model method to call.
        firstClickListener = new com.velralio.smartdeviceconnector.generated.callback.PositionClickListener(this, 1);
        // Sets the full-rebind bit so the first executeBindings reads every observable, registers
        // every listener and attaches the click listeners.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns rather than ORs, but 0x8000 is part of every mask in executeBindings, so
                // no earlier pending bit is lost. For example, the mask 0xc001 still matches.
                mDirtyFlags = 0x8000L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // mDirtyFlags starts with every bit set and the constructor narrows it to 0x8000, so a new
        // binding always reports pending work until its first executeBindings.
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Only variable id 1 is accepted. Any other id returns false and changes nothing, and a
        // value of the wrong type fails on the cast.
        if (1 == variableId) {
            setViewModel((PjsRegistrationItemViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setViewModel(@Nullable PjsRegistrationItemViewModel ViewModel) {
        this.viewModel = ViewModel;
        synchronized(this) {
            // Bit 0x4000 is in every per-field mask, so the next pass reads all 14 observables
            // from the new model and moves each listener registration over to it.
            mDirtyFlags |= 0x4000L;
        }
        // Tells anyone observing this binding's variable id 1 that the view model changed.
        notifyPropertyChanged(1);
        // Only schedules the rebind; the views change when executeBindings runs.
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the index passed to updateRegistration in executeBindings. For example,
        // a change on viewModel.okVisibility arrives as id 9 and sets bit 0x200. Unknown ids
        // return false, so no rebind is requested.
        switch (localFieldId) {
            case 0 :
                return onChangeViewModelCounter((ObservableInt) object, fieldId);
            case 1 :
                return onChangeViewModelSelection((ObservableInt) object, fieldId);
            case 2 :
                return onChangeViewModelLabel((ObservableField<String>) object, fieldId);
            case 3 :
                return onChangeViewModelSubtitle((ObservableField<String>) object, fieldId);
            case 4 :
                return onChangeViewModelBadge((ObservableInt) object, fieldId);
            case 5 :
                return onChangeViewModelIndex((ObservableInt) object, fieldId);
            case 6 :
                return onChangeViewModelEnabled((ObservableBoolean) object, fieldId);
            case 7 :
                return onChangeViewModelIcon((ObservableInt) object, fieldId);
            case 8 :
                return onChangeViewModelState((ObservableInt) object, fieldId);
            case 9 :
                return onChangeViewModelPosition((ObservableInt) object, fieldId);
            case 10 :
                return onChangeViewModelText((ObservableField<String>) object, fieldId);
            case 11 :
                return onChangeViewModelMode((ObservableInt) object, fieldId);
            case 12 :
                return onChangeViewModelColor((ObservableInt) object, fieldId);
            case 13 :
                return onChangeViewModelOffset((ObservableInt) object, fieldId);
        }
        return false;
    }
    private boolean onChangeViewModelCounter(ObservableInt ViewModelCounter, int fieldId) {
        // Only fieldId 0, the whole-value change sent by set() on an observable, marks the row
        // dirty. Returning true asks the base class to schedule a rebind.
        if (fieldId == 0) {
            synchronized(this) {
                mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelSelection(ObservableInt ViewModelSelection, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelLabel(ObservableField<String> ViewModelLabel, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelSubtitle(ObservableField<String> ViewModelSubtitle, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelBadge(ObservableInt ViewModelBadge, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelIndex(ObservableInt ViewModelIndex, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                mDirtyFlags |= 0x20L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelEnabled(ObservableBoolean ViewModelEnabled, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                mDirtyFlags |= 0x40L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelIcon(ObservableInt ViewModelIcon, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                mDirtyFlags |= 0x80L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelState(ObservableInt ViewModelState, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                mDirtyFlags |= 0x100L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelPosition(ObservableInt ViewModelPosition, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                mDirtyFlags |= 0x200L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelText(ObservableField<String> ViewModelText, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                mDirtyFlags |= 0x400L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelMode(ObservableInt ViewModelMode, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                mDirtyFlags |= 0x800L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelColor(ObservableInt ViewModelColor, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                mDirtyFlags |= 0x1000L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelOffset(ObservableInt ViewModelOffset, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                mDirtyFlags |= 0x2000L;
            }
            return true;
        }
        return false;
    }

    /**
     * Applies pending view model values to the row views, doing work only for the observables
     * whose bits are set.
     */
    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Snapshots and clears the bits in one locked step. A change that lands while binding is
        // in progress sets fresh bits and triggers another pass instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Read once into a local so the whole pass uses the same model even if setViewModel runs
        // meanwhile.
        PjsRegistrationItemViewModel viewModel = this.viewModel;
        // These defaults are what the views receive when the view model or an observable is null:
        // visibility 0 (View.VISIBLE), resource 0, null text and unchecked.
        int viewModelBadgeGet = 0;
        int viewModelIconGet = 0;
        String viewModelTextGet = null;
        String viewModelSubtitleGet = null;
        int viewModelCounterGet = 0;
        int viewModelPositionGet = 0;
        int viewModelModeGet = 0;
        int viewModelOffsetGet = 0;
        int viewModelSelectionGet = 0;
        int viewModelColorGet = 0;
        int viewModelStateGet = 0;
        boolean viewModelEnabledGet = false;
        String viewModelLabelGet = null;
        int viewModelIndexGet = 0;
        // 0xffff covers all field bits plus 0x4000 and 0x8000, so this skips every read when
        // nothing relevant is dirty.
        if ((dirtyFlags & 0xffffL) != 0) {
            // Each mask is the observable's own bit plus 0x4000 and 0x8000. A change to
            // iconVisibility alone (dirty 0x1) passes only this block, so only moreIcon's
            // visibility is refreshed.
            if ((dirtyFlags & 0xc001L) != 0) {
                ObservableInt viewModelCounter = null;
                if (viewModel != null) {
                    // read viewModel.counter
                    viewModelCounter = viewModel.iconVisibility;
                }
                // Re-points the listener for local field 0 at the current observable, or drops it
                // when the model is null, so an old model's changes no longer reach this row.
                updateRegistration(0, viewModelCounter);
                if (viewModelCounter != null) {
                    // read viewModel.counter.get()
                    viewModelCounterGet = viewModelCounter.get();
                }
            }
            if ((dirtyFlags & 0xc002L) != 0) {
                ObservableInt viewModelSelection = null;
                if (viewModel != null) {
                    // read viewModel.selection
                    viewModelSelection = viewModel.bleVisibility;
                }
                updateRegistration(1, viewModelSelection);
                if (viewModelSelection != null) {
                    // read viewModel.selection.get()
                    viewModelSelectionGet = viewModelSelection.get();
                }
            }
            if ((dirtyFlags & 0xc004L) != 0) {
                ObservableField<String> viewModelLabel = null;
                if (viewModel != null) {
                    // read viewModel.label
                    viewModelLabel = viewModel.nameText;
                }
                updateRegistration(2, viewModelLabel);
                if (viewModelLabel != null) {
                    // read viewModel.label.get()
                    viewModelLabelGet = viewModelLabel.get();
                }
            }
            if ((dirtyFlags & 0xc008L) != 0) {
                ObservableField<String> viewModelSubtitle = null;
                if (viewModel != null) {
                    // read viewModel.subtitle
                    viewModelSubtitle = viewModel.locationText;
                }
                updateRegistration(3, viewModelSubtitle);
                if (viewModelSubtitle != null) {
                    // read viewModel.subtitle.get()
                    viewModelSubtitleGet = viewModelSubtitle.get();
                }
            }
            if ((dirtyFlags & 0xc010L) != 0) {
                ObservableInt viewModelBadge = null;
                if (viewModel != null) {
                    // read viewModel.badge
                    viewModelBadge = viewModel.iconResId;
                }
                updateRegistration(4, viewModelBadge);
                if (viewModelBadge != null) {
                    // read viewModel.badge.get()
                    viewModelBadgeGet = viewModelBadge.get();
                }
            }
            if ((dirtyFlags & 0xc020L) != 0) {
                ObservableInt viewModelIndex = null;
                if (viewModel != null) {
                    // read viewModel.index
                    viewModelIndex = viewModel.locationVisibility;
                }
                updateRegistration(5, viewModelIndex);
                if (viewModelIndex != null) {
                    // read viewModel.index.get()
                    viewModelIndexGet = viewModelIndex.get();
                }
            }
            if ((dirtyFlags & 0xc040L) != 0) {
                ObservableBoolean viewModelEnabled = null;
                if (viewModel != null) {
                    // read viewModel.enabled
                    viewModelEnabled = viewModel.selected;
                }
                updateRegistration(6, viewModelEnabled);
                if (viewModelEnabled != null) {
                    // read viewModel.enabled.get()
                    viewModelEnabledGet = viewModelEnabled.get();
                }
            }
            if ((dirtyFlags & 0xc080L) != 0) {
                ObservableInt viewModelIcon = null;
                if (viewModel != null) {
                    // read viewModel.icon
                    viewModelIcon = viewModel.detailVisibility;
                }
                updateRegistration(7, viewModelIcon);
                if (viewModelIcon != null) {
                    // read viewModel.icon.get()
                    viewModelIconGet = viewModelIcon.get();
                }
            }
            if ((dirtyFlags & 0xc100L) != 0) {
                ObservableInt viewModelState = null;
                if (viewModel != null) {
                    // read viewModel.state
                    viewModelState = viewModel.errorVisibility;
                }
                updateRegistration(8, viewModelState);
                if (viewModelState != null) {
                    // read viewModel.state.get()
                    viewModelStateGet = viewModelState.get();
                }
            }
            if ((dirtyFlags & 0xc200L) != 0) {
                ObservableInt viewModelPosition = null;
                if (viewModel != null) {
                    // read viewModel.position
                    viewModelPosition = viewModel.okVisibility;
                }
                updateRegistration(9, viewModelPosition);
                if (viewModelPosition != null) {
                    // read viewModel.position.get()
                    viewModelPositionGet = viewModelPosition.get();
                }
            }
            if ((dirtyFlags & 0xc400L) != 0) {
                ObservableField<String> viewModelText = null;
                if (viewModel != null) {
                    // read viewModel.text
                    viewModelText = viewModel.titleText;
                }
                updateRegistration(10, viewModelText);
                if (viewModelText != null) {
                    // read viewModel.text.get()
                    viewModelTextGet = viewModelText.get();
                }
            }
            if ((dirtyFlags & 0xc800L) != 0) {
                ObservableInt viewModelMode = null;
                if (viewModel != null) {
                    // read viewModel.mode
                    viewModelMode = viewModel.checkVisibility;
                }
                updateRegistration(11, viewModelMode);
                if (viewModelMode != null) {
                    // read viewModel.mode.get()
                    viewModelModeGet = viewModelMode.get();
                }
            }
            // 0xd000 is bit 0x1000 (contentVisibility) plus 0x4000 and 0x8000, in the same pattern
            // as the 0xc0xx masks above.
            if ((dirtyFlags & 0xd000L) != 0) {
                ObservableInt viewModelColor = null;
                if (viewModel != null) {
                    // read viewModel.color
                    viewModelColor = viewModel.contentVisibility;
                }
                updateRegistration(12, viewModelColor);
                if (viewModelColor != null) {
                    // read viewModel.color.get()
                    viewModelColorGet = viewModelColor.get();
                }
            }
            // 0xe000 is bit 0x2000 (inputVisibility) plus 0x4000 and 0x8000.
            if ((dirtyFlags & 0xe000L) != 0) {
                ObservableInt viewModelOffset = null;
                if (viewModel != null) {
                    // read viewModel.offset
                    viewModelOffset = viewModel.inputVisibility;
                }
                updateRegistration(13, viewModelOffset);
                if (viewModelOffset != null) {
                    // read viewModel.offset.get()
                    viewModelOffsetGet = viewModelOffset.get();
                }
            }
        }
        // The click listeners do not depend on the view model, since it is read at click time, so
        // they are attached only on a full rebind.
        if ((dirtyFlags & 0x8000L) != 0) {
            this.containerLayout.setOnClickListener(firstClickListener);
            this.moreIcon.setOnClickListener(secondClickListener);
        }
        // titleText takes both its text (bit 0x400, titleText) and its visibility (bit 0x1000,
        // contentVisibility) from separate observables, so either can change alone.
        if ((dirtyFlags & 0xc400L) != 0) {
            TextViewBindingAdapter.setText(this.titleText, viewModelTextGet);
        }
        if ((dirtyFlags & 0xd000L) != 0) {
            this.titleText.setVisibility(viewModelColorGet);
        }
        // The thumbnail's image resource comes from iconResId and is set through CustomImageView's
        // own static binder.
        if ((dirtyFlags & 0xc010L) != 0) {
            CustomImageView.bindImageResource(this.thumbnailImage, viewModelBadgeGet);
        }
        if ((dirtyFlags & 0xc002L) != 0) {
            this.primaryIcon.setVisibility(viewModelSelectionGet);
        }
        if ((dirtyFlags & 0xe000L) != 0) {
            this.secondaryIcon.setVisibility(viewModelOffsetGet);
        }
        if ((dirtyFlags & 0xc080L) != 0) {
            this.statusIcon.setVisibility(viewModelIconGet);
        }
        if ((dirtyFlags & 0xc800L) != 0) {
            this.actionIcon.setVisibility(viewModelModeGet);
        }
        if ((dirtyFlags & 0xc200L) != 0) {
            this.editIcon.setVisibility(viewModelPositionGet);
        }
        if ((dirtyFlags & 0xc100L) != 0) {
            this.deleteIcon.setVisibility(viewModelStateGet);
        }
        // The more icon's visibility follows iconVisibility, and the same view also carries the
        // second click listener.
        if ((dirtyFlags & 0xc001L) != 0) {
            this.moreIcon.setVisibility(viewModelCounterGet);
        }
        // subtitleText shows locationText, and its visibility is driven separately by
        // locationVisibility (bit 0x20).
        if ((dirtyFlags & 0xc008L) != 0) {
            TextViewBindingAdapter.setText(this.subtitleText, viewModelSubtitleGet);
        }
        if ((dirtyFlags & 0xc020L) != 0) {
            this.subtitleText.setVisibility(viewModelIndexGet);
        }
        // detailText shows the view model's nameText.
        if ((dirtyFlags & 0xc004L) != 0) {
            TextViewBindingAdapter.setText(this.detailText, viewModelLabelGet);
        }
        if ((dirtyFlags & 0xc040L) != 0) {
            // The checkbox state mirrors the selected flag, while tapping the container asks the
            // model to toggle it.
            CompoundButtonBindingAdapter.setChecked(this.selectCheckBox, viewModelEnabledGet);
        }
    }

    // source 1: container layout, source 2: more icon
    @Override
    public final void onItemClick(int sourceId , View callbackArg_0) {
        // Source ids other than 1 and 2 do nothing. A null view model also makes the click a
        // no-op.
        if (sourceId != 1) {
            if (sourceId == 2) {
                PjsRegistrationItemViewModel viewModel = this.viewModel;
                if (viewModel != null) {
                    viewModel.openDeviceInfo();
                }
            }
        }
        else {
            // Reads the current view model at click time, so a click after setViewModel goes to
            // the new model.
            PjsRegistrationItemViewModel viewModel = this.viewModel;
            if (viewModel != null) {
                viewModel.toggleChecked();
            }
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
