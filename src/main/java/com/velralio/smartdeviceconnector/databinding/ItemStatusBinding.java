/*
 * Binds one list cell's views to a MenuItemCellViewModel: five observable fields of the view model
 * drive the title text's color, text and content description, and the images of the icon and badge
 * views. Each observable is registered under a local field id from 0 to 4. A change to it sets one
 * bit in dirtyFlags, as does a new view model (0x20) or a full invalidation (0x40), and
 * requestRebind schedules executeBindings. executeBindings takes and clears the bits under the
 * lock, re-reads and re-registers only the observables whose masks match, then writes only the
 * matching values into the views.
 */
package com.velralio.smartdeviceconnector.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableField;
import androidx.databinding.ObservableInt;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.velralio.smartdeviceconnector.view.wiget.CustomImageView;

/**
 * The icon, badge and titleText views are passed to ImageTextBaseBinding's constructor; only the
 * root layout is held here.
 */
public class ItemStatusBinding extends ImageTextBaseBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludedLayouts = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = null;
    // views
    @NonNull
    private final RelativeLayout rootLayout;
    // runtime
    private long dirtyFlags = -1;

    public ItemStatusBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings gathers the tagged views of the inflated tree into a four-slot array,
        // indexes 0 to 3, which the private constructor unpacks.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludedLayouts, sViewsWithIds));
    }

    private ItemStatusBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 5 is the number of observable local fields (ids 0 to 4) the base class tracks; array
        // slots 1 to 3 become icon, badge and titleText, and slot 0 is the root layout.
        super(bindingComponent, root, 5
                , (com.velralio.smartdeviceconnector.view.wiget.CustomImageView) bindings[1]
                , (com.velralio.smartdeviceconnector.view.wiget.CustomImageView) bindings[2]
                , (android.widget.TextView) bindings[3]
        );
        this.icon.setTag(null);
        this.badge.setTag(null);
        this.rootLayout = (android.widget.RelativeLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.titleText.setTag(null);
        setRootTag(root);
        // Marks everything dirty so the first executeBindings pushes all five values into the
        // views.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // 0x40 alone is enough, because every mask tested in executeBindings includes 0x40, so
            // all five reads and view writes run.
            dirtyFlags = 0x40L;
        }
        requestRebind();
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
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        // Only variable id 1 is accepted, and it is routed to setViewModel; any other id returns
        // false, so the caller knows the value was not applied.
        if (1 == variableId) {
            setViewModel((com.velralio.smartdeviceconnector.viewmodel.MenuItemCellViewModel) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setViewModel(@Nullable com.velralio.smartdeviceconnector.viewmodel.MenuItemCellViewModel ViewModel) {
        this.viewModel = ViewModel;
        synchronized (this) {
            // 0x20 is in every mask, so a new view model makes executeBindings re-read all five
            // observables and move each listener from the old model's fields to the new ones.
            dirtyFlags |= 0x20L;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the id given to updateRegistration in executeBindings, and each id maps
        // to one dirty bit; an unknown id returns false, so no rebind follows.
        switch (localFieldId) {
            case 0:
                return onChangeModelCounter((ObservableInt) object, fieldId);
            case 1:
                return onChangeModelName((ObservableField<String>) object, fieldId);
            case 2:
                return onChangeModelDescription((ObservableField<String>) object, fieldId);
            case 3:
                return onChangeModelCount((ObservableInt) object, fieldId);
            case 4:
                return onChangeModelBadgeCount((ObservableInt) object, fieldId);
        }
        return false;
    }

    private boolean onChangeModelCounter(ObservableInt ModelCounter, int fieldId) {
        // fieldId 0 means the whole observable changed, as when a new value is set on it; only
        // then is bit 0x1 set and true returned so that a rebind follows.
        if (fieldId == 0) {
            synchronized (this) {
                dirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeModelName(ObservableField<String> ModelName, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                dirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeModelDescription(ObservableField<String> ModelDescription, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                dirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeModelCount(ObservableInt ModelCount, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                dirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeModelBadgeCount(ObservableInt ModelBadgeCount, int fieldId) {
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
        // Copying and zeroing dirtyFlags in one locked step means a change that arrives while the
        // views are being written sets fresh bits and schedules another pass instead of being
        // lost.
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        // Defaults used when the view model or an observable is null: 0 for ints and null for
        // strings, and these are written to the views as they are.
        int modelCounter = 0;
        com.velralio.smartdeviceconnector.viewmodel.MenuItemCellViewModel ViewModel = viewModel;
        int modelCount = 0;
        java.lang.String modelNameGet = null;
        int modelBadgeCount = 0;
        java.lang.String modelDescriptionGet = null;
        ObservableInt ViewModelModelCounter = null;
        ObservableField<java.lang.String> ViewModelModelName = null;
        ObservableField<java.lang.String> ViewModelModelDescription = null;
        ObservableInt ViewModelModelCount = null;
        ObservableInt ViewModelModelBadgeCount = null;

        if ((dirtyFlags & 0x7fL) != 0) {


            // 0x61 is 0x40 | 0x20 | 0x1, so backgroundColor is re-read on full invalidation, on a
            // new view model or on its own change. For example, dirtyFlags 0x2 skips this block
            // and refreshes only the title text.
            if ((dirtyFlags & 0x61L) != 0) {

                if (ViewModel != null) {
                    // read ViewModel.backgroundColor
                    ViewModelModelCounter = ViewModel.backgroundColor;
                }
                // Re-registering under id 0 moves the change listener to the current observable,
                // or drops it when the view model is null, so onFieldChange keeps hearing from the
                // right object.
                updateRegistration(0, ViewModelModelCounter);


                if (ViewModelModelCounter != null) {
                    // read ViewModel.modelCounter.get()
                    modelCounter = ViewModelModelCounter.get();
                }
            }
            if ((dirtyFlags & 0x62L) != 0) {

                if (ViewModel != null) {
                    // read ViewModel.titleText
                    ViewModelModelName = ViewModel.titleText;
                }
                updateRegistration(1, ViewModelModelName);


                if (ViewModelModelName != null) {
                    // read ViewModel.modelName.get()
                    modelNameGet = ViewModelModelName.get();
                }
            }
            if ((dirtyFlags & 0x64L) != 0) {

                if (ViewModel != null) {
                    // read ViewModel.descriptionText
                    ViewModelModelDescription = ViewModel.descriptionText;
                }
                updateRegistration(2, ViewModelModelDescription);


                if (ViewModelModelDescription != null) {
                    // read ViewModel.modelDescription.get()
                    modelDescriptionGet = ViewModelModelDescription.get();
                }
            }
            if ((dirtyFlags & 0x68L) != 0) {

                if (ViewModel != null) {
                    // read ViewModel.iconResId
                    ViewModelModelCount = ViewModel.iconResId;
                }
                updateRegistration(3, ViewModelModelCount);


                if (ViewModelModelCount != null) {
                    // read ViewModel.modelCount.get()
                    modelCount = ViewModelModelCount.get();
                }
            }
            if ((dirtyFlags & 0x70L) != 0) {

                if (ViewModel != null) {
                    // read ViewModel.checkedState
                    ViewModelModelBadgeCount = ViewModel.checkedState;
                }
                updateRegistration(4, ViewModelModelBadgeCount);


                if (ViewModelModelBadgeCount != null) {
                    // read ViewModel.modelBadgeCount.get()
                    modelBadgeCount = ViewModelModelBadgeCount.get();
                }
            }
        }
        // The view writes use the same masks as the reads above, so a view is written only when
        // its value was just read.
        if ((dirtyFlags & 0x68L) != 0) {

            CustomImageView.bindImageResource(this.icon, modelCount);
        }
        if ((dirtyFlags & 0x70L) != 0) {

            CustomImageView.bindImageResource(this.badge, modelBadgeCount);
        }
        if ((dirtyFlags & 0x64L) != 0) {

            // The content description is set only when getBuildSdkInt() reports at least 4.
            if(getBuildSdkInt() >= 4) {
                this.titleText.setContentDescription(modelDescriptionGet);
            }
        }
        if ((dirtyFlags & 0x62L) != 0) {

            TextViewBindingAdapter.setText(this.titleText, modelNameGet);
        }
        if ((dirtyFlags & 0x61L) != 0) {

            // modelCounter holds the value read from backgroundColor and is used as a color int;
            // with no view model it stays 0, which as a color is fully transparent.
            this.titleText.setTextColor(modelCounter);
        }
    }
}
