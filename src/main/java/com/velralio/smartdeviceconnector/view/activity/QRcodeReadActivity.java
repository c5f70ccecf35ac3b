package com.velralio.smartdeviceconnector.view.activity;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.Toast;

import com.velralio.smartdeviceconnector.R;

/**
 * QR コード読み取り画面. Reading a device's QR code needs a camera; on a device without one the
 * screen tells so and closes (RESULT_CANCELED), and the caller keeps its current device.
 */
public class QRcodeReadActivity extends BaseActivity {

    @Override
    protected boolean shouldAllowBack() {
        return true;
    }

    @Override
    protected ReadableType getReadableType() {
        return ReadableType.UNREADABLE;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qrcode_read);
        if (!getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_ANY)) {
            Toast.makeText(this, R.string.qrcode_read_unavailable, Toast.LENGTH_SHORT).show();
            setResult(RESULT_CANCELED);
            finish();
        }
    }
}
