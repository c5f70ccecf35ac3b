/*
 * Binds a JobMethodMenuViewModel to the top menu layout, filling the header image, the text and
 * the list items, wiring list item clicks to the view model, and routing clicks on the content
 * layout to onMfpClick. State is one bitmask, mDirtyFlags: 0x1 marks bindMethodName changed, 0x2
 * bindMenuItems, 0x4 bindMethodImage, 0x8 a new view model, 0x10 a full invalidation. Observable
 * callbacks reach onFieldChange and setViewModel sets its own bit; both queue a rebind.
 * executeBindings then takes and clears the mask under the lock, re-registers the observables and
 * updates only the views whose masks match.
 */
package com.velralio.smartdeviceconnector.databinding;

import android.view.View;

import com.velralio.smartdeviceconnector.R;

public class TopMenuMfpFragmentBinding extends TopMenuLayoutBinding implements com.velralio.smartdeviceconnector.generated.callback.PositionClickListener.PositionClickHandler {

    @androidx.annotation.Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @androidx.annotation.Nullable
    private static final android.util.SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new android.util.SparseIntArray();
        // content_view lands in bindings slot 5, which is passed first to the superclass
        // constructor.
        sViewsWithIds.put(R.id.content_view, 5);
    }

    // views
    @androidx.annotation.NonNull
    private final android.widget.RelativeLayout mboundView4;
    // listeners
    @androidx.annotation.Nullable
    private final android.view.View.OnClickListener mCallback11;
    /**
     * Cached item click listener, created on the first bind with a view model and then only
     * pointed at later view models.
     */
    private TopMenuMfpFragmentBinding.ItemClickListener  itemTopMenuMfpFragmentListViewAndroidWidgetAdapterViewOnItemClickListener;

    public TopMenuMfpFragmentBinding(@androidx.annotation.Nullable androidx.databinding.DataBindingComponent bindingComponent, @androidx.annotation.NonNull View root) {
        // mapBindings walks the view tree into a 6-slot array, slot 0 being the root and slot 5
        // the id-mapped view.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }
    private TopMenuMfpFragmentBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 3 is the number of observed fields, matching local field ids 0 to 2 in onFieldChange and
        // updateRegistration.
        super(bindingComponent, root, 3
            , (android.widget.RelativeLayout) bindings[5]
            , (android.widget.RelativeLayout) bindings[1]
            , (com.velralio.smartdeviceconnector.view.wiget.CustomImageView) bindings[2]
            , (android.widget.TextView) bindings[3]
            , (com.velralio.smartdeviceconnector.view.wiget.TopMenuMfpFragmentListView) bindings[4]
            );
        // The tags only let mapBindings find these views, so they are cleared once the references
        // are held.
        this.contentLayout.setTag(null);
        this.headerImage.setTag(null);
        this.text.setTag(null);
        this.fragmentListView.setTag(null);
        this.mboundView4 = (android.widget.RelativeLayout) bindings[0];
        this.mboundView4.setTag(null);
        // Stores this binding on the root so a later bind call on the same view finds it.
        setRootTag(root);
        // listeners
        mCallback11 = new com.velralio.smartdeviceconnector.generated.callback.PositionClickListener(this, 1);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Plain assignment, not OR: 0x10 alone is enough because every mask tested in
                // executeBindings includes it.
                mDirtyFlags = 0x10L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit, including one set while a pass runs, means a rebind is still due.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @androidx.annotation.Nullable Object variable)  {
        boolean variableSet = true;
        // Id 2 is the view model variable, the same id used in notifyPropertyChanged; any other id
        // returns false so the caller knows it was not taken.
        if (2 == variableId) {
            setViewModel((com.velralio.smartdeviceconnector.viewmodel.JobMethodMenuViewModel) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeViewModelField0((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 1 :
                return onChangeViewModelField1((androidx.databinding.ObservableList<com.velralio.smartdeviceconnector.viewmodel.ModeItemViewModel>) object, fieldId);
            case 2 :
                return onChangeViewModelField2((androidx.databinding.ObservableInt) object, fieldId);
        }
        return false;
    }
    private boolean onChangeViewModelField0(androidx.databinding.ObservableField<java.lang.String> ViewModelBindMethodName, int fieldId) {
        // Field id 0 is the notification that the observable's whole value changed; other ids are
        // not tracked here.
        if (fieldId == 0) {
            synchronized(this) {
                // Picked up by mask 0x19 to refresh the text.
                mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelField1(androidx.databinding.ObservableList<com.velralio.smartdeviceconnector.viewmodel.ModeItemViewModel> ViewModelBindMenuItems, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                // Picked up by mask 0x1a to reset the list items.
                mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelField2(androidx.databinding.ObservableInt ViewModelBindMethodImage, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                // Picked up by mask 0x4 inside 0x1c to reload the header image.
                mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        int viewModelBindMethodImageGet = 0;
        androidx.databinding.ObservableField<java.lang.String> viewModelBindMethodName = null;
        java.lang.String viewModelBindMethodNameGet = null;
        androidx.databinding.ObservableList<com.velralio.smartdeviceconnector.viewmodel.ModeItemViewModel> viewModelBindMenuItems = null;
        synchronized(this) {
            // Taking and clearing under the lock means a change made during this pass sets fresh
            // bits and triggers another pass rather than being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.velralio.smartdeviceconnector.viewmodel.JobMethodMenuViewModel viewModel = this.viewModel;
        TopMenuMfpFragmentBinding.ItemClickListener viewModelOnItemClickListener = null;
        androidx.databinding.ObservableInt viewModelBindMethodImage = null;


        if ((dirtyFlags & 0x1fL) != 0) {
                // 0x19 is name changed, new view model or full invalidation; for example,
                // dirtyFlags 0x8 matches since 0x8 & 0x19 is 0x8.
                if ((dirtyFlags & 0x19L) != 0) {

                            if (viewModel != null) {
                                // read viewModel.bindMethodName
                                viewModelBindMethodName = viewModel.bindMethodName;
                            }
                            // Runs even when the field is null so the observable of a replaced
                            // view model is unregistered and stops marking this binding dirty.
                            updateRegistration(0, viewModelBindMethodName);


                            if (viewModelBindMethodName != null) {
                                // read viewModel.bindMethodName.get()
                                viewModelBindMethodNameGet = viewModelBindMethodName.get();
                            }
                }
                // 0x18 covers only a new view model or full invalidation, since the listener
                // depends on nothing else.
                if ((dirtyFlags & 0x18L) != 0) {

                            if (viewModel != null) {
                                // reuse the listener instance, pointing it at the current view model
                                TopMenuMfpFragmentBinding.ItemClickListener itemClickListener = this.itemTopMenuMfpFragmentListViewAndroidWidgetAdapterViewOnItemClickListener;
                                if (itemClickListener == null) {
                                    itemClickListener = new TopMenuMfpFragmentBinding.ItemClickListener();
                                    this.itemTopMenuMfpFragmentListViewAndroidWidgetAdapterViewOnItemClickListener = itemClickListener;
                                }
                                // viewModel is non-null here, so setValue returns the listener;
                                // with no view model the list view gets a null listener at the
                                // end.
                                viewModelOnItemClickListener = itemClickListener.setValue(viewModel);
                            }
                }
                if ((dirtyFlags & 0x1aL) != 0) {

                            if (viewModel != null) {
                                // read viewModel.bindMenuItems
                                viewModelBindMenuItems = viewModel.bindMenuItems;
                            }
                            updateRegistration(1, viewModelBindMenuItems);
                }
                if ((dirtyFlags & 0x1cL) != 0) {

                            if (viewModel != null) {
                                // read viewModel.bindMethodImage
                                viewModelBindMethodImage = viewModel.bindMethodImage;
                            }
                            // Registration slot 2 routes changes of this ObservableInt to
                            // onChangeViewModelField2.
                            updateRegistration(2, viewModelBindMethodImage);


                            // If the image field is null, 0 is passed to bindImageResource.
                            if (viewModelBindMethodImage != null) {
                                // read viewModel.bindMethodImage.get()
                                viewModelBindMethodImageGet = viewModelBindMethodImage.get();
                            }
                }
        }
        if ((dirtyFlags & 0x1cL) != 0) {
            com.velralio.smartdeviceconnector.view.wiget.CustomImageView.bindImageResource(this.headerImage, viewModelBindMethodImageGet);
        }
        if ((dirtyFlags & 0x19L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.text, viewModelBindMethodNameGet);
        }
        if ((dirtyFlags & 0x1aL) != 0) {
            this.fragmentListView.setItems(viewModelBindMenuItems);
        }
        if ((dirtyFlags & 0x18L) != 0) {
            this.fragmentListView.setOnItemClickListener(viewModelOnItemClickListener);
        }
        // The content click callback never changes, so it is set only on a full invalidation such
        // as the first pass.
        if ((dirtyFlags & 0x10L) != 0) {
            this.contentLayout.setOnClickListener(mCallback11);
        }
    }
    // Listener Stub Implementations
    @Override
    public final void onItemClick(int sourceId , android.view.View callbackArg_0) {
        // localize variables for thread safety
        com.velralio.smartdeviceconnector.viewmodel.JobMethodMenuViewModel viewModel = this.viewModel;
        // viewModel != null
        boolean viewModelJavaLangObjectNull = false;
        viewModelJavaLangObjectNull = (viewModel) != (null);
        // Clicks made while no view model is set are dropped.
        if (viewModelJavaLangObjectNull) {


            viewModel.onMfpClick();
        }
    }
    @Override
    public void setViewModel(@androidx.annotation.Nullable com.velralio.smartdeviceconnector.viewmodel.JobMethodMenuViewModel ViewModel) {
        this.viewModel = ViewModel;
        synchronized(this) {
            // 0x8 hits every mask in executeBindings except the 0x10-only one, so all
            // view-model-driven views refresh.
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(2);
        super.requestRebind();
    }
    /**
     * Forwards list item clicks to the view model it holds; one instance is reused across view
     * models through setValue.
     */
    public static class ItemClickListener implements android.widget.AdapterView.OnItemClickListener{
        private com.velralio.smartdeviceconnector.viewmodel.JobMethodMenuViewModel value;
        public ItemClickListener setValue(com.velralio.smartdeviceconnector.viewmodel.JobMethodMenuViewModel value) {
            this.value = value;
            // Returns null for a null view model so the list view gets no listener rather than one
            // that would call onItemClick on null.
            return value == null ? null : this;
        }
        @Override
        public void onItemClick(android.widget.AdapterView<?> arg0, android.view.View arg1, int arg2, long arg3) { 
            this.value.onItemClick(arg0, arg1, arg2, arg3); 
        }
    }

    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
