/*
 * Binds a MainMenuViewModel to a help-menu layout: its title ObservableField goes into a TextView
 * and its items ObservableList into a TopMenuHelpFragmentListView. List item clicks are forwarded
 * back to the view model through the nested ItemClickListener. setViewModel and the two change
 * callbacks OR bits into dirtyFlags under the instance lock and request a rebind, and
 * executeBindings copies and clears them, then updates only what the masks select. The bits are
 * 0x1 items, 0x2 title, 0x4 view model and 0x8 full rebind, and the click listener depends only on
 * 0x4 and 0x8.
 */
package com.velralio.smartdeviceconnector.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableField;
import androidx.databinding.ObservableList;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.velralio.smartdeviceconnector.R;
import com.velralio.smartdeviceconnector.viewmodel.AboutItemViewModel;

/**
 * ヘルプメニューViewクラス。
 * 
 */
public class FragmentTopMenuHelpBindingImpl extends TopMenuHelpFragmentBinding {

    @Nullable
    // includedレイアウトの実装対象：なし
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    
    @Nullable
    // Viewリストの生成：view、id
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        // header_image is found by id instead of a binding tag, so it is handed to the base class,
        // but its tag is never cleared and nothing is bound to it.
        sViewsWithIds.put(R.id.header_image, 3);
    }
    
    // View要素
    private ItemClickListener mViewModelItemClickListenerAndroidWidgetAdapterViewOnItemClickListener;
    /**
     * All bits set first; invalidateAll then sets only 0x8 before anything is bound.
     */
    private long dirtyFlags = -1L;
    /**
     * Root RelativeLayout from slot 0, held only so its tag can be cleared.
     */
    @NonNull
    private final RelativeLayout mboundView0;

	/**
	 * コンストラクタ。
	 * 
	 * @param bindingComponent bindingコンポーネント
	 * @param root root
	 */
    public FragmentTopMenuHelpBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 4 slots: root at 0, title at 1, list at 2 and header_image at 3 from sViewsWithIds.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }

    /**
     * コンストラクタ。
     *
     * @param bindingComponent bindingコンポーネント
     * @param root root
     * @param bindings bindings
     */
    private FragmentTopMenuHelpBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 2 local fields: slot 0 the items list, slot 1 the title field.
        super(bindingComponent, root, 2
                , (android.widget.TextView) bindings[1]
                , (com.velralio.smartdeviceconnector.view.wiget.TopMenuHelpFragmentListView) bindings[2]
                , (android.widget.ImageView) bindings[3]
                );
        // Binding tags on the captured views are cleared, then setRootTag ties this binding to the
        // root so it can be looked up from the view.
        this.titleText.setTag(null);
        this.helpList.setTag(null);
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Schedules the first pass, so title, items and listener are all written even before a
        // view model is set.
        invalidateAll();
    }
    
    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // True while any bit is set, until executeBindings takes and clears the flags.
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }
    
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Variable id 2 is the only one handled here; other ids return false.
        if (2 == variableId) {
            setViewModel((com.velralio.smartdeviceconnector.viewmodel.MainMenuViewModel) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setViewModel(@Nullable com.velralio.smartdeviceconnector.viewmodel.MainMenuViewModel viewModel) {
        this.mViewModel = viewModel;
        synchronized (this) {
            // 0x4 is in masks 0xd, 0xe and 0xc, so a new model refreshes items, title and the
            // click listener together.
            dirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(2);
        super.requestRebind();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
                // 0x8 is likewise in all three masks, so this one bit forces the full pass.
                dirtyFlags = 0x8L;
        }
        requestRebind();
    }
    
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // The slots follow the updateRegistration calls: 0 items, 1 title.
        switch (localFieldId) {
            case 0 :
                return onChangeItemsField((ObservableList<AboutItemViewModel>) object, fieldId);
            case 1 :
                return onChangeTitleField((ObservableField<java.lang.String>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeItemsField(ObservableList<AboutItemViewModel> ItemsField, int fieldId) {
        // A registered list reports its changes with fieldId 0, so any insert, removal or change
        // in the list sets 0x1, and setItems is then called again with the same list.
        if (fieldId == 0) {
            synchronized (this) {
                    dirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeTitleField(ObservableField<java.lang.String> TitleField, int fieldId) {
        // 0 is the whole-value id an ObservableField reports on set; other ids are ignored.
        if (fieldId == 0) {
            synchronized (this) {
                    dirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        ItemClickListener ItemClickListener = null;
        ObservableList<AboutItemViewModel> viewModelItems = null;
        ObservableField<java.lang.String> viewModelTitle = null;
        java.lang.String viewModelTitleGet = null;
        // Read once, so every step of this pass uses one model instance.
        com.velralio.smartdeviceconnector.viewmodel.MainMenuViewModel viewModel = mViewModel;


        if ((dirtyFlags & 0xfL) != 0) {

                // 0xd is the items bit 0x1 with the view model and invalidate bits; 0xe does the
                // same for the title bit 0x2.
                if ((dirtyFlags & 0xdL) != 0) {
                    if (viewModel != null) {
                        // read viewModel.items
                        viewModelItems = viewModel.items;
                    }
                    // Registering null when there is no model drops the listener on the old
                    // model's list.
                    updateRegistration(0, viewModelItems);
                }

                if ((dirtyFlags & 0xeL) != 0) {
                    if (viewModel != null) {
                        // read viewModel.title
                        viewModelTitle = viewModel.title;
                    }
                    // Slot 1 must match case 1 in onFieldChange, which sets 0x2.
                    updateRegistration(1, viewModelTitle);

                    if (viewModelTitle != null) {
                        // read viewModel.title.get()
                        viewModelTitleGet = viewModelTitle.get();
                    }
                }
        }
        // batch finished
        if ((dirtyFlags & 0xcL) != 0) {

            if (viewModel != null) {
                // One listener instance is created lazily and reused; setValue only swaps the view
                // model it forwards to.
                ItemClickListener = (((mViewModelItemClickListenerAndroidWidgetAdapterViewOnItemClickListener == null) ? (mViewModelItemClickListenerAndroidWidgetAdapterViewOnItemClickListener = new ItemClickListener()) : mViewModelItemClickListenerAndroidWidgetAdapterViewOnItemClickListener).setValue(viewModel));
            }
        }
        // Example: a title change sets only 0x2. Then 0x2 & 0xe is nonzero while 0x2 & 0xd and 0x2
        // & 0xc are zero, so only setText runs.
        if ((dirtyFlags & 0xeL) != 0) {

            TextViewBindingAdapter.setText(this.titleText, viewModelTitleGet);
        }
        if ((dirtyFlags & 0xdL) != 0) {

            // A null list is passed when there is no model.
            this.helpList.setItems(viewModelItems);
        }
        if ((dirtyFlags & 0xcL) != 0) {

            // With a null view model the listener stays null, which clears any earlier click
            // listener on the list.
            this.helpList.setOnItemClickListener(ItemClickListener);
        }
    }

    // Listener Stub Implementations
    public static class ItemClickListener implements android.widget.AdapterView.OnItemClickListener{
        /**
         * Overwritten on every pass that matches 0xc, so the same listener object always calls the
         * latest model.
         */
        private com.velralio.smartdeviceconnector.viewmodel.MainMenuViewModel value;
        public ItemClickListener setValue(com.velralio.smartdeviceconnector.viewmodel.MainMenuViewModel value) {
            this.value = value;
            // Returns null for a null view model, so no listener is installed that would call
            // through a null value.
            return (value == null) ? null : this;
        }
        @Override
        public void onItemClick(android.widget.AdapterView p0, android.view.View p1, int p2, long p3) {
            // Calls are forwarded unchanged to the view model; setValue must have been given a
            // non-null view model first.
            this.value.onItemClick(p0, p1, p2, p3); 
        }
    }
}
