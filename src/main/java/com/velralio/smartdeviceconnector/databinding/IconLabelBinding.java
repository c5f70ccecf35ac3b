/*
 * Binds an IconItemViewModel to an icon-and-label layout. Its observable title and imageSource
 * fields are registered under local ids 0 and 1, so a change to either sets a bit in mDirtyFlags
 * and schedules a rebind. executeBindings then takes and clears the bits and re-reads and pushes
 * only the values whose own bit, the view-model bit or the initial bit is set. Replacing the view
 * model through setViewModel or setVariable marks both values for rebinding.
 */
package com.velralio.smartdeviceconnector.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ObservableInt;
import androidx.databinding.ViewDataBinding;

import com.velralio.smartdeviceconnector.view.wiget.CustomImageView;

/**
 * Data-binding class for an icon with a label, bound to an IconItemViewModel: imageSource drives
 * imageView and title drives labelText.
 */
public class IconLabelBinding extends com.velralio.smartdeviceconnector.databinding.ImageTextLayoutBinding {

    /**
     * mapBindings gets no include table and no id table, so it finds only the three tagged views.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = null;
    /* flag mapping
        flag 0 (0x1L): viewModel.title
        flag 1 (0x2L): viewModel.imageSource
        flag 2 (0x4L): viewModel
        flag 3 (0x8L): initial binding
    flag mapping end*/
    private long mDirtyFlags = -1L;
    /**
     * Root RelativeLayout at index 0 of the mapped views; the image and label views are held by
     * the superclass.
     */
    @NonNull
    private final RelativeLayout layoutRoot;

    public IconLabelBinding(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings walks root and returns an array of 3 views: 0 the root layout, 1 the label,
        // 2 the image, matching the casts in the private constructor.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    private IconLabelBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 2 is the number of observable fields this binding tracks, matching local ids 0 (title)
        // and 1 (imageSource) in onFieldChange.
        super(bindingComponent, root, 2
            , (CustomImageView) bindings[2]
            , (TextView) bindings[1]
            );
        // Clears the tags that mapBindings used to locate each view.
        this.imageView.setTag(null);
        this.layoutRoot = (RelativeLayout) bindings[0];
        this.layoutRoot.setTag(null);
        this.labelText.setTag(null);
        // Ties this binding to its root view so it can be looked up from that view later.
        setRootTag(root);
        // Starts with only the initial bit 0x8, which lies inside both masks in executeBindings,
        // so the first pass sets both views.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns rather than ORs: 0x8 alone already matches every mask in
                // executeBindings, so all values are re-read anyway.
                mDirtyFlags = 0x8L;
        }
        // Schedules executeBindings instead of running it now, so several changes before the next
        // pass are merged into one.
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any bit still set means a change has not yet been pushed to the views.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // 1 is the variable id for viewModel; any other id returns false so the caller can tell
        // this layout has no such variable.
        if (1 == variableId) {
            setViewModel((com.velralio.smartdeviceconnector.viewmodel.IconItemViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setViewModel(@Nullable com.velralio.smartdeviceconnector.viewmodel.IconItemViewModel ViewModel) {
        // The field is assigned before the bit is set so the rebind reads the new model; 0x4 lies
        // in both 0xd and 0xe, so title and image are re-read and re-registered on the new model's
        // fields.
        this.viewModel = ViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        // Tells listeners on this binding that property 1, the view model, changed.
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the id given to updateRegistration: 0 title, 1 imageSource. Unknown ids
        // return false and cause no rebind.
        switch (localFieldId) {
            case 0 :
                return onChangeViewModelTitle((androidx.databinding.ObservableField<String>) object, fieldId);
            case 1 :
                return onChangeViewModelImageSource((ObservableInt) object, fieldId);
        }
        return false;
    }
    private boolean onChangeViewModelTitle(androidx.databinding.ObservableField<String> ViewModelTitle, int fieldId) {
        // fieldId 0 is the whole-value change an observable sends on set; returning true makes the
        // base class request a rebind, while other field ids are ignored.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelImageSource(ObservableInt ViewModelImageSource, int fieldId) {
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
        // Copies and clears the flags under the lock, so a change that arrives while views are
        // being set marks fresh bits for a later pass instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        androidx.databinding.ObservableField<String> viewModelTitle = null;
        String viewModelTitleGet = null;
        int viewModelImageSourceGet = 0;
        ObservableInt viewModelImageSource = null;
        com.velralio.smartdeviceconnector.viewmodel.IconItemViewModel viewModel = this.viewModel;

        // 0xf covers every bit; with none set the pass does nothing.
        if ((dirtyFlags & 0xfL) != 0) {
                // 0xd is the title, view-model and initial bits. Example: a title change alone
                // gives 0x1, which matches 0xd but not 0xe, so only the label is refreshed and the
                // image is left alone.
                if ((dirtyFlags & 0xdL) != 0) {
                        if (viewModel != null) {
                            // read viewModel.title
                            viewModelTitle = viewModel.title;
                        }
                    // Moves the listener for id 0 onto the current title field; with no view model
                    // the field is null, which only drops the old registration, and the label is
                    // then given null text.
                    updateRegistration(0, viewModelTitle);


                    if (viewModelTitle != null) {
                        // read viewModel.title.get()
                        viewModelTitleGet = viewModelTitle.get();
                    }
                }
                if ((dirtyFlags & 0xeL) != 0) {
                        if (viewModel != null) {
                            // read viewModel.imageSource
                            viewModelImageSource = viewModel.imageSource;
                        }
                    // Same for the image; with no view model or no imageSource field, 0 is passed
                    // to bindImageResource.
                    updateRegistration(1, viewModelImageSource);


                    if (viewModelImageSource != null) {
                        // read viewModel.imageSource.get()
                        viewModelImageSourceGet = viewModelImageSource.get();
                    }
                }
        }
        // The setters use the same masks as the reads above, so a view is only touched when its
        // source value was re-read in this pass.
        if ((dirtyFlags & 0xeL) != 0) {
            CustomImageView.bindImageResource(this.imageView, viewModelImageSourceGet);
        }
        if ((dirtyFlags & 0xdL) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.labelText, viewModelTitleGet);
        }
    }
}
