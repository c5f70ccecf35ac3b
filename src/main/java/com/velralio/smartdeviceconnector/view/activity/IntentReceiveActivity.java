package com.velralio.smartdeviceconnector.view.activity;

import android.content.Intent;
import android.os.Bundle;

import com.velralio.smartdeviceconnector.ActivityStack;

/**
 * Takes a file that another app shares (ACTION_SEND / ACTION_SEND_MULTIPLE) into the app: the
 * shared file opens in the preview, from which it is printed; a shared web page address opens the
 * page. ShareLauncher turns this receiver off while the app shares its own files, so that the app is
 * not offered to itself.
 */
public class IntentReceiveActivity extends BaseActivity {

    @Override
    protected boolean isBackPressEnabled() {
        return false;
    }

    @Override
    protected ReadableType getReadableType() {
        return ReadableType.UNREADABLE;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Put on the normal stack before the intent is handed on, clearing the stack's other
        // activities.
        ActivityStack.forType(ActivityStack.StackType.NORMAL).clearOthersAndPush(this);

        // A copy of the received intent, so the next screen gets the same action, data and extras.
        Intent preview = new Intent(getIntent());
        // a shared text with no file is a web page's address, shared from the browser
        boolean page = preview.hasExtra(Intent.EXTRA_TEXT) && !preview.hasExtra(Intent.EXTRA_STREAM);
        preview.setClass(this, page ? WebPageActivity.class : FilePreviewActivity.class);
        startActivity(preview);
        // Finished at once; this activity only forwards the shared intent.
        finish();
    }
}
