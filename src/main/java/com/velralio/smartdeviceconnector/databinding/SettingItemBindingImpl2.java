/*
 * Drives one settings row from a PrintPreviewViewModel, copying eight observable values into its
 * views and sending clicks back to the model. Each observable gets a registration slot from 0 to
 * 7, and a change sets that slot's bit in mDirtyFlags; a new view model sets 0x100 and
 * invalidateAll sets 0x200. executeBindings takes and clears the bits under the lock, re-reads
 * only the values whose masks match, then pushes them to the views. Four view clicks reach
 * onItemClick2 through PositionClickListener instances, and list item clicks go through one reused
 * OnItemClickListenerImpl.
 */
package com.velralio.smartdeviceconnector.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableBoolean;
import androidx.databinding.ObservableField;
import androidx.databinding.ObservableInt;
import androidx.databinding.ObservableList;
import androidx.databinding.ViewDataBinding;

import com.velralio.smartdeviceconnector.R;
import com.velralio.smartdeviceconnector.generated.callback.PositionClickListener;
import com.velralio.smartdeviceconnector.view.wiget.CustomImageView;
import com.velralio.smartdeviceconnector.viewmodel.OptionItemViewModel;
import com.velralio.smartdeviceconnector.viewmodel.PrintPreviewViewModel;

