/*
 * Binds a JobMethodItemViewModel to the row views that RadioItemBinding declares, and sends clicks
 * on those views back to the model. Each of the model's ten observable properties owns a
 * registration slot from 0 to 9 and a dirty bit from 0x1 to 0x200. Bit 0x400 marks a replaced
 * model, and 0x800 marks a full invalidation that also wires the listeners. Property changes and
 * setViewModel only set bits and request a rebind; executeBindings later snapshots and clears the
 * bits, re-reads just the dirty properties and pushes their values into views. Five listener
 * objects carry an integer id back into onItemClick or onItemLongClick, which choose the model
 * handler to call.
 */
package com.velralio.smartdeviceconnector.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableBoolean;
import androidx.databinding.ObservableField;
import androidx.databinding.ObservableInt;
import androidx.databinding.ViewDataBinding;

import com.velralio.smartdeviceconnector.AppResources;
import com.velralio.smartdeviceconnector.view.wiget.CustomImageView;
import com.velralio.smartdeviceconnector.viewmodel.JobMethodItemViewModel;

/**
 * Implements both handler interfaces so that the listener objects built in the constructor can
 * call back into this binding with their id.
 */
public class ListItemBinding extends RadioItemBinding implements com.velralio.smartdeviceconnector.generated.callback.PositionClickListener.PositionClickHandler, com.velralio.smartdeviceconnector.generated.callback.PositionLongClickListener.PositionLongClickHandler {

