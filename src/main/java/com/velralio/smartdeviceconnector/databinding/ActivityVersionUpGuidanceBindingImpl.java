/*
 * Binds a version-up guidance screen to a VersionUpGuidanceViewModel. The model's title text goes
 * to a message TextView, its items list goes to a guidance list view, and a button press asks the
 * model to finish. setViewModel, the two observable-change handlers and invalidateAll each set a
 * dirty bit under a lock on this and request a rebind. executeBindings then takes and clears those
 * bits and updates only the views whose mask they hit. The button listener is built once in the
 * constructor and is attached only on a full rebind.
 */
package com.velralio.smartdeviceconnector.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.databinding.ViewDataBinding;

import com.velralio.smartdeviceconnector.R;

public class ActivityVersionUpGuidanceBindingImpl extends VersionUpGuidanceBinding implements com.velralio.smartdeviceconnector.generated.callback.PositionClickListener.PositionClickHandler {

    @androidx.annotation.Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @androidx.annotation.Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // version_up_guidance_layout has no binding expression, so it gets slot 4 through this id
        // map. The root and the three bound children fill slots 0 to 3, as the casts in the
        // private constructor show.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.version_up_guidance_layout, 4);
    }
    // views
    @androidx.annotation.NonNull
    private final RelativeLayout rootLayout7;
    @androidx.annotation.Nullable
    private final View.OnClickListener clickListener;

    public ActivityVersionUpGuidanceBindingImpl(@androidx.annotation.Nullable androidx.databinding.DataBindingComponent bindingComponent, @androidx.annotation.NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private ActivityVersionUpGuidanceBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 2 is the number of observables tracked, matching local field ids 0 (items) and 1
        // (title) in onFieldChange.
        super(bindingComponent, root, 2
            , (android.widget.Button) bindings[3]
            , (android.widget.TextView) bindings[1]
            , (android.widget.RelativeLayout) bindings[4]
            , (com.velralio.smartdeviceconnector.view.wiget.VersionUpGuidanceActivityListView) bindings[2]
            );
        this.rootLayout7 = (android.widget.RelativeLayout) bindings[0];
        // Tags on the captured views are cleared, and setRootTag ties this binding to the root
        // view.
        this.rootLayout7.setTag(null);
        this.actionButton.setTag(null);
        this.messageText.setTag(null);
        this.guidanceListView.setTag(null);
        setRootTag(root);
        // listeners
        this.clickListener = new com.velralio.smartdeviceconnector.generated.callback.PositionClickListener(this, 1);
        // The listener must exist before this first invalidateAll, because the pass it schedules
        // attaches the listener to actionButton. The listener carries source id 1, which
        // onItemClick receives but never inspects.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Assigning 0x8 rather than OR-ing it drops any pending bits. That loses nothing,
            // because 0x8 is in all three masks (0xd, 0xe and 0x8), so everything is rebound.
            mDirtyFlags = 0x8L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @androidx.annotation.Nullable Object variable) {
        boolean variableSet = true;
        // Only variable id 2, the view model, is accepted. Any other id leaves the binding
        // untouched and returns false.
        if (2 == variableId) {
            setViewModel((com.velralio.smartdeviceconnector.viewmodel.VersionUpGuidanceViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setViewModel(@androidx.annotation.Nullable com.velralio.smartdeviceconnector.viewmodel.VersionUpGuidanceViewModel ViewModel) {
        this.viewModel = ViewModel;
        synchronized(this) {
            // Bit 0x4 is in both 0xd and 0xe, so a new model re-reads and re-registers both items
            // and title. The button listener stays as it was attached.
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(2);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeViewModelItems((androidx.databinding.ObservableList<com.velralio.smartdeviceconnector.viewmodel.ItemTextViewModel>) object, fieldId);
            case 1 :
                return onChangeViewModelMessage((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeViewModelItems(androidx.databinding.ObservableList<com.velralio.smartdeviceconnector.viewmodel.ItemTextViewModel> ViewModelItems, int fieldId) {
        // Only field id 0 marks bit 0x1; any other id returns false, so no rebind follows. The
        // title handler below follows the same rule with bit 0x2.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelMessage(androidx.databinding.ObservableField<java.lang.String> ViewModelMessage, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Flags are copied and cleared in one locked step. A change that arrives while the
            // views are being updated therefore sets fresh bits for the next pass instead of being
            // lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String viewModelMessageGet = null;
        com.velralio.smartdeviceconnector.viewmodel.VersionUpGuidanceViewModel viewModel = this.viewModel;
        androidx.databinding.ObservableField<java.lang.String> viewModelMessage = null;
        androidx.databinding.ObservableList<com.velralio.smartdeviceconnector.viewmodel.ItemTextViewModel> viewModelItems = null;

        if ((dirtyFlags & 0xfL) != 0) {


            // 0xd is items bit 0x1, model bit 0x4 and full bit 0x8. For example, a title-only
            // change (0x2) gives 0x2 & 0xd = 0, so the list is neither re-read nor reset.
            if ((dirtyFlags & 0xdL) != 0) {
                    // read ViewModel.items
                    viewModelItems = (viewModel != null) ? viewModel.items : null;
                    // With no model, the slot is registered with null, which drops the listener on
                    // any previous list.
                    updateRegistration(0, viewModelItems);
            }
            if ((dirtyFlags & 0xeL) != 0) {
                    // read ViewModel.title
                    viewModelMessage = (viewModel != null) ? viewModel.title : null;
                    // The title field feeds messageText. With no model or a null field, null
                    // reaches setText and clears the text.
                    updateRegistration(1, viewModelMessage);


                    if((dirtyFlags & 0xeL) != 0) {
                        if(viewModelMessage != null) {
                            // read ViewModel.title.get()
                            viewModelMessageGet = viewModelMessage.get();
                        }
                    }
            }
        }
        if ((dirtyFlags & 0x8L) != 0) {

            // Only a full rebind attaches the listener. The listener resolves this.viewModel at
            // click time, so replacing the model needs no reattachment.
            this.actionButton.setOnClickListener(clickListener);
        }
        if ((dirtyFlags & 0xeL) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.messageText, viewModelMessageGet);
        }
        if ((dirtyFlags & 0xdL) != 0) {

            this.guidanceListView.setItems(viewModelItems);
        }
    }
    // Listener Stub Implementations
    @Override
    public final void onItemClick(int __sourceId, android.view.View callbackArg_0) {
        // viewModel
        com.velralio.smartdeviceconnector.viewmodel.VersionUpGuidanceViewModel viewModel = this.viewModel;
        // viewModel != null
        boolean viewModelJavaLangObjectNull = false;



        // The model is read once into a local, so the null check and the call use the same
        // reference. With no model, the click does nothing.
        viewModelJavaLangObjectNull = (viewModel) != (null);
        if (viewModelJavaLangObjectNull) {




            viewModel.requestFinish();
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): viewModel.items
        flag 1 (0x2L): viewModel.title
        flag 2 (0x4L): viewModel
        flag 3 (0x8L): all bindings
    flag mapping end*/
}
