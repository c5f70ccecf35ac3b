/*
 * Turns view-model changes into a deferred rebind of the setting list. setViewModel and changes to
 * the registered item list only set bits in dirtyFlags under this object's lock and ask for a
 * rebind. executeBindings later copies and clears those bits, re-registers the current list in
 * local slot 0, and pushes the items and a retargeted click listener into settingList. Clicks
 * reach the view model through the single ItemClickListener kept in clickListener.
 */
package com.velralio.smartdeviceconnector.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableList;
import androidx.databinding.ViewDataBinding;

import com.velralio.smartdeviceconnector.view.wiget.TopMenuSettingFragmentListView;
import com.velralio.smartdeviceconnector.viewmodel.CustomizeMenuViewModel;
import com.velralio.smartdeviceconnector.viewmodel.ItemViewModel;

/**
 * Binds a CustomizeMenuViewModel's item list and click handler to the inherited setting list; 0x1
 * is the list, 0x2 the view model, 0x4 a full invalidate.
 */
public class FragmentTopMenuSettingBindingImpl extends TopMenuSettingBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = null;

    // views
    @NonNull
    private final RelativeLayout rootLayout;
    // listeners
    private FragmentTopMenuSettingBindingImpl.ItemClickListener clickListener;

    /**
     * All bits set so the first rebind updates both the items and the listener.
     */
    private long dirtyFlags = -1L;

    public FragmentTopMenuSettingBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Slot 0 is the root layout and slot 1 the setting list view.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
    }
    private FragmentTopMenuSettingBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 1 is the number of observed local fields: only the item list, watched in slot 0.
        super(bindingComponent, root, 1
            , (TopMenuSettingFragmentListView) bindings[1]
            );
        this.rootLayout = (RelativeLayout) bindings[0];
        // Clearing the tags that mapBindings used to locate these views keeps them from being
        // matched again.
        this.rootLayout.setTag(null);
        this.settingList.setTag(null);
        setRootTag(root);
        // Schedules the first bind; until it runs, settingList has neither items nor a listener.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // This assigns rather than ORs. 0x4 falls inside both masks used in executeBindings
            // (0x7 and 0x6), so every pending change is still covered.
            dirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // Any set bit, including the initial -1, counts as pending.
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
            // Only variable id 2 is accepted here; other ids return false.
            if (2 == variableId) {
                setViewModel((CustomizeMenuViewModel) variable);
            }
            else {
                variableSet = false;
            }
            return variableSet;
    }

    @Override
    public void setViewModel(@Nullable CustomizeMenuViewModel ViewModel) {
        this.viewModel = ViewModel;
        synchronized (this) {
            dirtyFlags |= 0x2L;
        }
        // Uses the same id 2 as setVariable so observers of this binding hear about the new model.
        notifyPropertyChanged(2);
        // Binding is deferred: the new model reaches the views only when executeBindings runs.
        super.requestRebind();
    }

    // Local field 0 is the view model's observable item list.
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                // The cast holds because slot 0 is only ever registered with viewModel.items in
                // executeBindings.
                return onChangeViewModel((ObservableList<ItemViewModel>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeViewModel(ObservableList<ItemViewModel> viewModelItems, int fieldId) {
        // Only a field id of 0 marks the item list dirty; other notifications are ignored.
        if (fieldId == 0) {
            synchronized(this) {
                dirtyFlags |= 0x1L;
            }
            // Returning true tells the base class to schedule a rebind.
            return true;
        }
    return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = this.dirtyFlags;
            // Copy-and-clear under the lock keeps changes made during binding for the next pass.
            this.dirtyFlags = 0;
        }
        ObservableList<ItemViewModel> viewModelItems = null;
        FragmentTopMenuSettingBindingImpl.ItemClickListener viewModelOnItemClickAndroidWidgetAdapterViewOnItemClickListenerViewViewInt = null;

        // A local copy, so the whole pass works on one model even if setViewModel runs meanwhile.
        CustomizeMenuViewModel viewModel = this.viewModel;

        // 0x7 covers any change: list, view model or full invalidate.
        if ((dirtyFlags & 0x7L) != 0) {

                if (viewModel != null) {
                    // read viewModel.items
                    viewModelItems = viewModel.items;
                }
                // Runs even when the list is null so a replaced view model's list is unregistered.
                updateRegistration(0, viewModelItems);


            // The listener depends only on the view model, so a list-only change (0x1) leaves it
            // untouched.
            if ((dirtyFlags & 0x6L) != 0) {
                    // read viewModel != null

                    // read viewModel != null
                    if (viewModel != null) {
                        // read viewModel::onItemClick
                        if (clickListener == null) {
                            // One listener instance is reused and only retargeted, avoiding a new
                            // object on every rebind.
                            clickListener = new FragmentTopMenuSettingBindingImpl.ItemClickListener();
                        }
                        // Stays null when the view model is null, which removes the click listener
                        // below.
                        viewModelOnItemClickAndroidWidgetAdapterViewOnItemClickListenerViewViewInt = clickListener.withViewModel(viewModel);
                    }
            }
        }
        // Example: a list-only change leaves dirtyFlags at 0x1. 0x1 & 0x6 is 0, so the listener is
        // kept, while 0x1 & 0x7 is non-zero, so the items are pushed again.
        if ((dirtyFlags & 0x6L) != 0) {

            // A null value here takes the click listener off the list.
            this.settingList.setOnItemClickListener(viewModelOnItemClickAndroidWidgetAdapterViewOnItemClickListenerViewViewInt);
        }
        if ((dirtyFlags & 0x7L) != 0) {

            // Receives null when there is no view model or no list.
            this.settingList.setItems(viewModelItems);
        }
    }
    // Listener Stub Implementations
    public static class ItemClickListener implements AdapterView.OnItemClickListener{
            /**
             * Set by withViewModel and read at click time, so the latest model handles the click.
             */
            private CustomizeMenuViewModel viewModel;
        /**
         * Retargets the shared instance, so the list keeps the same listener object across model
         * changes.
         */
        public FragmentTopMenuSettingBindingImpl.ItemClickListener withViewModel(CustomizeMenuViewModel viewModel) {
            this.viewModel = viewModel;
            // Returns null for a null model so the list gets no listener rather than one that
            // would throw on click.
            return (viewModel == null) ? null : this;
        }
        @Override
        public void onItemClick(AdapterView p0, View p1, int p2, long p3) {
            // Never reached with a null model, since withViewModel hands out this instance only
            // for a non-null one.
            this.viewModel.onItemClick(p0, p1, p2, p3);
        }
    }
}
