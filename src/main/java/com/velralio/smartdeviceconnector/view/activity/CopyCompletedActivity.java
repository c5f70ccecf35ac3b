/*
 * Shows the activity_copy_completed layout with a single OK button that sets RESULT_OK and
 * finishes. Back is also allowed, because shouldAllowBack returns true.
 */
package com.velralio.smartdeviceconnector.view.activity;

import android.os.Bundle;
import android.view.View;

import com.velralio.smartdeviceconnector.R;

/**
 * コピー完了画面: shown when CopyJobActivity's job has finished (it forwards its result here); OK
 * closes it with RESULT_OK.
 */
public class CopyCompletedActivity extends BaseActivity {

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
        setContentView(R.layout.activity_copy_completed);
        findViewById(R.id.copy_completed_ok_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only this button sets a result in this class, so the caller can tell OK apart
                // from leaving by back.
                setResult(RESULT_OK);
                finish();
            }
        });
    }
}
