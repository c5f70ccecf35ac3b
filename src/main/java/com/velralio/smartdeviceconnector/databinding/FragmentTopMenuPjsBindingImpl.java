/*
 * Drives the Pjs top menu from a PjsMenuViewModel. Label text goes to titleText, the icon id to
 * logoView, and the item list and item clicks to fragmentListView; a tap on bodyLayout calls
 * onPjsClicked. setViewModel, invalidateAll and the three observable callbacks only OR bits into
 * mDirtyFlags under the object lock and request a rebind. executeBindings takes and clears the
 * bits, rereads only the fields whose masks match, reattaches observers in slots 0 to 2 and then
 * updates the views. One ItemClickListener and one click callback are reused for the life of the
 * binding.
 */
package com.velralio.smartdeviceconnector.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableInt;
import androidx.databinding.ObservableList;
import androidx.databinding.ObservableField;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.velralio.smartdeviceconnector.AppResources;
import com.velralio.smartdeviceconnector.generated.callback.PositionClickListener;
import com.velralio.smartdeviceconnector.view.wiget.CustomImageView;
import com.velralio.smartdeviceconnector.viewmodel.IconItemViewModel;
import com.velralio.smartdeviceconnector.viewmodel.PjsMenuViewModel;

/**
 * Binds a PjsMenuViewModel to the top menu entry. There are 3 field bits, 0x1 to 0x4, plus 0x8 for
 * a new model and 0x10 for a full rebind. Every field mask includes 0x18.
 */