    /**
     * The layout includes no other binding layouts, so mapBindings has nothing to nest.
     */
    @androidx.annotation.Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @androidx.annotation.Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        // Tells mapBindings to find the view with id AppResources.IdIds.j9 and put it in bindings
        // slot 8, which becomes the last RelativeLayout passed to super; slots 0 to 7 are filled
        // from the layout's own binding tags.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(AppResources.IdIds.j9, 8);
    }
    // listeners
    @androidx.annotation.Nullable
    private final android.view.View.OnClickListener mCallback5;
    /**
     * Each listener is final and built once in the constructor, so a model change never replaces
     * it; only its id decides which handler runs.
     */
    @androidx.annotation.Nullable
    private final android.view.View.OnClickListener mCallback3;
    @androidx.annotation.Nullable
    private final android.view.View.OnClickListener mCallback4;
    @androidx.annotation.Nullable
    private final android.view.View.OnLongClickListener mLongCallback2;
    @androidx.annotation.Nullable
    private final android.view.View.OnClickListener mCallback1;
    /**
     * Starts with every bit set and is overwritten with 0x800 by the constructor's invalidateAll
     * call. Every read and write happens under synchronized(this) because change callbacks and
     * executeBindings may run on different threads.
     */
    private long mDirtyFlags = -1L;

    public ListItemBinding(@androidx.annotation.Nullable DataBindingComponent bindingComponent, @androidx.annotation.NonNull View root) {
        // mapBindings collects 9 views from root into an array whose indexes the private
        // constructor casts and forwards.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
    }

    private ListItemBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // A local field count of 10 matches registration slots 0 to 9 used by updateRegistration
        // and onFieldChange. Array order is not declaration order: for example, bindings[0] is the
        // row layout and bindings[1] is the radio button.
        super(bindingComponent, root, 10
                , (TextView) bindings[7]
                , (CustomImageView) bindings[2]
                , (ImageView) bindings[3]
                , (TextView) bindings[6]
                , (RelativeLayout) bindings[0]
                , (TextView) bindings[5]
                , (RadioButton) bindings[1]
                , (ImageView) bindings[4]
                , (RelativeLayout) bindings[8]
        );
        // Clears the tags that mapBindings relied on, leaving the views' tags free. setRootTag
        // stores this binding on the root view so that the binding can be looked up from that view
        // later.
        this.titleText.setTag(null);
        this.iconView.setTag(null);
        this.arrowIcon.setTag(null);
        this.subtitleText.setTag(null);
        this.rowLayout.setTag(null);
        this.summaryText.setTag(null);
        this.radioButton.setTag(null);
        this.checkIcon.setTag(null);
        setRootTag(root);
        // listeners
        mCallback5 = new com.velralio.smartdeviceconnector.generated.callback.PositionClickListener(this, 5);
        // Ids the handlers switch on: 1 is the row click, 2 the row long click, 3 the radio
        // button, 4 the arrow icon and 5 the check icon.
        mCallback3 = new com.velralio.smartdeviceconnector.generated.callback.PositionClickListener(this, 3);
        mCallback4 = new com.velralio.smartdeviceconnector.generated.callback.PositionClickListener(this, 4);
        mLongCallback2 = new com.velralio.smartdeviceconnector.generated.callback.PositionLongClickListener(this, 2);
        mCallback1 = new com.velralio.smartdeviceconnector.generated.callback.PositionClickListener(this, 1);
        // Must follow listener creation: the first executeBindings pass attaches these listeners
        // and reads every property.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns rather than ORs, dropping any pending bits. That is harmless because
                // every property mask in executeBindings contains 0x800 (for example, 0x800 &
                // 0xc01 is non-zero), so the next pass re-reads everything and rewires the
                // listeners.
                mDirtyFlags = 0x800L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // True while any property, model or invalidation bit is still waiting for
            // executeBindings.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @androidx.annotation.Nullable Object variable)  {
        boolean variableSet = true;
        // Variable id 1 is the only one this binding accepts; any other id returns false so the
        // caller knows the variable does not belong to this layout. A value of any other type
        // makes the cast throw ClassCastException.
        if (1 == variableId) {
            setViewModel((JobMethodItemViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setViewModel(@androidx.annotation.Nullable JobMethodItemViewModel viewModel) {
        this.viewModel = viewModel;
        synchronized(this) {
            // Every property mask includes 0x400, so a new model causes all ten observables to be
            // re-read and re-registered against the new model's fields, or dropped when the model
            // is null.
            mDirtyFlags |= 0x400L;
        }
        // Tells observers of this binding that variable 1 changed, then schedules executeBindings
        // to apply the new model.
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the slot given earlier to updateRegistration. A true result, which is
        // what makes the base class schedule a rebind, comes only after the matching dirty bit has
        // been set.
        switch (localFieldId) {
            case 0 :
                return onChangeViewModelTitle((ObservableField<String>) object, fieldId);
            case 1 :
                return onChangeViewModelIndex((ObservableInt) object, fieldId);
            case 2 :
                return onChangeViewModelChecked((ObservableBoolean) object, fieldId);
            case 3 :
                return onChangeViewModelLabel((ObservableField<String>) object, fieldId);
            case 4 :
                return onChangeViewModelIconColor((ObservableInt) object, fieldId);
            case 5 :
                return onChangeViewModelCount((ObservableInt) object, fieldId);
            case 6 :
                return onChangeViewModelEnabled((ObservableBoolean) object, fieldId);
            case 7 :
                return onChangeViewModelSelection((ObservableInt) object, fieldId);
            case 8 :
                return onChangeViewModelSubtitle((ObservableField<String>) object, fieldId);
            case 9 :
                return onChangeViewModelVisibility((ObservableInt) object, fieldId);
        }
        // Slots outside 0 to 9 are never registered, so they report no change and cause no rebind.
        return false;
    }
    /**
     * Only fieldId 0, meaning the observable's whole value changed, counts. The slot-0 bit is 0x1,
     * and each later slot uses the next power of two (1 << localFieldId).
     */
    private boolean onChangeViewModelTitle(ObservableField<String> ViewModelTitle, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelIndex(ObservableInt ViewModelIndex, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelChecked(ObservableBoolean ViewModelChecked, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelLabel(ObservableField<String> ViewModelLabel, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelIconColor(ObservableInt ViewModelIconColor, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelCount(ObservableInt ViewModelCount, int fieldId) {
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
    private boolean onChangeViewModelSelection(ObservableInt ViewModelSelection, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                mDirtyFlags |= 0x80L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelSubtitle(ObservableField<String> ViewModelSubtitle, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                mDirtyFlags |= 0x100L;
            }
            return true;
        }
        return false;
    }
    /**
     * Slot 9 uses the highest property bit, 0x200; the next two bits up are reserved for the model
     * and invalidation flags.
     */
    private boolean onChangeViewModelVisibility(ObservableInt ViewModelVisibility, int fieldId) {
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
        // Copies and clears the flags in one locked step, so a change that arrives while views are
        // being updated sets fresh bits for the next pass instead of being lost.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Works from one read of the model so that every property in this pass comes from the same
        // model, even if setViewModel runs meanwhile.
        com.velralio.smartdeviceconnector.viewmodel.JobMethodItemViewModel viewModel = this.viewModel;
        // These defaults apply when the model or an observable is null: text becomes null,
        // booleans false, and ints 0, which setVisibility treats as View.VISIBLE.
        androidx.databinding.ObservableField<java.lang.String> viewModelTitle = null;
        java.lang.String viewModelTitleGet = null;
        androidx.databinding.ObservableInt viewModelIndex = null;
        int viewModelIndexGet = 0;
        androidx.databinding.ObservableBoolean viewModelChecked = null;
        boolean viewModelCheckedGet = false;
        androidx.databinding.ObservableField<java.lang.String> viewModelLabel = null;
        java.lang.String viewModelLabelGet = null;
        androidx.databinding.ObservableInt viewModelIconColor = null;
        int viewModelIconColorGet = 0;
        androidx.databinding.ObservableInt viewModelCount = null;
        int viewModelCountGet = 0;
        androidx.databinding.ObservableBoolean viewModelEnabled = null;
        boolean viewModelEnabledGet = false;
        androidx.databinding.ObservableInt viewModelSelection = null;
        int viewModelSelectionGet = 0;
        androidx.databinding.ObservableField<java.lang.String> viewModelSubtitle = null;
        java.lang.String viewModelSubtitleGet = null;
        androidx.databinding.ObservableInt viewModelVisibility = null;
        int viewModelVisibilityGet = 0;

        // 0xfff covers all ten property bits plus 0x400 and 0x800; the nested checks narrow it
        // down per property.
        if ((dirtyFlags & 0xfffL) != 0) {
                // 0xc01 is the title bit 0x1 plus 0x400 and 0x800, so title is re-read when it
                // changed, when the model was replaced or after invalidateAll.
                if ((dirtyFlags & 0xc01L) != 0) {
                        if (viewModel != null) {
                            // read viewModel.title
                            viewModelTitle = viewModel.title;
                        }
                        // Moves slot 0's listener onto the current title observable, or removes it
                        // when the observable is null, so later title changes arrive through
                        // onFieldChange case 0.
                        updateRegistration(0, viewModelTitle);


                        if (viewModelTitle != null) {
                            // read viewModel.title.get()
                            viewModelTitleGet = viewModelTitle.get();
                        }
                }
                if ((dirtyFlags & 0xc02L) != 0) {
                        if (viewModel != null) {
                            // read viewModel.index
                            viewModelIndex = viewModel.index;
                        }
                        updateRegistration(1, viewModelIndex);


                        if (viewModelIndex != null) {
                            // read viewModel.index.get()
                            viewModelIndexGet = viewModelIndex.get();
                        }
                }
                if ((dirtyFlags & 0xc04L) != 0) {
                        if (viewModel != null) {
                            // read viewModel.checked
                            viewModelChecked = viewModel.checked;
                        }
                        updateRegistration(2, viewModelChecked);


                        if (viewModelChecked != null) {
                            // read viewModel.checked.get()
                            viewModelCheckedGet = viewModelChecked.get();
                        }
                }
                if ((dirtyFlags & 0xc08L) != 0) {
                        if (viewModel != null) {
                            // read viewModel.label
                            viewModelLabel = viewModel.label;
                        }
                        updateRegistration(3, viewModelLabel);


                        if (viewModelLabel != null) {
                            // read viewModel.label.get()
                            viewModelLabelGet = viewModelLabel.get();
                        }
                }
                if ((dirtyFlags & 0xc10L) != 0) {
                        if (viewModel != null) {
                            // read viewModel.iconColor
                            viewModelIconColor = viewModel.iconColor;
                        }
                        updateRegistration(4, viewModelIconColor);


                        if (viewModelIconColor != null) {
                            // read viewModel.iconColor.get()
                            viewModelIconColorGet = viewModelIconColor.get();
                        }
                }
                if ((dirtyFlags & 0xc20L) != 0) {
                        if (viewModel != null) {
                            // read viewModel.count
                            viewModelCount = viewModel.count;
                        }
                        updateRegistration(5, viewModelCount);


                        if (viewModelCount != null) {
                            // read viewModel.count.get()
                            viewModelCountGet = viewModelCount.get();
                        }
                }
                if ((dirtyFlags & 0xc40L) != 0) {
                        if (viewModel != null) {
                            // read viewModel.enabled
                            viewModelEnabled = viewModel.enabled;
                        }
                        updateRegistration(6, viewModelEnabled);


                        if (viewModelEnabled != null) {
                            // read viewModel.enabled.get()
                            viewModelEnabledGet = viewModelEnabled.get();
                        }
                }
                if ((dirtyFlags & 0xc80L) != 0) {
                        if (viewModel != null) {
                            // read viewModel.selection
                            viewModelSelection = viewModel.selection;
                        }
                        updateRegistration(7, viewModelSelection);


                        if (viewModelSelection != null) {
                            // read viewModel.selection.get()
                            viewModelSelectionGet = viewModelSelection.get();
                        }
                }
                // 0xd00 is 0x100 (subtitle) plus 0xc00; the same mask guards the matching view
                // update below.
                if ((dirtyFlags & 0xd00L) != 0) {
                        if (viewModel != null) {
                            // read viewModel.subtitle
                            viewModelSubtitle = viewModel.subtitle;
                        }
                        updateRegistration(8, viewModelSubtitle);


                        if (viewModelSubtitle != null) {
                            // read viewModel.subtitle.get()
                            viewModelSubtitleGet = viewModelSubtitle.get();
                        }
                }
                // 0xe00 is 0x200 (visibility) plus 0xc00.
                if ((dirtyFlags & 0xe00L) != 0) {
                        if (viewModel != null) {
                            // read viewModel.visibility
                            viewModelVisibility = viewModel.visibility;
                        }
                        updateRegistration(9, viewModelVisibility);


                        if (viewModelVisibility != null) {
                            // read viewModel.visibility.get()
                            viewModelVisibilityGet = viewModelVisibility.get();
                        }
                }
        }
        // The subtitle value is written into titleText.
        if ((dirtyFlags & 0xd00L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.titleText, viewModelSubtitleGet);
        }
        if ((dirtyFlags & 0xe00L) != 0) {

            // The visibility int is passed straight to setVisibility, so the model must hold
            // View.VISIBLE, INVISIBLE or GONE.
            this.titleText.setVisibility(viewModelVisibilityGet);
        }
        if ((dirtyFlags & 0xc10L) != 0) {

            // Passes the icon colour int unchanged to CustomImageView.bindImageResource.
            com.velralio.smartdeviceconnector.view.wiget.CustomImageView.bindImageResource(this.iconView, viewModelIconColorGet);
        }
        // Only full invalidation reattaches the listeners. A replaced model (0x400 alone) needs no
        // rewiring because the handlers read this.viewModel when the click happens.
        if ((dirtyFlags & 0x800L) != 0) {

            this.arrowIcon.setOnClickListener(mCallback4);
            this.rowLayout.setOnClickListener(mCallback1);
            this.rowLayout.setOnLongClickListener(mLongCallback2);
            this.radioButton.setOnClickListener(mCallback3);
            this.checkIcon.setOnClickListener(mCallback5);
        }
        if ((dirtyFlags & 0xc02L) != 0) {

            // The index value becomes arrowIcon's visibility.
            this.arrowIcon.setVisibility(viewModelIndexGet);
        }
        if ((dirtyFlags & 0xc08L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.subtitleText, viewModelLabelGet);
        }
        if ((dirtyFlags & 0xc20L) != 0) {

            // The count value becomes subtitleText's visibility.
            this.subtitleText.setVisibility(viewModelCountGet);
        }
        if ((dirtyFlags & 0xc04L) != 0) {

            // The checked value controls whether rowLayout is enabled.
            this.rowLayout.setEnabled(viewModelCheckedGet);
        }
        if ((dirtyFlags & 0xc01L) != 0) {

            // The title value is written into summaryText.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.summaryText, viewModelTitleGet);
        }
        if ((dirtyFlags & 0xc40L) != 0) {

            // The enabled value drives the radio button's checked state.
            androidx.databinding.adapters.CompoundButtonBindingAdapter.setChecked(this.radioButton, viewModelEnabledGet);
        }
        if ((dirtyFlags & 0xc80L) != 0) {

            // The selection value becomes checkIcon's visibility.
            this.checkIcon.setVisibility(viewModelSelectionGet);
        }
    }
    // callback impls
    @Override
    public final boolean onItemLongClick(int positionId, android.view.View callbackArg_0) {
        // localize variables for thread safety
        // viewModel
        com.velralio.smartdeviceconnector.viewmodel.JobMethodItemViewModel viewModel = this.viewModel;
        // viewModel != null
        boolean viewModelJavaLangObjectNull = false;



        // positionId is not consulted because id 2 is the only long-click listener. Returns the
        // model's result, or false with no model, which leaves the long click unconsumed.
        viewModelJavaLangObjectNull = (viewModel) != (null);
        if (viewModelJavaLangObjectNull) {




            return viewModel.onRowLongClick();
        }
        return false;
    }
    /**
     * Dispatches on the listener id: ids 1 and 3 both call onRowClick, 4 calls onArrowIconClick
     * and 5 calls onCheckIconClick. An unknown id, or a null model, ignores the click.
     */
    @Override
    public final void onItemClick(int positionId, android.view.View callbackArg_0) {
        // localize variables for thread safety
        // viewModel
        com.velralio.smartdeviceconnector.viewmodel.JobMethodItemViewModel viewModel = this.viewModel;
        // viewModel != null
        boolean viewModelJavaLangObjectNull = false;



        switch(positionId) {
            case 5: {
                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {




                    viewModel.onCheckIconClick();
                }
                break;
            }
            case 3: {
                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {




                    // A radio-button click is handled exactly like a click on the row itself.
                    viewModel.onRowClick();
                }
                break;
            }
            case 4: {
                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {




                    viewModel.onArrowIconClick();
                }
                break;
            }
            case 1: {
                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {




                    // The row-layout click, whose id 1 is set in the constructor, ends in the same
                    // handler as the radio button.
                    viewModel.onRowClick();
                }
                break;
            }
        }
    }
}
