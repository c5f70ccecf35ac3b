package com.velralio.smartdeviceconnector.view.activity;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.velralio.smartdeviceconnector.AppResources;
import com.velralio.smartdeviceconnector.ByteUtils;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Holds the file select fragment of a storage (the storage type and the flow come in the launching
 * intent's extras, which the fragment reads).
 */
public class FileSelectActivity extends BaseActivity {

    private static final Logger LOGGER = LoggerFactory.getLogger(FileSelectActivity.class);

    @Override
    protected boolean shouldAllowBack() {
        return true;
    }

    @Override
    protected ReadableType getReadableType() {
        return ReadableType.UNREADABLE;
    }

    /**
     * Sets the layout that holds the fragment; a subclass with another fragment sets its own.
     */
    protected void initView() {
        // onCreate calls this right after super.onCreate, so an override must set a content view
        // itself.
        setContentView(AppResources.LayoutIds.activity_file_select);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
    }

    /**
     * The fragments start their screens through this activity with the request code's high byte
     * set; those results go back to the fragments with the low byte, the code they know. A code
     * above 16 bits is the fragment library's own, whose result has already reached its fragment.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        LOGGER.info("onActivityResult - requestCode is " + requestCode + ". resultCode is " + resultCode + ".");
        // super goes first: it hands the fragment library's own request codes to their fragments.
        super.onActivityResult(requestCode, resultCode, data);
        // Only codes in 0x0100..0xFFFF are passed on. For example, 0x0103 goes back as 0x03, while
        // a plain 0x03 is dropped because it came from the activity itself.
        if (!ByteUtils.hasHighByte(requestCode) || requestCode > 0xFFFF) {
            return;
        }
        // Every attached fragment gets the same result, so each one must check the code against
        // its own requests.
        for (Fragment fragment : getSupportFragmentManager().getFragments()) {
            fragment.onActivityResult(ByteUtils.lowByte(requestCode), resultCode, data);
        }
    }
}
