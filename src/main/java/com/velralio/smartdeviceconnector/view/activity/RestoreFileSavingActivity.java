/*
 * Restores a backup file through RestoreViewModel and shows its progress in the layout that backup
 * saving also uses. The view model's events end the screen: an error shows a dialog, CANCELED_JOB
 * returns RESULT_CANCELED, and FINISHED_RESTORE_SAVE hands over to FileSaveCompletedActivity. The
 * aggregator is set and the subscriptions are made before startRestore, which takes the storage
 * type, the file id and the file size from the intent.
 */
package com.velralio.smartdeviceconnector.view.activity;

import android.content.Intent;
import android.os.Bundle;

import com.velralio.smartdeviceconnector.AppResources;
import com.velralio.smartdeviceconnector.view.dialog.DialogHelper;
import com.velralio.smartdeviceconnector.viewmodel.RestoreViewModel;
import com.velralio.smartdeviceconnector.viewmodel.item.SaveAction;

import app.event.EventName;
import app.event.ExtraKey;
import gueei.binding.Binder;
import gueei.binding.labs.EventAggregator;
import gueei.binding.labs.EventSubscriber;

/**
 * Downloads the chosen backup file from its storage and restores it, showing the progress; the
 * restore counterpart of {@link BackupFileSavingActivity}.
 */
public class RestoreFileSavingActivity extends HideableTitleBarActivity {

    /**
     * The view model is created with the activity; its aggregator is attached in onCreate before
     * the restore starts.
     */
    private RestoreViewModel viewModel = new RestoreViewModel();

    private EventSubscriber errorSubscriber = new EventSubscriber() {
        @Override
        public void onEventTriggered(String event, Object publisher, Bundle data) {
            // The error arrives as a string resource id; if it is missing, the dialog gets 0.
            DialogHelper.showErrorDialog(getSupportFragmentManager(),
                    data.getInt(ExtraKey.ERROR_STRING_ID.name()));
        }
    };

    private EventSubscriber cancelSubscriber = new EventSubscriber() {
        @Override
        public void onEventTriggered(String event, Object publisher, Bundle data) {
            setResult(RESULT_CANCELED);
            finish();
        }
    };

    private EventSubscriber finishSubscriber = new EventSubscriber() {
        @Override
        public void onEventTriggered(String event, Object publisher, Bundle data) {
            // FLAG_ACTIVITY_FORWARD_RESULT makes the completion screen answer this screen's
            // caller. EVENT_TYPE RESTORE_SAVE tells it which kind of save ended, and the event's
            // own bundle is not passed on.
            Intent intent = new Intent(RestoreFileSavingActivity.this, FileSaveCompletedActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
            intent.putExtra(ExtraKey.EVENT_TYPE.name(), SaveAction.RESTORE_SAVE.name());
            startActivity(intent);
            finish();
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
        super.onCreate(savedInstanceState);

        EventAggregator aggregator = EventAggregator.getInstance(this);
        aggregator.subscribe(EventName.OCCURED_ERROR.name(), errorSubscriber);
        aggregator.subscribe(EventName.CANCELED_JOB.name(), cancelSubscriber);
        aggregator.subscribe(EventName.FINISHED_RESTORE_SAVE.name(), finishSubscriber);
        viewModel.setEventAggregator(aggregator);

        // Binds the view model to the same layout the backup screen uses.
        setContentView(Binder.bindView(this,
                Binder.inflateView(this, AppResources.LayoutIds.activity_backup_file_saving, null, false), viewModel));

        // The storage scheme picks the storage the file is downloaded from.
        Bundle bundle = getIntent().getExtras();
        // The intent must carry extras, because getExtras is used without a null check. A missing
        // FILE_SIZE reads as 0. This call runs on every creation, recreations included.
        viewModel.startRestore(this, bundle.getString(ExtraKey.STORAGE_TYPE.name()),
                bundle.getString(ExtraKey.FILE_ID.name()), bundle.getLong(ExtraKey.FILE_SIZE.name()));
    }

    @Override
    protected void onPause() {
        super.onPause();
        viewModel.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        viewModel.onResume();
    }
}
