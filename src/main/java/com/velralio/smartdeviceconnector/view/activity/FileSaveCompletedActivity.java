/*
 * Builds the end screen of a save from its intent. The SaveAction constant named in the EVENT_TYPE
 * extra picks a layout, and that layout is inflated into the content container. Tapping OK sets
 * RESULT_OK, then closes the screen.
 */
package com.velralio.smartdeviceconnector.view.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.velralio.smartdeviceconnector.AppResources;
import com.velralio.smartdeviceconnector.viewmodel.item.SaveAction;

import app.event.ExtraKey;

/**
 * Shown when a save (backup, restore) has finished: the action's completion message and an OK
 * button that ends the flow with RESULT_OK, which reaches the screen that started the save.
 */
public class FileSaveCompletedActivity extends HideableTitleBarActivity {

    @Override
    protected boolean isHomeEnabled() {
        return false;
    }

    @Override
    protected BaseActivity.ReadableType getReadableType() {
        return BaseActivity.ReadableType.UNREADABLE;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(AppResources.LayoutIds.file_save_completed);

        // Enum.valueOf needs the exact constant name: a missing extra throws NullPointerException
        // and an unknown name throws IllegalArgumentException, so the starter must put
        // SaveAction.name() here.
        SaveAction action = SaveAction.valueOf(getIntent().getStringExtra(ExtraKey.EVENT_TYPE.name()));
        ViewGroup content = (ViewGroup) findViewById(AppResources.IdIds.save_completed_content);
        // Passing true attaches the action's layout straight into the content container, so the
        // returned view need not be added by hand.
        getLayoutInflater().inflate(action.getSaveId(), content, true);

        findViewById(AppResources.IdIds.save_completed_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The result is set before finish() so the starting screen's onActivityResult
                // receives RESULT_OK.
                setResult(RESULT_OK);
                finish();
            }
        });
    }
}
