/*
 * Keeps the sign-in promotion's views in step with an RsiMenuViewModel. Two observable fields of
 * the model are registered in local slots 0 and 1. Their changes, a new model or a full invalidate
 * set bits in mDirtyFlags, and executeBindings copies and clears the bits and refreshes only the
 * views whose mask matches. The two button callbacks are built once and both route through
 * onItemClick, which reads the model current at click time.
 */
package com.velralio.smartdeviceconnector.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ObservableField;
import androidx.databinding.ObservableInt;
import androidx.databinding.ViewDataBinding;

import com.velralio.smartdeviceconnector.generated.callback.PositionClickListener;
import com.velralio.smartdeviceconnector.view.wiget.CustomImageView;
import com.velralio.smartdeviceconnector.viewmodel.RsiMenuViewModel;

/**
 * Binds the remote-service sign-in promotion (parts_rsi_unauthorize_float) to an RsiMenuViewModel:
 * the promotion image and description, and the sign-in and sign-up buttons.
 */
public class PartsRsiUnauthorizeFloatBindingImpl extends ButtonBarBinding implements PositionClickListener.PositionClickHandler {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = null;
    /* flag mapping
        flag 0 (0x1L): viewModel.subtitleVisibility
        flag 1 (0x2L): viewModel.descriptionText
        flag 2 (0x4L): viewModel
        flag 3 (0x8L): listeners set once
    flag mapping end*/
    private long mDirtyFlags = -1L;
    @Nullable
    private final View.OnClickListener signInClickCallback;
    @Nullable
    private final View.OnClickListener signUpClickCallback;

    public PartsRsiUnauthorizeFloatBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Five view slots: root 0, image 1, message text 2, and the two buttons 3 and 4.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private PartsRsiUnauthorizeFloatBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 2 is the number of observed local fields, matching the two registrations in
        // executeBindings.
        super(bindingComponent, root, 2
            , (RelativeLayout) bindings[0]
            , (CustomImageView) bindings[1]
            , (Button) bindings[3]
            , (Button) bindings[4]
            , (TextView) bindings[2]
            );
        this.rootLayout.setTag(null);
        this.logoImage.setTag(null);
        this.messageText.setTag(null);
        this.firstButton.setTag(null);
        this.secondButton.setTag(null);
        setRootTag(root);
        // Source ids 1 and 2 are what onItemClick later receives to tell the buttons apart.
        signInClickCallback = new PositionClickListener(this, 1);
        signUpClickCallback = new PositionClickListener(this, 2);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // 0x8 is part of both refresh masks (0xd and 0xe), so a full invalidate redraws
            // everything and attaches the listeners.
            mDirtyFlags = 0x8L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            return mDirtyFlags != 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        if (1 == variableId) {
            setViewModel((RsiMenuViewModel) variable);
            return true;
        }
        return false;
    }

    @Override
    public void setViewModel(@Nullable RsiMenuViewModel ViewModel) {
        this.viewModel = ViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Only a value change (fieldId 0) of slot 0 or 1 marks anything dirty. Example: slot 1
        // sets 1L << 1 = 0x2.
        if (fieldId != 0 || localFieldId < 0 || localFieldId > 1) {
            return false;
        }
        synchronized(this) {
            // local field 0 is subtitleVisibility (bit 0x1), 1 is descriptionText (bit 0x2)
            mDirtyFlags |= 1L << localFieldId;
        }
        return true;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        RsiMenuViewModel viewModel = this.viewModel;
        ObservableInt viewModelSubtitleVisibility = null;
        int viewModelSubtitleVisibilityGet = 0;
        ObservableField<String> viewModelDescriptionText = null;
        String viewModelDescriptionTextGet = null;

        // 0xd is 0x1 | 0x4 | 0x8. Example: a description-only change gives 0x2, and 0x2 & 0xd is
        // 0, so the image is not rebound, while 0x2 & 0xe lets the text update.
        if ((dirtyFlags & 0xdL) != 0) {
            if (viewModel != null) {
                // the promotion image's drawable id
                viewModelSubtitleVisibility = viewModel.subtitleVisibility;
            }
            // Registers even a null field, so a replaced model's old field stops triggering
            // rebinds.
            updateRegistration(0, viewModelSubtitleVisibility);
            if (viewModelSubtitleVisibility != null) {
                // Without a model or field the image gets 0.
                viewModelSubtitleVisibilityGet = viewModelSubtitleVisibility.get();
            }
            CustomImageView.bindImageResource(this.logoImage, viewModelSubtitleVisibilityGet);
        }
        if ((dirtyFlags & 0xeL) != 0) {
            if (viewModel != null) {
                viewModelDescriptionText = viewModel.descriptionText;
            }
            updateRegistration(1, viewModelDescriptionText);
            if (viewModelDescriptionText != null) {
                // The text stays null when there is no model or field.
                viewModelDescriptionTextGet = viewModelDescriptionText.get();
            }
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.messageText, viewModelDescriptionTextGet);
        }
        // Set only on invalidate. Since the callbacks read the model at click time, a new model
        // needs no re-attach.
        if ((dirtyFlags & 0x8L) != 0) {
            this.firstButton.setOnClickListener(signInClickCallback);
            this.secondButton.setOnClickListener(signUpClickCallback);
        }
    }

    @Override
    public final void onItemClick(int sourceId, View callbackArg_0) {
        RsiMenuViewModel viewModel = this.viewModel;
        // A click with no model set is ignored.
        if (viewModel == null) {
            return;
        }
        // Only ids 1 and 2 are created, so every other click is the sign-up button.
        if (sourceId == 1) {
            viewModel.onSignInClicked();
        } else {
            viewModel.onSignUpClicked();
        }
    }
}
