/*
 * Binds an ItemTextViewModel's iconRes, titleText and detailText observables into an image view
 * and two text views inherited from ProgressPanelBinding, which also holds the viewModel field.
 * setViewModel and the three field-change callbacks only OR bits into mDirtyFlags under the
 * instance lock and request a rebind. executeBindings takes and clears those bits, re-reads and
 * re-registers just the fields whose masks match, and then pushes the values to the views. A panel
 * looked up by id is passed to the base class but never written here.
 */
package com.velralio.smartdeviceconnector.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableField;
import androidx.databinding.ObservableInt;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.velralio.smartdeviceconnector.AppResources;
import com.velralio.smartdeviceconnector.view.wiget.CustomImageView;
import com.velralio.smartdeviceconnector.viewmodel.ItemTextViewModel;

/**
 * Binds a header row to ItemTextViewModel. Bits 0x1, 0x2 and 0x4 mark iconRes, titleText and
 * detailText, 0x8 marks a new view model, and 0x10 marks a full rebind.
 */
public class AdapterVersionUpGuidanceListItemBindingImpl extends ProgressPanelBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        // The panel is mapped by id into slot 4, the last of the 5 slots requested below.
        sViewsWithIds.put(AppResources.IdIds.setting_key_header_panel, 4);
    }


    /**
     * Root RelativeLayout from slot 0, kept only so its tag can be cleared.
     */
    @NonNull
    private final RelativeLayout mRootLayout;

    public AdapterVersionUpGuidanceListItemBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Slots are 0 the root, 1 and 2 the two text views, 3 the CustomImageView and 4 the panel
        // found by id.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }

    private AdapterVersionUpGuidanceListItemBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Three observable fields can be registered, matching localFieldId 0 through 2.
        super(bindingComponent, root, 3
            , (RelativeLayout) bindings[4]
            , (CustomImageView) bindings[3]
            , (TextView) bindings[2]
            , (TextView) bindings[1]
            );
        // Views located by binding tags have those tags cleared once captured, while the id-mapped
        // panel is not touched. setRootTag then attaches this binding to the root.
        this.imageView.setTag(null);
        // Local Fields
        this.mRootLayout = (RelativeLayout) bindings[0];
        this.mRootLayout.setTag(null);
        this.titleText.setTag(null);
        this.actionText.setTag(null);
        setRootTag(root);
        // Schedules a first full rebind, so every field is read at least once even if no model is
        // ever set.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 0x10 alone is enough for a full rebind because every field mask includes it.
                mDirtyFlags = 0x10L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Stays true while any bit is set, until executeBindings copies and clears the flags.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Only variable id 1 is handled; any other id returns false, so the caller knows the
        // variable was not applied.
        if (1 == variableId) {
            setViewModel((ItemTextViewModel) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the slot passed to updateRegistration: 0 iconRes, 1 titleText, 2
        // detailText.
        switch (localFieldId) {
            case 0 :
                return onIntFieldChanged0((ObservableInt) object, fieldId);
            case 1 :
                return onStringFieldChanged1((ObservableField<String>) object, fieldId);
            case 2 :
                return onStringFieldChanged2((ObservableField<String>) object, fieldId);
        }
        return false;
    }
    private boolean onIntFieldChanged0(ObservableInt object, int fieldId) {
        // fieldId 0 is the whole-value change the observable reports on set, and other ids are
        // ignored. Returning true makes the base class request a rebind.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onStringFieldChanged1(ObservableField<String> object, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onStringFieldChanged2(ObservableField<String> object, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }

    // Update Fields & Executes Bindings for variables.
    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // The flags are copied and cleared under the lock, so changes arriving during binding
            // wait for the next pass.
            dirtyFlags = mDirtyFlags;
            this.mDirtyFlags = 0;
        }
        // The model is read once into a local, so all three fields come from the same instance
        // during this pass.
        com.velralio.smartdeviceconnector.viewmodel.ItemTextViewModel viewModel = this.viewModel;
        // These defaults are used when the model or its field is null: icon 0, texts null.
        int viewModelIconRes = 0;
        // viewModel.iconRes
        java.lang.String viewModelTitleText = null;
        // viewModel.titleText
        java.lang.String viewModelDetailText = null;
        // viewModel.detailText

        if ((dirtyFlags & 0x1fL) != 0) {

                // This mask is 0x19 = 0x10|0x8|0x1: full rebind, new view model, or an iconRes
                // change.
                if ((dirtyFlags & 0x19L) != 0) {
                        ObservableInt viewModelIconResObservable = null;
                    if (viewModel != null) {
                        // read viewModel.iconRes
                        viewModelIconResObservable = viewModel.iconRes;
                    }
                    // Registering null drops the listener on the previous view model's field.
                    updateRegistration(0, viewModelIconResObservable);


                    if (viewModelIconResObservable != null) {
                        // read viewModel.iconRes.get()
                        viewModelIconRes = viewModelIconResObservable.get();
                    }
                }
                // 0x1a = 0x10|0x8|0x2. Example: a titleText change sets 0x2. Then 0x2 & 0x1a is
                // nonzero, but 0x2 & 0x19 and 0x2 & 0x1c are zero, so only titleText is re-read
                // and only actionText is set below.
                if ((dirtyFlags & 0x1aL) != 0) {
                        ObservableField<String> viewModelTitleTextObservable = null;
                    if (viewModel != null) {
                        // read viewModel.titleText
                        viewModelTitleTextObservable = viewModel.titleText;
                    }
                    // Slot 1 must match case 1 of onFieldChange, which sets bit 0x2.
                    updateRegistration(1, viewModelTitleTextObservable);


                    if (viewModelTitleTextObservable != null) {
                        // read viewModel.titleText.get()
                        viewModelTitleText = viewModelTitleTextObservable.get();
                    }
                }
                // 0x1c = 0x10|0x8|0x4, which is the detailText bit plus the view-model and
                // full-rebind bits.
                if ((dirtyFlags & 0x1cL) != 0) {
                        ObservableField<String> viewModelDetailTextObservable = null;
                    if (viewModel != null) {
                        // read viewModel.detailText
                        viewModelDetailTextObservable = viewModel.detailText;
                    }
                    // Slot 2 pairs with case 2 of onFieldChange and bit 0x4.
                    updateRegistration(2, viewModelDetailTextObservable);


                    if (viewModelDetailTextObservable != null) {
                        // read viewModel.detailText.get()
                        viewModelDetailText = viewModelDetailTextObservable.get();
                    }
                }
            }
        // Uses the same mask as the read above, so the icon is set exactly when viewModelIconRes
        // was recomputed. With any other mask, the default 0 would overwrite the shown image.
        if ((dirtyFlags & 0x19L) != 0) {

            // With no model or no iconRes, the value 0 is passed.
            CustomImageView.bindImageResource(this.imageView, viewModelIconRes);
        }
        if ((dirtyFlags & 0x1cL) != 0) {

            // detailText is shown in titleText and titleText in actionText. The masks 0x1c and
            // 0x1a decide which field feeds which view.
            TextViewBindingAdapter.setText(this.titleText, viewModelDetailText);
        }
        // A null string is passed when the model or its titleText field is null.
        if ((dirtyFlags & 0x1aL) != 0) {

            TextViewBindingAdapter.setText(this.actionText, viewModelTitleText);
        }
    }

    @Override
    public void setViewModel(@Nullable ItemTextViewModel ViewModel) {
        // The model is stored before the bit is set, so any rebind triggered by the bit sees the
        // new model.
        this.viewModel = ViewModel;
        synchronized(this) {
            // Setting 0x8 makes every field mask match, so all three fields are re-read from the
            // new view model.
            mDirtyFlags |= 0x8L;
        }
        // Notifies observers of this binding's variable id 1.
        notifyPropertyChanged(1);
        super.requestRebind();
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