public class FragmentTopMenuPjsBindingImpl extends TopMenuPjsBinding
        implements PositionClickListener.PositionClickHandler {

    /**
     * Built once in the constructor with id 1, before invalidateAll schedules the pass that
     * attaches it to bodyLayout.
     */
    @Nullable
    private final View.OnClickListener mCallback1;
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        // The frame layout at slot 5 has no expression of its own and is only handed to the parent
        // constructor.
        sViewsWithIds.put(AppResources.IdIds.pjsMenuFrameLayout, 5);
    }
    @NonNull
    private final RelativeLayout mRoot;
    /**
     * Created on the first bind with a non-null model, then retargeted rather than replaced.
     */
    private ItemClickListener mItemClickListener;
    /**
     * All bits are set so the first pass binds everything.
     */
    private long mDirtyFlags = -1L;
    @Override
    public void setViewModel(@Nullable PjsMenuViewModel viewModel) {
        // Written outside the lock; only the bit update is synchronized. A null model clears the
        // label, items, icon and list listener on the next pass.
        this.viewModel = viewModel;
        synchronized (this){
            // Setting 0x8 alone still refreshes the label, items, icon and the list click
            // listener, because each of their masks contains 0x8.
            mDirtyFlags |= 0x8L;
        }
        // The 2 here must match the id checked in setVariable.
        notifyPropertyChanged(2);
        super.requestRebind();
    }

    /**
     * Sets the variable viewModel
     *
     * @param variableId 変数ID
     * @param variable 値
     * @return 未設定の場合はfalse
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean viewModelSet = true;
        if (2 == variableId) {
            setViewModel((PjsMenuViewModel) variable);
        }
        else {
            viewModelSet = false;
        }
        return viewModelSet;
    }

    @Override
    public final void onItemClick(int position, View view) {
        // The position is ignored. The only click source is bodyLayout, registered with id 1.
        PjsMenuViewModel vm = this.viewModel;
        if (vm != null) {
            vm.onPjsClicked();
        }
    }

    @Override
    public void invalidateAll() {
        synchronized (this){
            // Bit 0x10 is the only one that attaches the body click listener.
            mDirtyFlags = 0x10L;
        }
        requestRebind();
    }
    /**
     * A pending pass is any nonzero flag word, including the 0x10 from invalidateAll.
     */
    @Override
    public boolean hasPendingBindings() {
        synchronized (this){
            if (mDirtyFlags != 0){
                return true;
            }
        }
        return false;
    }
    /**
     * Slot 0 holds the label. Only a whole-object change (fieldId 0) sets 0x1 and returns true to
     * schedule a rebind.
     */
    private boolean onChangeViewModelStringField0(ObservableField<String> object, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    /**
     * Slot 1 holds the items list and sets 0x2, which only moves the list's items and leaves the
     * listener alone.
     */
    private boolean onChangeViewModelListField1(ObservableList<IconItemViewModel> object, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    /**
     * Slot 2 holds the icon id and sets 0x4, which reruns bindImageResource and nothing else.
     */
    private boolean onChangeViewModelIntField2(ObservableInt object, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }

    /**
     * Slot numbers must match the updateRegistration calls in executeBindings: 0 for the label, 1
     * for the items and 2 for the icon id.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeViewModelStringField0((ObservableField<String>) object, fieldId);
            case 1 :
                return onChangeViewModelListField1((ObservableList<IconItemViewModel>) object, fieldId);
            case 2 :
                return onChangeViewModelIntField2((ObservableInt) object, fieldId);
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        // Copying and clearing under the lock means a change arriving mid-pass sets fresh bits and
        // triggers another pass.
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // The model is read once so all views in this pass use the same instance.
        PjsMenuViewModel viewModel = this.viewModel;
        FragmentTopMenuPjsBindingImpl.ItemClickListener viewModelItemClickListener = null;
        String viewModelLabelGet = null;
        ObservableField<String> viewModelLabel = null;
        ObservableList<IconItemViewModel> viewModelItems = null;
        int viewModelIconIdGet = 0;
        ObservableInt viewModelIconId = null;

        if ((dirtyFlags & 0x1fL) != 0) {
            // The list item listener is rebuilt only on a model change or a full rebind, not on
            // field changes.
            if ((dirtyFlags & 0x18L) != 0) {

                    if (viewModel != null) {
                        // read ItemClickListener().withViewModel(viewModel)
                        viewModelItemClickListener = (mItemClickListener == null) ? (mItemClickListener = new ItemClickListener()) : mItemClickListener;
                        viewModelItemClickListener = viewModelItemClickListener.withViewModel(viewModel);
                    }
            }
            if ((dirtyFlags & 0x19L) != 0) {
                // read viewModel.label
                viewModelLabel = viewModel != null ? viewModel.label : null;
                // Also runs with a null field, which detaches the observer from a previous model's
                // label.
                updateRegistration(0, viewModelLabel);


                if (viewModelLabel != null) {
                    // read viewModel.label.get()
                    viewModelLabelGet = viewModelLabel.get();
                }
            }
            // Items are registered but never dereferenced here. The ListView receives the
            // observable list itself, so only replacing the list object changes bit 0x2.
            if ((dirtyFlags & 0x1aL) != 0) {
                // read viewModel.items
                viewModelItems = viewModel != null ? viewModel.items : null;
                updateRegistration(1, viewModelItems);
            }
            // Example: an icon change alone gives 0x4. 0x4 & 0x1c is nonzero, while 0x4 & 0x19,
            // 0x1a and 0x18 are zero, so only logoView is rebound.
            if ((dirtyFlags & 0x1cL) != 0) {
                // read viewModel.iconId
                viewModelIconId = viewModel != null ? viewModel.iconId : null;
                updateRegistration(2, viewModelIconId);


                // Without a model or field the id stays 0, and that 0 is passed to
                // bindImageResource.
                if (viewModelIconId != null) {
                    // read viewModel.iconId.get()
                    viewModelIconIdGet = viewModelIconId.get();
                }
            }
        }
        // Only a full rebind attaches the body callback, and it is the same object every time.
        if ((dirtyFlags & 0x10L) != 0) {
            this.bodyLayout.setOnClickListener(mCallback1);
        }
        if ((dirtyFlags & 0x1cL) != 0) {
            CustomImageView.bindImageResource(this.logoView, viewModelIconIdGet);
        }
        if ((dirtyFlags & 0x19L) != 0) {
            // A null label is passed as is when no model is bound.
            TextViewBindingAdapter.setText(this.titleText, viewModelLabelGet);
        }
        if ((dirtyFlags & 0x1aL) != 0) {
            this.fragmentListView.setItems(viewModelItems);
        }
        if ((dirtyFlags & 0x18L) != 0) {
            // With a null model the listener stays null, which clears the list's click handling.
            this.fragmentListView.setOnItemClickListener(viewModelItemClickListener);
        }
    }
    public static class ItemClickListener implements android.widget.AdapterView.OnItemClickListener{
        private PjsMenuViewModel mViewModel;
        public ItemClickListener withViewModel(PjsMenuViewModel viewModel){
            this.mViewModel = viewModel;
            // Returns null for a null model so the caller installs no listener. That means
            // onItemClick never runs with a null mViewModel.
            return this.mViewModel == null ? null : this;
        }
        @Override
        public void onItemClick(android.widget.AdapterView<?> p0
                , android.view.View p1, int p2, long p3) {
            mViewModel.onItemClick(p0, p1, p2, p3);
        }
    }
    public FragmentTopMenuPjsBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 6 views are mapped, with the frame layout at slot 5 from sViewsWithIds.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }
    private FragmentTopMenuPjsBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 3 is the observable slot count, which covers registration ids 0 to 2.
        super(bindingComponent, root, 3, (android.widget.RelativeLayout) bindings[5]
            , (android.widget.RelativeLayout) bindings[1]
            , (com.velralio.smartdeviceconnector.view.wiget.CustomImageView) bindings[2]
            , (android.widget.TextView) bindings[3]
            , (com.velralio.smartdeviceconnector.view.wiget.TopMenuPjsFragmentListView) bindings[4]
            );
        // The root is kept here, because the parent constructor receives only slots 1 to 5.
        this.mRoot = (android.widget.RelativeLayout) bindings[0];this.mRoot.setTag(null);
        this.bodyLayout.setTag(null);
        this.logoView.setTag(null);
        this.titleText.setTag(null);
        this.fragmentListView.setTag(null);
        setRootTag(root);
        // listeners
        mCallback1 = new com.velralio.smartdeviceconnector.generated.callback.PositionClickListener(this, 1);
        // Runs after mCallback1 is assigned, so the first pass attaches a non-null body listener.
        invalidateAll();
    }
}
