/*
 * Shows the progress of a backup save and reacts to its outcome through the binding library's
 * EventAggregator. onCreate subscribes three handlers, hands the aggregator to the
 * BackupViewModel, binds the layout to that model and then starts the backup with the file name,
 * storage type and folder id taken from the launching intent. An error event shows an error
 * dialog, a cancel event finishes with RESULT_CANCELED, and a finish event opens the completion
 * screen and closes this one. onPause and onResume forward to the view model's pause and resume.
 */
package com.velralio.smartdeviceconnector.view.activity;

import android.content.Intent;
import android.os.Bundle;

import com.velralio.smartdeviceconnector.AppResources;
import com.velralio.smartdeviceconnector.view.dialog.DialogHelper;
import com.velralio.smartdeviceconnector.viewmodel.BackupViewModel;
import com.velralio.smartdeviceconnector.viewmodel.item.SaveAction;

import app.event.EventName;
import app.event.ExtraKey;

import gueei.binding.Binder;
import gueei.binding.labs.EventAggregator;
import gueei.binding.labs.EventSubscriber;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class BackupFileSavingActivity extends HideableTitleBarActivity {
    private static final Logger logger = LoggerFactory.getLogger(BackupFileSavingActivity.class);
    private BackupViewModel viewModel = new BackupViewModel();
    private EventSubscriber errorSubscriber = new EventSubscriber() {
        @Override
        public void onEventTriggered(String event, Object publisher, Bundle data) {
            logger.trace("$EventSubscriber.onEventTriggered(String, Object, Bundle) - start");

            // The event's Bundle must carry the message's string resource id under
            // ERROR_STRING_ID.
            DialogHelper.showErrorDialog(getSupportFragmentManager(),
                    data.getInt(ExtraKey.ERROR_STRING_ID.name()));

            logger.trace("$EventSubscriber.onEventTriggered(String, Object, Bundle) - end");
        }
    };
    private EventSubscriber cancelSubscriber = new EventSubscriber() {

        @Override
        public void onEventTriggered(String event, Object publisher, Bundle data) {
            logger.trace("$EventSubscriber.onEventTriggered(String, Object, Bundle) - start");

            setResult(RESULT_CANCELED);
            finish();

            logger.trace("$EventSubscriber.onEventTriggered(String, Object, Bundle) - end");
        }
    };
    private EventSubscriber finishSubscriber = new EventSubscriber() {

        @Override
        public void onEventTriggered(String event, Object publisher, Bundle data) {
            logger.trace("$EventSubscriber.onEventTriggered(String, Object, Bundle) - start");

            Intent intent = new Intent(BackupFileSavingActivity.this, FileSaveCompletedActivity.class);
            // FLAG_ACTIVITY_FORWARD_RESULT hands this activity's result target to the completion
            // screen, so that screen's result reaches whoever started this one; the extra marks
            // the save as BACKUP_SAVE.
            intent.setFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
            intent.putExtra(ExtraKey.EVENT_TYPE.name(), SaveAction.BACKUP_SAVE.name());
            startActivity(intent);

            finish();

            logger.trace("$EventSubscriber.onEventTriggered(String, Object, Bundle) - end");
        }
    };

    @Override
    protected boolean isCompactMode() {
        return false;
    }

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
        logger.trace("onCreate(Bundle) - start");
        super.onCreate(savedInstanceState);

        // The subscriptions and setEventAggregator come before startBackup, so events published as
        // soon as the backup starts already have handlers.
        EventAggregator aggregator = EventAggregator.getInstance(this);
        aggregator.subscribe(EventName.OCCURED_ERROR.name(), errorSubscriber);
        aggregator.subscribe(EventName.CANCELED_JOB.name(), cancelSubscriber);
        aggregator.subscribe(EventName.FINISHED_BACKUP_SAVE.name(), finishSubscriber);

        viewModel.setEventAggregator(aggregator);

        setContentView(Binder.bindView(this,
                Binder.inflateView(this, AppResources.LayoutIds.activity_backup_file_saving, null, false), viewModel));

        // The launching intent must carry an extras Bundle; its three string extras are passed to
        // startBackup as given.
        Bundle bundle = getIntent().getExtras();
        viewModel.startBackup(this, bundle.getString(ExtraKey.FILE_NAME.name()), bundle
                            .getString(ExtraKey.STORAGE_TYPE.name()),
                    bundle.getString(ExtraKey.FOLDER_ID.name()));

        logger.trace("onCreate(Bundle) - end");
    }

    @Override
    protected void onPause() {
        logger.trace("onPause() - start");

        super.onPause();

        viewModel.pause();

        logger.trace("onPause() - end");
    }

    @Override
    protected void onResume() {
        logger.trace("onResume() - start");

        super.onResume();

        viewModel.resume();

        logger.trace("onResume() - end");
    }

}
