/*
 * Keeps a top menu layout in step with an IwbViewModel. The subtitle goes to titleText, the items
 * list and item click forwarding go to listView, and the icon resource id goes to imageView. A tap
 * on buttonLayout calls the model's onIwbClicked. Setters and observable callbacks only OR bits
 * into mDirtyFlags under the object lock and ask for a rebind. executeBindings later takes and
 * clears the bits and touches only the views whose mask matches. Each observable sits in a
 * numbered slot, 0 to 2, that updateRegistration reattaches to whatever the current model holds.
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
import androidx.databinding.ObservableList;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.velralio.smartdeviceconnector.R;
import com.velralio.smartdeviceconnector.viewmodel.IwbViewModel;
import com.velralio.smartdeviceconnector.viewmodel.IconItemViewModel;

/**
 * Binds IwbViewModel to a list screen. Bits: 0x1 subtitle, 0x2 items, 0x4 iconResId, 0x8 view
 * model, 0x10 invalidateAll.
 */
public class FragmentTopMenuIwbBindingImpl extends TopMenuIwbFragmentBinding implements com.velralio.smartdeviceconnector.generated.callback.PositionClickListener.PositionClickHandler{
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        // R.id.list has no binding expression; it is mapped only so that bindings[5] can be handed
        // to the parent constructor.
        sViewsWithIds.put(R.id.list, 5);
    }
    // views
    @NonNull
    private final RelativeLayout rootLayout2;
    // listeners
    private ItemClickListener mViewModelItemClickAndroidWidgetAdapterViewOnItemClickListener;
    /**
     * Created once in the constructor with id 1 and attached to buttonLayout. Its clicks come back
     * through onItemClick below.
     */
    @Nullable
    private final android.view.View.OnClickListener mCallback1;

    /**
     * mapBindings walks the root once and fills an array of views indexed by slot, which the
     * private constructor then casts.
     */
    public FragmentTopMenuIwbBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // The 6 is the number of views in the bindings array, indexes 0 to 5.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }
    private FragmentTopMenuIwbBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 3 is the number of observed slots: 0 subtitle, 1 items, 2 iconResId.
        super(bindingComponent, root, 3
            , (android.widget.RelativeLayout) bindings[5]
            , (com.velralio.smartdeviceconnector.view.wiget.TopMenuIwbFragmentListView) bindings[4]
            , (android.widget.RelativeLayout) bindings[1]
            , (com.velralio.smartdeviceconnector.view.wiget.CustomImageView) bindings[2]
            , (android.widget.TextView) bindings[3]
            );
        // The layout tags that mapBindings used to find these views are cleared, and setRootTag
        // then marks the root as owned by this binding.
        this.listView.setTag(null);
        this.rootLayout2 = (android.widget.RelativeLayout) bindings[0];
        this.rootLayout2.setTag(null);
        this.buttonLayout.setTag(null);
        this.imageView.setTag(null);
        this.titleText.setTag(null);
        setRootTag(root);
        // listeners
        mCallback1 = new com.velralio.smartdeviceconnector.generated.callback.PositionClickListener(this, 1);
        // Runs last, after mCallback1 exists, so the first pass attaches a non-null button
        // listener.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Only the invalidateAll bit is needed: every mask below includes 0x10, so all
                // views update, including the click listener that is set only on this bit.
                mDirtyFlags = 0x10L;
        }
        requestRebind();
    }

    /**
     * Any set bit counts as pending work, including the bare 0x10 left by invalidateAll.
     */
    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Any id other than 2 is rejected with false and leaves the binding untouched.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // 2: viewModel
        if (2 == variableId) {
            setViewModel((IwbViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setViewModel(@Nullable IwbViewModel ViewModel) {
        // The field is written outside the lock; only the flag update is synchronized. A null
        // model is accepted, and the next pass then clears every bound value.
        this.mViewModel = ViewModel;
        synchronized(this) {
            // A new view model sets 0x8, which each mask except the bare 0x10 contains, so all
            // fields are read again.
            mDirtyFlags |= 0x8L;
        }
        // Property id 2 is the same one setVariable accepts, so observers of this binding learn
        // the model changed before the rebind runs.
        notifyPropertyChanged(2);
        super.requestRebind();
    }

    /**
     * Called for slots registered through updateRegistration, and the slot number picks which bit
     * to set. True asks the library for a rebind; an unknown slot returns false.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeViewModelName((ObservableField<String>) object, fieldId);
            case 1 :
                return onChangeViewModelItems((ObservableList<IconItemViewModel>) object, fieldId);
            case 2 :
                return onChangeViewModelIndex((ObservableInt) object, fieldId);
        }
        return false;
    }
    // fieldId 0: change of the whole observable
    private boolean onChangeViewModelName(ObservableField<String> ViewModelName, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            // Returning true schedules a rebind that, through mask 0x19, updates only the title
            // text.
            return true;
        }
        return false;
    }
    /**
     * Sets 0x2, which only mask 0x1a contains, so just the list's items are pushed again and the
     * click listener (0x18) is left alone.
     */
    private boolean onChangeViewModelItems(ObservableList<IconItemViewModel> ViewModelItems, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    /**
     * Sets 0x4 so the next pass rereads iconResId and rebinds only the image.
     */
    private boolean onChangeViewModelIndex(ObservableInt ViewModelIndex, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        // Snapshot and reset happen in one locked step, so bits set by a later change land in the
        // emptied field and cause another pass instead of being lost.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String viewModelName = null;
        com.velralio.smartdeviceconnector.databinding.FragmentTopMenuIwbBindingImpl.ItemClickListener viewModelItemClickAndroidWidgetAdapterViewOnItemClickListener = null;
        int viewModelIndex = 0;
        androidx.databinding.ObservableInt viewModelIndexGet = null;
        androidx.databinding.ObservableList<com.velralio.smartdeviceconnector.viewmodel.IconItemViewModel> viewModelItems = null;
        // The model is read once, so every view in this pass uses the same instance even if
        // setViewModel runs meanwhile.
        com.velralio.smartdeviceconnector.viewmodel.IwbViewModel viewModel = mViewModel;
        androidx.databinding.ObservableField<java.lang.String> viewModelNameGet = null;

        // 0x1f is the union of all five bits; if none is set, nothing is read.
        if ((dirtyFlags & 0x1fL) != 0) {

                // The item listener is reused and repointed at the current view model. setValue
                // returns null for a null model, so the list's listener is cleared.
                if (((dirtyFlags & 0x18L) != 0) && (viewModel != null)) {
                    // read viewModel::onItemClick
                    viewModelItemClickAndroidWidgetAdapterViewOnItemClickListener = ((mViewModelItemClickAndroidWidgetAdapterViewOnItemClickListener == null) ? (mViewModelItemClickAndroidWidgetAdapterViewOnItemClickListener = new ItemClickListener()) : mViewModelItemClickAndroidWidgetAdapterViewOnItemClickListener).setValue(viewModel);
                }

                // Example: a subtitle change alone gives flags 0x1. 0x1 & 0x19 is nonzero, but 0x1
                // & 0x1a, 0x1c and 0x18 are zero, so only titleText is updated.
                if ((dirtyFlags & 0x19L) != 0) {
                    if (viewModel != null) {
                        // read viewModel.subtitle
                        viewModelNameGet = viewModel.subtitle;
                    }
                    // Registration also runs when the field is null, which detaches the listener
                    // left on a previous model's subtitle.
                    updateRegistration(0, viewModelNameGet);

                    if (viewModelNameGet != null) {
                        // read viewModel.subtitle.get()
                        viewModelName = viewModelNameGet.get();
                    }
                }

                // Example: mask 0x1a is items(0x2), viewModel(0x8) and invalidateAll(0x10). Items
                // are reread only when one of these bits changes.
                if ((dirtyFlags & 0x1aL) != 0) {
                    if (viewModel != null) {
                        // read viewModel.items
                        viewModelItems = viewModel.items;
                    }
                    // Only the list object is registered and passed on to listView; its elements
                    // are not read here.
                    updateRegistration(1, viewModelItems);
                }

                if ((dirtyFlags & 0x1cL) != 0) {
                    if (viewModel != null) {
                        // read viewModel.iconResId
                        viewModelIndexGet = viewModel.iconResId;
                    }
                    updateRegistration(2, viewModelIndexGet);

                    // With no model or no field the icon id stays 0, and that 0 is what
                    // bindImageResource receives.
                    if (viewModelIndexGet != null) {
                        // read viewModel.iconResId.get()
                        viewModelIndex = viewModelIndexGet.get();
                    }
                }
        }
        if ((dirtyFlags & 0x1aL) != 0) {

            // Receives null items when no model is bound, clearing the list.
            this.listView.setItems(viewModelItems);
        }
        if ((dirtyFlags & 0x18L) != 0) {

            // This is null when no model is bound, which removes the list's item listener.
            this.listView.setOnItemClickListener(viewModelItemClickAndroidWidgetAdapterViewOnItemClickListener);
        }
        // The button callback never changes, so it is attached only on a full invalidate.
        if ((dirtyFlags & 0x10L) != 0) {

            this.buttonLayout.setOnClickListener(mCallback1);
        }
        if ((dirtyFlags & 0x1cL) != 0) {

            com.velralio.smartdeviceconnector.view.wiget.CustomImageView.bindImageResource(this.imageView, viewModelIndex);
        }
        if ((dirtyFlags & 0x19L) != 0) {

            // A null subtitle is passed as is when no model or field exists.
            TextViewBindingAdapter.setText(this.titleText, viewModelName);
        }
    }
    /**
     * Holds one view model and forwards list item clicks to it. It is never installed with a null
     * value, because setValue returns null for that case.
     */
    public static class ItemClickListener implements android.widget.AdapterView.OnItemClickListener{
        private IwbViewModel value;
        public ItemClickListener setValue(IwbViewModel value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onItemClick(android.widget.AdapterView parent, android.view.View view, int position, long id) {
            this.value.onItemClick(parent, view, position, id); 
        }
    }
    // callback impls
    @Override
    public final void onItemClick(int viewId, android.view.View view) {
        // The model field is read once so the null check and the call use the same instance; a tap
        // with no model bound does nothing.
        com.velralio.smartdeviceconnector.viewmodel.IwbViewModel viewModel = mViewModel;
        // viewModel != null
        boolean viewModelJavaLangObjectNull = false;
        viewModelJavaLangObjectNull = (viewModel) != (null);
        if (viewModelJavaLangObjectNull) {

            viewModel.onIwbClicked();
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;

    /* flag mapping
        0x1L: viewModel.subtitle
        0x2L: viewModel.items
        0x4L: viewModel.iconResId
        0x8L: viewModel
        0x10L: invalidateAll
    flag mapping end*/
}
