/*
 * A plain confirmation screen: it shows the completion layout and can be closed by back or by its
 * OK button. Neither path sets a result.
 */
package com.velralio.smartdeviceconnector.view.activity;

import android.os.Bundle;
import android.view.View;

import com.velralio.smartdeviceconnector.R;

/**
 * NFC書込完了画面: shown when NfcWriteLockedPrintInfoActivity has written the locked print
 * information to a tag; OK closes it.
 */
public class NfcOperationComletedActivity extends BaseActivity {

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
        // The OK button is looked up in this layout, so the layout must be set before
        // findViewById.
        setContentView(R.layout.activity_nfc_operation_completed);
        findViewById(R.id.nfc_operation_completed_ok_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
