/*
 * Implements the MFP list-row binding by copying four observables of a ModeItemViewModel into
 * views. iconResource goes to customImage, titleText to label, descriptionText to titleLayout's
 * content description, and serverVisibility to contentLayout's visibility. Change callbacks from
 * those observables, and calls to setViewModel, only set bits in dirtyFlags under the object lock
 * and request a rebind. executeBindings later takes and clears the bits, re-reads the matching
 * fields, refreshes their observer registrations and pushes the values to the views. The
 * constructor must end with invalidateAll so that the first pass fills every view.
 */
package com.velralio.smartdeviceconnector.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableField;
import androidx.databinding.ObservableInt;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.velralio.smartdeviceconnector.R;
import com.velralio.smartdeviceconnector.view.wiget.CustomImageView;
import com.velralio.smartdeviceconnector.viewmodel.ModeItemViewModel;

/**
 * Binds a thumbnail row from a ModeItemViewModel: an icon, a title label, a content description
 * and the visibility of the content area. Dirty bits: 0x1 server visibility, 0x2 description, 0x4
 * title, 0x8 icon, 0x10 view model replaced, 0x20 full invalidate.
 */
public class AdapterTopMenuMfpListItemBindingImpl extends AdapterTopMenuMfpListItemBinding {

    /**
     * There are no included layouts, so mapBindings receives null here.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts ITEM_BINDING_SPARSE_ARGS = null;
    @Nullable
    private static final SparseIntArray ITEM_BINDING_SPARSE_INCLUDES = new SparseIntArray();
    // views
    @NonNull
    private final RelativeLayout titleLayout;
    @NonNull
    private final RelativeLayout  contentLayout;
    // dirty bits
    private long dirtyFlags = -1L;

    public AdapterTopMenuMfpListItemBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings fills a five-slot array with the views, and finds ownerImage through the id
        // table filled in the static block.
        this(bindingComponent, root, ViewDataBinding
                .mapBindings(bindingComponent, root, 5, ITEM_BINDING_SPARSE_ARGS, ITEM_BINDING_SPARSE_INCLUDES));
    }

    private AdapterTopMenuMfpListItemBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The array index order here is 0 titleLayout, 1 label, 2 customImage, 3 contentLayout, 4
        // ownerImage. The value 4 is the number of observable fields, which are local ids 0 to 3.
        // ownerImage gets no setTag call, which fits it being found by id and not by tag.
        super(bindingComponent, root, 4, (ImageView) bindings[4], (CustomImageView) bindings[2], (TextView) bindings[1]);
        customImage.setTag(null);
        this.titleLayout = (RelativeLayout) bindings[0];
        this.titleLayout.setTag(null);
        this.contentLayout = (RelativeLayout) bindings[3];
        this.contentLayout.setTag(null);
        label.setTag(null);
        // Attaches this binding to the root view, so a later lookup of the root's binding finds
        // this object.
        setRootTag(root);
        // This marks every binding dirty, so the first pass sets the icon, the text, the
        // description and the visibility.
        invalidateAll();
    }

    static {
        // Maps the ownerImage id to slot 4, which the constructor casts to the iconImage
        // ImageView.
        ITEM_BINDING_SPARSE_INCLUDES.put(R.id.ownerImage, 4);
    }

    @Override
    public boolean hasPendingBindings() {
        // Every read and write of dirtyFlags happens under this lock, because observable callbacks
        // can set bits while a pass is running.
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
            // The single bit 0x20 is included in every mask in executeBindings, so this forces
            // every view to refresh.
            dirtyFlags = 1L << 5;
        }
        // Schedules executeBindings instead of running it immediately.
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object observable, int fieldId) {
        // The local ids are the ones passed to updateRegistration in executeBindings: 0
        // serverVisibility, 1 descriptionText, 2 titleText and 3 iconResource. Returning true
        // makes the base class request a rebind.
        switch (localFieldId) {
            case 0: {
                return onChangeViewModelVisibility((ObservableInt) observable, fieldId);
            }
            case 1: {
                return onChangeViewModelDescription((ObservableField<String>) observable, fieldId);
            }
            case 2: {
                return onChangeViewModelTitle((ObservableField<String>) observable, fieldId);
            }
            case 3: {
                // Local id 3 is registered for iconResource, so this sets the icon bit 0x8.
                return onChangeViewModelImageLevel((ObservableInt) observable, fieldId);
            }
        }
        return false;
    }

    private boolean onChangeViewModelVisibility(ObservableInt viewModelVisibility, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                dirtyFlags |= 0x1L;
            }
            return true;
        }
        // Any other fieldId leaves the flags unchanged and returns false, so no rebind is
        // requested.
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

    private boolean onChangeViewModelTitle(ObservableField<String> viewModelTitle, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                dirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeViewModelImageLevel(ObservableInt viewModelImageLevel, int fieldId) {
        // Only fieldId 0, meaning the whole ObservableInt changed, marks the binding dirty.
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
        // Id 1 is the same property id that setViewModel passes to notifyPropertyChanged. Other
        // ids return false, which tells the caller this layout has no such variable.
        if (1 == variableId) {
            setViewModel((ModeItemViewModel) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setViewModel(@Nullable ModeItemViewModel viewModel) {
        this.viewModel = viewModel;
        synchronized (this) {
            // Bit 0x10 is part of all four read masks, so swapping the view model re-reads every
            // field and re-registers each one on the new model.
            dirtyFlags |= 0x10L;
        }
        // Notifies listeners of this binding's bindable viewModel property before the rebind is
        // queued.
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            // The flags are taken and cleared under the lock. Changes that arrive during this pass
            // set new bits for the next pass.
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        // Read once into a local, so a single pass uses one model even if setViewModel runs in the
        // meantime.
        ModeItemViewModel viewModel = this.viewModel;
        int viewModelServerVisibilityGet = 0;
        java.lang.String viewModelDescriptionTextGet = null;
        java.lang.String viewModelTitleTextGet = null;
        int viewModelIconResourceGet = 0;

        // 0x3f is the union of all six bits. When nothing is dirty, both the reads and the view
        // updates are skipped.
        if ((dirtyFlags & 0x3fL) != 0) {


            // Example: a serverVisibility change sets 0x1. Then 0x1 & 0x31 is nonzero, while 0x1 &
            // 0x32, 0x34 and 0x38 are all zero, so only visibility is re-read and applied.
            if ((dirtyFlags & 0x31L) != 0) {
                    ObservableInt viewModelServerVisibility = null;
                    if (viewModel != null) {
                        // read viewModel.serverVisibility
                        viewModelServerVisibility = viewModel.serverVisibility;
                    }
                    // This is called even with null, so a removed view model stops sending change
                    // callbacks to this binding.
                    updateRegistration(0, viewModelServerVisibility);
                    if (viewModelServerVisibility != null) {
                        viewModelServerVisibilityGet = viewModelServerVisibility.get();
                    }
            }
            if ((dirtyFlags & 0x32L) != 0) {
                    ObservableField<String> viewModelDescriptionText = null;
                    if (viewModel != null) {
                        // read viewModel.descriptionText
                        viewModelDescriptionText = viewModel.descriptionText;
                    }
                    updateRegistration(1, viewModelDescriptionText);
                    if (viewModelDescriptionText != null) {
                        viewModelDescriptionTextGet = viewModelDescriptionText.get();
                    }
            }
            if ((dirtyFlags & 0x34L) != 0) {
                    ObservableField<String> viewModelTitleText = null;
                    if (viewModel != null) {
                        // read viewModel.titleText
                        viewModelTitleText = viewModel.titleText;
                    }
                    updateRegistration(2, viewModelTitleText);
                    if (viewModelTitleText != null) {
                        viewModelTitleTextGet = viewModelTitleText.get();
                    }
            }
            if ((dirtyFlags & 0x38L) != 0) {
                    ObservableInt viewModelIconResource = null;
                    if (viewModel != null) {
                        // read viewModel.iconResource
                        viewModelIconResource = viewModel.iconResource;
                    }
                    updateRegistration(3, viewModelIconResource);
                    if (viewModelIconResource != null) {
                        // With no model, the default resource 0 is passed to bindImageResource.
                        viewModelIconResourceGet = viewModelIconResource.get();
                    }
            }
        }
        // batch finished
        if ((dirtyFlags & 0x38L) != 0) {

            // View updates run after all reads and use the same masks, so each view is set only
            // when its own value was re-read in this pass.
            CustomImageView.bindImageResource(this.customImage, viewModelIconResourceGet);
        }
        if ((dirtyFlags & 0x32L) != 0) {

            // setContentDescription needs API level 4 or higher.
            if (getBuildSdkInt() >= 4) {
                // The description goes to titleLayout, not to label or contentLayout.
                this.titleLayout.setContentDescription(viewModelDescriptionTextGet);
            }
        }
        // The int is passed straight to setVisibility, so serverVisibility must hold View.VISIBLE,
        // View.INVISIBLE or View.GONE.
        if ((dirtyFlags & 0x31L) != 0) {

            // With no model, the default 0 keeps contentLayout visible.
            this.contentLayout.setVisibility(viewModelServerVisibilityGet);
        }
        if ((dirtyFlags & 0x34L) != 0) {

            // With no model, or when titleText holds null, null is passed as the label text.
            TextViewBindingAdapter.setText(this.label, viewModelTitleTextGet);
        }
    }
}
