/*
 * Zips a chosen log file and shares the zip, showing each step's dialog in response to events that
 * LogFileListViewModel raises. onCreate subscribes four handlers to the screen's EventAggregator,
 * then makes the view model and attaches it to the list. Each dialog is shown through one
 * DialogManager under its own request code, and handleDialogResult maps the buttons back to
 * actions: cancel on the progress dialog stops the zipping, and OK on the created dialog starts
 * the share. The share is started under REQUEST_SHARE so onActivityResult can clear its temporary
 * files, and onDestroy deletes the zips.
 */
package com.velralio.smartdeviceconnector.view.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;

import com.velralio.smartdeviceconnector.AppResources;
import com.velralio.smartdeviceconnector.view.dialog.DialogManager;
import com.velralio.smartdeviceconnector.view.dialog.ShareLauncher;
import com.velralio.smartdeviceconnector.viewmodel.LogFileListViewModel;

import app.event.EventName;

import gueei.binding.labs.EventAggregator;
import gueei.binding.labs.EventSubscriber;

import java.util.Collections;
import java.util.HashMap;

/**
 * Sends a log file: the chosen log is zipped (with a progress dialog that can cancel it), its size
 * shown, and on OK the zip is shared to the app the user picks (mail, for example).
 */
public class LogFileSendingActivity extends BaseActivity {

    /**
     * The three dialog codes come back as handleDialogResult's requestCode and REQUEST_SHARE as
     * onActivityResult's; the values 1 to 4 keep them apart.
     */
    private static final int DIALOG_PROGRESS = 1;
    private static final int DIALOG_ZIP_CREATED = 2;
    private static final int DIALOG_ERROR = 3;
    private static final int REQUEST_SHARE = 4;

    private LogFileListViewModel viewModel;
    /**
     * One manager serves all the dialogs; the finish and error handlers dismiss the current dialog
     * before they show the next.
     */
    private final DialogManager dialogManager = new DialogManager();
    private ShareLauncher shareLauncher;

    @Override
    protected ReadableType getReadableType() {
        return ReadableType.UNREADABLE;
    }

    @Override
    protected boolean isHomeEnabled() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(AppResources.LayoutIds.activity_log_file_sending);
        shareLauncher = new ShareLauncher(this);

        EventAggregator aggregator = EventAggregator.getInstance(this);
        aggregator.subscribe(EventName.SHOW_PROGRESS_DIALOG.name(), new EventSubscriber() {
            @Override
            public void onEventTriggered(String eventName, Object sender, Bundle data) {
                dialogManager.show(DIALOG_PROGRESS, DialogManager.DialogType.PROGRESS, getSupportFragmentManager(), data);
            }
        });
        aggregator.subscribe(EventName.FINISHED_CREATE_ZIP.name(), new EventSubscriber() {
            @Override
            public void onEventTriggered(String eventName, Object sender, Bundle data) {
                // The progress dialog is closed first. handleDialogResult then expects the zip's
                // path back under OPTION_FILE_PATH when this dialog's OK is pressed.
                dialogManager.dismiss();
                dialogManager.show(DIALOG_ZIP_CREATED, DialogManager.DialogType.ALERT, getSupportFragmentManager(), data);
            }
        });
        aggregator.subscribe(EventName.OCCURED_ERROR.name(), new EventSubscriber() {
            @Override
            public void onEventTriggered(String eventName, Object sender, Bundle data) {
                dialogManager.dismiss();
                dialogManager.show(DIALOG_ERROR, DialogManager.DialogType.ERROR, getSupportFragmentManager(), data);
            }
        });
        aggregator.subscribe(EventName.CANCELED_JOB.name(), new EventSubscriber() {
            @Override
            public void onEventTriggered(String eventName, Object sender, Bundle data) {
                // A canceled zip only closes the open dialog; no result dialog follows it.
                dialogManager.dismiss();
            }
        });

        viewModel = new LogFileListViewModel(getApplicationContext());
        viewModel.setEventAggregator(aggregator);
        // The list is attached after setEventAggregator, so events raised from the list already
        // reach the handlers above.
        viewModel.attachToList((ListView) findViewById(AppResources.IdIds.log_file_list));
    }

    @Override
    public void handleDialogResult(int requestCode, int resultCode, HashMap<String, Object> data) {
        switch (requestCode) {
            case DIALOG_PROGRESS:
                // the progress dialog's cancel button stops the zipping
                if (resultCode == DialogInterface.BUTTON_NEGATIVE) {
                    viewModel.cancelZipping();
                }
                break;
            case DIALOG_ZIP_CREATED:
                // The share starts only on OK and only when the result holds a path; a null data
                // map or a missing path does nothing.
                if (resultCode == DialogInterface.BUTTON_POSITIVE && data != null
                        && data.get(LogFileListViewModel.OPTION_FILE_PATH) != null) {
                    shareLauncher.share(Collections.singletonList((String) data.get(LogFileListViewModel.OPTION_FILE_PATH)), REQUEST_SHARE);
                }
                break;
            default:
                // Any other code, DIALOG_ERROR included, goes to BaseActivity's handling.
                super.handleDialogResult(requestCode, resultCode, data);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_SHARE) {
            // The temporary share files are cleared whatever the share's result code is.
            shareLauncher.clearTemporaryFiles();
        }
    }

    @Override
    protected void onDestroy() {
        // The zips are deleted before super.onDestroy so they do not outlive the screen.
        viewModel.deleteZipFiles();
        super.onDestroy();
    }
}
