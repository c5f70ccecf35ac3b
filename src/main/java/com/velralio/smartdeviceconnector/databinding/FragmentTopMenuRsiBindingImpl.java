/*
 * Keeps the RSI top menu layout in step with an RsiMenuViewModel. menuVisibility sets
 * contentFrame's visibility, titleText fills labelView, and menuItems and item clicks go to
 * menuListView; a tap on iconView calls onMenuButtonClicked. setViewModel, invalidateAll and the
 * three observed fields only OR bits into dirtyFlags under the object lock and request a rebind.
 * executeBindings then swaps the bits out and rereads only the selected fields. It moves the
 * observers in slots 0 to 2 onto the current model's fields and applies the results to the views.
 */
package com.velralio.smartdeviceconnector.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableField;
import androidx.databinding.ObservableInt;
import androidx.databinding.ObservableList;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.velralio.smartdeviceconnector.AppResources;
import com.velralio.smartdeviceconnector.generated.callback.PositionClickListener;
import com.velralio.smartdeviceconnector.view.wiget.TopMenuRSIFragmentListView;
import com.velralio.smartdeviceconnector.viewmodel.IconItemViewModel;
import com.velralio.smartdeviceconnector.viewmodel.RsiMenuViewModel;

/**
 * Binding for the RSI top menu layout. It keeps one dirty bit per watched field (0x1 visibility,
 * 0x2 title, 0x4 items), 0x8 for the view model variable and 0x10 for a full rebind;
 * executeBindings clears the bits and applies only what they select.
 */
public class FragmentTopMenuRsiBindingImpl extends TopMenuRsiFragmentBinding implements PositionClickListener.PositionClickHandler {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts includes;
    @Nullable
    private static final SparseIntArray viewsWithIds;

    static {
        // There are no included layouts, so mapBindings receives null for them.
        includes = null;
        viewsWithIds = new SparseIntArray();
        // Views with an id but no binding expression get slots past the bound views, so 5 and 6
        // here match the casts of bindings[5] and bindings[6] in the private constructor.
        viewsWithIds.put(AppResources.IdIds.rsiMenuLayout, 5);
        viewsWithIds.put(AppResources.IdIds.rsiMenuBaseLayout, 6);
    }


    /**
     * Starts with every bit set; the constructor's invalidateAll replaces it with 0x10. The local
     * of the same name in executeBindings is why that method writes this.dirtyFlags.
     */
    private long dirtyFlags = -1;
    /**
     * Final and assigned once, so the same object is attached on every full rebind.
     */
    @Nullable
    private final View.OnClickListener clickListener;
    /**
     * Created on the first bind with a non-null model and reused after that.
     */
    private ItemClickHandler itemClickHandler;

    public FragmentTopMenuRsiBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Seven slots: indices 0 to 4 are the bound views and 5 to 6 the id-only views listed
        // above.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 7, includes, viewsWithIds));
    }

    private FragmentTopMenuRsiBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 3 is the number of observable fields tracked, matching localFieldId 0 to 2 in
        // onFieldChange and the first three updateRegistration calls.
        super(bindingComponent, root, 3
                , (RelativeLayout) bindings[6]
                , (ImageView) bindings[2]
                , (RelativeLayout) bindings[5]
                , (TextView) bindings[1]
                , (TopMenuRSIFragmentListView) bindings[3]
                , (RelativeLayout) bindings[0]
                , (FrameLayout) bindings[4]
        );
        iconView.setTag(null);
        labelView.setTag(null);
        menuListView.setTag(null);
        footerLayout.setTag(null);
        contentFrame.setTag(null);
        // Tags are cleared so the views are not mistaken for unbound layout tags; the root tag
        // then marks this binding as owner of the root.
        setRootTag(root);

        // The id 1 is passed back to onItemClick as its position argument; this class ignores it
        // and always forwards to the menu button handler.
        this.clickListener = new PositionClickListener(this, 1);
        // Runs last, after clickListener is assigned, so the first pass attaches a non-null click
        // listener.
        invalidateAll();
    }

    /**
     * Only fieldId 0 (a whole-object change) dirties the binding; any other field id returns false
     * and schedules no rebind.
     */
    private boolean onChangeViewModelVisibility(ObservableInt menuVisibility, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                dirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    /**
     * Sets 0x4 so only menuListView's items are pushed again, while the listener mask 0x18 stays
     * clear.
     */
    private boolean onChangeViewModelItems(ObservableList<IconItemViewModel> items, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                dirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }

    /**
     * Sets 0x2 so only labelView's text is rebound.
     */
    private boolean onChangeViewModelTitle(ObservableField<String> titleText, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                dirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    /**
     * Any set bit counts, including the 0x10 left by invalidateAll before the first pass.
     */
    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Only id 2 is accepted; other ids return false and leave the binding unchanged.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        if (2 == variableId) {
            setViewModel((RsiMenuViewModel) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // This assignment replaces all other bits, but 0x10 alone satisfies every mask checked
            // in executeBindings, so every view is refreshed.
            dirtyFlags = 0x10;
        }
        requestRebind();
    }

    /**
     * Each slot maps to one bit: 0 for visibility, 1 for the title and 2 for the items. An unknown
     * slot returns false and schedules nothing.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0:
                return onChangeViewModelVisibility((ObservableInt) object, fieldId);
            case 1:
                return onChangeViewModelTitle((ObservableField<String>) object, fieldId);
            case 2:
                return onChangeViewModelItems((ObservableList<IconItemViewModel>) object, fieldId);
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            // Taking and clearing the flags under the lock means a change that arrives during the
            // rebind sets fresh bits and triggers another pass, so it is never lost.
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }

        String titleTextValue = null;
        ObservableList<IconItemViewModel> menuItemsValue = null;
        ObservableField<String> titleText = null;
        // Read once, so every view in this pass uses the same model even if setViewModel runs
        // meanwhile.
        RsiMenuViewModel viewModel = this.viewModel;
        int menuVisibilityValue = 0;
        ObservableInt menuVisibility = null;
        ItemClickHandler itemClickHandlerValue = null;

        // 0x1f covers every bit; if none is set, nothing is read from the view model.
        if ((dirtyFlags & 0x1fL) != 0) {
            // The handler object is reused across rebinds and only retargeted, so a null view
            // model leaves itemClickHandlerValue null and the list loses its listener.
            if ((dirtyFlags & 0x18L) != 0) {
                if (viewModel != null) {
                    if (this.itemClickHandler == null) {
                        this.itemClickHandler = new ItemClickHandler();
                    }
                    itemClickHandlerValue = this.itemClickHandler.bindViewModel(viewModel);
                }
            }

            if ((dirtyFlags & 0x19L) != 0) {

                if (viewModel != null) {
                    menuVisibility = viewModel.menuVisibility;
                }
                // Registration runs even with a null field, so it drops any listener left on a
                // previous view model's observable.
                updateRegistration(0, menuVisibility);


                if (menuVisibility != null) {
                    // With no view model this stays 0, which is View.VISIBLE, so the frame is
                    // shown by default.
                    menuVisibilityValue = menuVisibility.get();
                }
            }


            if ((dirtyFlags & 0x1aL) != 0) {

                if (viewModel != null) {
                    titleText = viewModel.titleText;
                }
                // Also runs with a null field, dropping the observer on a previous model's title.
                updateRegistration(1, titleText);


                if (titleText != null) {
                    titleTextValue = titleText.get();
                }
            }

            // Example: an items change alone gives 0x4. 0x4 & 0x1c passes, while 0x4 & 0x19, 0x1a
            // and 0x18 are zero, so only setItems runs below.
            if ((dirtyFlags & 0x1cL) != 0) {

                if (viewModel != null) {
                    menuItemsValue = viewModel.menuItems;
                }
                // The list object is only registered and handed on; its elements are not read
                // here.
                updateRegistration(2, menuItemsValue);
            }

        }

        if ((dirtyFlags & 0x10L) != 0) {
            // The click listener never changes, so it is set only on a full rebind.
            this.iconView.setOnClickListener(this.clickListener);
        }

        if ((dirtyFlags & 0x1aL) != 0) {
            // Null text is passed when no model or title field exists.
            TextViewBindingAdapter.setText(this.labelView, titleTextValue);
        }
        if ((dirtyFlags & 0x18L) != 0) {
            // This is null when no model is bound, which removes the list's item listener.
            this.menuListView.setOnItemClickListener(itemClickHandlerValue);
        }

        if ((dirtyFlags & 0x1cL) != 0) {
            // A null list is passed on when no model is bound.
            this.menuListView.setItems(menuItemsValue);
        }

        if ((dirtyFlags & 0x19L) != 0) {
            this.contentFrame.setVisibility(menuVisibilityValue);
        }
    }

    @Override
    public void setViewModel(@Nullable com.velralio.smartdeviceconnector.viewmodel.RsiMenuViewModel viewModel) {
        // Assigned outside the lock; only the bit update is synchronized, and a null model is
        // accepted.
        this.viewModel = viewModel;
        synchronized (this) {
            // Sets bit 0x8, and every per-field mask includes 0x8, so replacing the view model
            // refreshes all bound views.
            dirtyFlags |= 0x8;
        }
        // Property id 2 is the same id setVariable accepts, so observers hear of the new model
        // before the rebind.
        notifyPropertyChanged(2);
        super.requestRebind();
    }

    @Override
    public final void onItemClick(int position, View view) {
        // The local copy keeps the null check and the call on one instance, so a tap with no model
        // bound does nothing.
        final com.velralio.smartdeviceconnector.viewmodel.RsiMenuViewModel viewModel = this.viewModel;
        if (viewModel != null) {
            viewModel.onMenuButtonClicked();
        }
    }

    /**
     * Forwards list item clicks to the bound view model. bindViewModel returns null for a null
     * model so that no listener is installed that would dereference null.
     */
    public static class ItemClickHandler implements AdapterView.OnItemClickListener {

        private com.velralio.smartdeviceconnector.viewmodel.RsiMenuViewModel viewModel;

        public ItemClickHandler bindViewModel(com.velralio.smartdeviceconnector.viewmodel.RsiMenuViewModel viewModel) {
            this.viewModel = viewModel;
            return (viewModel == null) ? null : this;
        }
        @Override
        public void onItemClick(AdapterView parent, View view, int position, long id) {
            this.viewModel.onItemClicked(parent, view, position, id);
    }
}

}
