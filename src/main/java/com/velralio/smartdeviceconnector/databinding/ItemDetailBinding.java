/*
 * Binds an OptionItemViewModel to a row of three TextViews and a CustomImageView, plus an
 * ImageView that carries no bound data. Each of eight observable fields on the model is registered
 * as its own local field. A change to one field sets only that field's dirty bit, while
 * setViewModel and invalidateAll set bits that every mask includes. executeBindings takes a
 * snapshot of the bits, reads again and re-registers just the fields whose mask matches, then
 * writes text, visibility, content description or image for those same masks. For example, a
 * change to errorMessage sets 0x20, so the next pass touches only secondTextView's text.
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

import com.velralio.smartdeviceconnector.AppResources;
import com.velralio.smartdeviceconnector.view.wiget.CustomImageView;
import com.velralio.smartdeviceconnector.viewmodel.OptionItemViewModel;

public class ItemDetailBinding extends ImageTextItemBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        // itemDetailImage takes slot 5, after the root in slot 0 and the four bound views in slots
        // 1 to 4. That is why mapBindings is asked for six slots.
        sViewsWithIds.put(AppResources.IdIds.itemDetailImage, 5);
    }
    // one bit per observed field, 0x100 for the view model, 0x200 for a full rebind
    private long dirtyFlags = -1L;
    // views
    @NonNull
    private final RelativeLayout rootLayout;

    public ItemDetailBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }
    private ItemDetailBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Eight local fields are registered, matching the eight observed ids 0 to 7 handled in onFieldChange.
        super(bindingComponent, root, 8
            , (ImageView) bindings[5]
            , (TextView) bindings[1]
            , (TextView) bindings[4]
            , (TextView) bindings[3]
            , (CustomImageView) bindings[2]
            );
        this.rootLayout = (RelativeLayout) bindings[0];
        this.rootLayout.setTag(null);
        // This clears the marker tags mapBindings used to find each bound view.
        this.firstTextView.setTag(null);
        this.secondTextView.setTag(null);
        this.thirdTextView.setTag(null);
        this.customImageView.setTag(null);
        setRootTag(root);
        // The first pass does a full rebind and reads every field. With no model, each text is
        // null and each int is 0, which View treats as VISIBLE for the three visibility calls.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x200 marks a full rebind, so every section of executeBindings() runs on the next pass.
                dirtyFlags = 0x200L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // There are no included layouts, so any nonzero bit means a pass is pending.
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object sender, int fieldId) {
        // Each local field id maps to one observed field and one dirty bit, 1 shl id; for example
        // id 6, the icon resource, sets 0x40. Adding a field needs a new id, bit and mask in executeBindings().
        switch (localFieldId) {
        case 0 :
            return onChangeViewModelDescriptionVisible((ObservableInt) sender, fieldId);
        case 1 :
            return onChangeViewModelTitleVisible((ObservableInt) sender, fieldId);
        case 2 :
            return onChangeViewModelTitle((ObservableField<String>) sender, fieldId);
        case 3 :
            return onChangeViewModelTitleContentDescription((ObservableField<String>) sender, fieldId);
        case 4 :
            return onChangeViewModelIconVisible((ObservableInt) sender, fieldId);
        case 5 :
            return onChangeViewModelDescription((ObservableField<String>) sender, fieldId);
        case 6 :
            return onChangeViewModelIconResource((ObservableInt) sender, fieldId);
        case 7 :
            return onChangeViewModelLabel((ObservableField<String>) sender, fieldId);
        }
        return false;
    }
    private boolean onChangeViewModelDescriptionVisible(ObservableInt ViewModelDescriptionVisible, int fieldId) {
        // Only fieldId 0 marks the field dirty and returns true to request a rebind. The seven
        // handlers below repeat this pattern with bits 0x2 through 0x80.
        if (fieldId == 0) {
            synchronized(this) {
                    dirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelTitleVisible(ObservableInt ViewModelTitleVisible, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    dirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelTitle(ObservableField<String> ViewModelTitle, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    dirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelTitleContentDescription(ObservableField<String> ViewModelTitleContentDescription, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    dirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelIconVisible(ObservableInt ViewModelIconVisible, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    dirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelDescription(ObservableField<String> ViewModelDescription, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    dirtyFlags |= 0x20L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelIconResource(ObservableInt ViewModelIconResource, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    dirtyFlags |= 0x40L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelLabel(ObservableField<String> ViewModelLabel, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    dirtyFlags |= 0x80L;
            }
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean __variableSet = true;
        // Only variable id 1 sets the model. Any other id changes nothing and returns false.
        if (1 == variableId) {
            setViewModel((OptionItemViewModel) variable);
        }
        else {
            __variableSet = false;
        }
            return __variableSet;
    }

    @Override
    public void setViewModel(@Nullable OptionItemViewModel ViewModel) {
        this.viewModel = ViewModel;
        synchronized(this) {
            // 0x100 forces every section of executeBindings() to rerun, since each mask includes it; 0x301
            // covers description visibility, the view model and a full rebind.
            dirtyFlags |= 0x100L;
        }
        // Observers of this binding's viewModel property are told first; the rebind itself runs
        // later.
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // The bits are read and cleared in one locked step. A field change that lands mid-pass
            // then sets a new bit and triggers another pass rather than being lost.
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        // Each local starts as null or 0. A field that is not read again in this pass keeps that
        // default but is also not written, because each write below uses the same mask as its
        // read.
        int viewModelDescriptionVisibility = 0;
        String viewModelTitleText = null;
        int viewModelTitleVisibility = 0;
        int viewModelIconVisibility = 0;
        OptionItemViewModel viewModel = this.viewModel;
        String viewModelTitleContentDescriptionText = null;
        int viewModelIconResourceId = 0;
        String viewModelDescriptionText = null;
        ObservableField<String> viewModelTitle = null;
        ObservableField<String> viewModelTitleContentDescription = null;
        ObservableInt viewModelIconVisible = null;
        ObservableField<String> viewModelDescription = null;
        ObservableInt viewModelIconResource = null;
        ObservableInt viewModelTitleVisible = null;
        String viewModelLabelText = null;
        ObservableInt viewModelDescriptionVisible = null;
        ObservableField<String> viewModelLabel = null;

        // 0x3ff is the union of all ten bits. If none is set, nothing is read, and every write
        // below is skipped too, since each of their masks lies inside 0x3ff.
        if ((dirtyFlags & 0x3ffL) != 0) {


            // Each block tests its own bit plus 0x300, so a new model or a full rebind reads every
            // field again. For example, flags of 0x21 run only this block and the errorMessage
            // block.
            if ((dirtyFlags & 0x301L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.errorVisibility
                        viewModelDescriptionVisible = viewModel.errorVisibility;
                    }
                    // Local field 0 is pointed at the current errorVisibility. After a model swap,
                    // changes to the old model's field no longer set bit 0x1, and a null field
                    // leaves slot 0 with no listener.
                    updateRegistration(0, viewModelDescriptionVisible);


                    if (viewModelDescriptionVisible != null) {
                        // read viewModel.descriptionVisible.get()
                        viewModelDescriptionVisibility = viewModelDescriptionVisible.get();
                    }
            }
            if ((dirtyFlags & 0x302L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.valueGroupVisibility
                        viewModelTitleVisible = viewModel.valueGroupVisibility;
                    }
                    // valueGroupVisibility occupies local field 1, so its changes set 0x2 and
                    // reach only thirdTextView's visibility.
                    updateRegistration(1, viewModelTitleVisible);


                    if (viewModelTitleVisible != null) {
                        // read viewModel.titleVisible.get()
                        viewModelTitleVisibility = viewModelTitleVisible.get();
                    }
            }
            if ((dirtyFlags & 0x304L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.valueText
                        viewModelTitle = viewModel.valueText;
                    }
                    // valueText is tracked as local field 2, bit 0x4, and feeds thirdTextView's
                    // text.
                    updateRegistration(2, viewModelTitle);


                    if (viewModelTitle != null) {
                        // read viewModel.title.get()
                        viewModelTitleText = viewModelTitle.get();
                    }
            }
            if ((dirtyFlags & 0x308L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.valueSubText
                        viewModelTitleContentDescription = viewModel.valueSubText;
                    }
                    // valueSubText is tracked as local field 3, bit 0x8, and is used only as
                    // thirdTextView's content description.
                    updateRegistration(3, viewModelTitleContentDescription);


                    if (viewModelTitleContentDescription != null) {
                        // read viewModel.titleContentDescription.get()
                        viewModelTitleContentDescriptionText = viewModelTitleContentDescription.get();
                    }
            }
            if ((dirtyFlags & 0x310L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.valueVisibility
                        viewModelIconVisible = viewModel.valueVisibility;
                    }
                    // valueVisibility is local field 4, bit 0x10, and controls customImageView's
                    // visibility separately from its image.
                    updateRegistration(4, viewModelIconVisible);


                    if (viewModelIconVisible != null) {
                        // read viewModel.iconVisible.get()
                        viewModelIconVisibility = viewModelIconVisible.get();
                    }
            }
            if ((dirtyFlags & 0x320L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.errorMessage
                        viewModelDescription = viewModel.errorMessage;
                    }
                    // errorMessage is local field 5, bit 0x20, and supplies secondTextView's text.
                    updateRegistration(5, viewModelDescription);


                    if (viewModelDescription != null) {
                        // read viewModel.description.get()
                        viewModelDescriptionText = viewModelDescription.get();
                    }
            }
            if ((dirtyFlags & 0x340L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.densityValue
                        viewModelIconResource = viewModel.densityValue;
                    }
                    // densityValue is local field 6, bit 0x40. Its int is passed as the image
                    // resource id for customImageView.
                    updateRegistration(6, viewModelIconResource);


                    if (viewModelIconResource != null) {
                        // read viewModel.iconResource.get()
                        viewModelIconResourceId = viewModelIconResource.get();
                    }
            }
            if ((dirtyFlags & 0x380L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.header
                        viewModelLabel = viewModel.header;
                    }
                    // header is local field 7, bit 0x80, and is the only source for firstTextView.
                    updateRegistration(7, viewModelLabel);


                    if (viewModelLabel != null) {
                        // read viewModel.label.get()
                        viewModelLabelText = viewModelLabel.get();
                    }
            }
        }
        if ((dirtyFlags & 0x380L) != 0) {

            // Writes run only after all reads are done, each guarded by the mask of the field it
            // uses, so views whose data did not change are left untouched.
            TextViewBindingAdapter.setText(this.firstTextView, viewModelLabelText);
        }
        if ((dirtyFlags & 0x320L) != 0) {

            TextViewBindingAdapter.setText(this.secondTextView, viewModelDescriptionText);
        }
        if ((dirtyFlags & 0x301L) != 0) {

            // secondTextView gets its text from errorMessage (0x20) and its visibility from
            // errorVisibility (0x1). The two change independently, so either can update without
            // the other.
            this.secondTextView.setVisibility(viewModelDescriptionVisibility);
        }
        if ((dirtyFlags & 0x304L) != 0) {

            TextViewBindingAdapter.setText(this.thirdTextView, viewModelTitleText);
        }
        if ((dirtyFlags & 0x302L) != 0) {

            // Visibility uses the raw int from valueGroupVisibility, so that field must hold a
            // View visibility constant.
            this.thirdTextView.setVisibility(viewModelTitleVisibility);
        }
        if ((dirtyFlags & 0x308L) != 0) {

                // Content description is set only when the platform level reported by getBuildSdkInt() is at
                // least 4.
                if(ViewDataBinding.getBuildSdkInt() >= 4) {
                    this.thirdTextView.setContentDescription(viewModelTitleContentDescriptionText);
                }
        }
        if ((dirtyFlags & 0x340L) != 0) {

            // When the model or densityValue is absent, the id passed here is 0.
            CustomImageView.bindImageResource(this.customImageView, viewModelIconResourceId);
        }
        if ((dirtyFlags & 0x310L) != 0) {

            // Like the other visibility writes, this takes the int as is from valueVisibility, or
            // 0 when that field or the model is missing.
            this.customImageView.setVisibility(viewModelIconVisibility);
        }
    }
}
