package com.velralio.smartdeviceconnector.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

/**
 * Binding of the QR code print setting screen (activity_qrcode_print_setting): the QR code of the
 * current device and the message shown when there is none. It has no variables; the screen sets
 * the views itself.
 */
public class ActivityQrcodePrintSettingBindingImpl extends ViewDataBinding {

    @NonNull
    public final ImageView qrcodeImage;
    @NonNull
    public final TextView messageText;

    public ActivityQrcodePrintSettingBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, null, null));
    }

    private ActivityQrcodePrintSettingBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0);
        this.qrcodeImage = (ImageView) bindings[1];
        this.messageText = (TextView) bindings[2];
        ((LinearLayout) bindings[0]).setTag(null);
        this.qrcodeImage.setTag(null);
        this.messageText.setTag(null);
        setRootTag(root);
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        return false;
    }

    @Override
    public boolean hasPendingBindings() {
        return false;
    }

    @Override
    protected void executeBindings() {
    }
}
