package com.velralio.smartdeviceconnector.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.Gallery;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

/**
 * Binding of the QR code print setting screen (activity_qrcode_print_setting): the preview of the
 * page with the device's QR code, the printer line (or the message shown when there is no device),
 * and the print and share buttons. It has no variables; the screen sets the views itself.
 */
public class ActivityQrcodePrintSettingBindingImpl extends ViewDataBinding {

    @NonNull
    public final Gallery previewGallery;
    @NonNull
    public final TextView messageText;
    @NonNull
    public final Button printButton;
    @NonNull
    public final Button shareButton;

    public ActivityQrcodePrintSettingBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Five slots: the root layout at 0 and the four views at 1 to 4. All of them are found by
        // their binding tags, so no id table is passed.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, null, null));
    }

    private ActivityQrcodePrintSettingBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Zero observed fields, because nothing on this screen is bound to an observable.
        super(bindingComponent, root, 0);
        this.previewGallery = (Gallery) bindings[1];
        this.messageText = (TextView) bindings[2];
        this.printButton = (Button) bindings[3];
        this.shareButton = (Button) bindings[4];
        ((LinearLayout) bindings[0]).setTag(null);
        this.previewGallery.setTag(null);
        this.messageText.setTag(null);
        this.printButton.setTag(null);
        this.shareButton.setTag(null);
        setRootTag(root);
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // There are no layout variables, so every id is refused.
        return false;
    }

    @Override
    public boolean hasPendingBindings() {
        // With no variables and no observed fields, a rebind never has anything to apply.
        return false;
    }

    @Override
    protected void executeBindings() {
    }
}