public class SettingItemBindingImpl2 extends SettingKeyBinding3 implements PositionClickListener.PositionClickHandler {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Views that have an id but no bound expression get fixed indexes 12 to 20 in the bindings
        // array, so the constructor can pass them to the base class.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.rl_setting_preset, 12);
        sViewsWithIds.put(R.id.itemDataLayout, 13);
        sViewsWithIds.put(R.id.rl_setting_format_sw, 14);
        sViewsWithIds.put(R.id.iv_setting_format_sw, 15);
        sViewsWithIds.put(R.id.rl_setting_format_ecm, 16);
        sViewsWithIds.put(R.id.rl_setting_format_recv, 17);
        sViewsWithIds.put(R.id.rl_setting_img, 18);
        sViewsWithIds.put(R.id.rl_setting_img_hea, 19);
        sViewsWithIds.put(R.id.view_divider, 20);
    }

    /**
     * Created on first need and then reused, so a new view model changes the target of the same
     * listener rather than creating another.
     */
    private OnItemClickListenerImpl mItemClickListener;

    /**
     * Starts with every bit set; the constructor's invalidateAll replaces this with 0x200 before
     * any binding pass.
     */
    private long mDirtyFlags = -1L;
    @NonNull
    private final RelativeLayout mRootLayout;
    @NonNull
    private final ImageView mIconView;
    @NonNull
    private final TextView mTitleView;

    /**
     * These four listeners are created once in the constructor; onItemClick2 reads mViewModel at
     * click time, so replacing the view model needs no new listeners.
     */
    @Nullable
    private final View.OnClickListener mImageClickListener;
    @Nullable
    private final View.OnClickListener mButtonClickListener;
    @Nullable
    private final View.OnClickListener mLayoutClickListener;
    @Nullable
    private final View.OnClickListener mIconClickListener;

    public SettingItemBindingImpl2(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 21 sizes the bindings array, covering indexes 0 to 20 as used in the constructor below.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 21, sIncludes, sViewsWithIds));
    }
    private SettingItemBindingImpl2(DataBindingComponent bindingComponent, View root, Object[] bindings) {

        // 8 is the number of observable slots, one for each view model field registered in
        // executeBindings.
        super(bindingComponent, root, 8
                , (android.widget.ImageView) bindings[18]
                , (android.widget.RelativeLayout) bindings[14]
                , (android.widget.RelativeLayout) bindings[17]
                , (android.widget.ImageView) bindings[5]
                , (com.velralio.smartdeviceconnector.view.wiget.CustomImageView) bindings[7]
                , (com.velralio.smartdeviceconnector.view.wiget.SettingKeyListView) bindings[8]
                , (android.widget.RelativeLayout) bindings[13]
                , (android.widget.RelativeLayout) bindings[1]
                , (com.velralio.smartdeviceconnector.view.wiget.CustomImageView) bindings[2]
                , (android.widget.TextView) bindings[3]
                , (android.widget.RelativeLayout) bindings[16]
                , (android.widget.RelativeLayout) bindings[19]
                , (android.view.View) bindings[12]
                , (android.widget.RelativeLayout) bindings[9]
                , (android.widget.TextView) bindings[6]
                , (android.widget.RelativeLayout) bindings[20]
                , (android.widget.RelativeLayout) bindings[15]
                , (android.widget.RelativeLayout) bindings[4]
        );
        this.imageView2.setTag(null);
        this.imageView3.setTag(null);
        this.settingKeyList.setTag(null);
        // The root and the views at indexes 10 and 11 are held only by this class and are not
        // passed to the base binding.
        this.mRootLayout = (android.widget.RelativeLayout) bindings[0];
        this.mRootLayout.setTag(null);
        this.mIconView = (android.widget.ImageView) bindings[10];
        this.mIconView.setTag(null);
        this.mTitleView = (android.widget.TextView) bindings[11];
        this.mTitleView.setTag(null);
        this.relativeLayout1.setTag(null);
        this.settingIconView.setTag(null);
        this.textView31.setTag(null);
        this.rlSettingFormatTitlePrint.setTag(null);
        this.textView32.setTag(null);
        this.relativeLayout4.setTag(null);
        setRootTag(root);
        // listeners
        mImageClickListener = new PositionClickListener(this, 2);
        mButtonClickListener = new PositionClickListener(this, 3);
        mLayoutClickListener = new PositionClickListener(this, 1);
        mIconClickListener = new PositionClickListener(this, 4);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Only 0x200 is set, but every mask in executeBindings includes it. A full pass
                // therefore re-reads all eight values and also sets the click listeners, which
                // depend on 0x200 alone.
                mDirtyFlags = 0x200L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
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
        // Variable id 2 is the only one accepted; any other id returns false.
        if (2 == variableId) {
            setViewModel((com.velralio.smartdeviceconnector.viewmodel.PrintPreviewViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setViewModel(@Nullable com.velralio.smartdeviceconnector.viewmodel.PrintPreviewViewModel ViewModel) {
        this.mViewModel = ViewModel;
        synchronized(this) {
            // 0x100 is in every value mask and in the item click listener mask, so a new view
            // model re-reads all eight observables and retargets the list listener, but leaves the
            // view click listeners alone.
            mDirtyFlags |= 0x100L;
        }
        notifyPropertyChanged(2);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // The case number is the slot passed to updateRegistration: 0 buttonIcon, 1 clickable, 2
        // typeVisibility, 3 items, 4 icon, 5 title, 6 description, 7 hintText.
        switch (localFieldId) {
            case 0 :
                return onChangeViewModelButtonIcon((androidx.databinding.ObservableInt) object, fieldId);
            case 1 :
                return onChangeViewModelClickable((androidx.databinding.ObservableBoolean) object, fieldId);
            case 2 :
                return onChangeViewModelTypeVisibility((androidx.databinding.ObservableInt) object, fieldId);
            case 3 :
                return onChangeViewModelItems((androidx.databinding.ObservableList<com.velralio.smartdeviceconnector.viewmodel.OptionItemViewModel>) object, fieldId);
            case 4 :
                return onChangeViewModelIcon((androidx.databinding.ObservableInt) object, fieldId);
            case 5 :
                return onChangeViewModelTitle((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 6 :
                return onChangeViewModelDescription((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 7 :
                return onChangeViewModelHintText((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeViewModelButtonIcon(androidx.databinding.ObservableInt ViewModelButtonIcon, int fieldId) {
        // Like the handlers below, this marks its bit only for field id 0, the whole-value change
        // an observable reports; other ids return false and cause no rebind.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelClickable(androidx.databinding.ObservableBoolean ViewModelClickable, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelTypeVisibility(androidx.databinding.ObservableInt ViewModelTypeVisibility, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelItems(androidx.databinding.ObservableList<com.velralio.smartdeviceconnector.viewmodel.OptionItemViewModel> ViewModelItems, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelIcon(androidx.databinding.ObservableInt ViewModelIcon, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelTitle(androidx.databinding.ObservableField<java.lang.String> ViewModelTitle, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x20L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelDescription(androidx.databinding.ObservableField<java.lang.String> ViewModelDescription, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x40L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelHintText(androidx.databinding.ObservableField<java.lang.String> ViewModelHintText, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x80L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            // Reading and clearing the flags in one locked step means a change that arrives during
            // this pass sets new bits rather than being erased.
            mDirtyFlags = 0;
        }
        // These defaults stay when the view model or a field is null: 0 for ints, false for
        // clickable, null for strings and items.
        int viewModelButtonIcon = 0;
        int viewModelTypeVisibility = 0;
        java.lang.String viewModelHintText = null;
        int viewModelIcon = 0;
        OnItemClickListenerImpl viewModelItemClickListener = null;
        java.lang.String viewModelTitle = null;
        boolean viewModelClickable = false;
        java.lang.String viewModelDescription = null;
        com.velralio.smartdeviceconnector.viewmodel.PrintPreviewViewModel viewModel = mViewModel;
        ObservableList<OptionItemViewModel> viewModelItems = null;

        // 0x3ff covers all ten bits, and each inner block uses 0x300 plus its own field bit. For
        // example, after only title.set(...) the flags are 0x20, so only the 0x320 block runs and
        // only textView32 is updated.
        if ((dirtyFlags & 0x3ffL) != 0) {


            if ((dirtyFlags & 0x301L) != 0) {
                ObservableInt viewModelButtonIconField = null;

                if (viewModel != null) {
                    // read viewModel.buttonIcon
                    viewModelButtonIconField = viewModel.buttonIcon;
                }
                // Registering on every pass moves slot 0's listener to the current model's field,
                // or drops it when the field is null, so an earlier model's changes stop marking
                // this row dirty.
                updateRegistration(0, viewModelButtonIconField);
                if (viewModelButtonIconField != null) {
                    viewModelButtonIcon = viewModelButtonIconField.get();
                }
            }
            if ((dirtyFlags & 0x302L) != 0) {
                ObservableBoolean viewModelClickableField = null;

                if (viewModel != null) {
                    // read viewModel.clickable
                    viewModelClickableField = viewModel.clickable;
                }
                updateRegistration(1, viewModelClickableField);
                if (viewModelClickableField != null) {
                    viewModelClickable = viewModelClickableField.get();
                }
            }
            if ((dirtyFlags & 0x304L) != 0) {
                ObservableInt viewModelTypeVisibilityField = null;

                if (viewModel != null) {
                    // read viewModel.typeVisibility
                    viewModelTypeVisibilityField = viewModel.typeVisibility;
                }
                updateRegistration(2, viewModelTypeVisibilityField);
                if (viewModelTypeVisibilityField != null) {
                    viewModelTypeVisibility = viewModelTypeVisibilityField.get();
                }
            }
            // Nothing observable is read here; this listener depends only on which view model is
            // set.
            if ((dirtyFlags & 0x300L) != 0) {

                    if (viewModel != null) {
                        // read viewModel::onItemClicked
                        mItemClickListener = (mItemClickListener == null) ? new OnItemClickListenerImpl() : mItemClickListener;
                        // setViewModel returns null for a null model, so settingKeyList then gets
                        // no item click listener.
                        viewModelItemClickListener = mItemClickListener.setViewModel(viewModel);
                    }
            }
            if ((dirtyFlags & 0x308L) != 0) {


                if (viewModel != null) {
                    // read viewModel.items
                    viewModelItems = viewModel.items;
                }
                // Registering the list sends its change notifications through slot 3 to
                // onChangeViewModelItems, which marks 0x8.
                updateRegistration(3, viewModelItems);
            }
            if ((dirtyFlags & 0x310L) != 0) {
                ObservableInt viewModelIconField = null;

                if (viewModel != null) {
                    // read viewModel.icon
                    viewModelIconField = viewModel.icon;
                }
                updateRegistration(4, viewModelIconField);
                if (viewModelIconField != null) {
                    viewModelIcon = viewModelIconField.get();
                }
            }
            if ((dirtyFlags & 0x320L) != 0) {
                ObservableField<java.lang.String> viewModelTitleField = null;

                if (viewModel != null) {
                    // read viewModel.title
                    viewModelTitleField = viewModel.title;
                }
                updateRegistration(5, viewModelTitleField);
                if (viewModelTitleField != null) {
                    viewModelTitle = viewModelTitleField.get();
                }
            }
            if ((dirtyFlags & 0x340L) != 0) {
                ObservableField<java.lang.String> viewModelDescriptionField = null;

                if (viewModel != null) {
                    // read viewModel.description
                    viewModelDescriptionField = viewModel.description;
                }
                updateRegistration(6, viewModelDescriptionField);
                if (viewModelDescriptionField != null) {
                    viewModelDescription = viewModelDescriptionField.get();
                }
            }
            if ((dirtyFlags & 0x380L) != 0) {
                ObservableField<java.lang.String> viewModelHintTextField = null;

                if (viewModel != null) {
                    // read viewModel.hintText
                    viewModelHintTextField = viewModel.hintText;
                }
                updateRegistration(7, viewModelHintTextField);
                if (viewModelHintTextField != null) {
                    viewModelHintText = viewModelHintTextField.get();
                }
            }
        }
        // The view click listeners are fixed objects that read the model at click time, so only a
        // full invalidation has to set them.
        if ((dirtyFlags & 0x200L) != 0) {

            this.imageView2.setOnClickListener(mImageClickListener);
            this.imageView3.setOnClickListener(mButtonClickListener);
            this.mIconView.setOnClickListener(mIconClickListener);
            this.relativeLayout1.setOnClickListener(mLayoutClickListener);
        }
        if ((dirtyFlags & 0x302L) != 0) {

            // imageView3 shows buttonIcon and is enabled by clickable; its clicks go to index 3,
            // which calls onButtonClicked.
            this.imageView3.setEnabled(viewModelClickable);
        }
        if ((dirtyFlags & 0x301L) != 0) {

            CustomImageView.bindImageResource(this.imageView3, viewModelButtonIcon);
        }
        if ((dirtyFlags & 0x300L) != 0) {

            this.settingKeyList.setOnItemClickListener(viewModelItemClickListener);
        }
        if ((dirtyFlags & 0x308L) != 0) {

            this.settingKeyList.setItems(viewModelItems);
        }
        if ((dirtyFlags & 0x380L) != 0) {

            // mTitleView shows hintText, while the title field goes to textView32 further down.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mTitleView, viewModelHintText);
        }
        if ((dirtyFlags & 0x310L) != 0) {

            CustomImageView.bindImageResource(this.settingIconView, viewModelIcon);
        }
        if ((dirtyFlags & 0x340L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.textView31, viewModelDescription);
        }
        if ((dirtyFlags & 0x304L) != 0) {

            this.rlSettingFormatTitlePrint.setVisibility(viewModelTypeVisibility);
        }
        if ((dirtyFlags & 0x320L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.textView32, viewModelTitle);
        }
    }
    // Listener Stub Implementations
    public static class OnItemClickListenerImpl implements AdapterView.OnItemClickListener{
        /**
         * Forwards list item clicks from settingKeyList to the PrintPreviewViewModel stored here;
         * the binding keeps one instance and changes its target through setViewModel.
         */
        private PrintPreviewViewModel mViewModel;
        public OnItemClickListenerImpl setViewModel(PrintPreviewViewModel value) {
            this.mViewModel = value;
            return value == null ? null : this;
        }
        @Override
        public void onItemClick(AdapterView arg0, android.view.View arg1, int arg2, long arg3) {
            // The binding attaches this listener only when setViewModel returned it, which happens
            // only for a non-null model.
            this.mViewModel.onItemClicked(arg0, arg1, arg2, arg3);
        }
    }
    // callback impls
    @Override
    public final void onItemClick2(int index, android.view.View callbackArg_1) {
        boolean viewModelJavaLangObjectNull = false;
        com.velralio.smartdeviceconnector.viewmodel.PrintPreviewViewModel viewModel = mViewModel;



        // The index is the one each PositionClickListener received in the constructor; every case
        // calls the model only when one is set, so a click before setViewModel does nothing.
        switch(index) {
            case 1: {
                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {


                    viewModel.onLayoutClicked();
                }
                break;
            }
            case 2: {
                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {


                    viewModel.onImageClicked();
                }
                break;
            }
            case 3: {
                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {


                    viewModel.onButtonClicked();
                }
                break;
            }
            case 4: {
                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {


                    viewModel.onIconClicked();
                }
                break;
            }
        }
    }
}
