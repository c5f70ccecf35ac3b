package com.velralio.smartdeviceconnector.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

/**
 * Binding of activity_mfp_scan_setting. The scan setting screen (MfpScanSettingActivity) fills
 * its option list and device row itself, so this binding holds the root and binds no variable.
 */
public class ActivityMfpScanSettingBindingImpl extends ViewDataBinding {

    public ActivityMfpScanSettingBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 0 observable fields to track, since no variable is bound.
        super(bindingComponent, root, 0);
        // Tags the root view so the binding can be looked up again from that view.
        setRootTag(root);
    }
}
